/*
 * Provides the month header row of the modification list, adding a selection toggle to the plain
 * library header. A click flips the toggle's selected state right away, then reports the adapter
 * position and the new state to a listener held only through a weak reference. bind resets the
 * toggle from data, so a recycled holder shows the current selection and not the state left by a
 * previous click.
 */
package com.e_i.presse.view.kiosk.librarymodification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.library.LibraryHeaderViewHolder;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LibraryModificationHeaderViewHolder extends LibraryHeaderViewHolder
{
    /* Variables */
    public WeakReference<Listener> listenerWeakReference;
    /**
     * Shown in the constructor, while the layout it comes from is shared through newInstance.
     */
    public ImageView selectionImageView;

    // Interface
    public interface Listener
    {
        void userHasSelectedItem(int position, boolean isSelected);
    }

    // --- CONSTRUCTORS ---
    /**
     * Constructor
     */
    public LibraryModificationHeaderViewHolder(View itemView, Listener listener)
    {
        super(itemView);

        // Init variable
        this.listenerWeakReference = new WeakReference<>(listener);
        selectionImageView = itemView.findViewById(R.id.selection_imageview);
        selectionImageView.setVisibility(View.VISIBLE);

        // Init listener
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Change state
                selectionImageView.setSelected(!selectionImageView.isSelected());

                // Forward to listener
                if(listenerWeakReference.get() != null)
                {
                    // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                    // updated, and it is passed on unchanged. If the listener has been collected,
                    // the click only changes the image.
                    listenerWeakReference.get().userHasSelectedItem(getAdapterPosition(),
                            selectionImageView.isSelected());
                }
            }
        });
    }

    // ******************************** Binding *********************************************** //
    /**
     * Bind item to the element
     */
    public void bind(Date date, boolean isSelect)
    {
        // Overrides whatever a click left on the toggle with the state computed from the data.
        super.bind(date);

        // Update the selection state
        selectionImageView.setSelected(isSelect);
    }

    // *************************** Properties ************************************************* //
    /**
     * Build a new view holder
     */
    public static LibraryModificationHeaderViewHolder newInstance(ViewGroup parent, LibraryModificationHeaderViewHolder.Listener listener)
    {
        return new LibraryModificationHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.library_header_item_layout), listener);
    }
}
