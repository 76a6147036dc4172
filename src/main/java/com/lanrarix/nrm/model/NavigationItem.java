package com.lanrarix.nrm.model;

/**
 * A section of the app, named by its menu block number. The block numbers below are the ones the
 * server's menu uses.
 */
public class NavigationItem {
    public static final int MOSAIC = 1;
    public static final int TOP_TEN = 2;
    public static final int LANZAMIENTOS = 3;
    public static final int PERFIL = 4;
    public static final int CONFIGURACION = 5;
    public static final int PLAYLIST = 9;
    public static final int EDIT_PERFIL = 33;
    public static final int TICKER = 41;

    private int mBlock;

    public NavigationItem(int block) {
        mBlock = block;
    }

    public int getBlock() {
        return mBlock;
    }
}
