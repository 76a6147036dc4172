// Stand-in for the ads library's AdSize (that library is not served here): only the members the
// app calls.
package com.google.android.gms.ads;

/**
 * Size of a banner ad.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;

    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
