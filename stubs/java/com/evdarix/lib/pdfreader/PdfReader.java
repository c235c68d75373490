// Stand-in for the evdarix PDF reader library: a reader over an unpacked edition folder (material.json, the
// pages' PDF, media), shown by ReaderActivity. One reader is current at a time. The reader's listener also
// gets page and stats events when it implements PageListener or StatsListener.
package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.summary.Summary;
import com.evdarix.lib.pdfreader.stats.StatsListener;
import com.evdarix.lib.pdfreader.ui.PageListener;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PdfReader {

    private static PdfReader currentReader;

    private final Configuration configuration;
    private Activity activity;
    private Material material;
    private Summary summary;
    private Exception loadingError;
    private Listener listener;
    private boolean closed = false;

    public PdfReader(Activity activity, String path, Configuration configuration) {
        this.activity = activity;
        this.configuration = configuration;
        try {
            File folder = new File(path);
            String json = new String(Files.readAllBytes(new File(folder, "material.json").toPath()), StandardCharsets.UTF_8);
            material = new Gson().fromJson(json, Material.class).init(folder);
            summary = new Gson().fromJson(json, Summary.class);
        } catch (Exception e) {
            loadingError = e;
        }
        currentReader = this;
    }

    @Nullable
    public static PdfReader getCurrentReader() {
        return currentReader;
    }

    @Nullable
    public static PageListener getCurrentPageListener() {
        PdfReader reader = currentReader;
        return reader != null && reader.listener instanceof PageListener ? (PageListener) reader.listener : null;
    }

    @Nullable
    public static ErrorListener getCurrentErrorListener() {
        PdfReader reader = currentReader;
        return reader != null && reader.listener != null ? reader.listener::onPdfLoadingError : null;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        if (currentReader == this) {
            currentReader = null;
        }
    }

    public boolean isReady() {
        return material != null;
    }

    /** Runs the runnable now when the reader is ready; a reader that failed to load never becomes ready. */
    public void addOnReadyRunnable(Runnable runnable) {
        if (isReady()) {
            runnable.run();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Nullable
    public Summary getSummary() {
        return summary;
    }

    @Nullable
    public Material getMaterial() {
        return material;
    }

    @Nullable
    public StatsListener getStatsListener() {
        return listener instanceof StatsListener ? (StatsListener) listener : null;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    Listener getReaderListener() {
        return listener;
    }

    public void setReaderListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens ReaderActivity on this reader, or tells the listener why the edition could not be loaded. */
    public void startReaderActivity(Activity activity) {
        if (loadingError != null) {
            if (listener != null) {
                listener.onPdfLoadingError(loadingError);
            }
            return;
        }
        activity.startActivity(new Intent(activity, ReaderActivity.class));
    }

    public abstract static class Configuration {
        public abstract boolean areSectionsEnabled();

        public abstract boolean usePageNumbersAsArticleSections();

        public abstract boolean isArticlesSharingEnabled();

        @Nullable
        public abstract String getNavigationTitleForDocument();

        /** Two pages side by side in landscape. */
        public boolean isDoublePage() {
            return true;
        }

        public boolean isArticlesModeEnabled() {
            return true;
        }
    }

    public interface Listener {
        void onFinishReading(PdfReader reader);

        void onPdfLoadingError(Exception exception);
    }

    public interface ErrorListener {
        void onPdfError(Exception exception);
    }
}
