/*
 * Draws a round capture button and tells a short tap from a hold. A tap reports onClick. A hold
 * longer than the system long-press timeout starts recording and reports onLongClick, and letting
 * go then reports onLongClickFinish. onTouchEvent posts the mLongPress runnable on press and
 * removes it on release, so that runnable is the only place that turns recording on. mRecording
 * and mRecordStart are shared by the runnable, the release branch and onDraw, which shrinks the
 * inner circle and turns it red while recording.
 */
package com.obvolio.company.project.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 拍摄按钮：点击拍照，长按开始录像，松开结束录像。
 * onLongClickFinish 的参数为 0 表示正常结束，非 0 表示录像时间太短（不足 MIN_RECORD_TIME）
 */
public class RecordButton extends View {

    /**
     * Shortest hold in milliseconds that counts as a full recording: a 700 ms hold reports 1 and a
     * 1500 ms hold reports 0.
     */
    private static final long MIN_RECORD_TIME = 1000;

    public interface RecordButtonListener {
        void onClick();

        void onLongClick();

        void onLongClickFinish(int timeCount);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordButtonListener mListener;
    private boolean mRecording;
    private long mRecordStart;
    /**
     * Runs on the UI thread once the long-press timeout has passed. If the finger lifts first, the
     * runnable is removed before it runs and the touch is treated as a tap.
     */
    private final Runnable mLongPress = () -> {
        mRecording = true;
        mRecordStart = System.currentTimeMillis();
        invalidate();
        if (mListener != null) mListener.onLongClick();
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                // UP and CANCEL both end a recording. Only an UP with no recording in progress
                // becomes a click, so a cancelled touch triggers nothing.
                if (mRecording) {
                    mRecording = false;
                    invalidate();
                    long time = System.currentTimeMillis() - mRecordStart;
                    if (mListener != null) mListener.onLongClickFinish(time >= MIN_RECORD_TIME ? 0 : 1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener != null) mListener.onClick();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer circle fills the shorter side. The inner circle is 0.75 of that radius when
        // idle and 0.5 while recording.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setColor(Color.parseColor("#80FFFFFF"));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(mRecording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, r * (mRecording ? 0.5f : 0.75f), mPaint);
    }
}
