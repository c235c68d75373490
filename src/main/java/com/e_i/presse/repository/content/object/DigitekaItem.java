/*
 * A row that keeps the layout of the block it stands in for, so that block's data stays reachable
 * from the row.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;

/**
 * The video player row, standing for the block it replaces.
 */
public class DigitekaItem extends ItemBase {

    public final KeywordBlockLayout blockLayout;

    public DigitekaItem(KeywordBlockLayout blockLayout) {
        this.blockLayout = blockLayout;
    }
}
