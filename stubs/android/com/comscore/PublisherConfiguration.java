/*
 * Plain stand-in for comScore's publisher configuration (see Analytics): only the members the
 * app calls.
 */
package com.comscore;

public final class PublisherConfiguration {

    public static final class Builder {

        public Builder publisherId(String publisherId) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
