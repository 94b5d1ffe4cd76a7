/*
 * Shows the signed-in user's profile (avatar, name, ID number, sex and position) and lets the user
 * change the avatar, name or sex, open the privacy page, or log out. The profile is fetched from
 * the server using the user_id kept in SPUtils preferences, and the success callback fills the
 * views that initViews bound. The avatar flow runs across three places: tapping the avatar frame
 * shows popTakePhotoAlbum, either of its choices launches PictureSelector with CHOOSE_REQUEST, and
 * onActivityResult uploads the cropped file through uploadUtil. It then shows the returned URL and
 * reports it to the server. Sex changes go to the server first and update the label only when the
 * call succeeds.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.UserInfoBody;
import com.obvolio.company.project.bean.ContactsInfoBean;
import com.obvolio.company.project.pop.PopBaseConfirm;
import com.obvolio.company.project.pop.PopSex;
import com.obvolio.company.project.pop.PopTakePhotoAlbum;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.WebActivity;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.UploadFileUtil_V2;

import java.io.File;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Built once in initDatas with its click callback attached, then shown again on each avatar
     * tap.
     */
    private PopTakePhotoAlbum popTakePhotoAlbum;
    private ImageView
            iv_avatar;
    private TextView tv_avatar_name, tv_name, tvID, tv_sex, tv_position_name;
    private TextView tvPrivacyAgreement;

    //请求类型
    private int TYPE_REQUEST = 0;
    /**
     * These values are written to TYPE_REQUEST when a picker is launched, camera or album; both
     * pickers return through the same CHOOSE_REQUEST code.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;

    /**
     * Created in initDatas and used by onActivityResult to upload the cropped avatar file.
     */
    private UploadFileUtil_V2 uploadUtil;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews() {
        setTitleText(null);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_avatar_name = findViewById(R.id.tv_avatar_name);
        tv_name = findViewById(R.id.tv_name);
        tvID = findViewById(R.id.tvID);
        tv_sex = findViewById(R.id.tv_sex);
        tv_position_name = findViewById(R.id.tv_position_name);

        tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);
        // The underline makes the privacy label read as a link, and anti-aliasing keeps the
        // underlined text smooth.
        tvPrivacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyAgreement.getPaint().setAntiAlias(true);    //抗锯齿

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible, so a name saved to preferences while
        // ChangeNameActivity was open shows on return; the server profile loaded in initDatas also
        // overwrites this text once it arrives.
        tv_name.setText(SPUtils.getInstance().getString("name"));
    }

    @Override
    protected void initDatas() {
        uploadUtil = new UploadFileUtil_V2(this);

        popTakePhotoAlbum = new PopTakePhotoAlbum(this);
        popTakePhotoAlbum.setClickCallback(new PopTakePhotoAlbum.ClickCallback() {
            @Override
            public void onTakePhotoClick() {
                TYPE_REQUEST = TYPE_CAMERA;
                // Opens the camera for a single image that is compressed and cropped to a 1:1
                // square of 200 by 200; the result is delivered to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(context)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isWeChatStyle(true)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .cropImageWideHigh(200, 200)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onAlbumClick() {
                TYPE_REQUEST = TYPE_IMAGE;
                // Same crop and compression settings as the camera path, but the image is picked
                // from the gallery.
                PictureSelector.create(context)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isWeChatStyle(true)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .cropImageWideHigh(200, 200)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

        });

        // Asks for the profile of the user_id stored at login; only the success callback is
        // handled, so nothing on screen changes if the request does not succeed.
        HttpsUtil.getInstance(this).getUserInfo(new UserInfoBody(SPUtils.getInstance().getInt("user_id")), new HttpsCallback() {
            @Override
            public void success(Object data) {
                // The response object is serialised back to JSON and parsed into ContactsInfoBean
                // so its fields can be read by getter.
                ContactsInfoBean contactsBean = ParseUtils.parseJsonObject(GsonUtils.toJson(data), ContactsInfoBean.class);
                // A non-empty avatar URL is drawn as a circle; without one, a text badge on a dot
                // background stands in for the picture.
                if (!StringUtils.isEmpty(contactsBean.getAvatar())) {
                    iv_avatar.setVisibility(View.VISIBLE);
                    tv_avatar_name.setVisibility(View.GONE);
                    GlideUtil.createGlide().showCircle(context, contactsBean.getAvatar(), iv_avatar);
                } else {
                    String contactName = contactsBean.getName();
                    iv_avatar.setVisibility(View.GONE);
                    tv_avatar_name.setVisibility(View.VISIBLE);
                    tv_avatar_name.setBackgroundResource(R.drawable.yellow_dot2);
                    // The badge holds at most the last two characters of the name: a
                    // four-character name "ABCD" shows "CD", while a name of one or two characters
                    // is shown whole.
                    if (contactName.length() > 2) {
                        tv_avatar_name.setText(contactName.substring(contactName.length() - 2));
                    } else {
                        tv_avatar_name.setText(contactName);
                    }
                }
                tv_name.setText(contactsBean.getName());
                // Sex code 0 shows the undisclosed label, 1 shows male, and any other value shows
                // female.
                if (contactsBean.getSex() == 0) {
                    tv_sex.setText("保密");
                } else {
                    tv_sex.setText(contactsBean.getSex() == 1 ? "男" : "女");
                }
                tvID.setText(contactsBean.getNumber());
                tv_position_name.setText(contactsBean.getPosition_name());
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_zhiwei).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every registered view shares this listener, so the branches below dispatch on the
        // clicked view's id.
        int id = v.getId();
        if (id == R.id.fl_avatar) {
            //选择图片

            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(popTakePhotoAlbum)
                    .show();

        } else if (id == R.id.rl_name) {
            // The new name is not returned here; onStart rereads it from preferences when this
            // screen comes back.
            startActivity(new Intent(this, ChangeNameActivity.class));
        } else if (id == R.id.rl_sex) {
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new PopSex(this, new PopSex.SexCallback() {
                        @Override
                        public void callback(int type) {
                            // The chosen code is sent to the server before the label changes;
                            // unlike the profile load, a code other than 0, 1 or 2 leaves the
                            // label as it was.
                            HttpsUtil.getInstance(context).editSex(type, new HttpsCallback(){
                                @Override
                                public void success(Object data) {
                                    if (type == 0) {
                                        tv_sex.setText("保密");
                                    } else if (type == 1) {
                                        tv_sex.setText("男");
                                    } else if (type == 2) {
                                        tv_sex.setText("女");
                                    }

                                }
                            });
                        }
                    }))
                    .show();

        } else if (id == R.id.rl_zhiwei) {

        } else if (id == R.id.tvLogout) {
            /**
             * 退出登录
             */
            new XPopup.Builder(this)
                    .asCustom(new PopBaseConfirm(this, "提示", "确定退出登录？", () -> {
                        // Logging out closes the socket if it is connecting, then clears every
                        // stored preference, including user_id and name. It finishes all
                        // activities so Back cannot return to this screen, and then opens the
                        // login screen.
                        if (NettyClient.getInstance().isConnecting()) {
                            NettyClient.getInstance().disconnect();
                        }
                        SPUtils.getInstance().clear();
                        ActivityUtils.finishAllActivities();
                        ActivityUtils.startActivity(LoginActivity.class);
                    }))
                    .show();

        } else if (id == R.id.tvPrivacyAgreement) {
            //隐私协议
            WebActivity.startWebActivity(this, "隐私协议", "http://www.policy.example/privacy.html");

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // CHOOSE_REQUEST is the code that both the camera and the album pickers pass to
                // forResult.
                case PictureConfig.CHOOSE_REQUEST:
                    // Selection mode is single, so this list normally holds one image.
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : localMedias) {
                        // Only a cropped image has a cut path to upload; if an item was not
                        // cropped, a failure toast is shown and the return skips any remaining
                        // items.
                        if (localMedia.isCut()) {

                            // The callback receives the uploaded file's URL, shows it as the
                            // circular avatar in place of the text badge, and then tells the
                            // server about it.
                            uploadUtil.upload(new File(localMedia.getCutPath()), (url, name) -> {
                                    iv_avatar.setVisibility(View.VISIBLE);
                                    tv_avatar_name.setVisibility(View.GONE);
                                    GlideUtil.createGlide().showCircle(context, url, iv_avatar);

                                    // No callback is passed, so the avatar already shown stays on
                                    // screen whatever the server answers.
                                    HttpsUtil.getInstance(context).updateAvatar(url);


                            });

                        } else {
                            ToastUtils.showShort("头像上传失败");
                            return;
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }
}
