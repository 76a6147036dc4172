/*
 * A video's URL and node id, passed between Android components as a Parcelable rebuilt through
 * CREATOR.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video to play full screen (VideoActivity's "CONTENT_KEY"): its URL and node id.
 */
public class Video implements Parcelable {

    private String mVideo;

    /**
     * No setter exists, so this is filled only when the object is rebuilt from a parcel; a new
     * Video() leaves it null.
     */
    private String mNid;

    public Video() {

    }

    /**
     * Reads mVideo then mNid, the order writeToParcel writes them; changing either side alone
     * would swap the two values.
     */
    protected Video(Parcel in) {
        mVideo = in.readString();
        mNid = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String mVideo) {
        this.mVideo = mVideo;
    }

    public String getNid() {
        return mNid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideo);
        dest.writeString(mNid);
    }
}
