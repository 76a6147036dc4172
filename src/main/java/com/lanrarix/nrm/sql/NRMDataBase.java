/*
 * Opens the SQLite file "nrm.db" and defines its three tables: menu, submenu and alarms.
 * SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when VERSION is
 * raised above the stored one.
 */
package com.lanrarix.nrm.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.lanrarix.nrm.util.ConstantsUtil.*;

/**
 * The app's database: the menu, its submenus and the alarms.
 */
public class NRMDataBase extends SQLiteOpenHelper {

    private static final String NAME = "nrm.db";

    private static final int VERSION = 1;

    public NRMDataBase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table starts with the same auto-incrementing key column; the trailing comma and
        // space let the next column follow directly.
        String id = BASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        db.execSQL("CREATE TABLE " + MENU_TABLE + " (" + id + MENU_ID + " INTEGER, " + MENU_TITLE + " TEXT, "
                + MENU_BLOCK + " INTEGER, " + MENU_IMAGE + " TEXT, " + MENU_ORDER + " INTEGER)");
        db.execSQL("CREATE TABLE " + SUBMENU_TABLE + " (" + id + SUBMENU_ID + " INTEGER, " + SUBMENU_IDMENU + " INTEGER, "
                + SUBMENU_TITLE + " TEXT, " + SUBMENU_BLOCK + " INTEGER, " + SUBMENU_IMAGE + " TEXT, " + SUBMENU_ORDER + " INTEGER)");
        db.execSQL("CREATE TABLE " + ALARMA_TABLE + " (" + id + ALARMA_NAME + " TEXT, " + ALARMA_HOUR + " INTEGER, "
                + ALARMA_AM_PM + " TEXT, " + ALARMA_MINUTE + " INTEGER, " + ALARMA_REPEATING_DAYS + " TEXT, "
                + ALARMA_VIBRAR + " INTEGER, " + ALARMA_SONG + " TEXT, " + ALARMA_SNOOZING_INTERVAL + " INTEGER, "
                + ALARMA_ACTIVATED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: all three tables are dropped and rebuilt empty, so raising
        // VERSION erases the menus and the user's alarms.
        for (String table : new String[]{MENU_TABLE, SUBMENU_TABLE, ALARMA_TABLE})
            db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
