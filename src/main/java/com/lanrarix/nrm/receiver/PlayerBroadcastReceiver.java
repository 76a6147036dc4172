/*
 * Forwards the system's audio-becoming-noisy broadcast to one listener, set through
 * setOnAudioBecomingNoisyListener.
 */
package com.lanrarix.nrm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells its listener when the audio is about to go out loud, e.g. headphones unplugged.
 */
public class PlayerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only one listener is kept; a new one replaces the old, and null stops forwarding.
     */
    private OnAudioBecomingNoisyListener mOnAudioBecomingNoisyListener;

    public void setOnAudioBecomingNoisyListener(OnAudioBecomingNoisyListener onAudioBecomingNoisyListener) {
        mOnAudioBecomingNoisyListener = onAudioBecomingNoisyListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and a broadcast arriving while no listener is set, are dropped without
        // effect.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && mOnAudioBecomingNoisyListener != null) {
            mOnAudioBecomingNoisyListener.onAudioBecomingNoisy();
        }
    }

    public interface OnAudioBecomingNoisyListener {
        void onAudioBecomingNoisy();
    }
}
