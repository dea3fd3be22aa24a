/*
 * Maps a list of UserTimingPackageInfoObject entries from the top-level data key; the list is null
 * when the key is absent.
 */
package com.model.youqu.models;

import java.util.ArrayList;

/**
 * 用户各群定时红包信息的返回
 */
public class GetUserTimingPackageInfoResult {
    private ArrayList<UserTimingPackageInfoObject> data;

    public ArrayList<UserTimingPackageInfoObject> getData() {
        return data;
    }

    public void setData(ArrayList<UserTimingPackageInfoObject> data) {
        this.data = data;
    }
}
