/*
 * Stand-in for the vendored rating bar (outside code that no registry serves): a row of icons
 * made from layout XML; the first "rating" icons show the filled drawable, tapping icon n sets
 * the rating to n.
 */
package com.t4f.aics.thirdtool.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private float stepSize = 1;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNumStars(int numStars) {
        removeAllViews();
        for (int i = 1; i <= numStars; i++) {
            final ImageView star = new ImageView(getContext());
            final int starRating = i;
            star.setOnClickListener(v -> {
                setRating(starRating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(this, rating, true);
                }
            });
            addView(star);
        }
        setRating(rating);
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
        setRating(rating);
    }

    public void setFilledDrawable(Drawable filledDrawable) {
        this.filledDrawable = filledDrawable;
        setRating(rating);
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Rounded down to the step size; icon n is filled when n <= rating.
     */
    public void setRating(float rating) {
        this.rating = (float) Math.floor(rating / stepSize) * stepSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i + 1 <= this.rating ? filledDrawable : emptyDrawable);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
