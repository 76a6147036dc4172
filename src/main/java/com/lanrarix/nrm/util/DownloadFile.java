package com.lanrarix.nrm.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Base of the tasks that fetch files for an activity: keeps the activity, the request code and an
 * optional progress bar.
 */
public abstract class DownloadFile<P, Pr, R> extends AsyncTask<P, Pr, R> {

    protected AppCompatActivity mContext;

    protected int mRequestCode;

    private ProgressBar mProgressBar;

    public DownloadFile(AppCompatActivity context, int requestCode) {
        this(context, null, requestCode);
    }

    public DownloadFile(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        mContext = context;
        mProgressBar = progressBar;
        mRequestCode = requestCode;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    /**
     * Shows or hides the progress bar, when there is one.
     */
    protected void showProgress(boolean show) {
        if (mProgressBar != null)
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the body of the URL into the file; a failed download leaves the old file as it was.
     * @return the file's path, or null when the download fails
     */
    protected static String download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return null;
        }
        return part.renameTo(file) ? file.getAbsolutePath() : null;
    }

    /**
     * Hides the progress and hands the result to onResult while the activity can still take it.
     */
    @Override
    protected void onPostExecute(R result) {
        showProgress(false);
        if (!mContext.isFinishing())
            onResult(result);
    }

    /**
     * Reports the result to the task's listener.
     */
    protected void onResult(R result) {
    }
}
