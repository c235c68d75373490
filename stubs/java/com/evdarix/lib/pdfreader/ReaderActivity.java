// Stand-in for the evdarix PDF reader library: the activity showing the current reader in a ReaderView. Back
// closes the open overlay, then the articles, then the reader; leaving it tells the reader's listener.
package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.os.Bundle;

import com.evdarix.lib.pdfreader.ui.ReaderView;

public class ReaderActivity extends Activity {

    private PdfReader reader;
    private ReaderView readerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reader = PdfReader.getCurrentReader();
        if (reader == null || reader.isClosed()) {
            finish();
            return;
        }
        reader.setActivity(this);
        readerView = new ReaderView(this);
        setContentView(readerView);
    }

    @Override
    public void onBackPressed() {
        if (readerView.dismissOverlay()) {
            return;
        }
        if (readerView.isArticlesOpen()) {
            readerView.closeArticles();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && reader != null && !reader.isClosed()) {
            PdfReader.Listener listener = reader.getReaderListener();
            reader.close();
            if (listener != null) {
                listener.onFinishReading(reader);
            }
        }
    }
}
