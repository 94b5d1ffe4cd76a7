/*
 * Project detail screen that loads a project's summary fields, document list and image grid from
 * the server, and lets the user add documents or images and delete images. Adding is a chain: a
 * picker result comes back in onActivityResult, and each chosen file is uploaded through
 * UploadFileUtil_V2. The returned url and title are then registered against the project with
 * addProjectInfoFile, whose response is parsed and appended to the matching list. The shared type
 * field records which picker was opened last and is sent with that registration. Image taps arrive
 * through the adapter's choose and delete callbacks.
 */
package com.obvolio.company.project.ui.work;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectInfoFileAdapter;
import com.obvolio.company.project.adapter.ProjectInfoImgsAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectInfoBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class ProjectInfoActivity extends BaseActivity implements ProjectInfoImgsAdapter.ItemClickListener{

  private RecyclerView recyclerView_file;
  private RecyclerView recyclerView_picture;

  private ProjectInfoFileAdapter fileAdapter;
  private ProjectInfoImgsAdapter imgsAdapter;

  /**
   * Backing lists owned by the activity and handed to the adapters; they are changed in place and
   * followed by a notify call so the adapters see the update.
   */
  private List<ProjectInfoBean.PdfBean> pdfBeans = new ArrayList<>();
  private List<ProjectInfoBean.ImgsBean> imgsBeans = new ArrayList<>();

  private ListingView listingViewTotal;
  private ListingView listingViewPm;
  private ListingView listingViewSm;
  private ListingView listingViewXs;
  private ListingView listingViewCreateTime;
  private ListingView listingViewSignTime;
  private ListingView listingViewFinishTime;

  private TextView tv_project_name;

  private int project_id = 0;
  private String project_total;

  /**
   * Created in initDatas and shared by both document and image uploads.
   */
  private UploadFileUtil_V2 uploadUtil;

  private static final int PDF = 1;// 上传pdf
  private static final int PICTURE = 2;// 上传图片

  private int type = 0;// 上传文件的类型：1 所有的，2 图片

  /**
   * Holds the most recently picked file; each loop pass overwrites it before uploading.
   */
  private File file = null;

  @Override
  protected void initViews() {
    setTitleText(null);
    setTitleBackgroundColor(android.R.color.transparent);
    hideTitleBottomView();
    ImmersionBar.with(this)
        .titleBar(R.id.layoutTitle)
        .init();

    tv_project_name = findViewById(R.id.tv_project_name);
    listingViewTotal = findViewById(R.id.listingViewTotal);
    listingViewPm = findViewById(R.id.listingViewPm);
    listingViewSm = findViewById(R.id.listingViewSm);
    listingViewXs = findViewById(R.id.listingViewXs);
    listingViewCreateTime = findViewById(R.id.listingViewCreateTime);
    listingViewSignTime = findViewById(R.id.listingViewSignTime);
    listingViewFinishTime = findViewById(R.id.listingViewFinishTime);

    recyclerView_file = findViewById(R.id.recyclerView_file);
    recyclerView_file.setLayoutManager(new WrapContentLinearLayoutManager(this));

    recyclerView_picture = findViewById(R.id.recyclerView_picture);
    // Four-column image grid; the spacing decoration is given the same span count of 4 and an 8dp
    // gap.
    recyclerView_picture.setLayoutManager(new GridLayoutManager(this, 4));
    recyclerView_picture.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(8), true));
  }

  @Override
  protected void initDatas() {
    project_id = getIntent().getIntExtra("project_id", 0);
    project_total = getIntent().getStringExtra("project_total");

    uploadUtil = new UploadFileUtil_V2(this);

    // project_total comes from the intent rather than the server response, so it is shown before
    // the request returns.
    listingViewTotal.setRightText(project_total);

    fileAdapter = new ProjectInfoFileAdapter(pdfBeans);
    recyclerView_file.setAdapter(fileAdapter);

    imgsAdapter = new ProjectInfoImgsAdapter(this, imgsBeans);
    imgsAdapter.setItemClickListener(ProjectInfoActivity.this);
    recyclerView_picture.setAdapter(imgsAdapter);

    HttpsUtil.getInstance(ProjectInfoActivity.this).getProjectInfo(String.valueOf(project_id),
        new HttpsCallback() {
          @Override
          public void success(Object data) {
            ProjectInfoBean infoBean = ParseUtils.parseJsonObject(GsonUtils.toJson(data),
                ProjectInfoBean.class);
            // data is a list of rows, and each row's element at index 1 is the value shown. Rows 0
            // to 6 are read in fixed order into the name and the six listing views, so a response
            // with fewer than seven rows, or with shorter rows, throws IndexOutOfBoundsException.
            tv_project_name.setText(infoBean.getData().get(0).get(1));
            listingViewPm.setRightText(infoBean.getData().get(1).get(1));
            listingViewSm.setRightText(infoBean.getData().get(2).get(1));
            listingViewXs.setRightText(infoBean.getData().get(3).get(1));
            listingViewCreateTime.setRightText(infoBean.getData().get(4).get(1));
            listingViewSignTime.setRightText(infoBean.getData().get(5).get(1));
            listingViewFinishTime.setRightText(infoBean.getData().get(6).get(1));

            // Lists are cleared and refilled rather than replaced, so the adapters keep referring
            // to the same list objects.
            pdfBeans.clear();
            pdfBeans.addAll(infoBean.getPdf());
            fileAdapter.notifyDataSetChanged();

            imgsBeans.clear();
            imgsBeans.addAll(infoBean.getImgs());
            imgsAdapter.notifyDataSetChanged();
          }
        });

  }

  @Override
  protected void initListener() {
    findViewById(R.id.iv_add_file).setOnClickListener(v -> {

      // Marks the upload as a document (PDF = 1) before opening the single-choice file picker; the
      // result arrives in onActivityResult under FilePickerManager.REQUEST_CODE.
      type = PDF;
      // 添加文档
      FilePickerManager.INSTANCE.from(ProjectInfoActivity.this)
          .enableSingleChoice()
          .setTheme(R.style.FilePickerThemeReply)
          .forResult(FilePickerManager.REQUEST_CODE);

    });

  }

  /**
   * 显示大图
   */
  private void showBigPicture(int position, ImageView srcView, List<Object> list) {
    // Opens a popup viewer over srcView at position. list holds the image urls in the same order
    // as imgsBeans, and the loader fetches each one at its original size with the launcher icon as
    // placeholder.
    XPopup.Builder builder = new XPopup.Builder(srcView.getContext());
    builder
        .asImageViewer(srcView, position, list,
            new OnSrcViewUpdateListener() {
              @Override
              public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

              }
            },
            new XPopupImageLoader() {
              @Override
              public void loadImage(int position, Object uri, ImageView imageView) {
                Glide.with(imageView).load(uri)
                    .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .override(Target.SIZE_ORIGINAL))
                    .into(imageView);
              }

              @Override
              public File getImageFile(Context context, Object uri) {
                try {
                  // Blocks until Glide has downloaded the image to a file; any failure is logged
                  // and null is returned.
                  return Glide.with(context).downloadOnly().load(uri).submit().get();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                return null;
              }
            }
        )
        .show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A picker result that is not OK, such as a cancel, is ignored entirely.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // 图片选择结果返回
        case PictureConfig.CHOOSE_REQUEST:
          List<LocalMedia> imageMediaList = PictureSelector.obtainMultipleResult(data);
          for (LocalMedia media : imageMediaList) {
            // Only the compressed copy is uploaded. If an item has no compressed version, a toast
            // is shown and the method returns, skipping any items after it.
            if (media.isCompressed()) {// 是否压缩
              file = new File(media.getCompressPath());
              // Upload first, then register: the upload callback yields url and title, which
              // addProjectInfoFile stores with project_id and the current type. Its response is
              // parsed as an ImgsBean and appended to the grid.
              uploadUtil.upload(file, (url, title) -> {
                HttpsUtil.getInstance(context).addProjectInfoFile(project_id, type, title, url, (object) -> {
                  ProjectInfoBean.ImgsBean imgsBean = ParseUtils.parseJsonObject(GsonUtils.toJson(object),
                      ProjectInfoBean.ImgsBean.class);
                  imgsBeans.add(imgsBean);
                  imgsAdapter.notifyDataSetChanged();
                });
              });
            } else {
              ToastUtils.showShort("图片获取失败");
              return;
            }
          }

          break;
        // 文档选择结果返回
        case FilePickerManager.REQUEST_CODE:
          List<String> docPaths = FilePickerManager.INSTANCE.obtainData();
          // A null or empty picker result does nothing. Otherwise each path is uploaded and
          // registered the same way, and the response is parsed as a PdfBean and appended to the
          // document list.
          if (CollectionUtils.isNotEmpty(docPaths)) {
            for (String path : docPaths) {
              file = new File(path);
              uploadUtil.upload(file, (url, title) -> {
                HttpsUtil.getInstance(context).addProjectInfoFile(project_id, type, title, url, (object) -> {
                  ProjectInfoBean.PdfBean pdfBean = ParseUtils.parseJsonObject(GsonUtils.toJson(object),
                      ProjectInfoBean.PdfBean.class);
                  pdfBeans.add(pdfBean);
                  fileAdapter.notifyDataSetChanged();
                });
              });
            }
          }
          break;
      }
    }
  }

  @Override
  public void choose(View view, int pos) {
    // type is set to PICTURE on every tap, including taps that only open the viewer.
    type = PICTURE;
    // The last adapter position opens the single-image gallery picker with compression on; any
    // other position opens the viewer at pos.
    if (pos == imgsAdapter.getItemCount() - 1) {
      PictureSelector.create(context)
          .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
          .imageEngine(GlideEngine.createGlideEngine())
          .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
          .isCompress(true)// 是否压缩 true or false
          .isWeChatStyle(true)// 是否显示微信风格
          .forResult(PictureConfig.CHOOSE_REQUEST);
    } else {
      // Builds the url list fresh from imgsBeans on each tap, so the viewer reflects any additions
      // or deletions.
      List<Object> showList = new ArrayList<>();
      showList.clear();
      for (ProjectInfoBean.ImgsBean bean : imgsBeans) {
        showList.add(bean.getUrl());
      }
      showBigPicture(pos, (ImageView) view, showList);
    }
  }

  @Override
  public void delete(View v, int pos) {
    // 删除图片
    new XPopup.Builder(this)
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        .asConfirm("删除", "确定删除这张图片？",
            new OnConfirmListener() {
              @Override
              public void onConfirm() {
                // Deletion takes a list of ids; here it holds just the tapped image's id, read
                // when the user confirms.
                List<Integer> ids = new ArrayList<>();
                ids.add(imgsBeans.get(pos).getId());
                HttpsUtil.getInstance(context).deleteProjectInfoFile(ids, new HttpsCallback() {
                  @Override
                  public void success(Object data) {
                    // The local item at pos is removed only after the server reports success.
                    imgsBeans.remove(pos);
                    imgsAdapter.notifyDataSetChanged();
                  }
                });
              }
            })
        .show();
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_project_info;
  }
}
