/*
 * Thin wrappers over SharedPreferences files opened by name in private mode, with typed save and
 * read calls plus helpers for the login token and the Gson-serialized weight data. Every call goes
 * through the context kept by init.
 */
package com.fenrebex.easymemory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrebex.easymemory.bean.WeightBean;
import com.google.gson.Gson;

/**
 * Values kept in named SharedPreferences files.
 */
public class SPUtil {
    /**
     * Null until init runs; any read or write before that fails on this field.
     */
    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so a passed Activity is not held after it closes.
        SPUtil.context = context.getApplicationContext();
    }

    private static SharedPreferences sp(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(String name, String key, boolean value) {
        // apply writes to disk asynchronously, but a read right after already sees the new value.
        sp(name).edit().putBoolean(key, value).apply();
    }

    public static void save(String name, String key, int value) {
        sp(name).edit().putInt(key, value).apply();
    }

    public static void save(String name, String key, String value) {
        sp(name).edit().putString(key, value).apply();
    }

    public static boolean readBoolean(String name, String key, boolean defaultValue) {
        return sp(name).getBoolean(key, defaultValue);
    }

    public static int readInt(String name, String key) {
        return sp(name).getInt(key, 0);
    }

    public static String readString(String name, String key) {
        // Missing keys read as an empty string, never null, which Gson turns into null in
        // getWeightInfo and LoginUtil.getPerson.
        return sp(name).getString(key, "");
    }

    public static void saveToken(String token) {
        save("USER", "TOKEN", token);
    }

    public static String getToken() {
        return readString("USER", "TOKEN");
    }

    public static void saveWeightInfo(WeightBean weightBean) {
        save("WEIGHT", "WEIGHT_INFO", new Gson().toJson(weightBean));
    }

    /**
     * @return the kept WeightBean, or null when none was kept
     */
    public static WeightBean getWeightInfo() {
        return new Gson().fromJson(readString("WEIGHT", "WEIGHT_INFO"), WeightBean.class);
    }
}
