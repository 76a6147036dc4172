/*
 * Decodes the menu reply: a version, the list of menus, three side-menu colours and a background
 * image. Unknown keys are skipped, and Jackson builds each list entry as a Menu with its nested
 * submenus.
 */
package com.lanrarix.nrm.model.wrapper;

import com.lanrarix.nrm.model.Menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Menu service data: the menus, the side menu's colours and background image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuWrapper {

    private int mVersion;

    /**
     * Null, not empty, when the key is missing; entries keep the order the reply gives, with no
     * sort by orden here.
     */
    private ArrayList<Menu> mMenus;

    private String mDarkColor;

    private String mLightColor;

    private String mTextColor;

    private String mImagen;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public ArrayList<Menu> getMenus() {
        return mMenus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        mMenus = menus;
    }

    public String getDarkColor() {
        return mDarkColor;
    }

    /**
     * The three colours arrive as colorOscuro, colorClaro and colorTexto, the same keys Toolbar's
     * setters take, but are stored under English names.
     */
    @JsonProperty("colorOscuro")
    public void setDarkColor(String darkColor) {
        mDarkColor = darkColor;
    }

    public String getLightColor() {
        return mLightColor;
    }

    @JsonProperty("colorClaro")
    public void setLightColor(String lightColor) {
        mLightColor = lightColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    @JsonProperty("colorTexto")
    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public String getImagen() {
        return mImagen;
    }

    public void setImagen(String imagen) {
        mImagen = imagen;
    }
}
