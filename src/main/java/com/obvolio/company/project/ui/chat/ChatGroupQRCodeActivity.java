/*
 * Shows a team's QR card (avatar, name, and a code that encodes a join address ending in the team
 * id) and lets the user save or share it. Saving snapshots the qrCodeLayout view into a bitmap and
 * inserts it into the media store. Sharing first uploads the group avatar, if one has arrived,
 * then opens a PopGroupShare popup with a fresh snapshot. The avatar arrives through BusUtils on
 * TAG_GROUP_AVATAR, so this screen registers in initDatas and unregisters in onDestroy.
 */
package com.obvolio.company.project.ui.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.MyApplication;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.pop.PopGroupShare;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.BitmapUtil;
import com.obvolio.company.project.util.GroupAvatarUtil;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

public class ChatGroupQRCodeActivity extends BaseActivity {

    private RelativeLayout qrCodeLayout;
    /**
     * Built on the application context and used only by uploadAvatar.
     */
    private UploadFileUtil_V2 uploadUtil;
    private DBV2ChatTeam dbv2ChatTeam;

    private ImageView ivAvatar;
    private TextView tvName;
    private ImageView ivQRCode;

    /**
     * The first avatar posted after this screen asks for its group's; later posts, which other
     * screens make for other groups, are ignored. While null, sharing skips the avatar upload.
     */
    private Bitmap bitmap;
    private Bitmap qrBitmap;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_group_qrcode;
    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        setTitleText2("群二维码");
        hideRightBtn2();

        qrCodeLayout = findViewById(R.id.qrCodeLayout);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);
        ivQRCode = findViewById(R.id.ivQRCode);
    }

    @Override
    protected void initDatas() {
        // Registered before the avatar is requested just below, so a bitmap posted on
        // TAG_GROUP_AVATAR can reach onGroupAvatar.
        BusUtils.register(this);
        uploadUtil = new UploadFileUtil_V2(MyApplication.getContext());
        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");
        tvName.setText(dbv2ChatTeam.getTeamName());
        GroupAvatarUtil.getGroupAvatar(dbv2ChatTeam.getTeamId(), ivAvatar);
        qrBitmap = CodeUtils.createImage("https://teamapp.example/jointeam?id=" + dbv2ChatTeam.getTeamId(), SizeUtils.dp2px(225), SizeUtils.dp2px(225), null);
        ivQRCode.setImageBitmap(qrBitmap);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvSave).setOnClickListener(view -> {
            Bitmap bitmap = drawMeasureView(qrCodeLayout);
            // insertImage returns null when the save fails. (utilcode's save2Album asks the media
            // store for MIME "image/*", which Android 11+ refuses.)
            if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null) != null) {
                ToastUtils.showShort("保存成功");
            } else {
                ToastUtils.showShort("保存失败");
            }
        });

        findViewById(R.id.tvShare).setOnClickListener(view -> {
            // Without an avatar the upload is skipped, but the share popup still opens.
            if (bitmap != null) {
                uploadAvatar(bitmap);
            }
            new XPopup.Builder(this)
                    .asCustom(new PopGroupShare(this, dbv2ChatTeam, drawMeasureView(qrCodeLayout)))
                    .show();
        });
    }

    /**
     * 群头像
     */
    @BusUtils.Bus(tag = "TAG_GROUP_AVATAR")
    public void onGroupAvatar(Bitmap bitmap) {
        if (this.bitmap == null) {
            this.bitmap = bitmap;
        }
    }

    /**
     * 将View转成bitmap
     */
    private Bitmap drawMeasureView(View v) {
        // Uses the current laid-out size, so it must run after layout; Bitmap.createBitmap throws
        // for a zero width or height. RGB_565 uses 2 bytes per pixel and has no alpha, so 600 by
        // 800 pixels takes 960,000 bytes.
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    private void uploadAvatar(Bitmap resource) {
        // Saved in a subfolder named after the package inside the app's external files directory.
        // The file is named with the current time in milliseconds plus ".jpeg".
        File mAvatarFile = new File(MyApplication.getContext().getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".jpeg");
        BitmapUtil.mInstance().saveBitmapFile(resource, mAvatarFile);
        // The callback stores the returned url under "group_avatar" in the default
        // SharedPreferences, replacing any earlier value; the date argument is not used.
        uploadUtil.upload(mAvatarFile, (url, date) -> SPUtils.getInstance().put("group_avatar", url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
