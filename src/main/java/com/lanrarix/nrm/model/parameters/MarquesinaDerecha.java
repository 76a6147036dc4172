/*
 * Flags for the right marquee decoded by Jackson from the keys buzon, twitter and nada, plus the
 * mailbox text.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the right marquee shows: mailbox, tweets or nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarquesinaDerecha {

    /**
     * Absent flags read false, and nothing here keeps the three exclusive, so a reply may set
     * several or none.
     */
    private boolean mBuzon;

    private boolean mTwitter;

    private boolean mNada;

    private String mTextoBuzon;

    public boolean isBuzon() {
        return mBuzon;
    }

    public void setBuzon(boolean buzon) {
        mBuzon = buzon;
    }

    public boolean isTwitter() {
        return mTwitter;
    }

    public void setTwitter(boolean twitter) {
        mTwitter = twitter;
    }

    public boolean isNada() {
        return mNada;
    }

    public void setNada(boolean nada) {
        mNada = nada;
    }

    public String getTextoBuzon() {
        return mTextoBuzon;
    }

    /**
     * The mailbox text stays null when the key is absent.
     */
    public void setTextoBuzon(String textoBuzon) {
        mTextoBuzon = textoBuzon;
    }
}
