/*
 * Stand-in for the vendored wheel date picker's DatePicker (outside code that no registry
 * serves): a dialog with a DateWheelLayout; confirm hands the chosen date to the listener.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;

import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.widget.DateWheelLayout;

public class DatePicker extends PickerDialog {
    private final DateWheelLayout wheelLayout;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Activity activity) {
        this(activity, new DateWheelLayout(activity));
    }

    private DatePicker(Activity activity, DateWheelLayout wheelLayout) {
        super(activity, wheelLayout);
        this.wheelLayout = wheelLayout;
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.onDatePickedListener = onDatePickedListener;
    }

    @Override
    void onConfirm() {
        if (onDatePickedListener != null) {
            final DateEntity date = wheelLayout.getSelectedDate();
            onDatePickedListener.onDatePicked(date.year, date.month, date.day);
        }
    }

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }
}
