/*
 * Base for block header rows. The constructor stores the listener weakly and finds the title view
 * through the subclass's getTextViewId. bind sets the title text and picks text and background
 * colours from the block type.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;

import java.lang.ref.WeakReference;

/**
 * Block header view holder.
 */

public abstract class BlockHeaderViewHolderBase<L extends BlockHeaderViewHolderBase.Listener> extends RecyclerView.ViewHolder {
    public final TextView title;
    public final WeakReference<L> listenerWeakReference;

    public BlockHeaderViewHolderBase(View itemView, L listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.title = itemView.findViewById(getTextViewId());
    }

    public void bind(String text, BlockType type) {
        this.title.setText(text);

        int color;
        int bgColor;

        // MAGAZINE and GALLERY blocks get white text on nero grey; every other type gets nero grey
        // text on white.
        switch (type) {
            case MAGAZINE:
            case GALLERY:
                color = R.color.white;
                bgColor = R.color.nero_grey;
                break;
            default:
                color = R.color.nero_grey;
                bgColor = R.color.white;
                break;
        }

        this.title.setTextColor(this.itemView.getContext().getResources().getColor(color));
        this.itemView.setBackgroundColor(this.itemView.getContext().getResources().getColor(bgColor));
    }

    /**
     * Called from the base constructor before any subclass field initialisers have run, so
     * implementations must not depend on subclass instance fields.
     */
    public abstract int getTextViewId();


    /**
     * Declares no methods; it only bounds the type parameter L, so subclasses can require a richer
     * listener type.
     */
    public interface Listener {

    }
}
