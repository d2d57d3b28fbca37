package com.yd.mgstar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yd.mgstar.beans.User;

/**
 * 应用配置文件（SharedPreferences）读写。
 * <p>
 * Files and keys in use: "FILE_NAME_USER" holds "USER_INFO" (the user as Gson JSON, written by
 * setUserInfo), "USER_ACC" (account), "USER_PWD" (password) and "IS_USER_PWD" (remember
 * password); "FILE_NAME_OTHER" holds "VILE_TIME" and "VILE_TIME_1" (time in ms of the last SMS
 * code sent, for the countdown).
 */
public class AppConFileUtil {

    private static final String FILE_NAME_USER = "FILE_NAME_USER";
    private static final String KEY_USER_INFO = "USER_INFO";

    private Context context;

    public AppConFileUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 保存用户信息
     */
    public void setUserInfo(User user) {
        setValue(context, FILE_NAME_USER, KEY_USER_INFO, user == null ? "" : new Gson().toJson(user));
    }

    public static void setValue(Context context, String fileName, String key, String value) {
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void setValue(Context context, String fileName, String key, long value) {
        getSp(context, fileName).edit().putLong(key, value).apply();
    }

    public static String getValue(Context context, String fileName, String key, String defValue) {
        return getSp(context, fileName).getString(key, defValue);
    }

    public static boolean getValue(Context context, String fileName, String key, boolean defValue) {
        return getSp(context, fileName).getBoolean(key, defValue);
    }

    public static long getValue(Context context, String fileName, String key, long defValue) {
        return getSp(context, fileName).getLong(key, defValue);
    }

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
