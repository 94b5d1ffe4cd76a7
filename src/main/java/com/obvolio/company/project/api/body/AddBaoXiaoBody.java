/*
 * Assembles an entry made of a type, shenpi_id and chaosong_id ID lists and a list of MingXiBean
 * line items. The outer class is set only through its constructor, while each MingXiBean is filled
 * field by field with setters before being placed in the list.
 */
package com.obvolio.company.project.api.body;

import com.obvolio.company.project.bean.OtherFileBean;

import java.util.List;

public class AddBaoXiaoBody {
    /**
     * Fixed at 1 for every instance: the constructor takes no category and there is no setter, so
     * changing it needs a code edit here.
     */
    private int category_id = 1;
    private String type;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;
    private List<MingXiBean> mingxi;

    public AddBaoXiaoBody(String type, List<Integer> shenpi_id, List<Integer> chaosong_id, List<MingXiBean> mingxi) {
        this.type = type;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
        this.mingxi = mingxi;
    }

    /**
     * One line item with xiaofei_time, cash, content and imgs; all four start null until their
     * setter runs, and cash stays a String so its text is not parsed or rounded here.
     */
    public static class MingXiBean {
        private String xiaofei_time;

        public String getXiaofei_time() {
            return xiaofei_time;
        }

        public void setXiaofei_time(String xiaofei_time) {
            this.xiaofei_time = xiaofei_time;
        }

        private String cash;
        private String content;
        /**
         * Holds OtherFileBean entries; the getter returns the stored list itself, so edits through
         * it change this item.
         */
        private List<OtherFileBean> imgs;


        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public List<OtherFileBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<OtherFileBean> imgs) {
            this.imgs = imgs;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
