/*
 * Decodes the parameters reply into nested settings: a pair of marquee configs, two list modes,
 * promotion messages and five vote-rule blocks that share the Votacion type. Jackson fills each
 * field through its setter, takes the key from the setter name unless @JsonProperty renames it,
 * and ignores unknown keys. Any missing node leaves its field null, so readers must check each
 * getter before going deeper.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parameters service data: marquees, playlist and schedule modes, promotion messages and vote rules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Parametro {

    /**
     * The version number sent with the data; 0 when the key is missing.
     */
    private int mVersion;

    /**
     * The marquee node; null when absent, and then neither side config exists.
     */
    private Marquesina mMarquesina;

    /**
     * Playlist and schedule both use Modo, so each holds only the daily flag.
     */
    private Modo mPlaylist;

    private Modo mProgramacion;

    private Promocion mPromocion;

    /**
     * Five sections share Votacion, so each reads the same porcentaje, voto and minutos keys under
     * its own node.
     */
    private Votacion mBloqueMusical;

    private Votacion mTopTen;

    private Votacion mLanzamientos;

    private Votacion mDuelo;

    private Votacion mEncuesta;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Marquesina getMarquesina() {
        return mMarquesina;
    }

    public void setMarquesina(Marquesina marquesina) {
        mMarquesina = marquesina;
    }

    public Modo getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(Modo playlist) {
        mPlaylist = playlist;
    }

    public Modo getProgramacion() {
        return mProgramacion;
    }

    public void setProgramacion(Modo programacion) {
        mProgramacion = programacion;
    }

    public Promocion getPromocion() {
        return mPromocion;
    }

    public void setPromocion(Promocion promocion) {
        mPromocion = promocion;
    }

    public Votacion getBloqueMusical() {
        return mBloqueMusical;
    }

    public void setBloqueMusical(Votacion bloqueMusical) {
        mBloqueMusical = bloqueMusical;
    }

    public Votacion getTopTen() {
        return mTopTen;
    }

    public void setTopTen(Votacion topTen) {
        mTopTen = topTen;
    }

    public Votacion getLanzamientos() {
        return mLanzamientos;
    }

    public void setLanzamientos(Votacion lanzamientos) {
        mLanzamientos = lanzamientos;
    }

    public Votacion getDuelo() {
        return mDuelo;
    }

    public void setDuelo(Votacion duelo) {
        mDuelo = duelo;
    }

    public Votacion getEncuesta() {
        return mEncuesta;
    }

    public void setEncuesta(Votacion encuesta) {
        mEncuesta = encuesta;
    }

    /**
     * The two marquees.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Marquesina {

        /**
         * The left and right sides use different types because their options differ: text, weather
         * and hashtag on the left, mailbox and tweets on the right.
         */
        private MarquesinaIzquierda mIzquierdo;

        private MarquesinaDerecha mDerecho;

        public MarquesinaIzquierda getIzquierdo() {
            return mIzquierdo;
        }

        public void setIzquierdo(MarquesinaIzquierda izquierdo) {
            mIzquierdo = izquierdo;
        }

        public MarquesinaDerecha getDerecho() {
            return mDerecho;
        }

        public void setDerecho(MarquesinaDerecha derecho) {
            mDerecho = derecho;
        }
    }

    /**
     * Daily or weekly list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Modo {

        /**
         * False both when the server sends false and when the key is absent.
         */
        private boolean mDiario;

        public boolean isDiario() {
            return mDiario;
        }

        public void setDiario(boolean diario) {
            mDiario = diario;
        }
    }

    /**
     * Messages after a promotion entry.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Promocion {

        /**
         * Both messages stay null if the promocion node lacks them.
         */
        private String mDoneMessage;

        private String mFailMessage;

        public String getDoneMessage() {
            return mDoneMessage;
        }

        /**
         * The message keys arrive as "exitoso" and "fallido", so the setters carry explicit names.
         */
        @JsonProperty("exitoso")
        public void setDoneMessage(String doneMessage) {
            mDoneMessage = doneMessage;
        }

        public String getFailMessage() {
            return mFailMessage;
        }

        @JsonProperty("fallido")
        public void setFailMessage(String failMessage) {
            mFailMessage = failMessage;
        }
    }

    /**
     * Vote rules of a section: percentages shown, votes allowed, minutes between votes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Votacion {

        private boolean mHasPorcentaje;

        private boolean mHasVoto;

        /**
         * An int, so a missing key yields 0 rather than null.
         */
        private int mMinutos;

        public boolean isHasPorcentaje() {
            return mHasPorcentaje;
        }

        /**
         * The flags arrive as "porcentaje" and "voto"; without these names Jackson would look for
         * hasPorcentaje and hasVoto.
         */
        @JsonProperty("porcentaje")
        public void setHasPorcentaje(boolean hasPorcentaje) {
            mHasPorcentaje = hasPorcentaje;
        }

        public boolean isHasVoto() {
            return mHasVoto;
        }

        @JsonProperty("voto")
        public void setHasVoto(boolean hasVoto) {
            mHasVoto = hasVoto;
        }

        public int getMinutos() {
            return mMinutos;
        }

        public void setMinutos(int minutos) {
            mMinutos = minutos;
        }
    }
}
