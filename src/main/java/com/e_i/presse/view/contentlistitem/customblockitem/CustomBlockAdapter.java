package com.e_i.presse.view.contentlistitem.customblockitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base adapter for one horizontal block of content cells; subclasses supply a single view type and
 * the cell holder to create.
 */
public abstract class CustomBlockAdapter extends RecyclerView.Adapter<CustomBlockCellViewHolder> {

    /**
     * May be null; item count is then 0 and binding does nothing.
     */
    public List<ContentLight> contentLights;

    //Listener
    public WeakReference<CustomBlockAdapter.Listener> listenerWeakReference;

    public interface Listener {
        void userHasClickedOnContent(int position);
    }

    public CustomBlockAdapter(List<ContentLight> contentLights, CustomBlockAdapter.Listener listener) {
        // Held weakly so the adapter does not keep the listener alive; clicks are dropped once it
        // is collected.
        listenerWeakReference = new WeakReference<>(listener);
        this.contentLights = contentLights;
    }

    /**
     * Returns total number of items in the data set
     *
     * @return Total number of items
     */
    @Override
    public int getItemCount() {
        return contentLights != null ? contentLights.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so one adapter only ever creates one kind of cell.
        return getItemViewType();
    }

    /**
     * Called by RecyclerView to display the data at the specified position
     *
     * @param holder   View holder
     * @param position View position.
     */
    @Override
    public void onBindViewHolder(@NonNull final CustomBlockCellViewHolder holder, final int position) {
        // Guards against stale or out-of-range positions instead of throwing from the list.
        if (contentLights == null || contentLights.isEmpty() || position < 0 || position >= contentLights.size()) {
            return;
        }
        final ContentLight contentLight = contentLights.get(position);
        if (contentLight == null) return;
        holder.bind(contentLight);

        //Listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerWeakReference.get() != null) {
                    // Reads the holder's current adapter position at click time, not the bound
                    // one, so it stays right after items move; it can be NO_POSITION (-1) while a
                    // layout is pending.
                    listenerWeakReference.get().userHasClickedOnContent(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent an item
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to an
     *                 adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public CustomBlockCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because the adapter has only one type.
        return createCustomViewHolder(parent);
    }

    public abstract int getItemViewType();

    public abstract CustomBlockCellViewHolder createCustomViewHolder(ViewGroup parent);
}
