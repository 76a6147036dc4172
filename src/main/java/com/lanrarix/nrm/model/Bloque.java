/*
 * Holds one programme parsed from JSON. Jackson fills it through its setters, so the JSON keys are
 * title, personalidad, image and nid. Because of ignoreUnknown, other keys are skipped instead of
 * failing the parse.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A programme of the live radio: title, host, image and node id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bloque {

    private String mTitle;

    private String mPersonalidad;

    private String mImage;

    /**
     * The node id is kept as text, as the String parameter of EventSender.sendEvent takes it.
     */
    private String mNid;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getPersonalidad() {
        return mPersonalidad;
    }

    public void setPersonalidad(String mPersonalidad) {
        this.mPersonalidad = mPersonalidad;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getNid() {
        return mNid;
    }

    public void setNid(String mNid) {
        this.mNid = mNid;
    }
}
