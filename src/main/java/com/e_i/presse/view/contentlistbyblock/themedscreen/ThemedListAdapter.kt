/*
 * Adapts a block-based content list for a themed screen. It extends the shared block adapter with
 * a large header cell for the first content and with horizontally scrolling gallery and magazine
 * blocks. getItemViewType and getContentViewType pick a view type, getViewHolder builds the
 * matching holder, and bindViewHolder casts the holder back by item class, so those methods must
 * stay in agreement. The optional positionMap is shared with the caller: userHasScrolled writes a
 * block's inner scroll position under its list position, and bindViewHolder reads it back so a
 * recycled block reopens where the user left it.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.view.ListByBlockAdapterBase
import com.e_i.presse.view.contentlistbyblock.BlockHeaderViewHolder
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase
import com.e_i.presse.view.contentlistitem.ContentCellRectangleHeaderViewHolder
import com.e_i.presse.view.contentlistitem.ContentCellSquareHeaderViewHolder
import com.e_i.presse.view.contentlistitem.magazineitem.MagazineBlockViewHolder
import com.e_i.presse.view.contentlistitem.mediagalleryitem.MediaGalleryBlockViewHolder

class ThemedListAdapter(dfpAdLoaderHelper: DfpAdLoaderHelper?, taboolaLoaderHelper: TaboolaLoaderHelper?, listener: ListByBlockAdapterBase.Listener, provider: ListByBlockAdapterBase.Provider, private val positionMap: SparseIntArray? = null, val shouldSquareHeaderBeDisplayed:Boolean) : ListByBlockAdapterBase<ListByBlockAdapterBase.Listener>(dfpAdLoaderHelper, taboolaLoaderHelper, listener, provider), BlockHeaderViewHolderBase.Listener {
    /**
     * One pool is handed to every gallery and magazine block holder, so their inner lists can take
     * recycled item views from the same place instead of each keeping its own.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()

    override fun createBlockHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlockHeaderViewHolder.newInstance(parent,this)
    }

    /**
     * Only the content at list position 0 gets a header cell, square or rectangle depending on the
     * constructor flag; every other content falls back to the base choice.
     */
    override fun getContentViewType(position: Int, item: ContentItem): Int {
        return if(position == 0)
        {
            if (shouldSquareHeaderBeDisplayed)
            {
                CONTENT_SQUARE_HEADER_TYPE
            }
            else
            {
                CONTENT_RECTANGLE_HEADER_TYPE
            }
        } else {
            super.getContentViewType(position, item)
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when(viewType)
        {
            CONTENT_SQUARE_HEADER_TYPE -> {
                return ContentCellSquareHeaderViewHolder.newInstance(parent,this)
            }
            CONTENT_RECTANGLE_HEADER_TYPE -> {
                return ContentCellRectangleHeaderViewHolder.newInstance(parent,this)
            }
            MEDIA_GALLERY_TYPE->{
                return MediaGalleryBlockViewHolder.newInstance(parent,this,sharedPool)
            }
            MAGAZINE_TYPE->{
                return MagazineBlockViewHolder.newInstance(parent,this,sharedPool)
            }
            else -> return super.getViewHolder(parent, viewType)
        }

    }

    /**
     * Block holders call this when their inner list moves; nothing is recorded while the listener
     * reference is empty.
     */
    override fun userHasScrolled(positionOfSubItem: Int, positionOfItem: Int) {
        if (listenerReference.get() != null) {
            // Remember the inner position so the block is restored when it is bound again
            positionMap!!.put(positionOfItem, positionOfSubItem)
            listenerReference.get()!!.userHasScrolled(positionOfSubItem, positionOfItem)
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase) {
        // The value -1 tells the block holders that no stored position exists. SparseIntArray.get
        // returns 0 for a missing key, so a stored 0 is treated the same as no entry: with {3 ->
        // 5}, position 3 binds at 5 and position 4 binds at -1.
        var innerPosition = -1
        if (positionMap!= null && positionMap.get(position) > 0){
            innerPosition = positionMap.get(position)
        }
        when(item){
            is MediaGalleryItem-> {
                (holder as MediaGalleryBlockViewHolder).bind(item, innerPosition)
            }
            is MagazineItem-> {
                (holder as MagazineBlockViewHolder).bind(item, innerPosition)
            }
            else-> {
                super.bindViewHolder(holder, position, item)
            }
        }
    }

    override fun getItemViewType(position: Int, item: ItemBase?): Int {
        return when(item){
            is MediaGalleryItem-> {
                MEDIA_GALLERY_TYPE
            }
            is MagazineItem-> {
                MAGAZINE_TYPE
            }
            else-> {
                super.getItemViewType(position, item)
            }
        }
    }

    /**
     * These view type ids are returned by getItemViewType and getContentViewType and matched again
     * in getViewHolder, so a changed value must stay the same in all three.
     */
    companion object{
        const val CONTENT_SQUARE_HEADER_TYPE = 25
        const val CONTENT_RECTANGLE_HEADER_TYPE = 26
        const val MEDIA_GALLERY_TYPE = 99
        const val MAGAZINE_TYPE = 98
    }
}
