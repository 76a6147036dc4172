/*
 * Carries the player bar's reply as Jackson maps it: the "radio" list of Bloque entries and the
 * video settings. The two video sources and the flag are separate keys. This class does not choose
 * between them; it keeps what the reply holds, with null for a missing string or list.
 */
package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Bloque;

import java.util.List;

/**
 * The live radio bar's data (control_reproductor.json): the programmes on air and the video,
 * a direct URL or a Vimeo id, shown when "has_video" is true.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerWrapper {

    private List<Bloque> mRadio;

    private String mVideo;

    private String mVimeoVideo;

    private boolean mVideoEnabled;

    public List<Bloque> getRadio() {
        return mRadio;
    }

    public void setRadio(List<Bloque> mRadio) {
        this.mRadio = mRadio;
    }

    @JsonProperty("video")
    public String getVideo() {
        return mVideo;
    }

    @JsonProperty("video")
    public void setVideo(String mVideo) {
        this.mVideo = mVideo;
    }

    @JsonProperty("vimeo_video")
    public String getVimeoVideo() {
        return mVimeoVideo;
    }

    @JsonProperty("vimeo_video")
    public void setVimeoVideo(String mVimeoVideo) {
        this.mVimeoVideo = mVimeoVideo;
    }

    /**
     * The getter and the setter have different names but share the "has_video" key, so both map
     * the one property.
     */
    @JsonProperty("has_video")
    public boolean isVideo() {
        return mVideoEnabled;
    }

    @JsonProperty("has_video")
    public void setVideoEnabled(boolean mVideoEnabled) {
        this.mVideoEnabled = mVideoEnabled;
    }
}
