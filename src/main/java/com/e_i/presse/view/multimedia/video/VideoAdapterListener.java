/*
 * Host callbacks for the video list: read-later taps and card taps, each given the tapped adapter
 * position.
 */
package com.e_i.presse.view.multimedia.video;

import com.e_i.presse.view.PagedListWithLoaderAdapterBase;

public interface VideoAdapterListener extends PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
    void userHasClickedOnReadLaterButton(int position);
    void userHasClickedOnMultimediaContent(int position);
}
