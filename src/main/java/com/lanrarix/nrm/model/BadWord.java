package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A forbidden word of the messages screen, given as a regular expression.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BadWord {

    private String mRegex;

    public String getRegex() {
        return mRegex;
    }

    public void setRegex(String mRegex) {
        this.mRegex = mRegex;
    }
}
