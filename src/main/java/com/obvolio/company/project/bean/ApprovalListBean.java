/*
 * One row of an approval list, together with its step trail and its category-dependent details.
 * The top-level fields name the request, its category and its state. otherdata.shenpi holds the
 * steps as ShenpiBean entries. otherdata.info stays an untyped Object because its shape depends on
 * category_id. The other nested classes are plain shapes holding strings, ints and lists with no
 * logic. No field here links them to info, so a reader must choose the class matching category_id
 * before converting info.
 */
package com.obvolio.company.project.bean;

import java.util.List;

/**
 * One row of the approval lists; otherdata.info is re-parsed by category_id.
 */
public class ApprovalListBean {

    /**
     * Id sent back to pass or refuse this approval.
     */
    private int approver_id;
    /**
     * One of the MyApprovalBean TYPE_ codes (1 to 9).
     */
    private int category_id;
    private String username;
    /**
     * Display text only; branching should use category_id, whose codes are fixed, not this label.
     */
    private String typename;
    /**
     * 0 pending, 1 passed, 2 refused.
     */
    private int type;
    /**
     * Kept as the text sent; nothing here parses it, so sorting by time needs a parse in the
     * format supplied.
     */
    private String create_time;
    private String department_name;
    /**
     * Null until setOtherdata is called or the parser fills it, so check it before reading shenpi
     * or info.
     */
    private OtherdataBean otherdata;

    public int getApprover_id() {
        return approver_id;
    }

    public void setApprover_id(int approver_id) {
        this.approver_id = approver_id;
    }

    /**
     * Reads 0 when never set, which lies outside 1 to 9, so a switch on this value needs a default
     * branch.
     */
    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * A row whose type was never set reads 0, which cannot be told apart from a real pending row.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public OtherdataBean getOtherdata() {
        return otherdata;
    }

    public void setOtherdata(OtherdataBean otherdata) {
        this.otherdata = otherdata;
    }

    public static class OtherdataBean {

        /**
         * The steps in list order. A step's status and type are separate codes, so a step can be
         * current (status 1) while its type is still 0 (none).
         */
        private List<ShenpiBean> shenpi;
        /**
         * An array for reimbursements and an object otherwise, so it stays untyped until the category is known.
         */
        private Object info;

        public List<ShenpiBean> getShenpi() {
            return shenpi;
        }

        public void setShenpi(List<ShenpiBean> shenpi) {
            this.shenpi = shenpi;
        }

        /**
         * Returns the raw value. Casting it straight to one of the nested beans throws
         * ClassCastException unless such an instance was stored through setInfo.
         */
        public Object getInfo() {
            return info;
        }

        public void setInfo(Object info) {
            this.info = info;
        }

        /**
         * One step of the approval trail: name and content are text, status and type are the codes
         * in the field notes, and user_id ties the step to a user.
         */
        public static class ShenpiBean {

            private String name;
            private String content;
            /**
             * 0 waiting, 1 current, 2 done, 3 returned.
             */
            private int status;
            /**
             * 0 none, 1 agreed, otherwise refused.
             */
            private int type;
            private int user_id;
            private int is_first;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Reads 0, the none case, when never set; any value other than 0 or 1 counts as
             * refused, so 2 and 5 mean the same.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getIs_first() {
                return is_first;
            }

            public void setIs_first(int is_first) {
                this.is_first = is_first;
            }
        }

        /**
         * Not referenced by any field of this class; an instance exists only when info is
         * converted into it. It keeps all times as strings.
         */
        public static class InfoBean {

            private String stime;
            private String etime;
            private String info;
            /**
             * An int, so an unset count reads 0 and cannot be told apart from a real zero.
             */
            private int need_num;
            private String dtime;
            private String xuqiu;
            private String time;

            public String getStime() {
                return stime;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public int getNeed_num() {
                return need_num;
            }

            public void setNeed_num(int need_num) {
                this.need_num = need_num;
            }

            public String getDtime() {
                return dtime;
            }

            public void setDtime(String dtime) {
                this.dtime = dtime;
            }

            public String getXuqiu() {
                return xuqiu;
            }

            public void setXuqiu(String xuqiu) {
                this.xuqiu = xuqiu;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }

        /**
         * Not referenced by any field here; an instance exists only when info is converted into
         * it. imgs carries its attached pictures.
         */
        public static class BaoXiaoBean {

            /**
             * Held as text, so adding several entries means parsing each one first and handling a
             * blank value before the sum.
             */
            private String cash;
            private String xiaofei_time;
            private String content;
            /**
             * Null until set; a list of wrapper objects, so each url is read through
             * ImgsBean.getUrl.
             */
            private List<ImgsBean> imgs;

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getXiaofei_time() {
                return xiaofei_time;
            }

            public void setXiaofei_time(String xiaofei_time) {
                this.xiaofei_time = xiaofei_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsBean> imgs) {
                this.imgs = imgs;
            }

            /**
             * Wraps one url string, which matches a list of objects rather than a list of plain
             * strings.
             */
            public static class ImgsBean {

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Not referenced by any field here; amounts are strings and the linked file is a nested
         * object.
         */
        public static class ProjectSignBean {

            private String project_name;
            /**
             * Both money fields are strings, so comparing or adding them needs numeric parsing
             * first.
             */
            private String project_cash;
            private String dingjin_cansh;
            /**
             * Null until set; check it before reading url or name.
             */
            private HetongBean hetong;

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getProject_cash() {
                return project_cash;
            }

            public void setProject_cash(String project_cash) {
                this.project_cash = project_cash;
            }

            public String getDingjin_cansh() {
                return dingjin_cansh;
            }

            public void setDingjin_cansh(String dingjin_cansh) {
                this.dingjin_cansh = dingjin_cansh;
            }

            public HetongBean getHetong() {
                return hetong;
            }

            public void setHetong(HetongBean hetong) {
                this.hetong = hetong;
            }

            /**
             * One linked file: url to fetch and name to display.
             */
            public static class HetongBean {

                private String url;
                private String name;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * Not referenced by any field here; two strings, with end_time kept unparsed.
         */
        public static class ProjectFinishBean {

            private String project_name;
            private String end_time;

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }

        /**
         * Not referenced by any field here; all four values are strings.
         */
        public static class ProjectReturnMoneyBean {

            private String project_name;
            /**
             * Text, so it must be parsed before any sum or comparison.
             */
            private String price;
            private String shou_time;
            private String desc;

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getShou_time() {
                return shou_time;
            }

            public void setShou_time(String shou_time) {
                this.shou_time = shou_time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        /**
         * Not referenced by any field here; holds two time lists and a text note.
         */
        public static class DaysOffBean {

            /**
             * Nothing keeps before_times and after_times the same length. Pair them by index only
             * after checking both sizes, or index 2 may exist in one list but not the other.
             */
            private List<String> before_times;
            private List<String> after_times;
            private String info;

            public List<String> getBefore_times() {
                return before_times;
            }

            public void setBefore_times(List<String> before_times) {
                this.before_times = before_times;
            }

            public List<String> getAfter_times() {
                return after_times;
            }

            public void setAfter_times(List<String> after_times) {
                this.after_times = after_times;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }
    }
}
