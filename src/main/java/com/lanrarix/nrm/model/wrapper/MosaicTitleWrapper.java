/*
 * Holds the reply that names the app's mosaic sections: a version number and one Titulo per
 * section, each with an on/off flag and its text. Jackson builds it through the public setters, so
 * each JSON key is the setter's name without "set" and with its first letter lowercased. Keys with
 * no setter are skipped.
 */
package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mosaic service data: the title of each mosaic section, used when active.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MosaicTitleWrapper {

    /**
     * Filled from the "version" key; stays 0 when the reply has none.
     */
    private int mVersion;

    /**
     * Each section's Titulo is null when its key (here "encuesta") is absent from the reply, so
     * callers must check before reading it.
     */
    private Titulo mEncuesta;

    private Titulo mSalsa;

    private Titulo mNoticias;

    private Titulo mPrograma;

    private Titulo mDuelo;

    private Titulo mPromociones;

    private Titulo mEvento;

    private Titulo mGaleria;

    private Titulo mPlaylist;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Titulo getEncuesta() {
        return mEncuesta;
    }

    public void setEncuesta(Titulo encuesta) {
        mEncuesta = encuesta;
    }

    public Titulo getSalsa() {
        return mSalsa;
    }

    public void setSalsa(Titulo salsa) {
        mSalsa = salsa;
    }

    public Titulo getNoticias() {
        return mNoticias;
    }

    public void setNoticias(Titulo noticias) {
        mNoticias = noticias;
    }

    public Titulo getPrograma() {
        return mPrograma;
    }

    public void setPrograma(Titulo programa) {
        mPrograma = programa;
    }

    public Titulo getDuelo() {
        return mDuelo;
    }

    public void setDuelo(Titulo duelo) {
        mDuelo = duelo;
    }

    public Titulo getPromociones() {
        return mPromociones;
    }

    public void setPromociones(Titulo promociones) {
        mPromociones = promociones;
    }

    public Titulo getEvento() {
        return mEvento;
    }

    public void setEvento(Titulo evento) {
        mEvento = evento;
    }

    public Titulo getGaleria() {
        return mGaleria;
    }

    public void setGaleria(Titulo galeria) {
        mGaleria = galeria;
    }

    public Titulo getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(Titulo playlist) {
        mPlaylist = playlist;
    }

    /**
     * Title of a section.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Titulo {

        /**
         * Filled from "activo"; false when the key is absent.
         */
        private boolean mActivo;

        private String mValue;

        public boolean isActivo() {
            return mActivo;
        }

        public void setActivo(boolean activo) {
            mActivo = activo;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * The text is read from the JSON key "valor", not "value".
         */
        @JsonProperty("valor")
        public void setValue(String value) {
            mValue = value;
        }
    }
}
