/*
 * A named category of images. Each ImgsBean holds an img_id, an img string and a select flag kept
 * on the client.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class ImageCodeBean {

    private String type_name;
    private List<ImgsBean> imgs;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgsBean> imgs) {
        this.imgs = imgs;
    }

    public static class ImgsBean {

        private int img_id;
        private String img;
        /**
         * Defaults to false and is changed only through setSelect. Nothing here clears the other
         * images, so a single choice must be enforced by the caller.
         */
        private boolean select;

        public int getImg_id() {
            return img_id;
        }

        public void setImg_id(int img_id) {
            this.img_id = img_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
