// Stand-in for the evdarix PDF reader library: told when the reader shows another page.
package com.evdarix.lib.pdfreader.ui;

public interface PageListener {
    void onPdfReaderSwipePage(int pageIndex);
}
