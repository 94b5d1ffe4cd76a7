/*
 * Screen for filing an expense claim made of one or more expense rows, each holding an amount, a
 * time, a description and up to nine receipt images. Rows live as inflated child views of
 * itemView. The first row is built in initViews and can only add rows; each added row can only
 * remove itself. The activity listens to every row's image grid: an add tap records the grid and
 * opens a camera/album popup. The picked images are uploaded in onActivityResult, and their
 * returned URLs are appended to that grid. On submit every row is validated and read back from its
 * views into one detail bean, and the list goes to HttpsUtil.addBaoXiao with the approver ids.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.AddBaoXiaoBody;
import com.obvolio.company.project.bean.OtherFileBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.pop.PopTakePhotoAlbum;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ApprovalUserUtil;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.GlideImageLoader;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApprovalReimbursementActivity extends BaseActivity implements NineGridView.onItemClickListener {
    /**
     * Holds one child view per expense row; onRightListener walks the children in order, so the
     * detail list follows the on-screen row order.
     */
    private LinearLayout itemView;
    private EditText etType;
    private int type = 0;
    /**
     * Approver ids, replaced as a whole by each userCallback; submit is refused while this is
     * empty.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> copyUserIds = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_approval_reimbursement;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_manage5);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);

        // scrollView and root_layout are declared further down with the upload fields but assigned
        // here.
        scrollView = findViewById(R.id.scrollView);
        root_layout = findViewById(R.id.root_layout);
        etType = findViewById(R.id.etType);
        itemView = findViewById(R.id.itemView);

        // The first row keeps its layout's own button label, and its button adds rows instead of
        // removing this one, so itemView always holds at least this row and the submit loop runs
        // at least once.
        View view = View.inflate(this, R.layout.item_approval_reimbursement, null);
        TextView tvAddDelete = view.findViewById(R.id.tv_add_delete);
        DrawableTextView tvTime = view.findViewById(R.id.tvTime);
        NineGridView nineView = view.findViewById(R.id.picture);
        nineView.setImageLoader(new GlideImageLoader());
        // Four columns and at most nine images per row; the same settings are repeated in addView
        // so all rows behave alike.
        nineView.setColumnCount(4);
        nineView.setIsEditMode(true);
        nineView.setMaxNum(9);
        nineView.setSpaceSize(8);
        nineView.setIcDeleteResId(R.mipmap.icon_delete_image);
        nineView.setRatioOfDeleteIcon(0.25f);
        nineView.setIcAddMoreResId(R.mipmap.img_work_log_add);
        // The activity is the listener for every row's grid, and onNineGirdAddMoreClick tells them
        // apart by the grid it receives.
        nineView.setOnItemClickListener(this);

        tvAddDelete.setOnClickListener(v -> {
            addView();
        });

        tvTime.setOnClickListener(v -> {
            hideKeyboard();
            // This screen uses showTimePicker, not the showTimeDatePicker used by the leave and
            // recruit screens.
            PickerViewUtil.mInstance().showTimePicker(v.getContext(), new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {
                    tvTime.setText(result);
                }

                @Override
                public <T> void optionsCallback(T first, T second, T third) {

                }
            });
        });

        itemView.addView(view);
    }

    @Override
    protected void initDatas() {
        // Must exist before any picker result arrives, since onActivityResult uploads through it.
        uploadUtil = new UploadFileUtil_V2(this);
        // 4 is passed through to ApprovalUserUtil as is.
        new ApprovalUserUtil(ApprovalReimbursementActivity.this, 4, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> userInfos) {
                userIds.clear();
                for (PunchUserInfo info : userInfos) {
                    userIds.add(info.getId());
                }
            }

            @Override
            public void copyUserCallback(List<PunchUserInfo> userInfos) {
                copyUserIds.clear();
                for (PunchUserInfo info : userInfos) {
                    copyUserIds.add(info.getId());
                }
            }
        });

        // One popup instance is built here and shown for every grid's add tap.
        popTakePhotoAlbum = new PopTakePhotoAlbum(this);
        popTakePhotoAlbum.setClickCallback(new PopTakePhotoAlbum.ClickCallback() {
            @Override
            public void onAlbumClick() {
                TYPE_REQUEST = TYPE_IMAGE;
                // Gallery and camera both use CHOOSE_REQUEST, which onActivityResult handles.
                // Compression is switched on because only compressed media are uploaded there.
                PictureSelector.create(context)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .isWeChatStyle(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onTakePhotoClick() {
                // The camera uses the same request code as the gallery, so both results go through
                // one path in onActivityResult.
                TYPE_REQUEST = TYPE_CAMERA;
                PictureSelector.create(context)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // This local value, not the type field, is what is sent.
        String type = etType.getText().toString().trim();
        if (StringUtils.isEmpty(type)) {
            ToastUtils.showShort("请输入报销类型");
            return;
        }
        List<AddBaoXiaoBody.MingXiBean> list = new ArrayList<AddBaoXiaoBody.MingXiBean>();
        // Rows are checked one by one; the first row with an empty amount, time, content or image
        // list shows its toast and returns, so nothing is sent and the beans built so far are
        // dropped.
        for (int i = 0; i < itemView.getChildCount(); i++) {
            View childAt = itemView.getChildAt(i);
            EditText etCash = childAt.findViewById(R.id.etCash);
            DrawableTextView tvTime = childAt.findViewById(R.id.tvTime);
            EditText etContent = childAt.findViewById(R.id.etContent);
            NineGridView nineView = childAt.findViewById(R.id.picture);
            String cash = etCash.getText().toString().trim();
            String time = tvTime.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            if (StringUtils.isEmpty(cash)) {
                ToastUtils.showShort("请输入报销金额");
                return;
            }
            if (StringUtils.isEmpty(time)) {
                ToastUtils.showShort("请选择消费时间");
                return;
            }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入报销内容");
                return;
            }
            if (CollectionUtils.isEmpty(nineView.getDataList())) {
                ToastUtils.showShort("请上传报销图片");
                return;
            }

            List<OtherFileBean> imgs = new ArrayList<>();
            // Each grid entry's origin URL is the uploaded URL that onActivityResult stored, so
            // only images whose upload callback has already run are included.
            for (int j = 0; j < nineView.getDataList().size(); j++) {
                String url = nineView.getDataList().get(j).getOriginUrl();
                OtherFileBean bean = new OtherFileBean();
                bean.setUrl(url);
                // The title is the text after the last slash, e.g. "files/7/receipt.jpg" gives
                // "receipt.jpg"; with no slash lastIndexOf returns -1, so the substring starts at
                // 0 and the whole string is kept.
                String title = url.substring(url.lastIndexOf("/") + 1);
                bean.setTitle(title);
                imgs.add(bean);
            }

            AddBaoXiaoBody.MingXiBean bean = new AddBaoXiaoBody.MingXiBean();
            // The amount is sent as the trimmed text, not parsed into a number.
            bean.setCash(cash);
            bean.setXiaofei_time(time);
            bean.setContent(content);
            bean.setImgs(imgs);
            list.add(bean);
        }

        // Approvers are checked only after every row passes, so row errors are reported first.
        if (userIds.size() == 0) {
            ToastUtils.showShort("请选择审批人");
            return;
        }

        HttpsUtil.getInstance(this).addBaoXiao(type, userIds, copyUserIds, list,
                result -> {
                    ToastUtils.showShort("报销申请提交成功！");
                    finish();
                });
    }

    /**
     * Builds an extra row with the same grid and time-picker setup as the first row; the only
     * difference is its button, which deletes this row instead of adding one.
     */
    private void addView() {
        View view = View.inflate(this, R.layout.item_approval_reimbursement, null);
        TextView tvAddDelete = view.findViewById(R.id.tv_add_delete);
        DrawableTextView tvTime = view.findViewById(R.id.tvTime);
        NineGridView nineView = view.findViewById(R.id.picture);
        nineView.setImageLoader(new GlideImageLoader());
        nineView.setColumnCount(4);
        nineView.setIsEditMode(true);
        nineView.setMaxNum(9);
        nineView.setSpaceSize(8);
        nineView.setIcDeleteResId(R.mipmap.icon_delete_image);
        nineView.setRatioOfDeleteIcon(0.25f);
        nineView.setIcAddMoreResId(R.mipmap.img_work_log_add);
        nineView.setOnItemClickListener(this);

        tvAddDelete.setText("删除");
        tvAddDelete.setOnClickListener(v -> {
            // Removal drops the row and its images from the next submit, because onRightListener
            // reads itemView's children only at submit time.
            itemView.removeView(view);
        });

        tvTime.setOnClickListener(v -> {
            hideKeyboard();
            PickerViewUtil.mInstance().showTimePicker(v.getContext(), new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {
                    tvTime.setText(result);
                }

                @Override
                public <T> void optionsCallback(T first, T second, T third) {

                }
            });
        });

        itemView.addView(view);
    }

    // ---------------------------------------------------------------------------------------------上传图片
    private UploadFileUtil_V2 uploadUtil;
    private int TYPE_REQUEST = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;
    private static final int ADD = 3;
    private static final int DELETE = 4;
    private PopTakePhotoAlbum popTakePhotoAlbum;
    private RelativeLayout root_layout;
    private ObservableScrollView scrollView;

    @Override
    public void onNineGirdAddMoreClick(NineGridView nineGridView, int i) {
        // This records the grid whose add button was tapped. onActivityResult writes the picked
        // images' uploads into the grid held here when they come back, so it must be set before
        // the picker opens.
        picture = nineGridView;
        // The popup is shown without being moved up for the keyboard; its album and camera
        // callbacks were set once in initDatas.
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(popTakePhotoAlbum)
                .show();
    }

    @Override
    public void onNineGirdItemClick(int i, NineGridBean nineGridBean, NineGirdImageContainer nineGirdImageContainer) {

    }

    @Override
    public void onNineGirdItemDeleted(int i, NineGridBean nineGridBean, NineGirdImageContainer nineGirdImageContainer) {

    }

    /**
     * Null until the first add tap, then always the grid of the most recent add tap across all
     * rows.
     */
    private NineGridView picture;
    /**
     * Reused buffer: each upload callback clears it and puts in one bean, so each addDataList call
     * adds exactly that one image, e.g. three picked photos give three callbacks and three added
     * images.
     */
    private List<NineGridBean> imgs = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through with no effect.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> mList = PictureSelector.obtainMultipleResult(data);
                // Copying the field into a local means uploads that finish later still go to this
                // grid, even if another row's add button is tapped in between.
                NineGridView grid = picture;
                for (LocalMedia media : mList) {
                    // Only compressed media are uploaded; each item without a compressed file
                    // shows its own failure toast and is skipped.
                    if (media.isCompressed()) {
                        uploadUtil.upload(new File(media.getCompressPath()), (url, fileName) -> {
                            imgs.clear();
                            // The uploaded URL is used as both values of the bean, and
                            // onRightListener later reads it back through getOriginUrl.
                            imgs.add(new NineGridBean(url, url));
                            grid.addDataList(imgs);
                        });
                    } else {
                        ToastUtils.showShort("图片获取失败");
                    }
                }
            }
        }
    }
}
