/*
 * Describes the sender of a packet, with a nickname, a mobile number and a nested AvatarObject,
 * and can be written to a Parcel. LuckyMoneyInfoObject and CustomMessageObject each hold one as
 * sender.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 红包发送者（自定义消息中的sender）
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class LuckyMoneySenderObject implements Parcelable {
    private String nickname;
    private AvatarObject avatar;
    private String mobile;

    public LuckyMoneySenderObject() {
    }

    protected LuckyMoneySenderObject(Parcel in) {
        nickname = in.readString();
        // Read between the two strings to match writeToParcel; a null avatar comes back as null.
        avatar = in.readParcelable(AvatarObject.class.getClassLoader());
        mobile = in.readString();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public AvatarObject getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarObject avatar) {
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
        dest.writeString(nickname);
        // Position matters here: nickname, avatar and mobile must stay in the order the Parcel
        // constructor reads them.
        dest.writeParcelable(avatar, flags);
        dest.writeString(mobile);
    }

    public static final Creator<LuckyMoneySenderObject> CREATOR = new Creator<LuckyMoneySenderObject>() {
        @Override
        public LuckyMoneySenderObject createFromParcel(Parcel in) {
            return new LuckyMoneySenderObject(in);
        }

        @Override
        public LuckyMoneySenderObject[] newArray(int size) {
            return new LuckyMoneySenderObject[size];
        }
    };
}
