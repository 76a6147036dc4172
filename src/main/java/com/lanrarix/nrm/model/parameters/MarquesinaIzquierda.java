/*
 * Flags for the left marquee decoded by Jackson, one per mode, plus the text and hashtag those
 * modes show; absent flags read false and absent strings null.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the left marquee shows: text, weather, hashtag or nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarquesinaIzquierda {

    /**
     * The four flags are independent booleans; nothing here makes them exclusive.
     */
    private boolean mTexto;

    private boolean mClima;

    private boolean mHashTag;

    private boolean mNada;

    /**
     * Under Jackson's default naming the leading capitals are lowercased, so setCTexto maps to the
     * key "ctexto" and setCHashTag to "chashTag".
     */
    private String mCTexto;

    private String mCHashTag;

    public boolean isTexto() {
        return mTexto;
    }

    public void setTexto(boolean texto) {
        mTexto = texto;
    }

    public boolean isClima() {
        return mClima;
    }

    public void setClima(boolean clima) {
        mClima = clima;
    }

    public boolean isHashTag() {
        return mHashTag;
    }

    public void setHashTag(boolean hashTag) {
        mHashTag = hashTag;
    }

    public boolean isNada() {
        return mNada;
    }

    public void setNada(boolean nada) {
        mNada = nada;
    }

    public String getCTexto() {
        return mCTexto;
    }

    public void setCTexto(String cTexto) {
        mCTexto = cTexto;
    }

    public String getCHashTag() {
        return mCHashTag;
    }

    public void setCHashTag(String cHashTag) {
        mCHashTag = cHashTag;
    }
}
