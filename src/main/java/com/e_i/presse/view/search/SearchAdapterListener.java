/*
 * Callbacks from SearchAdapter rows to their host, each carrying the clicked adapter position.
 */
package com.e_i.presse.view.search;

import com.e_i.presse.view.PagedListWithLoaderAdapterBase;

public interface SearchAdapterListener extends PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
    void userHasClickedOnContent(int position);

    void userHasClickedOnReadLaterButton(int position);
}
