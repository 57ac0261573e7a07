/*
 * Wraps org.json lookups so that failures are logged through LogUtil.e and returned as null or
 * false instead of thrown, and maps JSON objects onto plain Java objects by reflection.
 * Dotted-path helpers walk nested objects one key at a time. getByDot then hands the final object
 * to parseObject, which renames snake_case keys to camelCase and copies each top-level value into
 * the declared field with the same name.
 */
package com.solmero.gamehelper.common;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Returns null when data is not valid JSON object text.
     */
    public static JSONObject toJSON(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            LogUtil.e(e);
        }

        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONArray jsonArray, int pos) {
        JSONObject jsonObject = null;
        try {
            jsonObject = jsonArray.getJSONObject(pos);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject temp = null;
        try {
            temp = jsonObject.getJSONObject(key);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return temp;
    }


    /**
     * Splits "a.b.c" on literal dots and descends one nested object per key. If a later key is
     * missing or not an object, temp still holds the last object reached and that object is
     * returned; null comes back only when the first key fails.
     */
    public static JSONObject getJSONObjectByDOT(JSONObject jsonObject, String keys) {
        String[] keyArrays = keys.split("\\.");
        JSONObject temp = null;
        JSONObject current = jsonObject;
        try {


            for (int i = 0; i < keyArrays.length; i++) {
                temp = current.getJSONObject(keyArrays[i]);
                current = temp;
            }
        } catch (Exception e) {

            LogUtil.e(e);

        }
        return temp;
    }


    /**
     * Unlike getJSONObjectByDOT, any failure along the path yields null. The final object is
     * converted with the key renaming of parseObject(JSONObject, Class).
     */
    public static <T> T getByDot(JSONObject jsonObject, String keys, Class<T> clazz) {
        String[] keyArrays = keys.split("\\.");

        try {

            for (int i = 0; i < keyArrays.length; i++) {
                jsonObject = jsonObject.getJSONObject(keyArrays[i]);
            }
            return parseObject(jsonObject, clazz);

        } catch (Exception e) {

            LogUtil.e(e);

        }
        return null;
    }


    public static String getString(JSONObject jsonObject, String key) {
        String temp = null;
        try {
            temp = jsonObject.getString(key);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return temp;
    }

    public static String optString(JSONObject jsonObject, String key, String defaultValue) {

        return jsonObject.optString(key, defaultValue);

    }


    /**
     * Returns false both for a real false and for a missing or non-boolean value.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        boolean temp = false;
        try {
            temp = jsonObject.getBoolean(key);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return temp;
    }


    public static JSONArray toJSONArray(JSONObject jsonObject, String key) {
        JSONArray temp = null;
        try {
            temp = jsonObject.getJSONArray(key);
        } catch (Exception e) {

            LogUtil.e(e);

        }
        return temp;
    }


    /**
     * Needs an accessible no-argument constructor. Fields are matched by exact declared name,
     * inherited ones are left alone, and each is set to the raw JSON value, so the types must
     * already line up: a JSON 7 is an Integer, which fits an int or Integer field but not a String
     * field.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {

        T object = null;
        try {
            object = clazz.newInstance();

            JSONObject jsonObject = new JSONObject(text);

            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {// 循环对属性进行赋值

                Field field = fields[i];
                field.setAccessible(true);
                String fieldName = field.getName();

                if (jsonObject.has(fieldName)) {
                    // A type mismatch throws here, and the object created above is still returned
                    // with the fields set so far.
                    field.set(object, jsonObject.get(fieldName));
                }
            }

        } catch (Exception e) {
            LogUtil.e(e);
        }
        return object;
    }


    public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz) {

        try {

            // Keys are renamed first so that "user_id" fills a field named userId; only top-level
            // keys are renamed, and nested objects keep their keys.
            String text = convertKeyUnderlineToUpperCase(jsonObject).toString();

            return parseObject(text, clazz);

        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }


    /**
     * Builds a new object. When two keys map to the same name, such as "user_id" and "userId", the
     * one iterated later wins.
     */
    public static JSONObject convertKeyUnderlineToUpperCase(JSONObject jsonObject) throws JSONException {
        Iterator<String> iterator = jsonObject.keys();

        JSONObject result = new JSONObject();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);


            result.put(toUpperCase(key), value);
        }
        return result;
    }

    /**
     * Turns e.g. "user_id_no" into "userIdNo"; a run of underscores counts as one. Trailing
     * underscores vanish ("name_" gives "name").
     * An all-underscore key yields no parts and is returned unchanged.
     */
    private static String toUpperCase(String value) {

        // Splitting on one or more underscores also drops trailing empty parts, so every part
        // after the first is non-empty and substring(0, 1) below cannot fail. A leading underscore
        // gives an empty first part, so "_id" becomes "Id".
        String[] arrays = value.split("_+");

        if (arrays.length == 0) {
            return value;
        }

        StringBuilder builder = new StringBuilder();

        builder.append(arrays[0]);


        for (int i = 1; i < arrays.length; i++) {
            String item = arrays[i];

            String first = item.substring(0, 1);
            String last = item.substring(1);
            first = first.toUpperCase();

            builder.append(first);
            builder.append(last);
        }

        return builder.toString();
    }


}
