// Stand-in for XPopup 2.x (com.lxj.xpopup): base of all popups. show() lays the popup over the
// activity's content as a full-size overlay (shadow colour, touch outside and back dismiss it),
// inflating getPopupLayoutId() or getImplLayoutId() into it the first time and then running onCreate().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View content;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The whole popup's layout, for popups extending this class directly. */
    protected int getPopupLayoutId() {
        return 0;
    }

    /** The popup's own layout, for Center, Bottom and Attach popups. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest width in px of the popup's content; 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height in px of the popup's content; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Runs once, after the layout is inflated. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || getParent() != null) return this;
        ViewGroup frame = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            int layoutId = getPopupLayoutId() != 0 ? getPopupLayoutId() : getImplLayoutId();
            // Popups built in code (loading, confirm, image viewer) already hold their content.
            content = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this, false) : getChildAt(0);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = this instanceof BottomPopupView ? Gravity.BOTTOM : Gravity.CENTER;
            if (layoutId != 0) addView(content, lp);
            content.setClickable(true);
            setOnClickListener(v -> {
                if (popupInfo.isDismissOnTouchOutside) dismiss();
            });
            onCreate();
        }
        View atView = popupInfo.atView;
        if (this instanceof AttachPopupView && atView != null) {
            // Opens below atView, on the side of the screen where atView is.
            int[] at = new int[2], base = new int[2];
            atView.getLocationInWindow(at);
            frame.getLocationInWindow(base);
            int x = at[0] - base[0], y = at[1] - base[1] + atView.getHeight();
            boolean right = x + atView.getWidth() / 2 > frame.getWidth() / 2;
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.gravity = Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT);
            lp.setMargins(right ? 0 : x, y, right ? frame.getWidth() - x - atView.getWidth() : 0, 0);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        frame.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
        return true;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        super.measureChildWithMargins(child, cap(widthSpec, getMaxWidth()), widthUsed, cap(heightSpec, getMaxHeight()), heightUsed);
    }

    private static int cap(int spec, int max) {
        if (max <= 0 || MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max) return spec;
        int mode = MeasureSpec.getMode(spec);
        return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
    }
}
