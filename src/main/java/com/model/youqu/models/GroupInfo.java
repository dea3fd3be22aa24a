/*
 * Holds the group fields nested in GetGroupInfoResult.data: an integer grade, two member counts
 * and an expiry time.
 */
package com.model.youqu.models;

/**
 * 群信息：等级、到期时间、人数
 */
public class GroupInfo {
    private int grade;
    /**
     * Kept as the server's string; comparing it with the current time needs parsing elsewhere.
     */
    private String expire_time;
    /**
     * member_count and max_member_num are separate ints, and nothing here keeps the first below
     * the second.
     */
    private int member_count;
    private int max_member_num;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getMax_member_num() {
        return max_member_num;
    }

    public void setMax_member_num(int max_member_num) {
        this.max_member_num = max_member_num;
    }
}
