/*
 * Clips whatever AppCompatImageView draws to a rounded rectangle, or to an oval filling the view
 * when no radius is set. The radius is read only in the two-argument constructor from
 * android:radius, so a view built with the one-argument constructor always clips to an oval.
 */
package com.obvolio.company.project.view.roundedImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片：XML 中 android:radius 为圆角半径，不设时裁成圆形/椭圆
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path mPath = new Path();
    private float mRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        mRadius = a.getDimension(0, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows size changes.
        mPath.reset();
        if (mRadius > 0) {
            mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
        } else {
            mPath.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        }
        // save and restore limit the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
