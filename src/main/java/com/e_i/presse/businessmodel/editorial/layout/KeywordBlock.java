package com.e_i.presse.businessmodel.editorial.layout;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.util.List;

/**
 * A layout component of the {@link ScreenLayout}.
 *
 */
public class KeywordBlock extends BlockBase<KeywordBlockLayout> {

    public static final long serialVersionUID = 7069082593499610615L;

    /**
     * Keeps the list reference passed in, so the caller can still change it; final only fixes the
     * reference.
     */
    public final List<ContentLight> contents;

    /**
     * KeywordBlock constructor
     *
     * @param layout layout of this block
     * @param contents contents aggregated for this block
     */
    public KeywordBlock(KeywordBlockLayout layout, List<ContentLight> contents) {
        super(layout);
        this.contents = contents;
    }

    /**
     * A list of all {@link ContentLight} aggregated for this block
     *
     * @return A list of {@link ContentLight}
     */
    public List<ContentLight> getContents() {
        return contents;
    }
}
