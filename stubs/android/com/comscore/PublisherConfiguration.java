/*
 * Plain stand-in for comScore's publisher configuration (see Analytics): holds the publisher id.
 */
package com.comscore;

public final class PublisherConfiguration {

    private final String mPublisherId;

    private PublisherConfiguration(String publisherId) {
        mPublisherId = publisherId;
    }

    public static final class Builder {
        private String mPublisherId;

        public Builder publisherId(String publisherId) {
            mPublisherId = publisherId;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(mPublisherId);
        }
    }
}
