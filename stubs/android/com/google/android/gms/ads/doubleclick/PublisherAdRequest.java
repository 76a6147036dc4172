// Stand-in for the ads library's PublisherAdRequest (that library is not served here): only the
// members the app calls.
package com.google.android.gms.ads.doubleclick;

/**
 * An ad request.
 */
public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
