/*
 * Represents one chat list entry as a flat bean. fastjson turns it into JSON for the JS side, and
 * Parcelable lets it be passed between Android components. Fields for every message kind sit side
 * by side in one class. The Parcel constructor and writeToParcel walk the same twenty fields in
 * the same order, so a change to one must be made to the other.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

/**
 * 聊天列表中的一条消息，序列化后交给JS；type为JS的消息类型（11文本，12图片，13语音，14-17红包等）
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class MessageObject implements Parcelable {
    private String id;
    private String messageId;
    private String groupId;
    /**
     * Exposed through isGroup, so its JSON property is group.
     */
    private boolean group;
    private int type;
    private UserObject user;
    /**
     * Exposed through getIsLeft and setIsLeft, so its JSON property is isLeft rather than left.
     */
    private boolean isLeft;
    private ArrayList<TextContentObject> texts;
    private String groupName;
    private int grade;
    private int amount;
    private String username;
    private String username2;
    private String time;
    private String title;
    private LuckyMoneyInfoObject moneyInfo;
    private String question;
    private String answer;
    private String imageUrl;
    private int soundTime;

    public MessageObject() {
    }

    protected MessageObject(Parcel in) {
        id = in.readString();
        messageId = in.readString();
        groupId = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, to match writeToParcel.
        group = in.readByte() != 0;
        type = in.readInt();
        user = in.readParcelable(UserObject.class.getClassLoader());
        isLeft = in.readByte() != 0;
        // Reads a list written by writeTypedList; a null list was written as a length of -1 and
        // comes back as null, not as an empty list.
        texts = in.createTypedArrayList(TextContentObject.CREATOR);
        groupName = in.readString();
        grade = in.readInt();
        amount = in.readInt();
        username = in.readString();
        username2 = in.readString();
        time = in.readString();
        title = in.readString();
        // The nested packet details are rebuilt through LuckyMoneyInfoObject's CREATOR, which is
        // found by the class name written in front of them.
        moneyInfo = in.readParcelable(LuckyMoneyInfoObject.class.getClassLoader());
        question = in.readString();
        answer = in.readString();
        imageUrl = in.readString();
        // Read last to match the last write; a field added after it must be appended in both
        // methods.
        soundTime = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserObject getUser() {
        return user;
    }

    public void setUser(UserObject user) {
        this.user = user;
    }

    public boolean getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public ArrayList<TextContentObject> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<TextContentObject> texts) {
        this.texts = texts;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername2() {
        return username2;
    }

    public void setUsername2(String username2) {
        this.username2 = username2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LuckyMoneyInfoObject getMoneyInfo() {
        return moneyInfo;
    }

    public void setMoneyInfo(LuckyMoneyInfoObject moneyInfo) {
        this.moneyInfo = moneyInfo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(int soundTime) {
        this.soundTime = soundTime;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(messageId);
        dest.writeString(groupId);
        // Each boolean becomes 1 or 0, so the constructor can test the byte against 0.
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeInt(type);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (isLeft ? 1 : 0));
        // List elements are written without their class names, so the reader must use
        // TextContentObject.CREATOR directly.
        dest.writeTypedList(texts);
        dest.writeString(groupName);
        dest.writeInt(grade);
        dest.writeInt(amount);
        dest.writeString(username);
        dest.writeString(username2);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeParcelable(moneyInfo, flags);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(imageUrl);
        dest.writeInt(soundTime);
    }

    /**
     * Lets the platform rebuild a MessageObject from a Parcel; newArray returns an array of nulls
     * for the caller to fill.
     */
    public static final Creator<MessageObject> CREATOR = new Creator<MessageObject>() {
        @Override
        public MessageObject createFromParcel(Parcel in) {
            return new MessageObject(in);
        }

        @Override
        public MessageObject[] newArray(int size) {
            return new MessageObject[size];
        }
    };
}
