/*
 * Carries one video's fields between components as a Parcelable and identifies it by URL alone.
 * The Parcel constructor reads the six fields in exactly the order writeToParcel writes them, so
 * adding or moving a field means changing both together. equals and hashCode use only videoUrl, so
 * beans that differ in title, cover or size still match in sets and lists.
 */
package com.milelia.murdermystery.vodplay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One video to play: its URL, cover, size and duration (seconds). Two beans are the same video
 * when their URLs are equal.
 */
public class VideoBean implements Parcelable {
    public String title;
    public String videoUrl;
    public String coverUrl;
    public int width;
    public int height;
    public int duration;

    public VideoBean() {
    }

    protected VideoBean(Parcel in) {
        title = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null URLs as equal, so two beans without a URL count as the
        // same video, and hashCode gives both 0 to match.
        return o instanceof VideoBean && TextUtils.equals(videoUrl, ((VideoBean) o).videoUrl);
    }

    @Override
    public int hashCode() {
        return videoUrl == null ? 0 : videoUrl.hashCode();
    }
}
