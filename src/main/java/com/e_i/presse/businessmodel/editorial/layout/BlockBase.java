/*
 * Pairs a screen block with its layout, typed by the generic parameter so that subclasses such as
 * KeywordBlock get their own layout class back.
 */
package com.e_i.presse.businessmodel.editorial.layout;

import java.io.Serializable;

/**
 * A layout component of {@link ScreenLayout}.
 *
 */
public class BlockBase<T extends BlockLayoutBase> implements Serializable {

    public static final long serialVersionUID = -7755054496853464553L;

    public final T blockLayout;

    public BlockBase(T layout) {
        this.blockLayout = layout;
    }

    public T getBlockLayout() {
        return blockLayout;
    }
}
