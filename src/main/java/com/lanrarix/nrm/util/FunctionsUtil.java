package com.lanrarix.nrm.util;

import java.util.UUID;

/**
 * Small helpers.
 */
public class FunctionsUtil {

    /**
     * A new random id for this install; the caller keeps it in the preferences.
     */
    public static String getUniquePsuedoID() {
        return UUID.randomUUID().toString();
    }
}
