package com.lanrarix.nrm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanrarix.labandolera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bandolera1410";
  public static final int VERSION_CODE = 84;
  public static final String VERSION_NAME = "1.5.23";
  public static final String DIST_NAME = "appBandolera1410";
  public static final String STATION_CERT = "bandolera.pem";
  public static final String STATION_DOMAIN = "station.example";
  public static final String STATION_MOUNT = "XEBSAM";
  public static final String STATION_NAME = "Bandolera 14-10";
  public static final int STATION_ID = 3;
  public static final String STATION_VIDEO = "http://video.example/stream/mp4:stream.mp4/playlist.m3u8";
}
