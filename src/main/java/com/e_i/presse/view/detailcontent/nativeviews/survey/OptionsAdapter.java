/*
 * Lists survey options in one of two modes: selectable option rows, or result rows with
 * percentages. A tap on an option row comes back through userHasClickedOnOption, which, when
 * clicks are enabled, moves the single selection and forwards the position to the outer listener.
 * Mode, zoom and selection changes each trigger the rebinds needed to redraw.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class OptionsAdapter extends ListAdapter<OptionItem, RecyclerView.ViewHolder> implements OptionViewHolder.Listener {

    public interface Listener {
        void userHasClickedOnOption(int position);
    }

    public final static int OPTION_TYPE = 0;
    public final static int RESULT_TYPE = 1;

    /**
     * The single selected row; NO_POSITION means nothing has been chosen yet.
     */
    public int selectedItemPosition = RecyclerView.NO_POSITION;
    public final WeakReference<Listener> listenerReference;
    public boolean resultMode = false;
    public float zoomLevel = 1.0f;
    public boolean isClickable = true;

    public OptionsAdapter(Listener listener) {
        super(OptionItem.CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public void setResultMode(boolean resultMode) {
        if (this.resultMode != resultMode) {
            this.resultMode = resultMode;
            // All rows share one view type, so a mode switch must rebind every row for holders of
            // the other type to be created.
            notifyDataSetChanged();
        }
    }

    public void setZoomLevel(float zoom) {
        this.zoomLevel = zoom;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItemPosition;
    }

    private void setSelectedItem(int newSelection) {
        int old = selectedItemPosition;
        selectedItemPosition = newSelection;
        // Redraws the previous row to clear its highlight; with no prior selection, only the new
        // row is redrawn.
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        notifyItemChanged(selectedItemPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return resultMode ? RESULT_TYPE : OPTION_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than RESULT_TYPE yields an option row.
        return (viewType != RESULT_TYPE) ? OptionViewHolder.newInstance(parent, this) : ResultViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultViewHolder) {
            ((ResultViewHolder) holder).bind(getItem(position), zoomLevel);
        } else {
            ((OptionViewHolder) holder).bind(getItem(position), position == selectedItemPosition, zoomLevel);
        }
    }

    @Override
    public void userHasClickedOnOption(int position) {
        // Both a live listener and the clickable state are required; otherwise the tap neither
        // selects nor forwards.
        if (listenerReference.get() != null && isClickable) {
            setSelectedItem(position);
            listenerReference.get().userHasClickedOnOption(position);
        }
    }

}
