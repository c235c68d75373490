/*
 * Names the stages a DownloadProduct snapshot can report, including success and failure.
 */
package com.e_i.presse.helpers.datededitiondownload;

public enum DownloadProductStatus {
    STARTING, LOADING, THUMBNAIL_LOADED, UNPACKING, SUCCESS, ERROR
}
