/*
 * Alarm value object that crosses component boundaries as a Parcel. AlarmsController marshals it
 * into the ring intent extra. writeToParcel writes the ten fields in the constructor's argument
 * order, and the Parcel constructor reads them back in that same order, with booleans as 1/0 ints.
 * Any change to one order must be made to the other.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alarm as the "alarma" table stores it. The hour is on a 12-hour clock with mAmPm being
 * Calendar.AM or Calendar.PM, mDiasRepeticion holds seven '1'/'0' flags from Sunday to Saturday
 * and mSnoozingInterval is in minutes.
 */
public class Alarma implements Parcelable {

    /**
     * AlarmsController also uses this id as the PendingIntent request code, so each alarm needs a
     * distinct id.
     */
    private int mId;

    private String mNombre;

    /**
     * AlarmsController takes this modulo 12, so 12 with Calendar.PM becomes HOUR 0 PM, which is
     * noon.
     */
    private int mHoras;

    private int mAmPm;

    private int mMinutos;

    /**
     * The flag for a day sits at Calendar.DAY_OF_WEEK - 1. For example, "0111110" rings Monday to
     * Friday.
     */
    private String mDiasRepeticion;

    private boolean mVibrar;

    private String mCancion;

    /**
     * A snooze rings at now + interval × 60000 ms. For example, 5 minutes gives 300000 ms.
     */
    private int mSnoozingInterval;

    private boolean mActiva;

    public Alarma(int id, String nombre, int horas, int amPm, int minutos, String diasRepeticion, boolean vibrar, String cancion, int snoozingInterval, boolean activa) {
        mId = id;
        mNombre = nombre;
        mHoras = horas;
        mAmPm = amPm;
        mMinutos = minutos;
        mDiasRepeticion = diasRepeticion;
        mVibrar = vibrar;
        mCancion = cancion;
        mSnoozingInterval = snoozingInterval;
        mActiva = activa;
    }

    protected Alarma(Parcel in) {
        // This reads in the same order writeToParcel writes. Any int other than 1 reads as false.
        this(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readInt() == 1, in.readString(), in.readInt(), in.readInt() == 1);
    }

    /**
     * CREATOR is the static field Parcelable requires for rebuilding Alarma objects from a Parcel.
     */
    public static final Creator<Alarma> CREATOR = new Creator<Alarma>() {
        @Override
        public Alarma createFromParcel(Parcel in) {
            return new Alarma(in);
        }

        @Override
        public Alarma[] newArray(int size) {
            return new Alarma[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getName() {
        return mNombre;
    }

    public int getHoras() {
        return mHoras;
    }

    public int getAmPm() {
        return mAmPm;
    }

    public int getMinutos() {
        return mMinutos;
    }

    public String getDiasRepeticion() {
        return mDiasRepeticion;
    }

    public boolean isVibrar() {
        return mVibrar;
    }

    public String getSong() {
        return mCancion;
    }

    public int getSnoozingInterval() {
        return mSnoozingInterval;
    }

    public boolean isActiva() {
        return mActiva;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in the Parcel constructor.
        dest.writeInt(mId);
        dest.writeString(mNombre);
        dest.writeInt(mHoras);
        dest.writeInt(mAmPm);
        dest.writeInt(mMinutos);
        dest.writeString(mDiasRepeticion);
        dest.writeInt(mVibrar ? 1 : 0);
        dest.writeString(mCancion);
        dest.writeInt(mSnoozingInterval);
        dest.writeInt(mActiva ? 1 : 0);
    }
}
