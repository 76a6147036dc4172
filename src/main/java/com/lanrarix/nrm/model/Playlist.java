/*
 * One played song as the playlist reply sends it: title, artist, a second artist field and the air
 * time, all kept as raw strings; Jackson takes the keys from the setter names and drops unknown
 * ones.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A song of the day's playlist, with the time ("HH:mm:ss") it went on air.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Playlist {

    private String mCancion;

    private String mArtista;

    private String mArtista2;

    /**
     * Kept as text, not parsed, so any sorting or time arithmetic must parse it first.
     */
    private String mHoraReal;

    public Playlist() {

    }

    public String getCancion() {
        return mCancion;
    }

    public void setCancion(String mCancion) {
        this.mCancion = mCancion;
    }

    public String getArtista() {
        return mArtista;
    }

    public void setArtista(String mArtista) {
        this.mArtista = mArtista;
    }

    public String getArtista2() {
        return mArtista2;
    }

    public void setArtista2(String mArtista2) {
        this.mArtista2 = mArtista2;
    }

    public String getHoraReal() {
        return mHoraReal;
    }

    public void setHoraReal(String mHoraReal) {
        this.mHoraReal = mHoraReal;
    }
}
