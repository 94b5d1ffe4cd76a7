/*
 * Menu popup attached to an anchor, offering three actions: scan a QR code, start a new group
 * chat, or add a friend. The popup dismisses first and then acts on the clicked view's id. It
 * either posts a "QR_CODE" tag via BusUtils, opens NewGroupChatActivity with type 1, or opens
 * SearchUserActivity.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.BusUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.contacts.NewGroupChatActivity;
import com.obvolio.company.project.ui.main.SearchUserActivity;

public class PopMsgPlus extends AttachPopupView implements View.OnClickListener{

    public PopMsgPlus(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_add_msg;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initListener();
    }

    private void initListener() {
        // The class itself listens for all three rows, so every row goes through onClick's id
        // switch.
        findViewById(R.id.ll_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_add_chat).setOnClickListener(this);
        findViewById(R.id.ll_add_friend).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()){
            case R.id.ll_qrcode:{  //扫码功能
                // Scanning is handed to whichever BusUtils subscriber is registered under this
                // tag, and the popup starts nothing itself.
                BusUtils.post("QR_CODE");
            }break;
            case R.id.ll_add_chat:{
                getContext().startActivity(new Intent(getContext(), NewGroupChatActivity.class).putExtra("type",1));
            }break;
            case R.id.ll_add_friend:{
                getContext().startActivity(new Intent(getContext(), SearchUserActivity.class));
            }break;
        }
    }
}
