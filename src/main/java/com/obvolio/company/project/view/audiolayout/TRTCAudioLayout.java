/*
 * Builds one call member's tile in code. It stacks a 64dp avatar box with a centred spinner, a
 * single-line white name and a thin horizontal volume bar, all centred horizontally. Callers drive
 * it from outside: startLoading and stopLoading toggle the spinner, setAudioVolume moves the bar,
 * and getImageView hands out the avatar image so the caller can load a picture into it.
 */
package com.obvolio.company.project.view.audiolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 语音通话中的一个成员：头像（等待接听时盖着转圈）、名字、说话音量条
 */
public class TRTCAudioLayout extends LinearLayout {

    private final ImageView mImageView;
    private final ProgressBar mLoading;
    private final TextView mNameView;
    private final ProgressBar mVolume;

    public TRTCAudioLayout(Context context) {
        this(context, null);
    }

    public TRTCAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 64dp converted to pixels for this screen. It sizes the avatar, the spinner at half of
        // it, and the volume bar at one sixteenth of it in height, which is 4dp.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        FrameLayout avatar = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.addView(mImageView, new FrameLayout.LayoutParams(size, size));
        mLoading = new ProgressBar(context);
        // Hidden until startLoading is called, so a new tile shows no spinner.
        mLoading.setVisibility(GONE);
        avatar.addView(mLoading, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        addView(avatar, new LayoutParams(size, size));
        mNameView = new TextView(context);
        mNameView.setTextColor(Color.WHITE);
        mNameView.setGravity(Gravity.CENTER);
        mNameView.setSingleLine();
        addView(mNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The horizontal style turns the ProgressBar into a determinate bar. The max of 100
        // matches the 0–100 range that setAudioVolume expects.
        mVolume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mVolume.setMax(100);
        addView(mVolume, new LayoutParams(size, size / 16));
    }

    /**
     * 显示的名字
     */
    public void setUserName(String name) {
        mNameView.setText(name);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 等待对方接听
     */
    public void startLoading() {
        mLoading.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        mLoading.setVisibility(GONE);
    }

    /**
     * @param volume 0–100
     */
    public void setAudioVolume(int volume) {
        mVolume.setProgress(volume);
    }
}
