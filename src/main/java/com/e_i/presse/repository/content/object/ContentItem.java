/*
 * A row for one content, whose equality follows the content it holds.
 */
package com.e_i.presse.repository.content.object;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

/**
 * A row showing one content.
 */
public class ContentItem extends ItemBase {

    public final ContentLight content;

    public ContentItem(ContentLight content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        // Rows built around equal contents compare equal even though they are distinct objects.
        return o instanceof ContentItem && content != null && content.equals(((ContentItem) o).content);
    }

    @Override
    public int hashCode() {
        return content != null ? content.hashCode() : 0;
    }
}
