/*
 * Stand-in for the vendored wheel date picker's DatimePicker (outside code that no registry
 * serves): a dialog with a DatimeWheelLayout; confirm hands the chosen date and time to the
 * listener.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;

import com.t4f.aics.thirdtool.datapicker.entity.DatimeEntity;
import com.t4f.aics.thirdtool.datapicker.widget.DatimeWheelLayout;

public class DatimePicker extends PickerDialog {
    private final DatimeWheelLayout wheelLayout;
    private OnDatimePickedListener onDatimePickedListener;

    public DatimePicker(Activity activity) {
        this(activity, new DatimeWheelLayout(activity));
    }

    private DatimePicker(Activity activity, DatimeWheelLayout wheelLayout) {
        super(activity, wheelLayout);
        this.wheelLayout = wheelLayout;
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener onDatimePickedListener) {
        this.onDatimePickedListener = onDatimePickedListener;
    }

    @Override
    void onConfirm() {
        if (onDatimePickedListener != null) {
            final DatimeEntity datime = wheelLayout.getSelectedDatime();
            onDatimePickedListener.onDatimePicked(datime.date.year, datime.date.month, datime.date.day,
                    datime.hour, datime.minute, datime.second);
        }
    }

    public interface OnDatimePickedListener {
        void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
    }
}
