/*
 * Decodes the ads reply: a version, one string per screen, each field named after its screen, and
 * the mosaic banner image. Jackson fills every field through its setter, so each key matches the
 * setter name, such as splashBanner or controlReproduccion, and unknown keys are dropped.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Ads service data: the ad unit of each screen and the mosaic banner image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Publicidad {

    /**
     * 0 when the key is absent.
     */
    private int mVersion;

    /**
     * The splash screen has two entries, a banner and a full one, while each other screen has one.
     */
    private String mSplashBanner;

    private String mSplashFull;

    /**
     * Every String field stays null when the reply lacks its key, so a screen with no ad unit gets
     * null.
     */
    private String mMosaico;

    /**
     * The key is controlReproduccion, taken from the setter name; renaming a setter changes the
     * key Jackson expects and silently leaves that field null.
     */
    private String mControlReproduccion;

    private String mEncuesta;

    private String mProgramacion;

    private String mEventos;

    private String mDuelo;

    private String mBloque;

    private String mEstacion;

    private String mLanzamientos;

    /**
     * The key is topTen, in camel case as the setter gives it.
     */
    private String mTopTen;

    private String mPodcast;

    private String mPlaylist;

    private String mColor;

    private String mAlarma;

    private String mColaborador;

    private String mEntrevista;

    private String mImagenBanner;

    /**
     * The getters return the stored strings as they are, with no default filled in for a missing
     * screen.
     */
    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getSplashBanner() {
        return mSplashBanner;
    }

    public void setSplashBanner(String splashBanner) {
        mSplashBanner = splashBanner;
    }

    public String getSplashFull() {
        return mSplashFull;
    }

    public void setSplashFull(String splashFull) {
        mSplashFull = splashFull;
    }

    public String getMosaico() {
        return mMosaico;
    }

    public void setMosaico(String mosaico) {
        mMosaico = mosaico;
    }

    public String getControlReproduccion() {
        return mControlReproduccion;
    }

    public void setControlReproduccion(String controlReproduccion) {
        mControlReproduccion = controlReproduccion;
    }

    public String getEncuesta() {
        return mEncuesta;
    }

    public void setEncuesta(String encuesta) {
        mEncuesta = encuesta;
    }

    public String getProgramacion() {
        return mProgramacion;
    }

    public void setProgramacion(String programacion) {
        mProgramacion = programacion;
    }

    public String getEventos() {
        return mEventos;
    }

    public void setEventos(String eventos) {
        mEventos = eventos;
    }

    public String getDuelo() {
        return mDuelo;
    }

    public void setDuelo(String duelo) {
        mDuelo = duelo;
    }

    public String getBloque() {
        return mBloque;
    }

    public void setBloque(String bloque) {
        mBloque = bloque;
    }

    public String getEstacion() {
        return mEstacion;
    }

    public void setEstacion(String estacion) {
        mEstacion = estacion;
    }

    public String getLanzamientos() {
        return mLanzamientos;
    }

    public void setLanzamientos(String lanzamientos) {
        mLanzamientos = lanzamientos;
    }

    public String getTopTen() {
        return mTopTen;
    }

    public void setTopTen(String topTen) {
        mTopTen = topTen;
    }

    public String getPodcast() {
        return mPodcast;
    }

    public void setPodcast(String podcast) {
        mPodcast = podcast;
    }

    public String getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(String playlist) {
        mPlaylist = playlist;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getAlarma() {
        return mAlarma;
    }

    public void setAlarma(String alarma) {
        mAlarma = alarma;
    }

    public String getColaborador() {
        return mColaborador;
    }

    public void setColaborador(String colaborador) {
        mColaborador = colaborador;
    }

    public String getEntrevista() {
        return mEntrevista;
    }

    public void setEntrevista(String entrevista) {
        mEntrevista = entrevista;
    }

    public String getImagenBanner() {
        return mImagenBanner;
    }

    /**
     * Null when absent; the value is used as sent, with no URL check.
     */
    public void setImagenBanner(String imagenBanner) {
        mImagenBanner = imagenBanner;
    }
}
