/*
 * Callbacks for one Evdarix download; each receives the DatedEdition being fetched.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.ei.webservice.WebServiceListener;

public interface DownloadEvdarixFormatWebserviceListener extends WebServiceListener {

    public void downloadStarted(DatedEdition datedEdition, long fileSize);
    /**
     * progress is the scaled value of at most 90, not a byte count; totalSize is the body length.
     */
    public void downloadUpdated(DatedEdition datedEdition, float progress, long totalSize);
    public void downloadEnded(DatedEdition datedEdition);
}
