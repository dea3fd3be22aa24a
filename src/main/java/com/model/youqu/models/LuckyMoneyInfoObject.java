/*
 * Describes one lucky money packet for JSON and for passing between components as a Parcelable.
 * Its fields mirror the packet part of CustomMessageObject, and MessageObject holds one in
 * moneyInfo. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, because a Parcel carries no field names.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 红包信息：群红包用users_redpackets_id，单聊用happypackets_id/photopackets_id/privatepackets_id
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class LuckyMoneyInfoObject implements Parcelable {
    private String blessing;
    private String problem;
    private String requirement;
    private LuckyMoneySenderObject sender;
    private String happypackets_id;
    private String users_redpackets_id;
    private String photopackets_id;
    private String privatepackets_id;

    public LuckyMoneyInfoObject() {
    }

    /**
     * The order here is blessing, problem, requirement, sender, then the four ids. A new field
     * must be added at the same position in writeToParcel.
     */
    protected LuckyMoneyInfoObject(Parcel in) {
        blessing = in.readString();
        problem = in.readString();
        requirement = in.readString();
        // The sender's class loader lets the nested class be found. A null sender written by
        // writeParcelable reads back as null.
        sender = in.readParcelable(LuckyMoneySenderObject.class.getClassLoader());
        happypackets_id = in.readString();
        users_redpackets_id = in.readString();
        photopackets_id = in.readString();
        privatepackets_id = in.readString();
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public LuckyMoneySenderObject getSender() {
        return sender;
    }

    public void setSender(LuckyMoneySenderObject sender) {
        this.sender = sender;
    }

    public String getHappypackets_id() {
        return happypackets_id;
    }

    public void setHappypackets_id(String happypackets_id) {
        this.happypackets_id = happypackets_id;
    }

    public String getUsers_redpackets_id() {
        return users_redpackets_id;
    }

    public void setUsers_redpackets_id(String users_redpackets_id) {
        this.users_redpackets_id = users_redpackets_id;
    }

    public String getPhotopackets_id() {
        return photopackets_id;
    }

    public void setPhotopackets_id(String photopackets_id) {
        this.photopackets_id = photopackets_id;
    }

    public String getPrivatepackets_id() {
        return privatepackets_id;
    }

    public void setPrivatepackets_id(String privatepackets_id) {
        this.privatepackets_id = privatepackets_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blessing);
        dest.writeString(problem);
        dest.writeString(requirement);
        // Writes the sender's class name before its fields, so readParcelable can pick the right
        // CREATOR; flags are passed through unchanged.
        dest.writeParcelable(sender, flags);
        dest.writeString(happypackets_id);
        dest.writeString(users_redpackets_id);
        dest.writeString(photopackets_id);
        dest.writeString(privatepackets_id);
    }

    /**
     * Used by readParcelable in MessageObject to rebuild moneyInfo; newArray only allocates and
     * leaves every slot null.
     */
    public static final Creator<LuckyMoneyInfoObject> CREATOR = new Creator<LuckyMoneyInfoObject>() {
        @Override
        public LuckyMoneyInfoObject createFromParcel(Parcel in) {
            return new LuckyMoneyInfoObject(in);
        }

        @Override
        public LuckyMoneyInfoObject[] newArray(int size) {
            return new LuckyMoneyInfoObject[size];
        }
    };
}
