package com.yd.mgstar.application;

import android.app.Application;

import com.yd.mgstar.beans.SysRoleInfo;
import com.yd.mgstar.beans.User;

import java.util.Locale;
import java.util.TimeZone;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils，固定默认时区与语言，并保存当前登录用户及身份。
 */
public class MyApplication extends Application {

    /**
     * The logged-in user. Its token is replaced by the role-scoped token once a role is chosen.
     */
    public User user;

    /**
     * The role the user works as. SysRoleUtil checks module permissions against it.
     */
    public SysRoleInfo sysRoleInfo;

    /**
     * How many roles the user holds. The "switch role" entry is shown only when it is above 1.
     */
    public int sysRoleCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.view(), x.http() or x.image() call.
        x.Ext.init(this);
        setDefTimeZoneAndLocale();
    }

    /**
     * 设置应用默认时区及语言为东八区和简体中文
     */
    public static void setDefTimeZoneAndLocale() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    }
}
