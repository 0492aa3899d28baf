/*
 * Parcelable pair of image URLs, so a picture can travel in an Intent or Bundle.
 */
package com.milelia.murdermystery.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture's full-size and thumbnail URLs, handed to the picture viewer.
 */
public class ContentImg implements Parcelable {
    public String img_url;
    public String min_img_url;

    public ContentImg() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; both methods must change together
     * when a field is added.
     */
    protected ContentImg(Parcel in) {
        img_url = in.readString();
        min_img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
        dest.writeString(min_img_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<ContentImg> CREATOR = new Creator<ContentImg>() {
        @Override
        public ContentImg createFromParcel(Parcel in) {
            return new ContentImg(in);
        }

        @Override
        public ContentImg[] newArray(int size) {
            return new ContentImg[size];
        }
    };
}
