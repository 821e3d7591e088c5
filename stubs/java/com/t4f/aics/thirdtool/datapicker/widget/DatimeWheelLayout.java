/*
 * Stand-in for the vendored wheel date picker's DatimeWheelLayout (outside code that no registry
 * serves): a DateWheelLayout plus hour (0-23), minute and second wheels, bounded by the range on
 * its first and last day.
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.entity.DatimeEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitDateFormatter;
import com.t4f.aics.thirdtool.datapicker.impl.UnitTimeFormatter;

/**
 * The hour, minute and second wheels are kept inside the range by linkTime, which runs on every
 * date change and on each hour or minute change. Each wheel is narrowed to the range's start or
 * end value only while every wheel before it sits on that range's first or last value. keep passes
 * 0 instead of a wheel's current value when time reset is on.
 */
public class DatimeWheelLayout extends WheelLayout {
    private final DateWheelLayout dateWheelLayout;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final NumberPicker secondWheel;
    private DatimeEntity startValue;
    private DatimeEntity endValue;
    private boolean timeResetWhenLinkage = true;

    public DatimeWheelLayout(Context context) {
        super(context);
        dateWheelLayout = new DateWheelLayout(context);
        addView(dateWheelLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        wheels.addAll(dateWheelLayout.wheels);
        hourWheel = addWheel();
        minuteWheel = addWheel();
        secondWheel = addWheel();
        dateWheelLayout.onDateChanged = () -> linkTime(keep(hourWheel), keep(minuteWheel), keep(secondWheel));
        hourWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> linkTime(newValue, keep(minuteWheel), keep(secondWheel)));
        minuteWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> linkTime(hourWheel.getValue(), newValue, keep(secondWheel)));
        setRange(DatimeEntity.target(1900, 1, 1, 0, 0, 0), DatimeEntity.target(2099, 12, 31, 23, 59, 59), DatimeEntity.now());
    }

    public void setDateMode(int dateMode) {
        dateWheelLayout.setDateMode(dateMode);
    }

    /**
     * Only 1 is used: hour 0-23, minute and second, the wheels as they are built.
     */
    public void setTimeMode(int timeMode) {
    }

    public void setDateFormatter(UnitDateFormatter formatter) {
        dateWheelLayout.setDateFormatter(formatter);
    }

    public void setTimeFormatter(UnitTimeFormatter formatter) {
        hourWheel.setFormatter(formatter::formatHour);
        minuteWheel.setFormatter(formatter::formatMinute);
        secondWheel.setFormatter(formatter::formatSecond);
    }

    public void setResetWhenLinkage(boolean dateResetWhenLinkage, boolean timeResetWhenLinkage) {
        dateWheelLayout.setResetWhenLinkage(dateResetWhenLinkage);
        this.timeResetWhenLinkage = timeResetWhenLinkage;
    }

    public void setRange(DatimeEntity start, DatimeEntity end, DatimeEntity defaultValue) {
        startValue = start;
        endValue = end;
        final DatimeEntity value = toLong(defaultValue) < toLong(start) ? start : toLong(defaultValue) > toLong(end) ? end : defaultValue;
        dateWheelLayout.setRange(start.date, end.date, value.date);
        linkTime(value.hour, value.minute, value.second);
    }

    public DatimeEntity getSelectedDatime() {
        final DateEntity date = dateWheelLayout.getSelectedDate();
        return DatimeEntity.target(date.year, date.month, date.day, hourWheel.getValue(), minuteWheel.getValue(), secondWheel.getValue());
    }

    private static long toLong(DatimeEntity datime) {
        return ((datime.date.year * 10000L + datime.date.month * 100 + datime.date.day) * 100 + datime.hour) * 10000
                + datime.minute * 100 + datime.second;
    }

    private int keep(NumberPicker wheel) {
        return timeResetWhenLinkage ? 0 : wheel.getValue();
    }

    /**
     * On the range's first or last day the time wheels start or end where the range does.
     */
    private void linkTime(int hour, int minute, int second) {
        boolean first = dateWheelLayout.isSelected(startValue.date);
        boolean last = dateWheelLayout.isSelected(endValue.date);
        setBounds(hourWheel, first ? startValue.hour : 0, last ? endValue.hour : 23, hour);
        first = first && hourWheel.getValue() == startValue.hour;
        last = last && hourWheel.getValue() == endValue.hour;
        setBounds(minuteWheel, first ? startValue.minute : 0, last ? endValue.minute : 59, minute);
        first = first && minuteWheel.getValue() == startValue.minute;
        last = last && minuteWheel.getValue() == endValue.minute;
        setBounds(secondWheel, first ? startValue.second : 0, last ? endValue.second : 59, second);
    }
}
