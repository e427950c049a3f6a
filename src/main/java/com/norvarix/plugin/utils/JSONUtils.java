/*
 * Wraps fastjson parsing so that errors print a stack trace and give a fallback instead of
 * throwing. The fallback is an empty list, a freshly built object, or null, depending on the
 * method. The singleton from getIns changes fastjson's global serialization defaults in its
 * constructor. The static newInstanceIfNull does not go through getIns and so does not apply them.
 */
package com.norvarix.plugin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JSONUtils {
    private static volatile JSONUtils instance;

    private JSONUtils() {
        // Changes fastjson's process-wide defaults, and only once the first getIns runs. From
        // then on every JSON.toJSONString writes null strings as "", null lists as [] and null
        // numbers as 0.
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.WriteNullStringAsEmpty.getMask();
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.WriteNullListAsEmpty.getMask();
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.WriteNullNumberAsZero.getMask();
    }

    /**
     * A non-null instance is returned as-is through an unchecked cast. Otherwise the no-arg
     * constructor is used, and either caught exception leaves null.
     */
    public static <T> T newInstanceIfNull(Class<T> clazz, Object instance) {
        if (instance == null) {
            try {
                instance = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }

    /**
     * Locks on every call, not only the first.
     */
    public static JSONUtils getIns() {
        synchronized (JSONUtils.class) {
            if (instance == null) {
                instance = new JSONUtils();
            }
            return instance;
        }
    }

    public <T> List<T> parseArray(String text, Class clazz) {
        List<T> list = null;
        try {
            // Null text is parsed as "". A null result or any exception becomes a new empty
            // ArrayList, so callers never see null.
            list = JSON.parseArray(text == null ? "" : text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public <T> T parseObject(String text, Type type) {
        T instance = null;
        try {
            instance = JSON.parseObject(text == null ? "" : text, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback instantiates type, or the raw class of a generic type. Any other kind
        // of type leaves null.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        // The fallback runs only when parsing gave null. For ArrayList<String> it yields an empty
        // ArrayList. For List<String> the raw class is an interface, so newInstance throws
        // InstantiationException and null is returned.
        if (instance == null && raw instanceof Class) {
            try {
                instance = ((Class<T>)raw).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Unlike parseObject, nothing is built on failure: any exception leaves null. String returns
     * the text itself, so null text becomes "". Numeric types use valueOf, so "12" with int.class
     * gives 12, while "" or "abc" throws NumberFormatException and gives null. Boolean.valueOf
     * never throws, and any text other than a case-insensitive "true" gives false.
     */
    public <T> T parseObjectNull(String text, Type type) {
        T value = null;
        try {
            if (text == null) {
                text = "";
            }
            if (type == String.class) {
                value = (T) text;
                return value;
            }
            if ((type == int.class) || (type == Integer.class)) {
                value = (T) Integer.valueOf(text);
                return value;
            }
            if ((type == boolean.class) || (type == Boolean.class)) {
                value = (T) Boolean.valueOf(text);
                return value;
            }
            if ((type == long.class) || (type == Long.class)) {
                value = (T) Long.valueOf(text);
                return value;
            }
            if ((type == short.class) || (type == Short.class)) {
                value = (T) Short.valueOf(text);
                return value;
            }
            if ((type == double.class) || (type == Double.class)) {
                value = (T) Double.valueOf(text);
                return value;
            }
            if ((type == float.class) || (type == Float.class)) {
                value = (T) Float.valueOf(text);
                return value;
            }
            value = JSON.parseObject(text, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * type is ignored. Since this instance exists, the constructor has run, so null strings, lists
     * and numbers are written as "", [] and 0.
     */
    public String toJsonString(Object object, Type type) {
        return JSON.toJSONString(object);
    }
}
