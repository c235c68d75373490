package com.e_i.presse.businessmodel.editorial.content.richcontent;

/**
 * Stores provider and source as given, with no check for null or empty values.
 */
public class NativeVideoComponent extends BaseComponent {

    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    public static final long serialVersionUID = 6012601160494534111L;

    public String provider;
    public String source;

    public NativeVideoComponent(String html, int numberOfSigns, String provider, String source) {
        super(html, numberOfSigns);
        this.provider = provider;
        this.source = source;
    }

    /**
     * Get the video provider name
     *
     * @return provider's name
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Get the source of the video
     */
    public String getSource() {
        return source;
    }
}
