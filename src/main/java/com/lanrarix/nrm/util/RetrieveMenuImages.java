/*
 * Downloads the icon of each given menu and of each of its submenus, decodes it to a bitmap and
 * saves it as a PNG named after the icon path under the app's storage directory. onPreExecute
 * shows progress, and doInBackground performs every download and returns one combined success
 * flag. onPostExecute hides progress and passes that flag with the request code to the registered
 * listener, unless the activity is finishing.
 */
package com.lanrarix.nrm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.Submenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RetrieveMenuImages extends DownloadFile<Menu, Void, Boolean> {

    private OnDownloadedMenuImagesListerner mOnDownloadedMenuImagesListerner;

    public interface OnDownloadedMenuImagesListerner {

        /**
         * success is false if any single download, name check or file write threw an IOException.
         */
        void onDownloadedMenuImages(int requestCode, boolean success);
    }

    public RetrieveMenuImages(AppCompatActivity context, int requestCode){
        super(context, requestCode);
    }

    public RetrieveMenuImages(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnDownloadedMenuImagesListerner(OnDownloadedMenuImagesListerner mOnDownloadedMenuImagesListerner) {
        this.mOnDownloadedMenuImagesListerner = mOnDownloadedMenuImagesListerner;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected Boolean doInBackground(Menu... params) {

        // Prefers the app-specific external files directory. It falls back to internal files
        // storage when external storage is not mounted or getExternalFilesDir returns null.
        String root;

        if(Environment.getExternalStorageState()
                .contentEquals(Environment.MEDIA_MOUNTED)){
            File externalDir = mContext.getExternalFilesDir(null);
            if(externalDir != null) {
                root = externalDir.getAbsolutePath();
            }else{
                root = mContext.getFilesDir().getAbsolutePath();
            }
        }else{
            root = mContext.getFilesDir().getAbsolutePath();
        }

        // A failed image only clears this flag; the loop continues, so the remaining icons are
        // still attempted.
        boolean success = true;

        for(Menu menu : params) {
            try {
                URL url = new URL(ConstantsUtil.URL_MENU_IMAGES + menu.getUrlIcon());

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream is = connection.getInputStream();

                Bitmap icon = BitmapFactory.decodeStream(is);
                is.close();

                File menuImageFile = resolveImageFile(root, menu.getUrlIcon());

                FileOutputStream binaryFileStream = new FileOutputStream(menuImageFile.getAbsoluteFile());

                // If the stream did not decode, the file is still created but left empty, and
                // success stays unchanged. PNG is lossless, so the quality value of 100 is
                // ignored.
                if (icon != null) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, binaryFileStream);
                    icon.recycle();
                }
                binaryFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
            // Submenu icons have their own try blocks, so they are attempted even when the parent
            // menu's icon failed.
            if(menu.getSubmenus() != null){
                for(Submenu submenu: menu.getSubmenus()){
                    try {
                        URL url = new URL(ConstantsUtil.URL_MENU_IMAGES + submenu.getUrlIcon());

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        InputStream is = connection.getInputStream();

                        Bitmap icon = BitmapFactory.decodeStream(is);
                        is.close();

                        File menuImageFile = resolveImageFile(root, submenu.getUrlIcon());

                        FileOutputStream binaryFileStream = new FileOutputStream(menuImageFile.getAbsoluteFile());

                        if (icon != null) {
                            icon.compress(Bitmap.CompressFormat.PNG, 100, binaryFileStream);
                            icon.recycle();
                        }
                        binaryFileStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Canonicalizes both paths and requires the file to lie strictly inside root. With root
     * /data/files, a.png yields /data/files/a.png, while ../a.png resolves to /data/a.png and
     * throws.
     */
    private static File resolveImageFile(String root, String name) throws IOException {
        File base = new File(root).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid image name: " + name);
        }
        return file;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A finishing activity gets neither the progress update nor the callback.
        if (!mContext.isFinishing()) {
            showProgress(false);
            if(mOnDownloadedMenuImagesListerner != null){
                mOnDownloadedMenuImagesListerner.onDownloadedMenuImages(mRequestCode, success);
            }
        }
    }
}
