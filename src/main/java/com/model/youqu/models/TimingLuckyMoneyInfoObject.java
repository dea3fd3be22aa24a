/*
 * Holds a group's timed red-packet state: tip texts, the owner's UserObject, flags for whether it
 * was taken and whether the viewer owns the group, and a time string. It round-trips through an
 * Android Parcel. writeToParcel writes seven values in a fixed order, and the protected
 * constructor, reached through CREATOR, reads them back in that order, nesting UserObject through
 * its own Parcelable code.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 群定时红包状态，userInfo为群主
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class TimingLuckyMoneyInfoObject implements Parcelable {
    private String groupId;
    private String tipsMsg;
    private UserObject userInfo;
    private boolean isGet;
    private String updateTipMsg;
    /**
     * Kept as text exactly as received; nothing here parses or checks it.
     */
    private String getTime;
    private boolean isGroupOwner;

    public TimingLuckyMoneyInfoObject() {
    }

    /**
     * Order must mirror writeToParcel: groupId, tipsMsg, userInfo, isGet, updateTipMsg, getTime,
     * isGroupOwner. Any change to one side must be made to the other.
     */
    protected TimingLuckyMoneyInfoObject(Parcel in) {
        groupId = in.readString();
        tipsMsg = in.readString();
        // Passing UserObject's class loader lets the nested parcelable be found when the parcel is
        // read in another context. A null userInfo written by writeParcelable comes back as null.
        userInfo = in.readParcelable(UserObject.class.getClassLoader());
        // Parcel has no boolean reader here, so the flag travels as a byte. Any nonzero byte means
        // true, and the writer only ever uses 0 or 1.
        isGet = in.readByte() != 0;
        updateTipMsg = in.readString();
        getTime = in.readString();
        isGroupOwner = in.readByte() != 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTipsMsg() {
        return tipsMsg;
    }

    public void setTipsMsg(String tipsMsg) {
        this.tipsMsg = tipsMsg;
    }

    public UserObject getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserObject userInfo) {
        this.userInfo = userInfo;
    }

    public boolean getIsGet() {
        return isGet;
    }

    public void setIsGet(boolean isGet) {
        this.isGet = isGet;
    }

    public String getUpdateTipMsg() {
        return updateTipMsg;
    }

    public void setUpdateTipMsg(String updateTipMsg) {
        this.updateTipMsg = updateTipMsg;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public boolean getIsGroupOwner() {
        return isGroupOwner;
    }

    public void setIsGroupOwner(boolean isGroupOwner) {
        this.isGroupOwner = isGroupOwner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(tipsMsg);
        // The flags argument is passed through unchanged so the nested UserObject is written under
        // the same conditions as its parent.
        dest.writeParcelable(userInfo, flags);
        // true becomes 1 and false becomes 0, matching the != 0 test in the Parcel constructor.
        dest.writeByte((byte) (isGet ? 1 : 0));
        dest.writeString(updateTipMsg);
        dest.writeString(getTime);
        dest.writeByte((byte) (isGroupOwner ? 1 : 0));
    }

    public static final Creator<TimingLuckyMoneyInfoObject> CREATOR = new Creator<TimingLuckyMoneyInfoObject>() {
        @Override
        public TimingLuckyMoneyInfoObject createFromParcel(Parcel in) {
            return new TimingLuckyMoneyInfoObject(in);
        }

        @Override
        public TimingLuckyMoneyInfoObject[] newArray(int size) {
            return new TimingLuckyMoneyInfoObject[size];
        }
    };
}
