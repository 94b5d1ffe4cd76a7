/*
 * Parses JSON text with fastjson into one bean or a list of beans; any parse exception is
 * swallowed, so a bad object gives null and a bad array gives an empty list.
 */
package com.obvolio.company.project.util;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParseUtils {

    public static <T> T parseJsonObject(String data, Class<T> t){
        T resultBean = null;
        try {
            resultBean = JSONObject.parseObject(data,t);
        }catch (Exception ignored) {}
        return resultBean;
    }

    public static <T> List<T> parseJsonArray(String data, Class<T> t){
        List<T> resultBean = new ArrayList<>();
        try {
            resultBean = JSONObject.parseArray(data,t);
        }catch (Exception ignored) {}
        return resultBean;
    }
}
