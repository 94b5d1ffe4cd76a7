/*
 * Shows a view in its own system overlay window through WindowManager, outside any Activity.
 * Subclasses supply the content and size through the abstract methods, which show calls only the
 * first time. The built view and layout params are kept, so later calls reuse them along with the
 * last dragged position. When dragging is enabled, a touch listener moves the window by the
 * finger's raw offset.
 */
package com.obvolio.company.project.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗（需要悬浮窗权限）。子类给出内容（布局 id 或 View）和宽高，setCanMove(true) 后可拖动
 */
public abstract class FloatView {

    private final Context mContext;
    private final WindowManager mWindowManager;
    private View mRootView;
    private WindowManager.LayoutParams mLayoutParams;
    private boolean mCanMove;
    private boolean mShowing;
    private float mDownX, mDownY;
    private int mStartX, mStartY;

    public FloatView(Context context) {
        // The application context is used so the overlay does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * @return 布局 id（Integer）或 View
     */
    protected abstract Object setContentView();

    protected abstract int setWidth();

    protected abstract int setHeight();

    /**
     * Called once, after the view and params exist and before the view is added, so a subclass can
     * adjust x, y or flags here.
     */
    protected void onCreate(View rootView, WindowManager.LayoutParams layoutParams) {
    }

    protected void setCanMove(boolean canMove) {
        mCanMove = canMove;
    }

    public boolean isShowing() {
        return mShowing;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        // Stops the same view from being added twice, which WindowManager rejects.
        if (mShowing) {
            return;
        }
        if (mRootView == null) {
            Object content = setContentView();
            // A return value that is neither a View nor an Integer fails here with
            // ClassCastException.
            mRootView = content instanceof View ? (View) content : LayoutInflater.from(mContext).inflate((Integer) content, null);
            mLayoutParams = new WindowManager.LayoutParams(setWidth(), setHeight(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // TOP|START makes x and y offsets from the top-left corner, which the drag arithmetic
            // relies on.
            mLayoutParams.gravity = Gravity.TOP | Gravity.START;
            onCreate(mRootView, mLayoutParams);
            mRootView.setOnTouchListener((v, event) -> {
                if (!mCanMove) {
                    // Returning false leaves the event to the view's own handling.
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mLayoutParams.x;
                    mStartY = mLayoutParams.y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The new position is the start position plus the finger's total movement
                    // since DOWN; for example, a start x of 100 and a 40px drag to the right gives
                    // x = 140.
                    mLayoutParams.x = mStartX + (int) (event.getRawX() - mDownX);
                    mLayoutParams.y = mStartY + (int) (event.getRawY() - mDownY);
                    mWindowManager.updateViewLayout(mRootView, mLayoutParams);
                }
                // While the view is movable, every event is consumed, so the root view's own click
                // handling does not run.
                return true;
            });
        }
        mWindowManager.addView(mRootView, mLayoutParams);
        mShowing = true;
    }
}
