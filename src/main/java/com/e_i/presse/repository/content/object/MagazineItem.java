/*
 * Concrete block row for magazines; it adds nothing to CustomBlockItem except its type.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.util.List;

/**
 * The row of a magazine block.
 */
public class MagazineItem extends CustomBlockItem {

    public MagazineItem(List<ContentLight> contentLights) {
        super(contentLights);
    }
}
