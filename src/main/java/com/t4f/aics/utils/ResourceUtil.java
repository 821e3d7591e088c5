/*
 * Looks up resources by name in the app's own package, passing each getter's resource type to
 * getIdentifier. An unknown name gives id 0, so getId, getLayout and getColor return 0, while
 * getString, getDrawable and getMipmap throw Resources.NotFoundException.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getIdentifier(context, name, "drawable"), context.getTheme());
    }

    public static Drawable getMipmap(Context context, String name) {
        return context.getResources().getDrawable(getIdentifier(context, name, "mipmap"), context.getTheme());
    }
}
