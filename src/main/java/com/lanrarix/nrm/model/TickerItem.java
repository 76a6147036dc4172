/*
 * One mailbox message decoded by Jackson from the keys nombre, mensaje and fecha; TwitterMessage
 * extends it, so timeline messages share the same three fields.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A mailbox message: its author, text and date ("yyyy-MM-dd HH:mm:ss").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TickerItem {

    private String mNombre;

    private String mMensaje;

    /**
     * The date stays a string, and a missing key leaves it null.
     */
    private String mFecha;

    public TickerItem() {

    }

    public String getNombre() {
        return mNombre;
    }

    public void setNombre(String mNombre) {
        this.mNombre = mNombre;
    }

    public String getMensaje() {
        return mMensaje;
    }

    public void setMensaje(String mMensaje) {
        this.mMensaje = mMensaje;
    }

    public String getFecha() {
        return mFecha;
    }

    public void setFecha(String mFecha) {
        this.mFecha = mFecha;
    }
}
