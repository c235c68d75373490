/*
 * Callbacks the gallery adapter sends to its host: a read-later tap and a card tap, each with the
 * tapped adapter position.
 */
package com.e_i.presse.view.multimedia.image;

import com.e_i.presse.view.PagedListWithLoaderAdapterBase;

public interface ImageAdapterListener extends PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
    void userHasClickedOnReadLaterButton(int position);
    void userHasClickedOnMultimediaContent(int position);
}
