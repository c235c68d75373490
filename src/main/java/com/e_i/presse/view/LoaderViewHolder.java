/*
 * Provides a list row that shows either nothing, a progress bar, or a network error text with a
 * refresh button, chosen by bind(Mode). newInstance inflates the loader layout, and the
 * constructor wires the button to the listener's refresh callback.
 */
package com.e_i.presse.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * The ViewHolder showing a loader, or a network error with a refresh button.
 */
public class LoaderViewHolder extends RecyclerView.ViewHolder {

    // ---------------------------
    // LoaderViewHolderListener
    // ---------------------------

    public interface LoaderViewHolderListener {

        void userHasClickedOnRefresh();
    }

    // ----------------
    // STATIC METHODS
    // ----------------

    public static LoaderViewHolder newInstance(ViewGroup parent, LoaderViewHolderListener listener) {
        View view = ViewUtils.inflateView(parent, R.layout.loader_layout);
        return new LoaderViewHolder(view, listener);
    }

    // --------
    // TYPES
    // --------

    public enum Mode {
        GONE,
        LOADING,
        NETWORK_ERROR
    }

    // ----------------
    // FIELDS
    // ----------------

    public final WeakReference<LoaderViewHolderListener> listenerReference;
    public final View loadingView;
    public final View textView;
    public final View imageView;

    // ----------------
    // CONSTRUCTOR
    // ----------------

    public LoaderViewHolder(View itemView, final LoaderViewHolderListener listener) {
        super(itemView);
        // Held weakly so the row does not keep the listener alive. Once the listener is collected,
        // clicks do nothing.
        this.listenerReference = new WeakReference<>(listener);
        loadingView = itemView.findViewById(R.id.loading_progressbar);
        textView = itemView.findViewById(R.id.text_textview);
        imageView = itemView.findViewById(R.id.button_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnRefresh();
                }
            }
        });
    }

    // ----------------
    // PUBLIC METHODS
    // ----------------

    public void bind(Mode mode) {
        // GONE hides all three views, and LOADING shows only the progress bar. NETWORK_ERROR shows
        // the text and the refresh button together, which keeps the button tied to the error
        // message.
        loadingView.setVisibility(mode == Mode.LOADING ? View.VISIBLE : View.GONE);
        textView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
        imageView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
    }
}
