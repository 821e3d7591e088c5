/*
 * Logs an exception at error level under the AICS tag; a null message is logged as the text
 * "null".
 */
package com.t4f.aics.utils;

import android.util.Log;

public class ErrorUtils {

    private static final String TAG = "AICS";

    /**
     * 打印异常信息
     */
    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
