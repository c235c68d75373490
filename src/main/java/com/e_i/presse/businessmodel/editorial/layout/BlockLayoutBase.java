package com.e_i.presse.businessmodel.editorial.layout;

import java.io.Serializable;

/**
 * A layout base component of {@link FrontPageLayout}.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class BlockLayoutBase implements Serializable {

    public static final long serialVersionUID = 7562490593732750778L;

    /**
     * Final, but the constructor accepts null.
     */
    public final String title;

    public BlockLayoutBase(String title) {
        this.title = title;
    }

    /**
     * The title of this block
     * @return Title of the block
     */
    public String getTitle() {
        return title;
    }
}
