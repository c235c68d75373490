/*
 * Content kinds, each carrying an explicit int value. Unlike ordinal(), that value stays fixed
 * even if the constants are reordered.
 */
package com.e_i.presse.businessmodel.editorial.content;

public enum ContentType {

    UNKNOWN(0),
    ARTICLE(1),
    AUDIO(2),
    EXTERNAL(3),
    GALLERY(4),
    LIVE(5),
    RICH_CONTENT(6),
    SURVEY(7),
    VIDEO(8);

    public final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
