/*
 * Runs a background download into the image folder and hands the outcome to one listener. The base
 * class writes a ".part" file and then renames it, shows and hides the progress bar, and skips the
 * listener when the activity is finishing.
 */
package com.lanrarix.nrm.util;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.listener.OnDownloadedListerner;

import java.io.File;

/**
 * Saves an image as {@code <name>.png} in the image folder ({@link ImageUtil#getAbsolutePath}).
 * execute(url, name) reports the saved path, or null on failure.
 */
public class DownloadInternalImage extends DownloadFile<String, Void, String> {

    private OnDownloadedListerner mOnDownloadedListerner;

    public DownloadInternalImage(AppCompatActivity context, int requestCode) {
        super(context, requestCode);
    }

    public DownloadInternalImage(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnDownloadedListerner(OnDownloadedListerner listener) {
        mOnDownloadedListerner = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the URL and params[1] the bare file name; a name of "banner" is saved as
        // banner.png.
        return download(params[0], new File(ImageUtil.getAbsolutePath(mContext), params[1] + ".png"));
    }

    @Override
    protected void onResult(String path) {
        if (mOnDownloadedListerner != null)
            mOnDownloadedListerner.onDownloaded(mRequestCode, path);
    }
}
