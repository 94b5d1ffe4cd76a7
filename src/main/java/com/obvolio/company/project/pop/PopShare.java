/*
 * Bottom sheet that shares a project link either to an in-app chat picker or to WeChat friends or
 * Moments. onCreate wires the buttons only after it has prepared three things: the logo bitmap,
 * the link built from the project id and the stored user_id, and a registered WeChat API handle.
 * shareWx then packs the link, project name, an invite line and a logo thumbnail into a web-page
 * request. Each share button closes the sheet after starting its share.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectDetailBean;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

//项目分享
public class PopShare extends BottomPopupView {
    private static final int SHARE_WECHAT = 1;//分享到微信好友
    private static final int SHARE_WECHAT_CIRCLE = 2;//分享到微信朋友圈
    private IWXAPI mWxApi;
    private Bitmap bitmap;  //图标
    private String url; //链接
    private ProjectDetailBean detailBean;
    private int projectId;
    /**
     * Leaves detailBean null, but the share buttons read detailBean's name, so sharing needs the
     * three-argument constructor.
     */
    public PopShare(@NonNull Context context) {
        super(context);
    }

    public PopShare(@NonNull Context context,ProjectDetailBean detailBean,int projectId) {
        super(context);
        this.detailBean = detailBean;
        this.projectId = projectId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //先设置
        bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.logo);
        // The link carries the project id and the user_id read from SPUtils at the moment the
        // sheet is created.
        url = "https://share.example/profx?id="+projectId+"&user_id="+ SPUtils.getInstance().getInt("user_id");
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID",true);
        // 将该app注册到微信
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.tvCancel).setOnClickListener(v->{
            dismiss();
        });
        findViewById(R.id.tvHonghu).setOnClickListener(v->{
            ChooseChatActivity.startChooseChatActivity(getContext(),url,detailBean.getName());
            dismiss();
        });
        findViewById(R.id.tvWx).setOnClickListener(v->{
            shareWx(SHARE_WECHAT);
            dismiss();
        });
        findViewById(R.id.tvCircle).setOnClickListener(v->{
            shareWx(SHARE_WECHAT_CIRCLE);
            dismiss();
        });
    }

    private void shareWx(int shareType){
        // Without WeChat installed only a toast is shown, and the calling button still dismisses
        // the sheet afterwards.
        if (!mWxApi.isWXAppInstalled()){
            ToastUtils.showShort("您还没有安装微信");
            return;
        }


        //初始化 WXMediaMessage 对象
        WXWebpageObject webpage = new WXWebpageObject();
        //网页的url地址
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = detailBean.getName();
        // The description starts with the value stored under "name" in SPUtils, followed by a
        // fixed invite text.
        msg.description = SPUtils.getInstance().getString("name")+" 邀您成为项目成员一起看看吧！";
        // The thumbnail is a 200x200 scaled copy of the logo, encoded to bytes for thumbData. The
        // logo is kept for the next share; only the copy is recycled (a 200x200 logo is not copied).
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = bitmap2Byte(thumbBmp);
        if (thumbBmp != bitmap) thumbBmp.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = "webpage";
        req.message = msg;
        //发送的目标场景，
        if (shareType == SHARE_WECHAT){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else  if (shareType == SHARE_WECHAT_CIRCLE){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWxApi.sendReq(req);
    }

    private byte[] bitmap2Byte(Bitmap bitmap){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Writes a JPEG at full quality into an in-memory stream; the returned array is the whole
        // stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
        return  os.toByteArray();
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share;
    }
}
