/*
 * Plain stand-in for the YouTube Android Player API's player, which no registry here serves: only
 * the members the app calls. YouTubePlayerSupportFragment gives a player that shows the cued
 * video's id; nothing is played.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setFullscreen(boolean fullscreen);

    void cueVideo(String videoId);

    void setShowFullscreenButton(boolean show);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int position);
    }
}
