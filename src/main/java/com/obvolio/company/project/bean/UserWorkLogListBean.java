/*
 * Holds one work-log post: author fields, the post text and atime, counters for comments and zan,
 * the is_zan flag, a list of image urls and a list of comments with username and content. Counts
 * and lists are stored separately, so comment_num is not derived from the comment list and may
 * differ from its size.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class UserWorkLogListBean {

    private int id;
    private String avatar;
    private String username;
    /**
     * An int code with no values defined here; unset, it reads as 0.
     */
    private int sex;
    private String position_name;
    private String atime;
    private String content;
    private int comment_num;
    /**
     * zan_num and is_zan are separate fields, so changing is_zan does not update zan_num; a caller
     * toggling one must set the other itself.
     */
    private int zan_num;
    private int is_zan;
    /**
     * Both lists stay null until set, so empty and absent are different states to the reader.
     */
    private List<ImgsBean> imgs;
    private List<CommentBean> comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgsBean> imgs) {
        this.imgs = imgs;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    public static class ImgsBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds only username and content, with no id or time, so comments cannot be told apart beyond
     * those two strings.
     */
    public static class CommentBean {

        private String username;
        private String content;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
