// Stand-in for the ads library's PublisherAdView (that library is not served here): a plain view
// that shows nothing and serves no ads; only the members the app calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

/**
 * Banner ad view of an ad unit.
 */
public class PublisherAdView extends FrameLayout {

    private String mAdUnitId;

    private AdSize[] mAdSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    /**
     * Asks for an ad: the stand-in has none to show.
     */
    public void loadAd(PublisherAdRequest request) {
    }
}
