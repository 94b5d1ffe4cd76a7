/*
 * Builds chat and call-signal payloads and writes them to the server through the shared Netty
 * client. Each public method picks is_team (0 for one-to-one, 1 for group), a target ID and a
 * message kind. One of the private builders (text, file, graphic or av) then fills a MsgBody with
 * the matching sub-object. send wraps the body in SocketSendBean, serializes it with Gson, frames
 * it and hands it to NettyClient. Nothing is stored or retried here, and the outcome arrives only
 * later as a bus event.
 */
package com.obvolio.company.project.util;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.tcp.SocketSendBean;
import com.obvolio.company.project.tcp.netty.NettyClient;

/**
 * 通过socket发送聊天消息（只发送，入库由调用方完成）
 * 发送内容：{"token":…,"user_id":…,"body":{"type":2,"is_team":0单聊/1群聊,"to":对方ID或群ID,"msgType":…,"msg"/"fileInfo"/"graphic"/"avinfo"}}
 * 发送结果通过 BusUtils 的 TAG_SOCKET_SEND_STATUS 抛出：1 成功 0 失败
 */
public class SendMessageUtil {

    private static final SendMessageUtil sendMessageUtil = new SendMessageUtil();

    /**
     * Returns the one instance created at class load; the class keeps no per-call state.
     */
    public static SendMessageUtil mInstance() {
        return sendMessageUtil;
    }

    //////////////////////////////// 单聊 ////////////////////////////////

    public void sendTextMessage(int toUserId, String msg) {
        send(text(0, toUserId, msg));
    }

    /**
     * @param duration 语音时长（秒），放在 fileSize 中
     */
    public void sendVoiceMessage(int toUserId, String fileName, String url, String duration) {
        // Voice messages reuse the file payload; only fileType and the meaning of fileSize differ.
        send(file(0, toUserId, fileName, url, duration, ObvolioConstants.FileType.FILE_VOICE));
    }

    public void sendPictureMessage(int toUserId, String fileName, String url, String fileSize) {
        send(file(0, toUserId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_IMAGE));
    }

    public void sendVideoMessage(int toUserId, String fileName, String url, String fileSize) {
        send(file(0, toUserId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_VIDEO));
    }

    public void sendOtherFileMessage(int toUserId, String fileName, String url, String fileSize) {
        send(file(0, toUserId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_OTHER));
    }

    /**
     * Graphic messages carry a title, description, thumbnail and link instead of file info.
     */
    public void sendGraphicMessage(int toUserId, String title, String describe, String thumb, String url) {
        send(graphic(0, toUserId, title, describe, thumb, url));
    }

    //////////////////////////////// 群聊 ////////////////////////////////

    public void sendTextMessageGroup(int teamId, String msg) {
        // Group variants use the same builders with is_team set to 1 and the team ID as the
        // target.
        send(text(1, teamId, msg));
    }

    public void sendVoiceMessageGroup(int teamId, String fileName, String url, String duration) {
        send(file(1, teamId, fileName, url, duration, ObvolioConstants.FileType.FILE_VOICE));
    }

    public void sendPictureMessageGroup(int teamId, String fileName, String url, String fileSize) {
        send(file(1, teamId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_IMAGE));
    }

    public void sendVideoMessageGroup(int teamId, String fileName, String url, String fileSize) {
        send(file(1, teamId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_VIDEO));
    }

    public void sendOtherFileMessageGroup(int teamId, String fileName, String url, String fileSize) {
        send(file(1, teamId, fileName, url, fileSize, ObvolioConstants.FileType.FILE_OTHER));
    }

    public void sendGraphicMessageGroup(int teamId, String title, String describe, String thumb, String url) {
        send(graphic(1, teamId, title, describe, thumb, url));
    }

    //////////////////////////////// 语音/视频通话 ////////////////////////////////
    // avinfo.type：1 视频 2 语音；avinfo.status：2 取消 3 未接听 4 拒绝 5 挂断 6 接听

    public void cancelAudioMessage(int toUserId) {
        // The arguments to av are (isTeam, target, type, status); here that is audio (2) with
        // status cancel (2).
        send(av(0, toUserId, 2, 2));
    }

    public void timeOutAudioMessage(int toUserId) {
        send(av(0, toUserId, 2, 3));
    }

    public void refuseAudioMessage(int toUserId) {
        send(av(0, toUserId, 2, 4));
    }

    public void finishAudioMessage(int toUserId) {
        send(av(0, toUserId, 2, 5));
    }

    public void agreeAudioMessage(int toUserId) {
        send(av(0, toUserId, 2, 6));
    }

    public void cancelVideoMessage(int toUserId) {
        send(av(0, toUserId, 1, 2));
    }

    public void timeOutVideoMessage(int toUserId) {
        send(av(0, toUserId, 1, 3));
    }

    public void refuseVideoMessage(int toUserId) {
        send(av(0, toUserId, 1, 4));
    }

    public void finishVideoMessage(int toUserId) {
        send(av(0, toUserId, 1, 5));
    }

    public void agreeVideoMessage(int toUserId) {
        send(av(0, toUserId, 1, 6));
    }

    public void cancelAudioMessageGroup(int teamId) {
        send(av(1, teamId, 2, 2));
    }

    /**
     * @param peoNum 房间内总人数
     */
    public void refuseAudioMessageGroup(int teamId, int peoNum) {
        // Among the call methods, only group refusal adds the room's head count to avinfo.
        MsgBody body = av(1, teamId, 2, 4);
        body.avinfo.setPeoNum(peoNum);
        send(body);
    }

    public void finishAudioMessageGroup(int teamId) {
        send(av(1, teamId, 2, 5));
    }

    public void agreeAudioMessageGroup(int teamId, int roomId) {
        // Accepting a group call also sends the room ID; the other av methods do not set room_id.
        MsgBody body = av(1, teamId, 2, 6);
        body.avinfo.setRoom_id(roomId);
        send(body);
    }

    //////////////////////////////// 组装与发送 ////////////////////////////////

    private MsgBody text(int isTeam, int to, String msg) {
        // Only msg is set; fileInfo, graphic and avinfo stay null.
        MsgBody body = new MsgBody(isTeam, to, ObvolioConstants.SendMessageType.SEND_MSG_TEXT);
        body.msg = msg;
        return body;
    }

    private MsgBody file(int isTeam, int to, String fileName, String url, String fileSize, int fileType) {
        MsgBody body = new MsgBody(isTeam, to, ObvolioConstants.SendMessageType.SEND_MSG_FILE);
        // The outgoing fileInfo reuses the bean class from the receive-side model.
        body.fileInfo = new SocketReceiveMsgBean.DataBean.FileInfoBean();
        body.fileInfo.setFileName(fileName);
        body.fileInfo.setUri(url);
        body.fileInfo.setFileSize(fileSize);
        body.fileInfo.setFileType(fileType);
        return body;
    }

    private MsgBody graphic(int isTeam, int to, String title, String describe, String thumb, String url) {
        MsgBody body = new MsgBody(isTeam, to, ObvolioConstants.SendMessageType.SEND_MSG_IMAGE_TEXT);
        body.graphic = new SocketReceiveMsgBean.DataBean.GraphicBean();
        body.graphic.setTitle(title);
        body.graphic.setDescribe(describe);
        body.graphic.setThumb(thumb);
        body.graphic.setUrl(url);
        return body;
    }

    /**
     * type is 1 for video and 2 for audio; status is one of the codes listed above the call
     * methods.
     */
    private MsgBody av(int isTeam, int to, int type, int status) {
        MsgBody body = new MsgBody(isTeam, to, ObvolioConstants.SendMessageType.SEND_MSG_AUDIO_VIDEO);
        body.avinfo = new SocketReceiveMsgBean.DataBean.AvinfoBean();
        body.avinfo.setType(type);
        body.avinfo.setStatus(status);
        return body;
    }

    private void send(MsgBody body) {
        String data = String.format("hhtc://%s://hhtc", GsonUtils.toJson(new SocketSendBean<>(body)));
        // The listener runs when the write completes, not when this method returns, so send itself
        // reports nothing.
        NettyClient.getInstance().sendMsgToServer(data, future -> {
            LogUtils.e("消息发送" + (future.isSuccess() ? "成功" : "失败") + " = " + data);
            // The posted value is only 1 or 0 and does not identify which message was sent.
            BusUtils.post(ObvolioConstants.BusConfig.TAG_SOCKET_SEND_STATUS, future.isSuccess() ? 1 : 0);
        });
    }

    /**
     * 消息体，type 固定为 2（聊天消息）
     */
    private static class MsgBody {
        /**
         * Gson still writes a final field that has an initializer, so every payload carries type
         * 2.
         */
        private final int type = 2;
        private final int is_team;
        private final int to;
        private final int msgType;
        /**
         * Only the sub-object for the chosen msgType is set; the others remain null.
         */
        private String msg;
        private SocketReceiveMsgBean.DataBean.FileInfoBean fileInfo;
        private SocketReceiveMsgBean.DataBean.GraphicBean graphic;
        private SocketReceiveMsgBean.DataBean.AvinfoBean avinfo;

        MsgBody(int is_team, int to, int msgType) {
            this.is_team = is_team;
            this.to = to;
            this.msgType = msgType;
        }
    }
}
