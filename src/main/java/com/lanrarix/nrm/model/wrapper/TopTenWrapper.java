package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.nrm.model.TopTen;

import java.util.ArrayList;

/**
 * The top ten reply: the songs, the week's video (a link whose v parameter is the video id, ""
 * when none) and the share link (may be null).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopTenWrapper {

    private String mVideoYouTube = "";

    private ArrayList<TopTen> mTopTen = new ArrayList<>();

    private String mLink;

    public String getVideoYouTube() {
        return mVideoYouTube;
    }

    public void setVideoYouTube(String mVideoYouTube) {
        this.mVideoYouTube = mVideoYouTube == null ? "" : mVideoYouTube;
    }

    public ArrayList<TopTen> getTopTen() {
        return mTopTen;
    }

    public void setTopTen(ArrayList<TopTen> mTopTen) {
        this.mTopTen = mTopTen == null ? new ArrayList<TopTen>() : mTopTen;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }
}
