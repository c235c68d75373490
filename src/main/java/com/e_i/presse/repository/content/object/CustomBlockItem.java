/*
 * An abstract row holding the contents a block shows together; each subclass only fixes which kind
 * of block it is.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.util.List;

/**
 * A row showing the contents of a block side by side.
 */
public abstract class CustomBlockItem extends ItemBase {

    public final List<ContentLight> contentLights;

    public CustomBlockItem(List<ContentLight> contentLights) {
        this.contentLights = contentLights;
    }
}
