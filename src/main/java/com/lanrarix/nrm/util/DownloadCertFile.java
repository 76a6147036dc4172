package com.lanrarix.nrm.util;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Saves a certificate into the app's files folder under the file name of its URL, where
 * NRMApplication reads it.
 */
public class DownloadCertFile extends DownloadFile<String, Void, String> {

    private OnDownloadedCertListerner mOnDownloadedCertListerner;

    public interface OnDownloadedCertListerner {

        /**
         * @param resource the saved file's path, null when the download failed
         */
        void onDowloadedCert(int requestCode, String resource);
    }

    public DownloadCertFile(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnDownloadedCertListerner(OnDownloadedCertListerner listener) {
        mOnDownloadedCertListerner = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String name = new File(params[0]).getName();
        return download(params[0], new File(mContext.getFilesDir(), name));
    }

    @Override
    protected void onResult(String path) {
        if (mOnDownloadedCertListerner != null)
            mOnDownloadedCertListerner.onDowloadedCert(mRequestCode, path);
    }
}
