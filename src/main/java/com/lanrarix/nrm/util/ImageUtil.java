package com.lanrarix.nrm.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its downloaded images.
 */
public class ImageUtil {

    /**
     * The external files folder when storage is mounted, else the internal files folder.
     */
    public static String getAbsolutePath(Context context) {
        File dir = null;
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))
            dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
