/*
 * Holds the app's shared constants: a few top-level values (a separator, a page size and platform
 * ids), plus nested holder classes that each bundle one family of values. The families are server
 * addresses, file suffixes, bus tags, charset names, cache keys, and integer codes for calls,
 * message kinds, file kinds, project status, work-division status and approval status. The holders
 * carry no state or behaviour; they only give each group its own namespace, so a name or number
 * reused in two groups stays apart. For example, STATUS_PASS is 1 in ProjectDivideWorkStatus but 3
 * in MyApprovalStatus, so always qualify it with its holder class. Among the shown files,
 * PopAcceptShare reads SuffixName to choose between an image preview and a plain file name.
 */
package com.obvolio.company.project.constant;

/**
 * 常量管理
 *
 */
public class ObvolioConstants {

    /**
     * 分割字符
     */
    public static final String _M_M_ = "_M_M_";

    /**
     * 分页数量
     */
    public static final int PAGE_SIZE = 30;

    /**
     * 微信APPID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 腾讯音视频APPID
     */
    public static final int SDK_APP_ID = 0;

    /**
     * BaseUrl 相关
     */
    public class RequestBasic {
        //主地址
        public static final String BASE_URL = "https://company.example/";
        //前缀
        public static final String HTTPS_URL = "https://company.example/a5cf5ae3/";
        //Socket端口
        public static final String SOCKET_IP = "203.0.113.10";
        /**
         * The port is kept as an int, separate from the host string, and must stay inside the TCP
         * range 0 to 65535.
         */
        public static final int SOCKET_PORT = 12138;
        //图片地址
        public static final String QINIU_IMAGE_BASE_URL = "https://cdn.company.example/";


    }

    /**
     * 文件后缀
     */
    public class SuffixName {
        /**
         * Each suffix keeps its leading dot because PopAcceptShare cuts the file name from its
         * last '.' onward, so "a.png" yields ".png". Matching is case-sensitive, so ".PNG" matches
         * none of these. The values must stay compile-time constants, since they are used as
         * switch case labels.
         */
        public static final String PNG = ".png";
        public static final String JPG = ".jpg";
        public static final String JPEG = ".jpeg";
        public static final String SVG = ".svg";
        public static final String GIF = ".gif";
        public static final String BMP = ".bmp";
        public static final String PSD = ".psd";
        public static final String WEBP = ".webp";
        public static final String PDF = ".pdf";
        public static final String TXT = ".txt";
        public static final String TEXT = ".text";
        public static final String DOC = ".doc";
        public static final String DOCX = ".docx";
        public static final String XLS = ".xls";
        public static final String XLSX = ".xlsx";
        public static final String PPT = ".ppt";
        public static final String PPTX = ".pptx";
        public static final String ZIP = ".zip";
        public static final String RAR = ".rar";

    }

    /**
     * Each tag's string equals its own field name, so tags stay distinct as long as the field
     * names do.
     */
    public class BusConfig {
        public static final String TAG_WX_LOGIN = "TAG_WX_LOGIN";
        public static final String TAG_UPDATE_REMARK = "TAG_UPDATE_REMARK";
        public static final String TAG_REFRESH_WORK_LOG = "TAG_REFRESH_WORK_LOG";
        public static final String TAG_GROUP_AVATAR = "TAG_GROUP_AVATAR";
        public static final String TAG_ADD_GROUP_NOTICE = "TAG_ADD_GROUP_NOTICE";
        public static final String TAG_SOCKET_MSG = "TAG_SOCKET_MSG";
        public static final String TAG_FILE_MSG = "TAG_FILE_MSG";
        public static final String TAG_SOCKET_SEND_STATUS = "TAG_SOCKET_SEND_STATUS";

    }

    /**
     * 字符编码
     */
    public class CharsetConfig {
        /**
         * Both are standard Java charset names, accepted by Charset.forName and String.getBytes.
         */
        public static final String UTF_8 = "UTF-8";
        public static final String GBK = "GBK";
    }

    /**
     * 缓存
     */
    public class CacheMemory {
        /**
         * Changing one of these key strings makes any value stored under the old string
         * unreachable through the constant.
         */
        public static final String USER_ID = "user_id";
        public static final String TOKEN = "token";
        public static final String NAME = "name";
        public static final String NUMBER = "number";
        public static final String AVATAR = "avatar";
        public static final String SEX = "sex";
        public static final String IS_LOGIN = "isLogin";
        public static final String WORK_LOG_BG = "work_log_bg";
        public static final String GROUP_AVATAR = "group_avatar";
        public static final String QINIU_TOKEN = "qiniu_token";

    }

    /**
     * 音视频通话
     */
    public class ChatVoiceVideo {
        /**
         * These three codes only need to differ from one another; the same numbers are reused by
         * other groups below.
         */
        public static final int CHAT_WAIT = 1;
        public static final int CHAT_REQUEST = 2;
        public static final int CHAT_ANSWER = 3;

        /**
         * These are string keys, not values; they name where the call parameters are looked up.
         */
        public static final String TRTC_SIGN = "trtc_sign";
        public static final String TRTC_APP_ID = "trtc_app_id";
        public static final String TRTC_ROOM_ID = "trtc_room_id";
    }

    /**
     * Socket消息
     */
    public class SendMessageType {
        /**
         * Message kinds are numbered 1 to 10 with no gaps. Each number must stay unique so that
         * one int identifies exactly one kind.
         */
        public static final int SEND_MSG_TEXT = 1;
        public static final int SEND_MSG_NOTICE = 2;
        public static final int SEND_MSG_FILE = 3;
        public static final int SEND_MSG_IMAGE_TEXT = 4;
        public static final int SEND_MSG_AUDIO_VIDEO = 5;
        public static final int SEND_MSG_SYSTEM_NOTICE = 6;
        public static final int SEND_MSG_UPDATE_GROUP_NAME = 7;
        public static final int SEND_MSG_USER_JOIN_GROUP = 8;
        public static final int SEND_MSG_USER_EXIT_GROUP = 9;
        public static final int SEND_MSG_DISSOLVE_GROUP = 10;
    }

    /**
     * 文件类型
     */
    public class FileType {
        /**
         * Files fall into four kinds; FILE_OTHER (4) covers anything that is not an image, video
         * or voice.
         */
        public static final int FILE_IMAGE = 1;
        public static final int FILE_VIDEO = 2;
        public static final int FILE_VOICE = 3;
        public static final int FILE_OTHER = 4;


    }

    /**
     * 项目状态
     */
    public class ProjectStatus {
        /**
         * The numbers 1 to 4 mean project states only within this class; ProjectDivideWorkStatus
         * and MyApprovalStatus reuse them with other meanings.
         */
        public static final int STATUS_SIGNING = 1;
        public static final int STATUS_ONGOING = 2;
        public static final int STATUS_FAIL = 3;
        public static final int STATUS_FINISH = 4;
    }

    /**
     * 项目分工状态
     */
    public class ProjectDivideWorkStatus {
        /**
         * Here STATUS_PASS is 1, unlike MyApprovalStatus.STATUS_PASS, which is 3.
         */
        public static final int STATUS_PASS = 1;
        public static final int STATUS_TIMEOUT = 2;
        public static final int STATUS_ING = 3;
        public static final int STATUS_NO_START = 4;
    }

    /**
     * 审批状态
     */
    public class MyApprovalStatus {
        /**
         * Approval codes 1 to 4; STATUS_PASS here is 3.
         */
        public static final int STATUS_INITIATE = 1;
        public static final int STATUS_PENDING = 2;
        public static final int STATUS_PASS = 3;
        public static final int STATUS_COPY = 4;
    }


}
