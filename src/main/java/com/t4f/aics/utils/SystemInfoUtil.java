/*
 * Reads device facts from Build and the default Locale: the model, the brand, the OS release and a
 * language code such as "en". It also returns the installed version name of the
 * com.android.vending package.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 设备信息
 */
public class SystemInfoUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Google Play 商店的版本，未安装时为 ""
     */
    public static String getGooglePlayStoreVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
