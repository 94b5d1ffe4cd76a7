/*
 * Bottom sheet for sharing a group chat. One option opens ChooseChatActivity with a join link
 * built from the team id, plus the team name, so the group can be sent into an in-app chat. Two
 * other options send the bitmap given at construction to WeChat as a JPEG image, either to a
 * friend or to Moments. Every option dismisses the sheet after acting, and cancel only dismisses.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.obvolio.company.project.util.ACache;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享群聊浮窗
 *
 */
public class PopGroupShare extends BottomPopupView {

    private ACache aCache;
    private DBV2ChatTeam dbv2ChatTeam;

    public PopGroupShare(Context context, DBV2ChatTeam dbv2ChatTeam, Bitmap bitmap) {
        super(context);
        this.aCache = ACache.get(context);
        this.dbv2ChatTeam = dbv2ChatTeam;
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;

    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_WECHAT_CIRCLE = 2;

    private IWXAPI mWxApi;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The WeChat API object is created and registered each time the popup is created, before
        // any share button can be pressed.
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        //关闭
        findViewById(R.id.tvCancel).setOnClickListener(view -> {
            dismiss();
        });
        //宏狐
        findViewById(R.id.tvHonghu).setOnClickListener(view -> {
            // The link carries the team id as a query parameter, and the team name is passed
            // separately as the title.
            ChooseChatActivity.startChooseChatActivity(getContext(), "https://teamapp.example/jointeam?id=" + dbv2ChatTeam.getTeamId(), dbv2ChatTeam.getTeamName());
            dismiss();
        });
        //微信好友
        findViewById(R.id.tvWx).setOnClickListener(view -> {
            share(SHARE_WECHAT);
            dismiss();
        });
        //微信朋友圈
        findViewById(R.id.tvCircle).setOnClickListener(view -> {
            share(SHARE_WECHAT_CIRCLE);
            dismiss();
        });

    }

    private void share(int type) {

        // If WeChat is missing, a toast is shown and nothing is sent, but the click handler still
        // dismisses the sheet afterwards.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }

        WXImageObject wxImageObject = new WXImageObject();
        // The whole bitmap is encoded on the main thread, at full quality.
        wxImageObject.imageData = bitmap2Byte(bitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is a fixed tag, so every share request carries the same value.
        req.transaction = "image";
        req.message = wxMediaMessage;
        // Any type other than these two constants leaves scene at its default.
        if (type == SHARE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == SHARE_WECHAT_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWxApi.sendReq(req);
    }

    private byte[] bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but produces the largest byte array for the same
        // image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }


}
