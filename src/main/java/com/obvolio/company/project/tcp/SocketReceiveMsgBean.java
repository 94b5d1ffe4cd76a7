/*
 * Describes the JSON that the server pushes over the socket. The outer class declares no fields of
 * its own; it only groups the nested DataBean, which stands for one element of the data array. A
 * DataBean carries the fields every message has: chat kind, message kind, text and time in
 * seconds. It also has nested objects for the sender, the group, a file, a rich card, a call and a
 * system notice. Every class here is a plain getter/setter bean whose field names mirror the JSON
 * keys, so renaming a field would stop name-based mapping from filling it.
 */
package com.obvolio.company.project.tcp;

/**
 * 服务器推送的消息 {"type":2,"data":[DataBean…]}（type 由 ChatService 自行读取）
 */
public class SocketReceiveMsgBean {

    /**
     * One pushed message. Which nested objects are present depends on the message, so any of
     * uinfo, teamInfo, fileInfo, graphic, avinfo or systemInfo can be null after parsing.
     */
    public static class DataBean {

        /**
         * 0 单聊 1 群聊
         */
        private int is_team;
        /**
         * 1 文本 2 通知 3 文件 4 图文 5 音视频通话 6 系统消息 7 修改群名 8 加入群聊 9 退出群聊 10 解散群聊
         */
        private int msgType;
        /**
         * Message text; for non-text kinds it is whatever summary text the server sends.
         */
        private String msg;
        /**
         * 秒
         */
        private long timestamp;
        /**
         * Sender profile. In a single chat its id is the other party; in a group chat it is the
         * sender, and the group id is found only in teamInfo.
         */
        private UinfoBean uinfo;
        /**
         * Group name, id and member count, for group chats.
         */
        private TeamInfoBean teamInfo;
        /**
         * Attachment fields that match DBV2ChatFile's fileName, fileSize, fileType and uri.
         */
        private FileInfoBean fileInfo;
        /**
         * Rich-card fields that match DBV2ChatGraphic's title, thumb, describe and url.
         */
        private GraphicBean graphic;
        /**
         * Call details for audio/video call messages.
         */
        private AvinfoBean avinfo;
        /**
         * Matches DBV2ChatSystem, except that the link arrives in other rather than url.
         */
        private SystemInfoBean systemInfo;

        /**
         * The scale differs from the stored chat type (1 single, 2 group), so converting means
         * adding one: is_team 0 becomes type 1, and 1 becomes 2.
         */
        public int getIs_team() {
            return is_team;
        }

        public void setIs_team(int is_team) {
            this.is_team = is_team;
        }

        /**
         * Uses the same numbering as DBV2ChatLog.msgType, so the value can be copied across
         * unchanged.
         */
        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Seconds, the same unit as DBV2ChatLog.timestamp and DBV2ChatList.lastTime. Java
         * millisecond APIs need the value times 1000, for example 1700000000 becomes
         * 1700000000000.
         */
        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public void setUinfo(UinfoBean uinfo) {
            this.uinfo = uinfo;
        }

        public TeamInfoBean getTeamInfo() {
            return teamInfo;
        }

        public void setTeamInfo(TeamInfoBean teamInfo) {
            this.teamInfo = teamInfo;
        }

        public FileInfoBean getFileInfo() {
            return fileInfo;
        }

        public void setFileInfo(FileInfoBean fileInfo) {
            this.fileInfo = fileInfo;
        }

        public GraphicBean getGraphic() {
            return graphic;
        }

        public void setGraphic(GraphicBean graphic) {
            this.graphic = graphic;
        }

        public AvinfoBean getAvinfo() {
            return avinfo;
        }

        public void setAvinfo(AvinfoBean avinfo) {
            this.avinfo = avinfo;
        }

        public SystemInfoBean getSystemInfo() {
            return systemInfo;
        }

        public void setSystemInfo(SystemInfoBean systemInfo) {
            this.systemInfo = systemInfo;
        }

        /**
         * Profile of the sender. id depends on the chat kind while sid is always the sender; name,
         * avatar and remarks line up with DBV2ChatUser's fields.
         */
        public static class UinfoBean {

            /**
             * 单聊为对方ID，群聊为发送人ID
             */
            private int id;
            /**
             * 实际发送人ID
             */
            private int sid;
            private String name;
            private String avatar;
            private String remarks;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }

        /**
         * teamID keeps the capital ID of its JSON key; teamNo is a member count, not an id.
         */
        public static class TeamInfoBean {

            private int teamID;
            private String name;
            /**
             * 群成员数
             */
            private int teamNo;

            public int getTeamID() {
                return teamID;
            }

            public void setTeamID(int teamID) {
                this.teamID = teamID;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTeamNo() {
                return teamNo;
            }

            public void setTeamNo(int teamNo) {
                this.teamNo = teamNo;
            }
        }

        /**
         * fileSize is a String so that one field can carry either a size or a voice length in
         * seconds. fileType uses the same 1–4 scale as DBV2ChatFile.fileType.
         */
        public static class FileInfoBean {

            private String fileName;
            /**
             * 语音消息为时长（秒）
             */
            private String fileSize;
            /**
             * 1 图片 2 视频 3 语音 4 其他文件
             */
            private int fileType;
            private String uri;

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public int getFileType() {
                return fileType;
            }

            public void setFileType(int fileType) {
                this.fileType = fileType;
            }

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }

        public static class GraphicBean {

            private String title;
            private String thumb;
            private String describe;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * State of one call. The type scale here is 1 video and 2 voice, which differs from
         * FileInfoBean, where 2 is video and 3 is voice. status gives the step the call has
         * reached, room_id names the room, and sign and appid come with it.
         */
        public static class AvinfoBean {

            /**
             * 1 视频 2 语音
             */
            private int type;
            /**
             * 1 呼叫 2 取消 3 未接听 4 拒绝 5 挂断 6 接听 7 已在其他设备接听
             */
            private int status;
            private String sign;
            private String appid;
            private int room_id;
            /**
             * 房间内总人数
             */
            private int peoNum;
            /**
             * 房间内用户ID，逗号分隔
             */
            private String userIds;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public int getRoom_id() {
                return room_id;
            }

            public void setRoom_id(int room_id) {
                this.room_id = room_id;
            }

            public int getPeoNum() {
                return peoNum;
            }

            public void setPeoNum(int peoNum) {
                this.peoNum = peoNum;
            }

            /**
             * Comma-separated list, so "3,8,15" gives three ids once split on commas.
             */
            public String getUserIds() {
                return userIds;
            }

            public void setUserIds(String userIds) {
                this.userIds = userIds;
            }
        }

        /**
         * Content of a system notice. The link is carried in other, which DBV2ChatSystem keeps
         * under url.
         */
        public static class SystemInfoBean {

            private String title;
            private String describe;
            /**
             * 跳转链接
             */
            private String other;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getOther() {
                return other;
            }

            public void setOther(String other) {
                this.other = other;
            }
        }
    }
}
