/*
 * Callback telling that a thumbnail download has ended.
 */
package com.e_i.presse.webservice.newspaper;

import com.ei.webservice.WebServiceListener;

public interface DownloadImageThumbnailWebserviceListener extends WebServiceListener {

    public void downloadEnded();
}
