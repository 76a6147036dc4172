/*
 * Describes nine stations through parallel arrays, where position i in every array belongs to the
 * same station and the *_ID constants name those positions. The boolean helpers tell which station
 * this build is by comparing that station's package name with the build's application id.
 */
package com.lanrarix.nrm.configuration;

import com.lanrarix.nrm.BuildConfig;

public class StationsInformation {
    /**
     * All six arrays hold nine entries in the same order. Adding a station means appending to each
     * array and adding an id; otherwise lookups by id go out of bounds or mix data from different
     * stations.
     */
    public static final String[] STATION_NAME = new String[]{
            "App Master",
            "Sabrosita 590 AM",
            "Yo Soy Radio Mil",
            "Bandolera 14-10",
            "Oye 89.7 FM",
            "Stereo Cien",
            "Beat 100.9 FM",
            "Enfoque Noticias",
            "Bandolera 100.5 FM"
    };
    /**
     * Index 0 and index 5 share the same mount value.
     */
    public static final String[] STATION_MOUNT = new String[]{
            "XHMMFM",
            "XEPHAM",
            "XEOYAM",
            "XEBSAM",
            "XEOYEFM",
            "XHMMFM",
            "XHSONFM",
            "EVENTOS_ESP",
            "XHIDOFMGAVC"
    };

    public static final String[] STATION_DOMAIN = new String[]{
            "203.0.113.50",
            "station1.example",
            "station2.example",
            "station3.example",
            "station4.example",
            "station5.example",
            "station6.example",
            "station7.example",
            "station8.example"
    };
    /**
     * Index 0 and index 7 hold the same package, so a build that matches one matches the other,
     * and isApp(MASTER_ID) gives the same answer as isEnfoqueApp.
     */
    public static final String[] STATION_PACKAGES = new String[]{
            "com.lanrarix.enfoque",
            "com.lanrarix.sabrosita",
            "com.lanrarix.milam",
            "com.lanrarix.labandolera",
            "com.lanrarix.oye",
            "com.lanrarix.stereocien",
            "com.lanrarix.beat",
            "com.lanrarix.enfoque",
            "com.lanrarix.superstereo"
    };
    public static final String[] STATION_VIDEO = new String[]{
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8",
            "http://video.example/nrmvideo/mp4:nrmvideo.mp4/playlist.m3u8"};
    /**
     * Certificate file names, one per station, indexed like the other arrays.
     */
    public static final String[] STATION_CERT = new String[]{
            "",
            "sabrosita.pem",
            "mil.pem",
            "bandolera.pem",
            "oye.pem",
            "stereocien.pem",
            "beat.pem",
            "enfoque.pem",
            "superstereo.pem"
    };
    public static final int MASTER_ID = 0;
    public static final int SABROSITA_ID = 1;
    public static final int YO_SOY_RADIO_MIL_ID = 2;
    public static final int LA_BANDOLERA_ID = 3;
    public static final int OYE_ID = 4;
    public static final int STEREO_CIEN_ID = 5;
    public static final int BEAT_ID = 6;
    public static final int ENFOQUE_ID = 7;
    public static final int SUPER_STEREO_ID = 8;

    /**
     * Compares the package at the given index with the running app's package.
     */
    private static boolean isApp(int stationId){
        // contentEquals compares the characters of the two strings. An id outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return STATION_PACKAGES[stationId].contentEquals(BuildConfig.APPLICATION_ID);
    }
    public static boolean isSabrositaApp() {
        return isApp(SABROSITA_ID);
    }

    public static boolean isEnfoqueApp() {
        return isApp(ENFOQUE_ID);
    }

    /**
     * Checks index 8, whose name entry is Bandolera 100.5 FM, not LA_BANDOLERA_ID at index 3.
     */
    public static boolean isBandolera1005() {
        return isApp(SUPER_STEREO_ID);
    }

    public static boolean isMilAmApp() {
        return isApp(YO_SOY_RADIO_MIL_ID);
    }
}
