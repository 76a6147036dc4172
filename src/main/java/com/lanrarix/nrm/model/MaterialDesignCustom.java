/*
 * Holds three theme colours read by Jackson through the setters, so under default naming the keys
 * are colorPrimario, colorSecundario and colorTerciario; unknown keys are skipped.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Theme colours ("#RRGGBB").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialDesignCustom {

    /**
     * Stays null when the reply lacks the key, and the string is kept as sent, with no check of
     * its format.
     */
    private String mColorPrimario;

    private String mColorSecundario;

    private String mColorTerciario;

    public String getColorPrimario() {
        return mColorPrimario;
    }

    public void setColorPrimario(String colorPrimario) {
        mColorPrimario = colorPrimario;
    }

    public String getColorSecundario() {
        return mColorSecundario;
    }

    public void setColorSecundario(String colorSecundario) {
        mColorSecundario = colorSecundario;
    }

    public String getColorTerciario() {
        return mColorTerciario;
    }

    public void setColorTerciario(String colorTerciario) {
        mColorTerciario = colorTerciario;
    }
}
