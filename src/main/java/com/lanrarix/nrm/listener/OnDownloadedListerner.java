package com.lanrarix.nrm.listener;

/**
 * Told when a DownloadInternalImage task ends.
 */
public interface OnDownloadedListerner {

    /**
     * @param resource the saved image's path, null when the download failed
     */
    void onDownloaded(int requestCode, String resource);
}
