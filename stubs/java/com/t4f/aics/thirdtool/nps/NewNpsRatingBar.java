/*
 * Stand-in for the vendored NPS bar (outside code that no registry serves): numbered cells
 * 0..max made from layout XML; the marked cell is blue with white text, the others light grey
 * with dark text; tapping cell n marks it and tells the listener.
 */
package com.t4f.aics.thirdtool.nps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewNpsRatingBar extends LinearLayout {
    private int progress = -1;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public NewNpsRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMax(int max) {
        removeAllViews();
        for (int i = 0; i <= max; i++) {
            final TextView cell = new TextView(getContext());
            final int cellProgress = i;
            cell.setText(String.valueOf(i));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(12, 12, 12, 12);
            cell.setOnClickListener(v -> {
                setProgress(cellProgress);
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(this, cellProgress);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        for (int i = 0; i < getChildCount(); i++) {
            final TextView cell = (TextView) getChildAt(i);
            cell.setBackgroundColor(i == progress ? 0xFF317DFC : 0xFFEEEEEE);
            cell.setTextColor(i == progress ? 0xFFFFFFFF : 0xFF333333);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(NewNpsRatingBar seekBar, int progress);
    }
}
