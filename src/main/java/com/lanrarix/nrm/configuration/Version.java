package com.lanrarix.nrm.configuration;

import android.content.Context;

import com.lanrarix.nrm.util.ConstantsUtil;

/**
 * Version of the data of each section the splash syncs, kept in NRM_PREFERENCES; 0 before the
 * first sync.
 */
public class Version {

    public enum Section { ADS, COLORES, PARAMS, MOSAIC_TITLES, SPLASH, MENU }

    public static int getVersion(Context context, Section section) {
        return context.getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE)
                .getInt(key(section), 0);
    }

    public static void setVersion(Context context, Section section, int version) {
        context.getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(key(section), version).apply();
    }

    private static String key(Section section) {
        return "VERSION_" + section.name() + "_KEY";
    }
}
