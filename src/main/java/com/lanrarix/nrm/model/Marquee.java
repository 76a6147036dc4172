package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "twitter" node of the marquee: the station's account and the marquee's timeline title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Marquee {

    private String mCuenta;

    private MarqueeTwitter mMarqueeTwitter;

    public Marquee() {

    }

    public String getCuenta() {
        return mCuenta;
    }

    public void setCuenta(String mCuenta) {
        this.mCuenta = mCuenta;
    }

    public MarqueeTwitter getMarqueeTwitter() {
        return mMarqueeTwitter;
    }

    public void setMarqueeTwitter(MarqueeTwitter mMarqueeTwitter) {
        this.mMarqueeTwitter = mMarqueeTwitter;
    }

    /**
     * The title (the hashtag) shown by the marquee.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MarqueeTwitter {

        private String mTitle;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }
    }
}
