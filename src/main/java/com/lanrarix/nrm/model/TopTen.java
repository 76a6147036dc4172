package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A song of the top ten or of the new releases, with its audio preview and its votes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopTen {

    /**
     * Votes of every song of the list being loaded; each parsed song adds its own, so the
     * percentages add up to 100. Reset before each load.
     */
    public static int mVotesNumber;

    private String mNid;

    private String mTitle;

    private String mArtist;

    private String mImage;

    private String mAudio;

    private int mVotes;

    private boolean mPlaying;

    private boolean mPreparing;

    public String getNid() {
        return mNid;
    }

    public void setNid(String mNid) {
        this.mNid = mNid;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String mAudio) {
        this.mAudio = mAudio;
    }

    public int getVotes() {
        return mVotes;
    }

    public void setVotes(int mVotes) {
        this.mVotes = mVotes;
        mVotesNumber += mVotes;
    }

    /**
     * @return this song's share of {@link #mVotesNumber}, 0 to 100.
     */
    @JsonIgnore
    public int getPercentage() {
        return mVotesNumber == 0 ? 0 : Math.round(mVotes * 100F / mVotesNumber);
    }

    @JsonIgnore
    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean mPlaying) {
        this.mPlaying = mPlaying;
    }

    @JsonIgnore
    public boolean isPreparing() {
        return mPreparing;
    }

    public void setPreparing(boolean mPreparing) {
        this.mPreparing = mPreparing;
    }
}
