/*
 * Responds to a time zone change broadcast by logging it and calling
 * MyApplication.setDefTimeZoneAndLocale, so the app goes back to its own configured time zone and
 * language.
 */
package com.yd.mgstar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yd.mgstar.application.MyApplication;

import org.xutils.common.util.LogUtil;

/**
 * app时区、语言修改监听
 * <p>
 * 实现对时区被手机改变后变化的响应，使应用使用设定的时区和语言工作。
 */
public class TimeZoneChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("时区被改变，重置应用默认时区及语言为东八区和简体中文");
        MyApplication.setDefTimeZoneAndLocale();
    }
}
