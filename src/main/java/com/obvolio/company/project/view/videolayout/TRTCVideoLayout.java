/*
 * One video call member's tile, built in code on a dark grey background. It holds a full-size
 * TXCloudVideoView, a 64dp avatar centred over it, and the name at the bottom centre.
 * setVideoAvailable switches between video and avatar, and the tile starts showing the avatar. The
 * getters hand the child views to callers, who render video into the video view and fill in the
 * avatar and name themselves.
 */
package com.obvolio.company.project.view.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频通话中的一个成员：有画面时显示视频，否则显示头像；底部显示名字
 */
public class TRTCVideoLayout extends FrameLayout {

    private final TXCloudVideoView mVideoView;
    private final ImageView mHeadImg;
    private final TextView mUserNameTv;

    public TRTCVideoLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        mVideoView = new TXCloudVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        mHeadImg = new ImageView(context);
        mHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mHeadImg, new LayoutParams(size, size, Gravity.CENTER));
        mUserNameTv = new TextView(context);
        mUserNameTv.setTextColor(Color.WHITE);
        addView(mUserNameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setVideoAvailable(false);
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    public ImageView getHeadImg() {
        return mHeadImg;
    }

    public TextView getUserNameTv() {
        return mUserNameTv;
    }

    public void setVideoAvailable(boolean available) {
        // Exactly one of the video view and the avatar is visible at a time.
        mVideoView.setVisibility(available ? VISIBLE : GONE);
        mHeadImg.setVisibility(available ? GONE : VISIBLE);
    }
}
