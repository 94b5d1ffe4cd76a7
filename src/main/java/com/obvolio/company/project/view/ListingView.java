/*
 * Builds a horizontal row in code from two TextViews: a title on the left sized to its text, and a
 * right-aligned value that fills the remaining width. The constructor sets default padding and
 * text styles, then fills both texts from the XML text and hint attributes. The setters change
 * them later.
 */
package com.obvolio.company.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 一行：左边标题，右边内容。XML 中 android:text 为左边标题，android:hint 为右边初始内容
 */
public class ListingView extends LinearLayout {

    private final TextView mLeftText;
    private final TextView mRightText;

    public ListingView(Context context) {
        this(context, null);
    }

    public ListingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        // The 15dp default applies only when the layout set no horizontal padding. Vertical
        // padding is half of it by integer division, for example 30px on the sides and 15px on top
        // and bottom at density 2.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, padding / 2, padding, padding / 2);
        }
        mLeftText = new TextView(context);
        mLeftText.setTextColor(Color.parseColor("#333333"));
        mRightText = new TextView(context);
        mRightText.setTextColor(Color.parseColor("#666666"));
        mRightText.setGravity(Gravity.END);
        for (TextView textView : new TextView[]{mLeftText, mRightText}) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the value all the space the title leaves, so its END gravity
        // pins the text to the right edge.
        addView(mRightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        // Indices 0 and 1 follow the order of the attribute array: text, then hint.
        mLeftText.setText(a.getText(0));
        mRightText.setText(a.getText(1));
        a.recycle();
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    /**
     * @param colorRes 颜色资源 id（R.color.xxx）
     */
    public void setRightTextColor(int colorRes) {
        mRightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setBackgroundRes(Drawable drawable) {
        setBackground(drawable);
    }
}
