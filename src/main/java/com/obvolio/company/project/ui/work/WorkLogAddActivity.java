/*
 * Composes a new work log from typed text and optional images, then publishes it. Each picked
 * image is uploaded at once, and its returned URL is added to imgs, which feeds a four-column
 * grid. Publishing sends the text and imgs through addUserWorkLog, posts TAG_REFRESH_WORK_LOG so
 * WorkLogActivity reloads its first page, and then closes.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.WorkLogAddAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.pop.PopTakePhotoAlbum;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.UploadFileUtil_V2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkLogAddActivity extends BaseActivity implements WorkLogAddAdapter.ItemClickListener {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;

    private EditText et_content;
    private RecyclerView recyclerView;
    private WorkLogAddAdapter mAdapter;
    private PopTakePhotoAlbum popTakePhotoAlbum;
    private UploadFileUtil_V2 uploadUtil;
    /**
     * Holds uploaded image URLs. This list is shared with the adapter and is sent with the log
     * when publishing.
     */
    private List<UserWorkLogListBean.ImgsBean> imgs = new ArrayList<>();

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {
        // The right-hand title text is the publish action, handled by onRightListener.
        setTitleText2(null);
        setRightText2(R.string.work_log_add_published);

        et_content=findViewById(R.id.et_content);
        recyclerView=findViewById(R.id.recyclerView);

        // Four columns with 8dp spacing, including the outer edges.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4,SizeUtils.dp2px(8),true));
    }

    @Override
    protected void initDatas() {
        uploadUtil = new UploadFileUtil_V2(this);

        mAdapter=new WorkLogAddAdapter(this,imgs);
        mAdapter.setItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        popTakePhotoAlbum = new PopTakePhotoAlbum(this);
        popTakePhotoAlbum.setClickCallback(new PopTakePhotoAlbum.ClickCallback() {
            @Override
            public void onAlbumClick() {
                // 进入相册
                PictureSelector.create(context)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .isWeChatStyle(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onTakePhotoClick() {
                // 进入相机
                PictureSelector.create(context)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .isWeChatStyle(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();

        // The trimmed text is required and images are optional, so whitespace-only input only
        // shows the toast.
        String content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)){
            ToastUtils.showShort("请输入日志内容");
            return;
        }

        HttpsUtil.getInstance(this).addUserWorkLog(content, imgs, s -> {
            // The bus post makes WorkLogActivity reload page 1 before this screen finishes.
            BusUtils.post("TAG_REFRESH_WORK_LOG");
            finish();
        });

    }

    @Override
    public void choose(View v, int position) {
        // Only the final grid cell opens the picker. The keyboard is hidden first so it does not
        // cover the popup.
        if (position==mAdapter.getItemCount()-1){
            hideKeyboard();
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(popTakePhotoAlbum)
                    .show();
        }
    }

    @Override
    public void delete(View v, int position) {
        // position indexes imgs directly, so it must come from one of the image cells.
        imgs.remove(position);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    // Only compressed media are uploaded. Each image is added to imgs only when
                    // its upload callback returns a URL, and the grid is refreshed then.
                    if (media.isCompressed()) {
                        uploadUtil.upload(new File(media.getCompressPath()), (loadUrl, fileName) -> {
                            UserWorkLogListBean.ImgsBean bean = new UserWorkLogListBean.ImgsBean();
                            bean.setUrl(loadUrl);
                            imgs.add(bean);
                            mAdapter.notifyDataSetChanged();
                        });
                    }else {
                        // An uncompressed item shows this toast but does not stop the loop; later
                        // items are still uploaded.
                        ToastUtils.showShort("图片获取失败");
                    }
                }

            }
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_work_log_add;
    }
}
