/*
 * Null-tolerant JSON helpers built on org.json. The two parse methods return null when the input
 * does not parse to the expected kind. The getters return the supplied default, or null for arrays
 * and objects, when the object is null, the key is empty or absent, or the value cannot be read as
 * the requested type, and they swallow the exception.
 */
package com.lz.localgameyydq.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON转换工具类
 */

public class JsonUtil {


    /**
     * 解析为JSONObject，不是JSONObject时返回null
     */
    public static JSONObject JsonStringFormat(String content) {
        JSONTokener jsonParser = new JSONTokener(content);
        JSONObject obj = null;
        try {
            Object value = jsonParser.nextValue();
            // nextValue reads only the first value, so an array or a primitive yields null, and
            // text after a complete object is not checked.
            if (value instanceof JSONObject) {
                obj = (JSONObject) value;
            }
        } catch (JSONException e) {
        }

        return obj;
    }


    /**
     * json数组字符串转化
     */
    public static JSONArray JsonListFormat(String content) {
        JSONArray arrays = null;

        try {
            // Unlike JsonStringFormat, a parse error here is printed; null is still returned.
            arrays = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrays;
    }

    /**
     * 获取jsonObject中int数据
     */
    public static int getIntInJson(JSONObject object, String key, int def) {

        int result = def;
        // A null object or an empty key short-circuits to def.
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (object.has(key)) {
            try {
                // org.json coerces values: a stored 3.7 gives 3 and the string "5" gives 5, while
                // a non-numeric value throws and leaves def.
                result = object.getInt(key);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取jsonObject中boolean数据
     */
    public static boolean getBooleanInJson(JSONObject object, String key, boolean def) {

        boolean result = def;
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (object.has(key)) {
            try {
                // The strings "true" and "false" are accepted as well; any other value keeps def.
                result = object.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取jsonObject中String数据
     */
    public static String getStringInJson(JSONObject object, String key, String def) {

        String result = def;
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (object.has(key)) {
            try {
                // A non-string value comes back as text, for example 12 becomes "12".
                result = object.getString(key);
            } catch (Exception e) {
            }

        }
        return result;
    }


    /**
     * 获取jsonObject中JSONArray数据
     */
    public static JSONArray getJSONArrayInJson(JSONObject object, String key) {
        JSONArray result = null;
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (object.has(key)) {
            try {
                // Returns null rather than a default when the key is missing or holds another
                // type.
                result = object.getJSONArray(key);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取jsonObject中JSONObject数据
     */
    public static JSONObject getJsonInJson(JSONObject object, String key) {
        JSONObject result = null;
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (object.has(key)) {
            try {
                // Same rule as the array getter: a missing key or a non-object value gives null.
                result = object.getJSONObject(key);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
