/*
 * Plain stand-in for the YouTube Android Player API's fragment, which no registry here serves,
 * on androidx Fragment (the real one is on the old support Fragment). Once its view exists it
 * initialises: the listener gets a player whose cued video's id is shown in a plain TextView.
 * Nothing is played and the developer key is not checked.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mListener;
    private TextView mVideoView;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoView = new TextView(inflater.getContext());
        return mVideoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mListener != null) {
            mListener.onInitializationSuccess(this, new Player(), savedInstanceState != null);
        }
    }

    /**
     * Takes the cued video and shows its id.
     */
    private class Player implements YouTubePlayer {

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void cueVideo(String videoId) {
            mVideoView.setText(videoId);
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }
    }
}
