/*
 * Hands out one TRTCVideoLayout per user id, kept as the child's tag, up to four children in all.
 * The id given to setMySelfUserId gets a full-size view, and any other id gets a 90×160 dp tile at
 * the top end, so setMySelfUserId must be called before that id is allocated.
 */
package com.obvolio.company.project.view.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 视频通话画面：自己的画面铺满，其他人以小窗排在右上角，最多 MAX_COUNT 个
 */
public class TRTCVideoLayoutManager extends FrameLayout {

    private static final int MAX_COUNT = 4;
    private String mSelfUserId;

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    /**
     * 取得 userId 的画面，没有时新建；已满时返回 null
     */
    public TRTCVideoLayout allocCloudVideoView(String userId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (userId.equals(getChildAt(i).getTag())) return (TRTCVideoLayout) getChildAt(i);
        }
        // This is reached only for a new id, so a known id still gets its view when the four slots
        // are full.
        if (getChildCount() >= MAX_COUNT) {
            return null;
        }
        TRTCVideoLayout layout = new TRTCVideoLayout(getContext());
        layout.setTag(userId);
        if (userId.equals(mSelfUserId)) {
            // Index 0 keeps the own view beneath the tiles, since a FrameLayout draws later
            // children on top.
            addView(layout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            LayoutParams params = new LayoutParams((int) (90 * dp), (int) (160 * dp), Gravity.TOP | Gravity.END);
            // Each tile steps down 170 dp (160 of height plus a 10 gap) per tile already added.
            // With the own view and one tile present this gives 20 + 170 × (2 − 1) = 190 dp.
            params.topMargin = (int) (dp * (20 + 170 * (getChildCount() - (findSelf() ? 1 : 0))));
            params.rightMargin = (int) (10 * dp);
            addView(layout, params);
        }
        return layout;
    }

    private boolean findSelf() {
        // Only index 0 is checked because the own view is always inserted there.
        return getChildCount() > 0 && getChildAt(0).getTag().equals(mSelfUserId);
    }
}
