/*
 * Stand-in for the vendored wheel date picker's UnitTimeFormatter (outside code that no registry
 * serves): an hour, minute or second value with its unit word.
 */
package com.t4f.aics.thirdtool.datapicker.impl;

import android.content.Context;

import com.t4f.aics.utils.ResourceUtil;

public class UnitTimeFormatter {
    private final Context context;

    public UnitTimeFormatter(Context context) {
        this.context = context;
    }

    public String formatHour(int hour) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_hour"), hour);
    }

    public String formatMinute(int minute) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_minute"), minute);
    }

    public String formatSecond(int second) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_second"), second);
    }
}
