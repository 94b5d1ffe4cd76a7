/*
 * Sends a shared item to a single or group chat and then records it locally through LitePal. The
 * graphic overload sends a title, description, thumb and url card; the file overload picks a
 * picture or a generic-file send from the share name's suffix. Both then call a save helper that
 * saves a DBV2ChatLog asynchronously and, once that save succeeds, adds a DBV2ChatGraphic or
 * DBV2ChatFile row keyed by the log's id. Separately, the helper updates or creates the
 * DBV2ChatList row for the conversation. The current user id is read from SPUtils under "user_id"
 * at each step, and all times are stored in whole seconds.
 */
package com.obvolio.company.project.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obvolio.company.project.bean.share.ShareBean;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.db.DBV2ChatFile;
import com.obvolio.company.project.db.DBV2ChatGraphic;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;

import java.io.File;

import org.litepal.LitePal;

/**
 * @Description: 接收到分享消息时，根据信息决定入库内容
 */
public class ShareMessageUtil {

    //图文消息
    public static void sendShareMsg(int rid, String title, String describe, String thumb, String url, boolean isGroup) {

        //直接发送
        if (isGroup) {
            // The message goes out before anything is saved, and the save below does not depend on
            // any send result. isGroup also becomes chat type 2 for group or 1 for single in the
            // saved rows.
            SendMessageUtil.mInstance().sendGraphicMessageGroup(rid,title,describe,thumb,url);
        } else {
            SendMessageUtil.mInstance().sendGraphicMessage(rid,title,describe,thumb,url);
        }

        //入库、更新会话列表
        saveGraphicSQL((isGroup ? 2 : 1),rid,title,describe,url,thumb);
    }

    /**
     * A share name with no dot is sent as a plain file; otherwise the text from the last dot
     * onward picks the branch. getType() 1 sends to a single chat and 2 to a group. Any other type
     * sends nothing but still saves the log and list rows with that type.
     */
    public static void sendShareMsg(File file, ShareBean shareBean) {
        if (!shareBean.getShareName().contains(".")) {

            //文件消息
            //直接发送
            if (shareBean.getType() == 1) {
                // The size is measured on the local file and sent as a string, while name and url
                // come from the share bean.
                SendMessageUtil.mInstance().sendOtherFileMessage(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
            } else if (shareBean.getType() == 2) {
                SendMessageUtil.mInstance().sendOtherFileMessageGroup(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
            }

            //入库、更新会话列表
            saveFileSQL(file,shareBean,ObvolioConstants.FileType.FILE_OTHER);
        } else {    //判断类型
            // lastIndexOf keeps only the final suffix, so "a.tar.jpg" gives ".jpg". A name ending
            // in a dot gives "." and falls to default. Matching is case-sensitive, so ".PNG" is
            // sent and saved as a file, not a picture.
            String suffix = shareBean.getShareName().substring(shareBean.getShareName().lastIndexOf("."));
            switch (suffix) {
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":

                    //图片消息
                    //直接发送
                    if (shareBean.getType() == 1) {
                        SendMessageUtil.mInstance().sendPictureMessage(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    } else if (shareBean.getType() == 2) {
                        SendMessageUtil.mInstance().sendPictureMessageGroup(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }

                    //入库、更新会话列表
                    saveFileSQL(file,shareBean,ObvolioConstants.FileType.FILE_IMAGE);
                    break;
                // These document and archive suffixes share the default branch, so they and every
                // unlisted suffix are sent as other files and saved as FILE_OTHER.
                case ".doc":
                case ".docx":
                case ".pdf":
                case ".ppt":
                case ".pptx":
                case ".txt":
                case ".text":
                case ".xls":
                case ".xlsx":
                case ".zip":
                case ".rar":
                default:

                    //文件消息
                    //直接发送
                    if (shareBean.getType() == 1) {
                        SendMessageUtil.mInstance().sendOtherFileMessage(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    } else if (shareBean.getType() == 2) {
                        SendMessageUtil.mInstance().sendOtherFileMessageGroup(shareBean.getRid(),shareBean.getShareName(),shareBean.getShareUrl(),String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }

                    //入库、更新会话列表
                    saveFileSQL(file,shareBean,ObvolioConstants.FileType.FILE_OTHER);
                    break;
            }
        }
    }

    /**
     * type is 1 for a single chat or 2 for a group, as mapped by sendShareMsg. msg is left null
     * because the card's title, description, url and thumb go into a separate DBV2ChatGraphic row.
     */
    private static void saveGraphicSQL(int type, int rid, String title, String describe, String url, String thumb) {
        //入库
        DBV2ChatLog chatLog = new DBV2ChatLog();
        //发送人
        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        //对象ID
        chatLog.setToUserId(rid);
        //1-单聊，2-群聊
        chatLog.setType(type);
        //1-发送
        chatLog.setSendType(1);
        //消息类型：4-图文
        chatLog.setMsgType(ObvolioConstants.SendMessageType.SEND_MSG_IMAGE_TEXT);
        //消息内容
        chatLog.setMsg(null);
        //0-未读
        chatLog.setIsRead(0);
        //消息时间
        chatLog.setTimestamp(System.currentTimeMillis()/1000);
        //异步保存结果监听器
        chatLog.saveAsync().listen(isSuccess -> {
            // chatLog carries the id that msgId links to only after a successful save, so the
            // graphic row is built inside this listener. If the save fails, no graphic row is
            // written. The list update below runs without waiting for either save.
            if (isSuccess) {
                //入库
                DBV2ChatGraphic dbGraphic = new DBV2ChatGraphic();
                //所属消息Id
                dbGraphic.setMsgId(chatLog.getBaseObjId());
                //分享标题
                dbGraphic.setTitle(title);
                //分享简介
                dbGraphic.setDescribe(describe);
                //分享跳转链接
                dbGraphic.setUrl(url);
                //分享封面
                dbGraphic.setThumb(thumb);
                //保存入库
                dbGraphic.save();
            }
        });

        //会话列表中是否已存在
        DBV2ChatList dbChatList = LitePal.where("userId = ? and toUserId = ? and type = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(rid), String.valueOf(type))
                .findFirst(DBV2ChatList.class);
        // The conversation row is matched on current user, rid and chat type, so a group and a
        // single chat with the same id keep rows of their own.
        if (ObjectUtils.isNotEmpty(dbChatList)) {

            //存在，则更新最后消息及更新时间
            dbChatList.setLastMsg("[图文消息]");
            // Only lastMsg and lastTime change; top, sort and waitReadNo keep their stored values.
            // The async update then targets this row by its base id.
            dbChatList.setLastTime(System.currentTimeMillis()/1000);

            //异步提交方式
            dbChatList.updateAsync(dbChatList.getBaseObjId()).listen(updateNum ->
                    LogUtils.e("影响行数 = " + updateNum));

        } else {

            //不存在，则添加
            DBV2ChatList dbChatListNew = new DBV2ChatList();
            // A new conversation starts with top 0, sort 0 and waitReadNo 0, since this user is
            // the sender of the message.
            dbChatListNew.setLastMsg("[图文消息]");
            dbChatListNew.setLastTime(System.currentTimeMillis()/1000);
            dbChatListNew.setTop(0);
            dbChatListNew.setSort(0);
            dbChatListNew.setToUserId(rid);
            dbChatListNew.setType(type);
            dbChatListNew.setWaitReadNo(0);
            dbChatListNew.setUserId(SPUtils.getInstance().getInt("user_id"));

            //异步保存结果监听器
            dbChatListNew.saveAsync().listen(isSuccess ->
                    LogUtils.e("isSuccess = " + isSuccess));

        }
    }

    /**
     * Follows the same two-part save as saveGraphicSQL. The child row here is a DBV2ChatFile
     * carrying the given fileType and keeping both the local path and the shared URL. type comes
     * straight from shareBean.getType().
     */
    private static void saveFileSQL(File file, ShareBean shareBean,int fileType) {
        //文件入库
        DBV2ChatLog chatLog = new DBV2ChatLog();
        //发送人
        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        //对象ID
        chatLog.setToUserId(shareBean.getRid());
        //1-单聊，2-群聊
        chatLog.setType(shareBean.getType());
        //1-发送
        chatLog.setSendType(1);
        //消息类型：3-文件
        chatLog.setMsgType(ObvolioConstants.SendMessageType.SEND_MSG_FILE);
        //消息内容
        chatLog.setMsg(null);
        //0-未读
        chatLog.setIsRead(0);
        //消息时间
        chatLog.setTimestamp(System.currentTimeMillis()/1000);
        //异步保存结果监听器
        chatLog.saveAsync().listen(isSuccess -> {
            // The file row is written only after the log save succeeds, so msgId holds the log's
            // assigned id.
            if (isSuccess) {
                // The stored name and size come from the local file, not from shareBean's share
                // name.
                DBV2ChatFile chatFile = new DBV2ChatFile();
                //所属消息Id
                chatFile.setMsgId(chatLog.getBaseObjId());
                //文件名称
                chatFile.setFileName(FileUtils.getFileName(file));
                //文件大小
                chatFile.setFileSize(String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                //格式类型：1-图片，4-其他
                chatFile.setFileType(fileType);
                //文件状态：1-已发送
                chatFile.setFileStatus(1);
                //本地文件路径
                chatFile.setLocalUrl(file.getPath());
                //文件路径
                chatFile.setUri(shareBean.getShareUrl());
                //保存入库
                chatFile.save();
            }
        });

        //会话列表中是否已存在
        DBV2ChatList dbChatList = LitePal.where("userId = ? and toUserId = ? and type = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(shareBean.getRid()), String.valueOf(shareBean.getType()))
                .findFirst(DBV2ChatList.class);
        if (ObjectUtils.isNotEmpty(dbChatList)) {

            //存在，则更新最后消息及更新时间
            if (fileType == ObvolioConstants.FileType.FILE_IMAGE) {
                // sendShareMsg passes only FILE_IMAGE or FILE_OTHER. Any other fileType would
                // leave an existing row's lastMsg unchanged and a new row's lastMsg unset.
                dbChatList.setLastMsg("[图片]");
            } else if (fileType == ObvolioConstants.FileType.FILE_OTHER) {
                dbChatList.setLastMsg("[文件]");
            }
            // lastTime is refreshed whichever preview text was set.
            dbChatList.setLastTime(System.currentTimeMillis()/1000);

            //异步提交方式
            dbChatList.updateAsync(dbChatList.getBaseObjId()).listen(updateNum ->
                    LogUtils.e("影响行数 = " + updateNum));

        } else {

            //不存在，则添加
            DBV2ChatList dbChatListNew = new DBV2ChatList();
            if (fileType == ObvolioConstants.FileType.FILE_IMAGE) {
                dbChatListNew.setLastMsg("[图片]");
            } else if (fileType == ObvolioConstants.FileType.FILE_OTHER) {
                dbChatListNew.setLastMsg("[文件]");
            }
            dbChatListNew.setLastTime(System.currentTimeMillis()/1000);
            dbChatListNew.setTop(0);
            dbChatListNew.setSort(0);
            dbChatListNew.setToUserId(shareBean.getRid());
            dbChatListNew.setType(shareBean.getType());
            dbChatListNew.setWaitReadNo(0);
            dbChatListNew.setUserId(SPUtils.getInstance().getInt("user_id"));

            //异步保存结果监听器
            dbChatListNew.saveAsync().listen(isSuccess ->
                    LogUtils.e("isSuccess = " + isSuccess));

        }
    }

}
