package com.lanrarix.nrm.video.vimeo.data;

/**
 * The stream URLs of a Vimeo video: HLS and DASH, either may be null.
 */
public class VimeoStream {

    private final String mHls;

    private final String mDash;

    public VimeoStream(String hls, String dash) {
        mHls = hls;
        mDash = dash;
    }

    public String getHls() {
        return mHls;
    }

    public String getDash() {
        return mDash;
    }
}
