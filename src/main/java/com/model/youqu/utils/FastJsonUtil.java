/*
 * Thin static wrapper over fastjson's JSON.parseObject and JSON.toJSONString, giving callers one
 * place to parse into a class and serialize any object.
 */
package com.model.youqu.utils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 的简单封装
 */
public class FastJsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
