/*
 * Clears older image files from the image folder in the background. It reports to one listener,
 * with the request code, whether all matching files were removed.
 */
package com.lanrarix.nrm.util;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.listener.OnRemovedListener;

import java.io.File;

/**
 * Deletes the files of the image folder whose name starts with a root name.
 * execute(rootName, keepName) keeps {@code keepName.png} and reports whether every deletion
 * succeeded.
 */
public class FileRemover extends DownloadFile<String, Void, Boolean> {

    private OnRemovedListener mOnRemovedListener;

    public FileRemover(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnRemovedListener(OnRemovedListener listener) {
        mOnRemovedListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // listFiles gives null when the folder is missing or unreadable; then nothing is deleted
        // and true is reported.
        File[] files = new File(ImageUtil.getAbsolutePath(mContext)).listFiles();
        boolean removed = true;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // With root "logo_" and keep "logo_2", logo_1.png is deleted and logo_2.png stays.
                // A failed delete turns the result false, but the loop goes on.
                if (name.startsWith(params[0]) && !name.equals(params[1] + ".png"))
                    removed &= file.delete();
            }
        }
        return removed;
    }

    @Override
    protected void onResult(Boolean removed) {
        if (mOnRemovedListener != null)
            mOnRemovedListener.onRemoved(mRequestCode, removed);
    }
}
