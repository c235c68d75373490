package com.e_i.presse.businessmodel.editorial.layout;

import java.io.Serializable;
import java.util.List;

/**
 * A layout class to wrap all information about a given Screen.
 *
 */
public class ScreenLayout implements Serializable {

    public static final long serialVersionUID = -5791291676507969170L;
    public final List<BlockLayoutBase> blocks;

    /**
     * Constructor
     *
     * @param blocks layout list
     *
     * @see BlockLayoutBase
     */
    public ScreenLayout(List<BlockLayoutBase> blocks) {
        // Keeps the list reference passed in, so later changes by the caller appear in
        // getBlocks().
        this.blocks = blocks;
    }

    /**
     * All the aggregated blocks of this screen
     *
     * @return A list of aggregated blocks
     *
     * @see BlockLayoutBase
     */
    public List<BlockLayoutBase> getBlocks() {
        return blocks;
    }
}
