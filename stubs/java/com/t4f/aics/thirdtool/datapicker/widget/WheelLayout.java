/*
 * Stand-in for the vendored wheel date picker's common wheel layout (outside code that no registry
 * serves): a row of Android NumberPickers and the look setters that the adapter calls, applied
 * as far as NumberPicker lets them (text colour and size, the divider's height, the selected
 * row's colours; NumberPicker has no setter for the divider's colour).
 */
package com.t4f.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelLayout extends LinearLayout {
    final List<NumberPicker> wheels = new ArrayList<>();
    private boolean curtainEnabled;
    private int curtainColor;
    private boolean indicatorEnabled = true;
    private float indicatorSize = 2;
    private int textColor = 0xFF000000;
    private float textSize = 32;
    private int selectedTextColor = 0xFF000000;

    WheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    NumberPicker addWheel() {
        final NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.add(wheel);
        return wheel;
    }

    /**
     * Bounds a wheel and shows the value, held inside the bounds.
     */
    static void setBounds(NumberPicker wheel, int min, int max, int value) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private void applyLook() {
        for (final NumberPicker wheel : wheels) {
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(textColor);
                wheel.setTextSize(textSize);
                wheel.setSelectionDividerHeight(indicatorEnabled ? (int) indicatorSize : 0);
            }
            for (int i = 0; i < wheel.getChildCount(); i++) {
                final View child = wheel.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(selectedTextColor);
                    child.setBackgroundColor(curtainEnabled ? curtainColor : 0);
                }
            }
        }
    }

    public void setCurtainEnabled(boolean curtainEnabled) {
        this.curtainEnabled = curtainEnabled;
        applyLook();
    }

    public void setCurtainColor(int curtainColor) {
        this.curtainColor = curtainColor;
        applyLook();
    }

    public void setIndicatorEnabled(boolean indicatorEnabled) {
        this.indicatorEnabled = indicatorEnabled;
        applyLook();
    }

    public void setIndicatorColor(int indicatorColor) {
        // NumberPicker draws its divider in the theme's colour and has no setter for it.
    }

    public void setIndicatorSize(float indicatorSize) {
        this.indicatorSize = indicatorSize;
        applyLook();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyLook();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        applyLook();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        applyLook();
    }
}
