/*
 * Common base for the app's screens: onCreate inflates the layout a subclass names, binds its
 * views with ButterKnife, prepares a cache and a context handle, forces a light status bar and
 * portrait orientation, then calls the subclass hooks in a fixed order. The helpers below change
 * an optional shared title bar; each looks its view up by id and does nothing when the current
 * layout lacks it. onDestroy releases the view binding made in onCreate. One helper also requests
 * the approval type list over HTTPS and logs how many entries came back.
 */
package com.obvolio.company.project.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ApprovalTypeBean;
import com.obvolio.company.project.util.ACache;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected abstract int getContentViewId();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initDatas();

    /**
     * Per-activity cache handle, assigned in onCreate before any subclass hook runs, so initViews
     * and later code may use it.
     */
    protected ACache aCache;

    /**
     * Set to this activity in onCreate; it is public so anonymous callbacks in subclasses can
     * start activities with it.
     */
    public Activity context;
    private Unbinder unbinder;

    // 白底黑字状态栏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which resolves the annotated view fields
        // against the inflated views.
        setContentView(getContentViewId());
        unbinder = ButterKnife.bind(this);

        aCache = ACache.get(this);
        context = this;

        BarUtils.setStatusBarLightMode(this, true);
        ScreenUtils.setPortrait(this);

        // Hooks run as views, then data, then listeners, so initDatas starts before listeners are
        // attached; the right-button listeners are wired last, after subclasses finish their own
        // setup.
        initViews();
        initDatas();
        initListener();
        setOnRightListener();
        setOnRightListener2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view binding made in onCreate.
        unbinder.unbind();
        ImmersionBar.destroy(this, null);
    }

    /* 设置标题 */

    public void setBackImage(int resId) {
        DrawableTextView title_back = findViewById(R.id.title_back);
        if (title_back != null) {
            // A resId of 0 clears the left drawable instead of loading a resource.
            if (resId == 0) {
                title_back.setLeftDrawable(null);
            } else {
                title_back.setLeftDrawable(ContextCompat.getDrawable(this, resId));
            }
        }
    }

    public void setBackText(String text) {
        DrawableTextView title_back = findViewById(R.id.title_back);
        if (title_back != null) {
            title_back.setText(text);
        }
    }

    protected void showRightBtn() {
        ImageView title_right = findViewById(R.id.title_right);
        if (title_right != null) {
            title_right.setVisibility(View.VISIBLE);
        }
    }

    private void setOnRightListener() {
        ImageView title_right = findViewById(R.id.title_right);
        if (title_right != null) {
            // The image and the text right buttons both route to the same onRightListener hook.
            title_right.setOnClickListener(v -> onRightListener());
        }
    }

    private void setOnRightListener2() {
        TextView tv_right = findViewById(R.id.tv_right);
        if (tv_right != null) {
            tv_right.setOnClickListener(v -> onRightListener());
        }
    }

    /**
     * Empty by default; subclasses override it to handle taps on either right-side title control.
     */
    protected void onRightListener() {
    }

    protected void setStatusBarHeight(int colorResId) {
        View status = findViewById(R.id.statusView);
        if (status != null) {
            // Resizes the placeholder view to the system status bar height so content below it is
            // not drawn under the bar; a colorResId of 0 leaves its background unchanged.
            LogUtils.e("状态栏高度 = " + BarUtils.getStatusBarHeight());
            status.getLayoutParams().height = BarUtils.getStatusBarHeight();
            if (colorResId != 0) {
                status.setBackgroundColor(ContextCompat.getColor(this, colorResId));
            }
        }
    }

    protected void setTitleBackgroundColor(int colorResId) {
        RelativeLayout layoutTitle = findViewById(R.id.layoutTitle);
        if (layoutTitle != null) {
            layoutTitle.setBackgroundColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public void setTitleText(String text) {
        TextView title = findViewById(R.id.title_text);
        if (title != null) {
            title.setText(text);
        }
    }

    protected void setTitleText(int resId) {
        TextView title = findViewById(R.id.title_text);
        if (title != null) {
            title.setText(getResources().getString(resId));
        }
    }

    protected void setTitleText2(String text) {
        TextView title = findViewById(R.id.tv_title2);
        if (title != null) {
            title.setText(text);
        }
    }

    protected void setTitleText2(int resId) {
        TextView title = findViewById(R.id.tv_title2);
        if (title != null) {
            title.setText(getResources().getString(resId));
        }
    }

    protected void setRightText2(String text) {
        TextView title = findViewById(R.id.tv_right);
        if (title != null) {
            title.setText(text);
        }
    }

    protected void setRightText2(int resId) {
        TextView title = findViewById(R.id.tv_right);
        if (title != null) {
            title.setText(getResources().getString(resId));
        }
    }

    protected void hideRightBtn2() {
        TextView tv_right = findViewById(R.id.tv_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
        }
    }

    protected void hideTitleBottomView() {
        View view = findViewById(R.id.title_view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /* others */

    public void onBack(View view) {
        // Only the title back view or a cancel view finishes the screen; any other view passed in
        // is ignored.
        if (view.getId() == R.id.title_back || view.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    protected void hideSystemUi() {
        // API 12 to 18 use the older visibility call; API 19 and above combine hide-navigation,
        // fullscreen and sticky immersive flags so swiped-in bars hide again by themselves; API 11
        // and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    // 隐藏导航按钮
                    | View.SYSTEM_UI_FLAG_FULLSCREEN       // 隐藏状态栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void hideKeyboard() {
        // Checks visibility first, so the hide call is made only when the soft keyboard is
        // showing.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    /** 发起获取审批类型列表 */
    protected void getApprovalTypeList() {
        HttpsUtil.getInstance(this).approvalTypeList(new HttpsCallback() {
            @Override
            public void success(Object object) {
                // The callback delivers an untyped object, so it is serialized back to JSON and
                // reparsed into ApprovalTypeBean items; only the item count is logged.
                String jsonArray = GsonUtils.toJson(object);
                List<ApprovalTypeBean> approvalTypeBeans = ParseUtils.parseJsonArray(jsonArray, ApprovalTypeBean.class);
                LogUtils.e("approvalTypeBeans = " + approvalTypeBeans.size());
            }
        });
    }

}
