package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of a menu's submenu: a menu item with its own id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Submenu extends Menu {

    private int mIdSubmenu;

    public int getIdSubmenu() {
        return mIdSubmenu;
    }

    @JsonProperty("idsubmenu")
    public void setIdSubmenu(int idSubmenu) {
        mIdSubmenu = idSubmenu;
    }
}
