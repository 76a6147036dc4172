package com.lanrarix.nrm.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable, or a value Parcel.writeValue takes (such as an enum), into bytes that fit in
 * an Intent extra or a PendingIntent, and back.
 */
public class ParcelablesUtil {

    /**
     * A Parcelable is written by itself (read it back with its CREATOR); any other value through
     * Parcel.writeValue (read it back with unmarshall(byte[])).
     */
    public static byte[] marshall(Object value) {
        Parcel parcel = Parcel.obtain();
        if (value instanceof Parcelable) {
            ((Parcelable) value).writeToParcel(parcel, 0);
        } else {
            parcel.writeValue(value);
        }
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The value written by marshall, or null for null bytes.
     */
    public static Object unmarshall(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = toParcel(bytes);
        Object value = parcel.readValue(ParcelablesUtil.class.getClassLoader());
        parcel.recycle();
        return value;
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(bytes);
        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    private static Parcel toParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
