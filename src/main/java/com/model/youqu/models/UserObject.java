/*
 * Holds a user's id, nickname, avatar and mobile, and can be flattened into and rebuilt from an
 * Android Parcel. The four strings are written and read in the same fixed order. The static
 * CREATOR is what readParcelable calls when a UserObject is nested inside another parcel, such as
 * TimingLuckyMoneyInfoObject.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 用户信息（id、昵称、头像、手机号即IM帐号）
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class UserObject implements Parcelable {
    private String id;
    private String nickname;
    private String avatar;
    private String mobile;

    public UserObject() {
    }

    /**
     * Reads id, nickname, avatar, mobile in that order. It must stay aligned with writeToParcel,
     * or values would land in the wrong fields.
     */
    protected UserObject(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        mobile = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; Parcel.writeString records null and readString returns it
        // again.
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(mobile);
    }

    /**
     * Must be a public static field named CREATOR, since Android finds it by that name when
     * unparceling.
     */
    public static final Creator<UserObject> CREATOR = new Creator<UserObject>() {
        @Override
        public UserObject createFromParcel(Parcel in) {
            return new UserObject(in);
        }

        @Override
        public UserObject[] newArray(int size) {
            return new UserObject[size];
        }
    };
}
