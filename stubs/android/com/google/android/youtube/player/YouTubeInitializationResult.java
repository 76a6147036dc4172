/*
 * Plain stand-in for the YouTube Android Player API's initialisation result, which no registry
 * here serves. The stand-in player always initialises, so no failure is ever reported.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
