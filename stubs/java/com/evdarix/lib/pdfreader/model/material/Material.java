// Stand-in for the evdarix PDF reader library: an edition's pages, read from material.json
// ({"pdf": file of the pages, "pages": [{"width", "height", "spots": [...]}]}).
package com.evdarix.lib.pdfreader.model.material;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

public class Material {

    private String pdf;
    private Page[] pages = new Page[0];
    private transient Source source;

    public Material init(File folder) {
        source = new Source(folder);
        for (int i = 0; i < pages.length; i++) {
            pages[i].init(i, folder);
        }
        return this;
    }

    public Source getSource() {
        return source;
    }

    /** The PDF holding the pages, page n being its page n. */
    @Nullable
    public File getPdfFile() {
        return pdf != null ? new File(source.folder, pdf) : null;
    }

    @Nullable
    public Page getPage(int index) {
        return index >= 0 && index < pages.length ? pages[index] : null;
    }

    public Page[] getPages() {
        return pages;
    }

    public static class Source {
        private final File folder;

        Source(File folder) {
            this.folder = folder;
        }

        public Uri getUri() {
            return Uri.fromFile(folder);
        }
    }
}
