/*
 * A row that keeps the block's layout and style type, and builds from them the menu entry for the
 * block's full list.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.menu.MenuListContent;

/**
 * The footer row of a block, which opens the whole list of the block's keyword.
 */
public class BlockFooterItem extends ItemBase {

    public final KeywordBlockLayout blockLayout;
    public final BlockType type;

    public BlockFooterItem(KeywordBlockLayout blockLayout, BlockType type) {
        this.blockLayout = blockLayout;
        this.type = type;
    }

    public BlockType getType() {
        return type;
    }

    /**
     * @return the list of the block's keyword, titled as the block
     */
    public MenuListContent getMenu() {
        // Each call builds a new menu object from the layout's title and relative URL, with nulls
        // for the other two arguments.
        return new MenuListContent(blockLayout.getTitle(), null, null, blockLayout.getRelativeUrl());
    }
}
