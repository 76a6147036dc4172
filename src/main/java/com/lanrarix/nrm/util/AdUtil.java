package com.lanrarix.nrm.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Adds banner ads whose unit ids the splash stored in NRM_PREFERENCES.
 */
public class AdUtil {

    /**
     * Adds the ad at the end of the container.
     */
    public static void addPublisherAdView(ViewGroup container, ViewGroup.LayoutParams params, String key, AdSize... sizes) {
        addPublisherAdView(container, params, key, -1, sizes);
    }

    /**
     * Adds the ad of the unit stored under key at index of the container; nothing when no unit
     * is stored.
     */
    public static void addPublisherAdView(ViewGroup container, ViewGroup.LayoutParams params, String key, int index, AdSize... sizes) {
        Context context = container.getContext();
        String unit = context.getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
        if (unit == null || unit.isEmpty())
            return;
        PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(unit);
        adView.setAdSizes(sizes);
        container.addView(adView, index, params);
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }
}
