/*
 * Replaces one compound drawable by reading the current relative set, changing one slot and
 * writing all four back.
 */
package com.obvolio.company.project.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可在代码里替换某一边图标的 TextView，其余各边保持不变；传 null 去掉该边图标
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setDrawable(int index, Drawable drawable) {
        // The relative slots are start, top, end and bottom, so indices 0 and 2 follow layout
        // direction: in right-to-left layouts the "left" drawable appears on the right.
        Drawable[] drawables = getCompoundDrawablesRelative();
        drawables[index] = drawable;
        // WithIntrinsicBounds sizes each drawable to its own intrinsic width and height.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawable(0, drawable);
    }

    public void setTopDrawable(Drawable drawable) {
        setDrawable(1, drawable);
    }

    public void setRightDrawable(Drawable drawable) {
        setDrawable(2, drawable);
    }
}
