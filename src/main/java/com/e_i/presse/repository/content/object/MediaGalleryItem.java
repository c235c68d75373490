/*
 * Concrete block row for media galleries; it adds nothing to CustomBlockItem except its type.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.util.List;

/**
 * The row of a media gallery block.
 */
public class MediaGalleryItem extends CustomBlockItem {

    public MediaGalleryItem(List<ContentLight> contentLights) {
        super(contentLights);
    }
}
