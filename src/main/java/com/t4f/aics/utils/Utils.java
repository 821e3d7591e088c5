/*
 * Small static helpers: the Authorization value from the account token, the package and version
 * names, regex checks for email, mobile and landline numbers, HTML to Spanned, and converting dp
 * to pixels.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

public class Utils {

    /**
     * Authorization 的值：账号 token，没有时为 ""，不发送该头
     */
    public static String headerValue() {
        return ConstantUtil.InitParams.accountToken == null ? "" : ConstantUtil.InitParams.accountToken;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return "";
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isValidPhone(String phone) {
        // An optional leading plus, then 7 to 15 digits. "+8613800138000" passes; "12ab" fails.
        return phone != null && phone.matches("\\+?\\d{7,15}");
    }

    public static boolean isValidLandLine(String landLine) {
        // An optional 3- or 4-digit area code with a dash, then 7 or 8 digits, then an optional
        // dash and a 1- to 6-digit extension. "010-12345678" passes; "12" fails.
        return landLine != null && landLine.matches("(\\d{3,4}-)?\\d{7,8}(-\\d{1,6})?");
    }

    /**
     * HTML 转为可点击链接的文本，调用方设置 LinkMovementMethod
     */
    public static Spanned getClickableHtml(String html, Context context) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28 px. dp2px uses the system display metrics; dp uses those of the given
        // context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
