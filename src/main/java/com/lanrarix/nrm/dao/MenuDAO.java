/*
 * Stores the menu tree in two tables, where a submenu (a Menu subclass) is written with the shared
 * menu columns plus its own id and its parent's menu id. deleteAll empties both tables. insert
 * writes the whole array in one transaction. select reads the menus by MENU_ORDER and then runs
 * one query per menu to fetch its submenus by SUBMENU_ORDER.
 */
package com.lanrarix.nrm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.Submenu;
import com.lanrarix.nrm.sql.NRMDataBase;

import java.util.ArrayList;

import static com.lanrarix.nrm.util.ConstantsUtil.*;

/**
 * The menu and its submenus in the database: delete all, insert an array, select ordered by
 * {@code orden}.
 */
public class MenuDAO extends DataAccessObject<Menu> {

    public MenuDAO(NRMDataBase dataBase, Action action) {
        super(dataBase, action);
    }

    @Override
    protected long deleteAll() {
        // The "1" where clause deletes every row and makes delete return the count. The result is
        // the submenu rows removed plus the menu rows removed.
        return mDataBase.delete(SUBMENU_TABLE, "1", null) + mDataBase.delete(MENU_TABLE, "1", null);
    }

    /**
     * Inserts the menus with their submenus in one transaction.
     */
    @Override
    protected long insert(Menu[] menus) {
        // Everything below happens in one transaction, so a failure on any row leaves neither
        // table partly filled.
        mDataBase.beginTransaction();
        try {
            for (Menu menu : menus) {
                // insertOrThrow throws SQLException instead of returning -1. That jumps to the
                // catch, skips setTransactionSuccessful, and endTransaction rolls every row back.
                mDataBase.insertOrThrow(MENU_TABLE, null, values(menu));
                if (menu.getSubmenus() != null) {
                    for (Submenu submenu : menu.getSubmenus()) {
                        ContentValues values = values(submenu);
                        // These two lines add the submenu's own id and link it to its parent
                        // through the parent's idMenu. selectSubmenus queries on that link column.
                        values.put(SUBMENU_ID, submenu.getIdSubmenu());
                        values.put(SUBMENU_IDMENU, menu.getIdMenu());
                        mDataBase.insertOrThrow(SUBMENU_TABLE, null, values);
                    }
                }
            }
            mDataBase.setTransactionSuccessful();
            // Only menus are counted. For example, 3 menus carrying 5 submenus return 3.
            return menus.length;
        } catch (SQLException e) {
            e.printStackTrace();
            // 0 means nothing was kept, since the finally block rolls back the unfinished
            // transaction.
            return 0;
        } finally {
            mDataBase.endTransaction();
        }
    }

    @Override
    protected ArrayList<Menu> select() {
        ArrayList<Menu> menus = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws. The null column list
        // selects all columns.
        try (Cursor cursor = mDataBase.query(MENU_TABLE, null, null, null, null, null, MENU_ORDER)) {
            while (cursor.moveToNext()) {
                Menu menu = read(cursor, new Menu());
                // Each menu row triggers its own submenu query, so N menus cost N+1 queries.
                menu.setSubmenus(selectSubmenus(menu.getIdMenu()));
                menus.add(menu);
            }
        }
        return menus;
    }

    private ArrayList<Submenu> selectSubmenus(int idMenu) {
        ArrayList<Submenu> submenus = new ArrayList<>();
        try (Cursor cursor = mDataBase.query(SUBMENU_TABLE, null, SUBMENU_IDMENU + " = ?",
                new String[]{String.valueOf(idMenu)}, null, null, SUBMENU_ORDER)) {
            while (cursor.moveToNext()) {
                Submenu submenu = read(cursor, new Submenu());
                // The submenu id is read here because read() fills only the columns that menus and
                // submenus share.
                submenu.setIdSubmenu(cursor.getInt(cursor.getColumnIndexOrThrow(SUBMENU_ID)));
                submenus.add(submenu);
            }
        }
        return submenus;
    }

    /**
     * The columns menu and submenu share (their names are the same in both tables).
     */
    private static ContentValues values(Menu item) {
        ContentValues values = new ContentValues();
        values.put(MENU_ID, item.getIdMenu());
        values.put(MENU_TITLE, item.getTitulo());
        values.put(MENU_BLOCK, item.getBloque());
        values.put(MENU_IMAGE, item.getUrlIcon());
        values.put(MENU_ORDER, item.getOrden());
        return values;
    }

    /**
     * The method is generic so one reader fills either a Menu or a Submenu and returns that same
     * object. getColumnIndexOrThrow throws if a column is missing.
     */
    private static <M extends Menu> M read(Cursor cursor, M item) {
        item.setIdMenu(cursor.getInt(cursor.getColumnIndexOrThrow(MENU_ID)));
        item.setTitulo(cursor.getString(cursor.getColumnIndexOrThrow(MENU_TITLE)));
        item.setBloque(cursor.getInt(cursor.getColumnIndexOrThrow(MENU_BLOCK)));
        item.setUrlIcon(cursor.getString(cursor.getColumnIndexOrThrow(MENU_IMAGE)));
        item.setOrden(cursor.getInt(cursor.getColumnIndexOrThrow(MENU_ORDER)));
        return item;
    }
}
