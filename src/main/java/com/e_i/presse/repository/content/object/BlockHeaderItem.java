/*
 * A header row whose identity is its layout: equals and hashCode use only the layout, so two
 * headers with the same layout but different types are equal.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;

/**
 * The header row of a block: its title, shown in the block's style.
 */
public class BlockHeaderItem extends ItemBase {

    public final KeywordBlockLayout layout;
    public final BlockType type;

    public BlockHeaderItem(KeywordBlockLayout layout, BlockType type) {
        this.layout = layout;
        this.type = type;
    }

    public String getTitle() {
        // The title is read from the layout on each call, not kept in the row.
        return layout.getTitle();
    }

    public BlockType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockHeaderItem && layout.equals(((BlockHeaderItem) o).layout);
    }

    @Override
    public int hashCode() {
        // Hashing the same field that equals compares keeps equal headers in the same hash bucket.
        return layout.hashCode();
    }
}
