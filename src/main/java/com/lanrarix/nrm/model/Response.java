package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the station's services: a code, a message and the payload.
 * @param <T> type of the payload
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response<T> {

    private int mCode;

    private String mMessage;

    private T mData;

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public T getData() {
        return mData;
    }

    public void setData(T mData) {
        this.mData = mData;
    }
}
