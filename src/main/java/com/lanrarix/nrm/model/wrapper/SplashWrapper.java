/*
 * Receives the splash reply from Jackson: a version number and a nested Splash with one image URL
 * per screen-density bucket. Keys come from the setter names ("version", "splash", "xhdpi",
 * "hdpi", "mdpi", "ldpi"), and other keys are skipped.
 */
package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Splash service data: the splash image's URL per screen density.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashWrapper {

    private int mVersion;

    /**
     * Null when the reply has no "splash" object. Each URL inside it is null when its key is
     * missing, so a caller picking a density needs a fallback.
     */
    private Splash mSplash;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Splash getSplash() {
        return mSplash;
    }

    public void setSplash(Splash splash) {
        mSplash = splash;
    }

    /**
     * URLs of the splash image.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Splash {

        private String mXhdpi;

        private String mHdpi;

        private String mMdpi;

        private String mLdpi;

        public String getXhdpi() {
            return mXhdpi;
        }

        public void setXhdpi(String xhdpi) {
            mXhdpi = xhdpi;
        }

        public String getHdpi() {
            return mHdpi;
        }

        public void setHdpi(String hdpi) {
            mHdpi = hdpi;
        }

        public String getMdpi() {
            return mMdpi;
        }

        public void setMdpi(String mdpi) {
            mMdpi = mdpi;
        }

        public String getLdpi() {
            return mLdpi;
        }

        public void setLdpi(String ldpi) {
            mLdpi = ldpi;
        }
    }
}
