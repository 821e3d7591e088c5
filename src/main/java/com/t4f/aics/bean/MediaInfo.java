/*
 * Holds one picture or video for the preview screen: its id, its URL and whether it is a video. It
 * is Parcelable, so a list of these can be sent as an Intent extra. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order: uniqueId, then url, then isVideo as
 * a single byte.
 */
package com.t4f.aics.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预览的图片或视频
 */
public class MediaInfo implements Parcelable {

    private String uniqueId;    //唯一ID
    private String url;         //地址
    private boolean isVideo;    //是否视频

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        uniqueId = in.readString();
        url = in.readString();
        // Any non-zero byte reads back as true. writeToParcel only ever writes 0 or 1.
        isVideo = in.readByte() != 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(url);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
