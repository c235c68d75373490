/*
 * Simulates a web service call without a network. After a fixed delay on a Timer thread, an asset
 * under "mock/" goes to the service's parser and the service is finished. mockMainServiceCall
 * first applies the flags and, through reflection on private fields, sets the service as the main
 * web service of the fragment or activity.
 */
package com.ei.webservice;

import com.ei.EIApplication;
import com.ei.controls.activities.EIActivity;
import com.ei.controls.common.EICommonImpl;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.fragments.EIFragment;
import com.ei.utils.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.InputSource;

public class Mocker {

    /**
     * This is the delay in milliseconds before the mocked response is parsed.
     */
    public static final long mockedCallDuration = 1000;

    public static void mockMainServiceCall(EICommonInterface controlInterface, final int flag, final WebService webService, final String mockFileName) {
        try {
            controlInterface.handleMainWSFlags(webService, flag);
            // Anything that is not an EIFragment is read as an EIActivity; a reflection failure is
            // logged and mockServiceCall is then skipped.
            Field commonImplementationField = (controlInterface instanceof EIFragment ? EIFragment.class : EIActivity.class).getDeclaredField("commonImpl");
            commonImplementationField.setAccessible(true);
            EICommonImpl commonImpl = (EICommonImpl) commonImplementationField.get(controlInterface);
            Field mainWSField = EICommonImpl.class.getDeclaredField("mainWebService");
            mainWSField.setAccessible(true);
            mainWSField.set(commonImpl, webService);

            mockServiceCall(webService, mockFileName);
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    public static void mockServiceCall(final WebService webService, final String mockFileName) {
        try {
            // Exceptions from the start callbacks are logged and the timer is still scheduled.
            webService.mockStart();
            webService.serviceStarted();
        } catch (Exception ex) {
            Log.e(ex);
        }

        Timer wsTimer = new Timer();
        wsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                try {
                    // If the asset cannot be opened, bis stays null and the InputSource is still
                    // passed to parseResponse.
                    bis = new BufferedInputStream(EIApplication.getResourcesContext().getAssets().open("mock/" + mockFileName));
                } catch (IOException e) {
                    Log.e(e);
                }

                InputSource is = new InputSource(bis);
                is.setEncoding("UTF-8");

                // The cancelled flag follows the same convention as the LEGACY strategy, without
                // the disconnect check.
                webService.serviceFinished(!webService.parseResponse(is));
            }
        }, mockedCallDuration);
    }

}
