/*
 * Shows a user's avatar in one of two modes. With a non-empty url, Glide loads the picture into
 * this view, cropped to a circle. Without one, the view clears any image and draws a filled circle
 * with the last two characters of the name. setUrlUserName picks the mode by setting mText, and
 * onDraw draws text only when mText is non-null.
 */
package com.obvolio.company.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 头像：有地址时显示圆形图片，没有时显示彩色圆底加名字的后两个字
 */
public class TextAvatarView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public TextAvatarView(Context context) {
        this(context, null);
    }

    public TextAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUrlUserName(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            mText = null;
            Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(this);
        } else {
            // Clearing the Glide target cancels a pending load, so a late picture cannot cover the
            // text.
            Glide.with(getContext()).clear(this);
            setImageDrawable(null);
            name = name == null ? "" : name;
            // A three-character name keeps only its last two characters. Names of two characters
            // or fewer, including an empty one, are shown whole.
            mText = name.length() > 2 ? name.substring(name.length() - 2) : name;
        }
        setContentDescription(name);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setColor(Color.parseColor("#4D8AF0"));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r * 0.7f);
        // Offsetting the baseline by half of ascent plus descent centres the text vertically in
        // the circle.
        canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
