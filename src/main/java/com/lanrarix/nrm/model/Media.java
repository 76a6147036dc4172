/*
 * Holds one playable media item: name, path, extension, duration, position, resource id and loop
 * flag. Jackson fills it from JSON through the no-argument constructor and setters. It is copied
 * between Android components as a Parcelable through CREATOR, the protected Parcel constructor and
 * writeToParcel, which must read and write the fields in the same order.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.configuration.StationsInformation;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra fields in a
 * response do not break binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Media implements Parcelable {

    private String mNombreRecurso;

    private String mRutaRecurso;

    private String mExtensionRecurso;

    private int mDuracion;

    private int mPosition;

    private int mResource;

    private boolean mLoop;

    public Media(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side only shifts every later value.
     */
    protected Media(Parcel in) {
        mNombreRecurso = in.readString();
        mRutaRecurso = in.readString();
        mExtensionRecurso = in.readString();
        mDuracion = in.readInt();
        mPosition = in.readInt();
        mResource = in.readInt();
        // The boolean travels as an int: 1 means true and any other value means false.
        mLoop = in.readInt() == 1;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getNombreRecurso() {
        return mNombreRecurso;
    }

    public void setNombreRecurso(String mNombreRecurso) {
        // A null name, including one bound from JSON through this setter, is replaced by the
        // StationsInformation.STATION_NAME entry at the build's STATION_ID index.
        if(mNombreRecurso == null) {
            this.mNombreRecurso = StationsInformation.STATION_NAME[BuildConfig.STATION_ID];
        }else {
            this.mNombreRecurso = mNombreRecurso;
        }
    }

    public String getRutaRecurso() {
        return mRutaRecurso;
    }

    public void setRutaRecurso(String mRutaRecurso) {
        this.mRutaRecurso = mRutaRecurso;
    }

    public String getExtensionRecurso() {
        return mExtensionRecurso;
    }

    public void setExtensionRecurso(String mExtensionRecurso) {
        this.mExtensionRecurso = mExtensionRecurso;
    }

    public int getDuracion() {
        return mDuracion;
    }

    public void setDuracion(int mDuracion) {
        this.mDuracion = mDuracion;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getResource() {
        return mResource;
    }

    public void setResource(int mResource) {
        this.mResource = mResource;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean mLoop) {
        this.mLoop = mLoop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNombreRecurso);
        dest.writeString(mRutaRecurso);
        dest.writeString(mExtensionRecurso);
        dest.writeInt(mDuracion);
        dest.writeInt(mPosition);
        dest.writeInt(mResource);
        dest.writeInt(mLoop ? 1 : 0);
    }
}
