/*
 * Image-captcha dialog shown before an SMS code is sent to a phone number. It renders the prompt
 * text and a four-column grid of images from the given ImageCodeBean, and tapping an image toggles
 * its selected flag. Submit collects the ids of all selected images and calls sendSms with the
 * phone and send type. A "-1" reply reloads a fresh captcha, and any other reply notifies
 * OnCodeListener and closes the dialog. Refresh fetches a new captcha for the same phone and swaps
 * it into the shared list in place.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.PopForgetAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ImageCodeBean;
import com.obvolio.company.project.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: 图片验证码
 *
 */
public class PopForget extends CenterPopupView {

    RecyclerView recyclerCode;
    TextView tvText;

    private int sendType;

    private OnCodeListener mOnCodeListener;
    /**
     * The adapter shares this single list instance, so refreshes clear and refill it rather than
     * replace it. Assigning a new list would leave the adapter showing old items.
     */
    private List<ImageCodeBean.ImgsBean> imgsBeanList = new ArrayList<>();
    private PopForgetAdapter mAdapter;
    private String phone;
    private ImageCodeBean codeBean;

    public interface OnCodeListener {
        void onSuccess();
    }

    /**
     * @param type             发送类型
     * @param phone            手机号
     * @param codeBean         图片验证码数据
     * @param onCodeListener   监听
     */
    public PopForget(Context context, int type, String phone, ImageCodeBean codeBean, OnCodeListener onCodeListener) {
        super(context);
        this.sendType = type;
        this.phone = phone;
        this.codeBean = codeBean;
        this.mOnCodeListener = onCodeListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forget;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvText = findViewById(R.id.tvText);
        recyclerCode = findViewById(R.id.recyclerCode);

        // Disabling change animations stops a cell from cross-fading when notifyItemChanged
        // redraws a toggled image.
        if (recyclerCode.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerCode.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerCode.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Four columns with 5dp gaps between cells. The false argument means no spacing is added
        // on the outer edges.
        recyclerCode.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(5), false));

        tvText.setText(codeBean.getType_name());
        imgsBeanList.clear();
        imgsBeanList.addAll(codeBean.getImgs());

        mAdapter = new PopForgetAdapter(imgsBeanList);
        recyclerCode.setAdapter(mAdapter);

        findViewById(R.id.tvRefresh).setOnClickListener(view -> {
            getImageCode();
        });

        findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            sendSms();

        });

        findViewById(R.id.ivClose).setOnClickListener(view -> dismiss());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Each tap flips the flag, so tapping an image twice deselects it.
            if (!imgsBeanList.get(position).isSelect()) {
                imgsBeanList.get(position).setSelect(true);
            } else {
                imgsBeanList.get(position).setSelect(false);
            }
            mAdapter.notifyItemChanged(position);
        });


    }


    /**
     * 获取图片验证码
     */
    private void getImageCode() {
        HttpsUtil.getInstance(getContext()).getImageCode(phone, object -> {
            // This local codeBean shadows the field. The field keeps the first captcha, while the
            // list and text show the new one.
            ImageCodeBean codeBean = ParseUtils.parseJsonObject(GsonUtils.toJson(object), ImageCodeBean.class);
            tvText.setText(codeBean.getType_name());
            imgsBeanList.clear();
            imgsBeanList.addAll(codeBean.getImgs());
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        List<Integer> imgIds = new ArrayList<>();
        imgIds.clear();
        // Ids are sent in list order, and if nothing is selected an empty list is sent.
        for (ImageCodeBean.ImgsBean item : imgsBeanList) {
            if (item.isSelect()) {
                imgIds.add(item.getImg_id());
            }
        }

        HttpsUtil.getInstance(getContext()).sendSms(phone, sendType, imgIds, object -> {
            // "-1" 表示验证失败，重新获取图片验证码
            if (object.equals("-1")) {
                getImageCode();
            } else {
                mOnCodeListener.onSuccess();
                dismiss();
            }
        });

    }

    @Override
    protected int getMaxWidth() {
        // For example, on a 1080px-wide screen at 3x density this caps the dialog at 1080 − 90 =
        // 990px, leaving 15dp on each side.
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
    }
}
