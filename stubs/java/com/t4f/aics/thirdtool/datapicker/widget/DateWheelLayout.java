/*
 * Stand-in for the vendored wheel date picker's DateWheelLayout (outside code that no registry
 * serves): year, month and day wheels on Android's NumberPicker, bounded by a range; the month
 * and day wheels follow the chosen year and month.
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitDateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateWheelLayout extends WheelLayout {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private DateEntity startValue;
    private DateEntity endValue;
    private boolean resetWhenLinkage = true;
    Runnable onDateChanged;

    public DateWheelLayout(Context context) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        yearWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> linkMonth());
        monthWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> linkDay());
        dayWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> changed());
        setRange(DateEntity.target(1900, 1, 1), DateEntity.target(2099, 12, 31), DateEntity.today());
    }

    /**
     * 0: year, month and day; 1: year and month.
     */
    public void setDateMode(int dateMode) {
        // Only mode 1 changes the wheels here, by hiding the day wheel; any other value, 2 and -1
        // included, leaves all three shown, whereas the vendored picker hides the year wheel for 2
        // (month and day) and every wheel for -1.
        dayWheel.setVisibility(dateMode == 1 ? GONE : VISIBLE);
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    public void setDateFormatter(UnitDateFormatter formatter) {
        yearWheel.setFormatter(formatter::formatYear);
        monthWheel.setFormatter(formatter::formatMonth);
        dayWheel.setFormatter(formatter::formatDay);
    }

    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        startValue = start;
        endValue = end;
        final DateEntity value = toInt(defaultValue) < toInt(start) ? start : toInt(defaultValue) > toInt(end) ? end : defaultValue;
        setBounds(yearWheel, start.year, end.year, value.year);
        setBounds(monthWheel, firstMonth(), lastMonth(), value.month);
        setBounds(dayWheel, firstDay(), lastDay(), value.day);
        changed();
    }

    public DateEntity getSelectedDate() {
        return DateEntity.target(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }

    boolean isSelected(DateEntity date) {
        return toInt(getSelectedDate()) == toInt(date);
    }

    private static int toInt(DateEntity date) {
        return date.year * 10000 + date.month * 100 + date.day;
    }

    private void linkMonth() {
        setBounds(monthWheel, firstMonth(), lastMonth(), resetWhenLinkage ? 0 : monthWheel.getValue());
        linkDay();
    }

    private void linkDay() {
        setBounds(dayWheel, firstDay(), lastDay(), resetWhenLinkage ? 0 : dayWheel.getValue());
        changed();
    }

    private void changed() {
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    private int firstMonth() {
        return yearWheel.getValue() == startValue.year ? startValue.month : 1;
    }

    private int lastMonth() {
        return yearWheel.getValue() == endValue.year ? endValue.month : 12;
    }

    private int firstDay() {
        return yearWheel.getValue() == startValue.year && monthWheel.getValue() == startValue.month ? startValue.day : 1;
    }

    private int lastDay() {
        if (yearWheel.getValue() == endValue.year && monthWheel.getValue() == endValue.month) {
            return endValue.day;
        }
        return new GregorianCalendar(yearWheel.getValue(), monthWheel.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
