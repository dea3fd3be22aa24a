/*
 * Carries one avatar url for JSON binding and for passing between components as a Parcelable;
 * LuckyMoneySenderObject holds one of these.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 红包发送者的头像，url为相对路径
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class AvatarObject implements Parcelable {
    private String url;

    public AvatarObject() {
    }

    protected AvatarObject(Parcel in) {
        // Reads the single string written by writeToParcel; a null url comes back as null.
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Required by the Parcelable contract; readParcelable in LuckyMoneySenderObject uses it to
     * rebuild the avatar.
     */
    public static final Creator<AvatarObject> CREATOR = new Creator<AvatarObject>() {
        @Override
        public AvatarObject createFromParcel(Parcel in) {
            return new AvatarObject(in);
        }

        @Override
        public AvatarObject[] newArray(int size) {
            return new AvatarObject[size];
        }
    };
}
