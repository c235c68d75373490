/*
 * Opens a downloaded product's PDF in the PdfReader library with one fixed configuration. Any
 * reader that is still open is closed first, so each call leaves only the newly started reader
 * open.
 */
package com.e_i.presse.helpers.evdarix;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.evdarix.lib.pdfreader.PdfReader;

public class EvdarixHelper {

    /**
     * Shared by every reader opened here: sections are on, page numbers are not used as article
     * sections, article sharing is off, and the navigation title is the app name.
     */
    public static final PdfReader.Configuration CONFIGURATION = new PdfReader.Configuration() {
        @Override
        public boolean areSectionsEnabled() {
            return true;
        }

        @Override
        public boolean usePageNumbersAsArticleSections() {
            return false;
        }

        @Override
        public boolean isArticlesSharingEnabled() {
            return false;
        }

        @Nullable
        @Override
        public String getNavigationTitleForDocument() {
            return BaseApplication.getApplication().getString(R.string.app_name);
        }

    };

    /**
     * Does nothing when there is no current reader or when it is already closed.
     */
    public static void clearReader() {
        PdfReader currentPdfReader = PdfReader.getCurrentReader();
        if (currentPdfReader != null && !currentPdfReader.isClosed()) {
            currentPdfReader.close();
        }
    }

    public static void openReader(Activity activity, DownloadedEvdarixProduct productToOpen, PdfReader.Listener listener) {
        // A null activity or a null product makes the call do nothing, and the listener is never
        // attached.
        if (activity != null && productToOpen != null) {
            // close any currently active reader
            EvdarixHelper.clearReader();

            // create reader
            PdfReader pdfReader = new PdfReader(activity, productToOpen.filePath, CONFIGURATION);
            pdfReader.setReaderListener(listener);
            pdfReader.startReaderActivity(activity);
        }
    }
}
