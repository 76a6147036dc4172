package com.lanrarix.nrm.model;

/**
 * A sister station cell: mId indexes the StationsInformation arrays, the logos are drawable ids
 * and the flags are the cell's state (logo shown blurred, playing, preparing its stream).
 */
public class EstacionHermana {

    private final int mId;

    private final int mLogo;

    private final int mBlurLogo;

    private boolean mShowing;

    private boolean mPlaying;

    private boolean mPreparing;

    public EstacionHermana(int id, int logo, int blurLogo) {
        mId = id;
        mLogo = logo;
        mBlurLogo = blurLogo;
    }

    public int getId() {
        return mId;
    }

    public int getLogo() {
        return mLogo;
    }

    public int getBlurLogo() {
        return mBlurLogo;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setShowing(boolean mShowing) {
        this.mShowing = mShowing;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean mPlaying) {
        this.mPlaying = mPlaying;
    }

    public boolean isPreparing() {
        return mPreparing;
    }

    public void setPreparing(boolean mPreparing) {
        this.mPreparing = mPreparing;
    }
}
