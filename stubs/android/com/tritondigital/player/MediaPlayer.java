/*
 * Plain stand-in for the stream player SDK's base class (com.tritondigital.player.MediaPlayer),
 * which no registry here serves: the listener interfaces and the state, info and error codes the
 * app reads. States and infos reach the listeners on the main thread, one looper turn each.
 */
package com.tritondigital.player;

import android.os.Handler;
import android.os.Looper;

public abstract class MediaPlayer {

    public static final int STATE_COMPLETED = 200;
    public static final int STATE_CONNECTING = 201;
    public static final int STATE_ERROR = 202;
    public static final int STATE_PLAYING = 203;
    public static final int STATE_RELEASED = 204;
    public static final int STATE_STOPPED = 205;
    public static final int STATE_PAUSED = 206;

    public static final int INFO_SEEK_COMPLETED = 271;
    public static final int INFO_SEEK_STARTED = 274;
    public static final int INFO_BUFFERING_START = 275;
    public static final int INFO_BUFFERING_COMPLETED = 276;

    public static final int ERROR_LOW_LEVEL_PLAYER_ERROR = 210;
    public static final int ERROR_CONNECTION_FAILED = 211;
    public static final int ERROR_UNEXPECTED_END_OF_MEDIA = 213;
    public static final int ERROR_INVALID_URL = 216;
    public static final int ERROR_NO_NETWORK = 217;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_CONNECTION_TIMEOUT = 408;
    public static final int ERROR_GEOBLOCKED = 453;
    public static final int ERROR_SERVICE_UNAVAILABLE = 503;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener mOnStateChangedListener;
    private OnInfoListener mOnInfoListener;

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(int position);

    public abstract int getPosition();

    public abstract int getLastErrorCode();

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /** Reports a state to the listener set when it is delivered. */
    protected void postState(final int state) {
        mHandler.post(() -> {
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onStateChanged(this, state);
            }
        });
    }

    protected void postInfo(final int info) {
        mHandler.post(() -> {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(this, info, 0);
            }
        });
    }

    public interface OnStateChangedListener {
        void onStateChanged(MediaPlayer player, int state);
    }

    public interface OnInfoListener {
        void onInfo(MediaPlayer player, int info, int extra);
    }
}
