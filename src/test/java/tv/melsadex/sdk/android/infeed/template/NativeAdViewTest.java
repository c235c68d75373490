/*
 * Checks that a native ad view given a second ad shows only that ad's choices icon.
 */
package tv.melsadex.sdk.android.infeed.template;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.melsadex.sdk.android.infeed.NativeAd;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdViewTest {

    /** A view reused for another ad shows that ad's choices icon alone. */
    @Test
    public void reusedViewKeepsOneChoicesIcon() {
        MelsadexNativeAdView view = new MelsadexNativeAdView(RuntimeEnvironment.getApplication());
        view.setNativeAd(new NativeAd());
        // Binding a second ad to the same view is the reuse case; one child left means the first
        // ad's icon was not kept beside the new one.
        view.setNativeAd(new NativeAd());
        assertEquals(1, view.getChildCount());
    }
}
