// Stand-in for the evdarix PDF reader library: an active area of a page (audio, video, slideshow, html5, link,
// article...). Media urls start with a six-character scheme ("media:") before their path in the edition folder.
package com.evdarix.lib.pdfreader.model.spots;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

public class MediaSpot {

    private String type;
    private String url;
    private float x;
    private float y;
    private float width;
    private float height;
    private String resource;
    private String index = "index.html";
    private String apiKey;
    private transient File folder;

    public void init(File folder) {
        this.folder = folder;
    }

    boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The unpacked folder of an html5 spot, null when the edition has none. */
    @Nullable
    public File getHtml5Folder(Context context) {
        File html5Folder = resource != null ? new File(folder, resource) : null;
        return html5Folder != null && html5Folder.isDirectory() ? html5Folder : null;
    }

    public String getIndexFile() {
        return index;
    }

    @Nullable
    public String getResourcePath() {
        return resource;
    }

    @Nullable
    public String getApiKey() {
        return apiKey;
    }
}
