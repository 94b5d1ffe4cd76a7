/*
 * Handles the leave-group dialog's confirm button. It sends the logout request for the detail
 * screen's group using the tapped view's context and leaves success to ExitGroupCallback.
 */
package com.obvolio.company.project.ui.chat;

import android.view.View;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obvolio.company.project.api.HttpsUtil;

class ExitGroupConfirmListener implements OnConfirmListener {
    final ChatGroupDetailActivity activity;
    final View view;

    ExitGroupConfirmListener(ChatGroupDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        HttpsUtil.getInstance(view.getContext()).logoutGroup(activity.groupInfo.getToUserId(), new ExitGroupCallback(this));
    }
}
