/*
 * Cancels a download and then removes its files from disk.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.core.utils.FileUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.webservice.DownloadCanceller;

public class EvdarixDownloadCanceller extends DownloadCanceller {

    public final String archivePath;
    public final String finalPath;

    public EvdarixDownloadCanceller(String archivePath, String finalPath) {
        super();
        this.archivePath = archivePath;
        this.finalPath = finalPath;
    }

    @Override
    public void cancelDownload() {
        // The base cancel runs before the files are removed.
        super.cancelDownload();
        // Each path is deleted only when it is non-null and non-empty, so either one may be
        // omitted.
        if (!StringUtils.isEmpty(archivePath)){
            FileUtils.deleteFile(archivePath);
        }
        if (!StringUtils.isEmpty(finalPath)){
            FileUtils.deleteFile(finalPath);
        }
    }
}
