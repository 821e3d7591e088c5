/*
 * Stand-in for the vendored wheel date picker's UnitDateFormatter (outside code that no registry
 * serves): a year, month or day value with its unit word.
 */
package com.t4f.aics.thirdtool.datapicker.impl;

import android.content.Context;

import com.t4f.aics.utils.ResourceUtil;

public class UnitDateFormatter {
    private final Context context;

    public UnitDateFormatter(Context context) {
        this.context = context;
    }

    public String formatYear(int year) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_year"), year);
    }

    public String formatMonth(int month) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_month"), month);
    }

    public String formatDay(int day) {
        return String.format(ResourceUtil.getString(context, "t4f_aics_unit_day"), day);
    }
}
