/*
 * Runs after the server accepts a request to leave a group. It deletes the local chat-list,
 * chat-log and team rows for that group, keyed by the detail screen's groupInfo.toUserId. It then
 * closes the detail screen and ChatGroupActivity.
 */
package com.obvolio.company.project.ui.chat;

import com.blankj.utilcode.util.ActivityUtils;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatTeam;

import org.litepal.LitePal;

class ExitGroupCallback implements HttpsCallback {
    final ExitGroupConfirmListener listener;

    ExitGroupCallback(ExitGroupConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(Object obj) {
        //退出群聊成功，删除群聊相关记录
        LitePal.deleteAll(DBV2ChatList.class, "toUserId=? and type=2", String.valueOf(listener.activity.groupInfo.getToUserId()));
        LitePal.deleteAll(DBV2ChatLog.class, "toUserId=? and type=2", String.valueOf(listener.activity.groupInfo.getToUserId()));
        // Deletes the team row whose teamId is this group id.
        LitePal.deleteAll(DBV2ChatTeam.class, "teamId = ?", String.valueOf(listener.activity.groupInfo.getToUserId()));
        listener.activity.finish();
        ActivityUtils.finishActivity(ChatGroupActivity.class);
    }
}
