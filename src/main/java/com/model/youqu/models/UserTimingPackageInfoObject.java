/*
 * Plain holder for one group's timed red-packet record, with a getter and setter per field and no
 * logic. The underscored updated_at keeps its spelling in the accessor names.
 */
package com.model.youqu.models;

/**
 * 一个群的定时红包：今日已领次数frequency，下次时间updated_at
 */
public class UserTimingPackageInfoObject {
    private String name;
    private String groupid;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int frequency;
    /**
     * Kept as the raw string, with no date parsing here.
     */
    private String updated_at;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
