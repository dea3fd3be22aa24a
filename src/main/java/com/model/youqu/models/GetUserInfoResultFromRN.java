/*
 * Unwraps user info passed from React Native: the whole payload sits under one NativeMap key,
 * which is parsed here into GetUserInfoResult.
 */
package com.model.youqu.models;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * RN传来的用户信息，ReadableMap.toString()的格式为 { NativeMap: {...} }
 */
public class GetUserInfoResultFromRN {
    @JSONField(name = "NativeMap")
    private GetUserInfoResult nativeMap;

    public GetUserInfoResult getNativeMap() {
        return nativeMap;
    }

    public void setNativeMap(GetUserInfoResult nativeMap) {
        this.nativeMap = nativeMap;
    }
}
