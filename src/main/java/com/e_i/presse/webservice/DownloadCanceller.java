package com.e_i.presse.webservice;

import com.ei.webservice.WebService;

/**
 * Class allowing the interruption of a download in progress, by interrupting its webservice.
 *
 */
public class DownloadCanceller {
    public JsonWebserviceBase webservice;

    public void setWebservice(JsonWebserviceBase webservice) {
        this.webservice = webservice;
    }

    public void cancelDownload() {
        // Read the field once into a local so a concurrent setWebservice cannot turn it null
        // between the check and the call.
        WebService webservice = this.webservice;
        if (webservice != null) {
            webservice.interrupt();
        }
    }
}
