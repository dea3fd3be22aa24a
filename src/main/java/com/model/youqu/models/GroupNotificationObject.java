/*
 * Describes one group join request or invitation for the JS side. The class only stores values,
 * and JSON property names follow the getters, so renaming a getter changes the key that JS reads.
 */
package com.model.youqu.models;

/**
 * 群通知（申请加群/邀请入群），序列化后交给JS
 */
public class GroupNotificationObject {
    /**
     * Set by whoever builds the list; nothing here keeps it unique.
     */
    private int index;
    /**
     * isApply, isDeal and agree are ints rather than booleans, so JS receives numbers; each is 0
     * until set.
     */
    private int isApply;
    private String title;
    private int isDeal;
    private int agree;
    private String content;
    private String userId;
    private String groupId;
    /**
     * A preformatted string; nothing here formats it.
     */
    private String time;
    /**
     * Passed through unchanged and may be null.
     */
    private String headerImg;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsDeal() {
        return isDeal;
    }

    public void setIsDeal(int isDeal) {
        this.isDeal = isDeal;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }
}
