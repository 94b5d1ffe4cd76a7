/*
 * Shows clock-in records as an expandable list grouped by day. Each ClockInListBean is a group
 * whose date fills a header row, and its PunchBean entries are the child rows. Group and child
 * views reuse convertView and cache their looked-up views in a holder stored as the view's tag.
 * Each child row has a clock-in section and a clock-out section; a section appears only when its
 * time is non-empty. Inside it, a status label, an address and up to two remark pairs are set from
 * the punch fields. getHeaderView and onUpdateHeaderView build and fill a header from the same
 * layout and the same date as the group rows.
 */
package com.obvolio.company.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ClockInListBean;
import com.obvolio.company.project.bean.PunchBean;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.expandableListView.HeaderPinnedExpandableListAdapter;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

import java.util.List;

@SuppressWarnings("ALL")
public class ClockInListAdapterV2 extends HeaderPinnedExpandableListAdapter {

    /**
     * Kept as given, not copied. Counts and lookups read it on every call, so group and child
     * indexes always refer to its current contents.
     */
    private List<ClockInListBean> listBeans;

    public ClockInListAdapterV2(List<ClockInListBean> listBeans) {

        this.listBeans = listBeans;
        // Serialises the whole list with Gson and logs it at error level each time an adapter is
        // built.
        LogUtils.e("测试 = " + GsonUtils.toJson(listBeans));
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the root's layout params are
        // resolved but the view is not added to the parent here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_in_list_header, parent, false);
    }

    @Override
    public void onUpdateHeaderView(int groupPosition, View headerView) {
        // Reads the same date field as getGroupView, so the header and the group row for a
        // position show the same text.
        ClockInListBean clockInListBean = getGroup(groupPosition);
        TextView tv_day = headerView.findViewById(R.id.tv_day);
        tv_day.setText(clockInListBean.getDate());
    }

    @Override
    public int getGroupCount() {
        // One group per list entry, in list order.
        return listBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getDatas() must be non-null, or this call and every child lookup throw. An
        // empty list gives a day with no child rows.
        return listBeans.get(groupPosition).getDatas().size();
    }

    @Override
    public ClockInListBean getGroup(int groupPosition) {
        return listBeans.get(groupPosition);
    }

    @Override
    public PunchBean getChild(int groupPosition, int childPosition) {
        // Indexes the group's datas directly, so an out-of-range position throws rather than
        // returning null.
        return listBeans.get(groupPosition).getDatas().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        // First use inflates the view and tags it with a new holder; a recycled view returns its
        // holder from the tag. This works only because every convertView reaching here was built
        // by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_in_list_header, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        headerViewHolder.tv_day.setText(listBeans.get(groupPosition).getDate());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Same reuse pattern as the group rows. Because views are recycled, every branch below
        // sets visibility explicitly, so nothing from a previous punch stays shown.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_in_list_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Reads the punch straight from the list rather than through getChild; both give the same
        // entry.
        PunchBean punchBean = listBeans.get(groupPosition).getDatas().get(childPosition);

        // The avatar load uses the image view's own context, while the strings and colours below
        // use the parent's.
        GlideUtil.createGlide().show(childViewHolder.ivAvatar.getContext(), punchBean.getAvatar(), childViewHolder.ivAvatar);
        childViewHolder.tvName.setText(punchBean.getName());
        childViewHolder.tvPositionName.setText(punchBean.getPosition_name());

        // An empty or null start time hides the whole clock-in section, so its inner views are not
        // updated for this punch.
        if (StringUtils.isEmpty(punchBean.getStart_time())) {
            childViewHolder.go_to_work_layout.setVisibility(View.GONE);
        } else {
            childViewHolder.go_to_work_layout.setVisibility(View.VISIBLE);
            // The time follows a fixed label through String.format. A null or empty start time
            // never reaches here because of the check above.
            childViewHolder.tv_punch_in_time.setText(String.format("打卡时间 %s", punchBean.getStart_time()));

            // A start_num of 0 shows the normal status in green, and any positive count shows the
            // late status in red.
            if (punchBean.getStart_num() == 0) {
                childViewHolder.tv_punch_in_status.setText(parent.getContext().getString(R.string.work_clock_in_status_normal));
                childViewHolder.tv_punch_in_status.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_11C97D));
            } else if (punchBean.getStart_num() > 0) {
                childViewHolder.tv_punch_in_status.setText(parent.getContext().getString(R.string.work_clock_in_status_late));
                childViewHolder.tv_punch_in_status.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_F8473B));
            }

            childViewHolder.tv_punch_in_address.setText(punchBean.getStart_address());

            // Remark views follow three cases. No description hides all four; a description with
            // no reply shows only the remark pair; both show the remark and admin remark pairs. A
            // reply without a description stays hidden, since the description is checked first.
            if (StringUtils.isEmpty(punchBean.getStart_desc())) {
                childViewHolder.tv_punch_in_remark.setVisibility(View.GONE);
                childViewHolder.tv_punch_in_remark_content.setVisibility(View.GONE);
                childViewHolder.tv_punch_in_admin_remark.setVisibility(View.GONE);
                childViewHolder.tv_punch_in_admin_remark_content.setVisibility(View.GONE);
            } else {
                if (StringUtils.isEmpty(punchBean.getStart_reply())) {
                    childViewHolder.tv_punch_in_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_in_remark_content.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_in_admin_remark.setVisibility(View.GONE);
                    childViewHolder.tv_punch_in_admin_remark_content.setVisibility(View.GONE);

                    childViewHolder.tv_punch_in_remark_content.setText(punchBean.getStart_desc());
                } else {
                    childViewHolder.tv_punch_in_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_in_remark_content.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_in_admin_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_in_admin_remark_content.setVisibility(View.VISIBLE);

                    childViewHolder.tv_punch_in_remark_content.setText(punchBean.getStart_desc());
                    childViewHolder.tv_punch_in_admin_remark_content.setText(punchBean.getStart_reply());
                }
            }
        }

        // The clock-out section mirrors the clock-in one field for field, with an empty end time
        // hiding it.
        if (StringUtils.isEmpty(punchBean.getEnd_time())) {
            childViewHolder.after_work_layout.setVisibility(View.GONE);
        } else {
            childViewHolder.after_work_layout.setVisibility(View.VISIBLE);
            childViewHolder.tv_punch_out_time.setText(String.format("打卡时间 %s", punchBean.getEnd_time()));

            // An end_num of 0 shows the normal status in green, and a positive count shows the
            // leave-early status in red.
            if (punchBean.getEnd_num() == 0) {
                childViewHolder.tv_punch_out_status.setText(parent.getContext().getString(R.string.work_clock_in_status_normal));
                childViewHolder.tv_punch_out_status.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_11C97D));
            } else if (punchBean.getEnd_num() > 0) {
                childViewHolder.tv_punch_out_status.setText(parent.getContext().getString(R.string.work_clock_in_status_leave_early));
                childViewHolder.tv_punch_out_status.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_F8473B));
            }

            childViewHolder.tv_punch_out_address.setText(punchBean.getEnd_address());

            // Same three-case remark logic as clock-in, driven by end_desc and end_reply.
            if (StringUtils.isEmpty(punchBean.getEnd_desc())) {
                childViewHolder.tv_punch_out_remark.setVisibility(View.GONE);
                childViewHolder.tv_punch_out_remark_content.setVisibility(View.GONE);
                childViewHolder.tv_punch_out_admin_remark.setVisibility(View.GONE);
                childViewHolder.tv_punch_out_admin_remark_content.setVisibility(View.GONE);
            } else {
                if (StringUtils.isEmpty(punchBean.getEnd_reply())) {
                    childViewHolder.tv_punch_out_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_out_remark_content.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_out_admin_remark.setVisibility(View.GONE);
                    childViewHolder.tv_punch_out_admin_remark_content.setVisibility(View.GONE);

                    childViewHolder.tv_punch_out_remark_content.setText(punchBean.getEnd_desc());
                } else {
                    childViewHolder.tv_punch_out_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_out_remark_content.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_out_admin_remark.setVisibility(View.VISIBLE);
                    childViewHolder.tv_punch_out_admin_remark_content.setVisibility(View.VISIBLE);

                    childViewHolder.tv_punch_out_remark_content.setText(punchBean.getEnd_desc());
                    childViewHolder.tv_punch_out_admin_remark_content.setText(punchBean.getEnd_reply());
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the single date view of a group row so rebinding skips the lookup.
     */
    private class HeaderViewHolder {
        private TextView tv_day;

        private HeaderViewHolder(View headerView) {
            tv_day = headerView.findViewById(R.id.tv_day);
        }
    }

    private class ChildViewHolder {
        //头像
        private RoundedImageView ivAvatar;
        //姓名
        private TextView tvName;
        //职位
        private TextView tvPositionName;

        /**
         * Wraps every clock-in view and is shown or hidden as one unit, depending on whether
         * start_time is empty.
         */
        private LinearLayout go_to_work_layout;
        //上班时间
        private TextView tv_punch_in_time;
        //上班打卡状态
        private TextView tv_punch_in_status;
        //上班打卡地址
        private DrawableTextView tv_punch_in_address;
        //上班备注
        private TextView tv_punch_in_remark;
        //上班备注内容
        private TextView tv_punch_in_remark_content;
        //上班审批人备注
        private TextView tv_punch_in_admin_remark;
        //上班审批人备注内容
        private TextView tv_punch_in_admin_remark_content;

        /**
         * Wraps every clock-out view and is shown or hidden as one unit, depending on whether
         * end_time is empty.
         */
        private LinearLayout after_work_layout;
        //下班时间
        private TextView tv_punch_out_time;
        //下班打卡状态
        private TextView tv_punch_out_status;
        //下班打卡地址
        private DrawableTextView tv_punch_out_address;
        //下班备注
        private TextView tv_punch_out_remark;
        //下班备注内容
        private TextView tv_punch_out_remark_content;
        //下班审批人备注
        private TextView tv_punch_out_admin_remark;
        //下班审批人备注内容
        private TextView tv_punch_out_admin_remark_content;

        /**
         * Looks up every view once, when the row is inflated. Each id must exist in
         * item_clock_in_list_child, or its field stays null and binding throws.
         */
        private ChildViewHolder(View view) {
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvName = view.findViewById(R.id.tvName);
            tvPositionName = view.findViewById(R.id.tvPositionName);

            go_to_work_layout = view.findViewById(R.id.go_to_work_layout);
            after_work_layout = view.findViewById(R.id.after_work_layout);

            tv_punch_in_time = view.findViewById(R.id.tv_punch_in_time);
            tv_punch_in_status = view.findViewById(R.id.tv_punch_in_status);
            tv_punch_in_address = view.findViewById(R.id.tv_punch_in_address);
            tv_punch_in_remark = view.findViewById(R.id.tv_punch_in_remark);
            tv_punch_in_remark_content = view.findViewById(R.id.tv_punch_in_remark_content);
            tv_punch_in_admin_remark = view.findViewById(R.id.tv_punch_in_admin_remark);
            tv_punch_in_admin_remark_content = view.findViewById(R.id.tv_punch_in_admin_remark_content);

            tv_punch_out_time = view.findViewById(R.id.tv_punch_out_time);
            tv_punch_out_status = view.findViewById(R.id.tv_punch_out_status);
            tv_punch_out_address = view.findViewById(R.id.tv_punch_out_address);
            tv_punch_out_remark = view.findViewById(R.id.tv_punch_out_remark);
            tv_punch_out_remark_content = view.findViewById(R.id.tv_punch_out_remark_content);
            tv_punch_out_admin_remark = view.findViewById(R.id.tv_punch_out_admin_remark);
            tv_punch_out_admin_remark_content = view.findViewById(R.id.tv_punch_out_admin_remark_content);
        }
    }
}
