/*
 * Plain stand-in for the stream player SDK's TritonPlayer, which no registry here serves. It plays
 * nothing: it keeps the station settings and walks the states a stream player reports, through
 * the listeners of MediaPlayer: play -> connecting, then playing (or an invalid-URL error when no
 * station mount was given); pause -> paused; stop -> stopped; release -> released.
 */
package com.tritondigital.player;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

public final class TritonPlayer extends MediaPlayer {

    public static final String SETTINGS_STATION_MOUNT = "station_mount";

    private final Bundle mSettings;
    private int mLastErrorCode;
    private long mPlayingSince = -1;
    private int mPosition;

    public TritonPlayer(Context context, Bundle settings) {
        mSettings = new Bundle(settings);
    }

    @Override
    public void play() {
        postState(STATE_CONNECTING);
        String mount = mSettings.getString(SETTINGS_STATION_MOUNT);
        if (mount == null || mount.isEmpty()) {
            mLastErrorCode = ERROR_INVALID_URL;
            postState(STATE_ERROR);
        } else {
            mPlayingSince = SystemClock.elapsedRealtime();
            postState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        hold(STATE_PAUSED);
    }

    @Override
    public void stop() {
        hold(STATE_STOPPED);
    }

    @Override
    public void release() {
        hold(STATE_RELEASED);
    }

    @Override
    public void seekTo(int position) {
        postInfo(INFO_SEEK_STARTED);
        mPosition = position;
        if (mPlayingSince >= 0) {
            mPlayingSince = SystemClock.elapsedRealtime();
        }
        postInfo(INFO_SEEK_COMPLETED);
    }

    /** Milliseconds played since the start (or the last seek). */
    @Override
    public int getPosition() {
        return mPlayingSince < 0 ? mPosition : mPosition + (int) (SystemClock.elapsedRealtime() - mPlayingSince);
    }

    @Override
    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    private void hold(int state) {
        mPosition = getPosition();
        mPlayingSince = -1;
        postState(state);
    }
}
