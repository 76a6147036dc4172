/*
 * Carries one side-menu entry decoded by Jackson: id, title, block, icon URL, order and nested
 * submenus, which are Menu subclasses with their own id.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Item of the side menu, as the server sends it and as MenuDAO stores it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Menu {

    /**
     * Filled from the JSON key "idmenu" through the annotated setter; 0 when the key is missing.
     */
    private int mIdMenu;

    private String mTitulo;

    private int mBloque;

    private String mUrlIcon;

    private int mOrden;

    /**
     * Null, not empty, when the reply has no submenus, so callers must check before iterating.
     */
    private ArrayList<Submenu> mSubmenus;

    public int getIdMenu() {
        return mIdMenu;
    }

    @JsonProperty("idmenu")
    public void setIdMenu(int idMenu) {
        mIdMenu = idMenu;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String titulo) {
        mTitulo = titulo;
    }

    public int getBloque() {
        return mBloque;
    }

    public void setBloque(int bloque) {
        mBloque = bloque;
    }

    public String getUrlIcon() {
        return mUrlIcon;
    }

    /**
     * Reads the key "imagen", not "urlIcon", so the icon URL arrives under that name.
     */
    @JsonProperty("imagen")
    public void setUrlIcon(String urlIcon) {
        mUrlIcon = urlIcon;
    }

    public int getOrden() {
        return mOrden;
    }

    public void setOrden(int orden) {
        mOrden = orden;
    }

    public ArrayList<Submenu> getSubmenus() {
        return mSubmenus;
    }

    public void setSubmenus(ArrayList<Submenu> submenus) {
        mSubmenus = submenus;
    }
}
