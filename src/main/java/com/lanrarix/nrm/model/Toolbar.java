/*
 * Toolbar styling decoded by Jackson: a flag choosing between logo and title, plus three colour
 * strings; unknown keys are ignored, and missing ones leave null or false.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Look of the toolbar: logo or title, gradient and text colours ("#RRGGBB").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Toolbar {

    /**
     * Exposed as isLogo, so the JSON key is "logo"; false when absent.
     */
    private boolean mLogo;

    private String mTitulo;

    /**
     * The dark and light colours are the two ends of the gradient; none of the three strings is
     * validated here.
     */
    private String mColorOscuro;

    private String mColorClaro;

    private String mColorTexto;

    public boolean isLogo() {
        return mLogo;
    }

    public void setLogo(boolean logo) {
        mLogo = logo;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String titulo) {
        mTitulo = titulo;
    }

    public String getColorOscuro() {
        return mColorOscuro;
    }

    public void setColorOscuro(String colorOscuro) {
        mColorOscuro = colorOscuro;
    }

    public String getColorClaro() {
        return mColorClaro;
    }

    public void setColorClaro(String colorClaro) {
        mColorClaro = colorClaro;
    }

    public String getColorTexto() {
        return mColorTexto;
    }

    public void setColorTexto(String colorTexto) {
        mColorTexto = colorTexto;
    }
}
