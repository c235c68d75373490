package com.e_i.presse.businessmodel.editorial.content.richcontent;

import com.e_i.presse.core.utils.StringUtils;

/**
 * A component for Native Html elements
 */
public class NativeHtmlComponent extends BaseComponent {

    public static final long serialVersionUID = 7954390214205570233L;

    /**
     * May be null or empty; use hasSource() rather than testing this field directly.
     */
    public String source;

    public NativeHtmlComponent(String html, int numberOfSigns, String source) {
        super(html, numberOfSigns);
        this.source = source;
    }

    /**
     * Get an url or a description of the source of the content
     *
     * @return the source of the content
     */
    public String getSource() {
        return source;
    }

    /**
     * Check wether a native component has a source or not
     *
     * @return {@code true} if there is an available source, {@code false} otherwise
     */
    public boolean hasSource() {
        // A null source and an empty source both count as having no source.
        return !StringUtils.isEmpty(source);
    }
}
