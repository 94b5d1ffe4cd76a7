/*
 * Binds each project row to one of four layouts, chosen by a single status that applies to the
 * whole list and is set through setStatus. For that status, convert relabels four ListingView rows
 * and fills their values from the bean. It also picks a status tag or a signed mark, and shows a
 * bottom action bar only when the bean's flags and type match the status. The bar's left and right
 * buttons report the row's current adapter position to the ItemClickCallback given at
 * construction, and that callback decides what each button means.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectListBean;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.view.ListingView;

import java.util.List;

/**
 * Rows are recycled, so every branch in convert sets the visibility of the views it uses instead
 * of relying on layout defaults; a value a branch leaves unset can carry over from a row last
 * bound under another status.
 */
public class ProjectAdapter extends BaseQuickAdapter<ProjectListBean, BaseViewHolder> {
    /**
     * Called without a null check on every tap, so the callback passed to the constructor must not
     * be null.
     */
    private ItemClickCallback mItemClickCallback;
    /**
     * One of the ObvolioConstants.ProjectStatus values, applied to every row; it is 0 until
     * setStatus is called, and a value matching none of the four constants binds only the name and
     * the click listeners.
     */
    private int status;

    public ProjectAdapter(List<ProjectListBean> list, ItemClickCallback itemClickCallback) {
        super(R.layout.item_project, list);
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Changes only the field; rows already on screen keep their old layout until the adapter
     * rebinds them, for example after a notify call.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectListBean bean) {
        TextView tv_position_image = holder.getView(R.id.tv_position_image);
        // The avatar text is the first two characters of the name, so "Alpha" shows "Al"; names of
        // two or fewer characters, including an empty one, are shown whole.
        if (bean.getName().length() > 2) {
            tv_position_image.setText(bean.getName().substring(0, 2));
        } else {
            tv_position_image.setText(bean.getName());
        }
        holder.setText(R.id.tv_project_name, bean.getName());
        ImageView iv_tag_status = holder.getView(R.id.iv_tag_status);
        ImageView ivSign = holder.getView(R.id.ivSign);
        ListingView listingView1 = holder.getView(R.id.listingView1);
        ListingView listingView2 = holder.getView(R.id.listingView2);
        ListingView listingView3 = holder.getView(R.id.listingView3);
        ListingView listingView4 = holder.getView(R.id.listingView4);

        LinearLayout bottom_layout = holder.getView(R.id.bottom_layout);
        TextView tv_left = holder.getView(R.id.tv_left);
        View yellowView = holder.getView(R.id.yellowView);
        TextView tv_right = holder.getView(R.id.tv_right);
        if (status == ObvolioConstants.ProjectStatus.STATUS_SIGNING) {
            listingView1.setLeftText(getContext().getString(R.string.work_project_sales_manager));
            listingView2.setLeftText(getContext().getString(R.string.work_project_clues_source));
            listingView3.setLeftText(getContext().getString(R.string.work_project_recent_update));
            listingView4.setVisibility(View.GONE);

            listingView1.setRightText(bean.getSell_name());
            listingView2.setRightText(bean.getXiansuo());
            listingView3.setRightText(bean.getJinqi_time());

            // 是否签约
            // 1是 0否
            if (bean.getIsQian() == 1) {
                // A signed project shows only the signed mark; the status tag and the action bar
                // are both hidden.
                ivSign.setVisibility(View.VISIBLE);
                iv_tag_status.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
            } else {
                ivSign.setVisibility(View.GONE);
                iv_tag_status.setVisibility(View.VISIBLE);
                iv_tag_status.setImageResource(R.mipmap.tag_project_status_signing);

                // type == 1
                if (bean.getIs_sell() == 1 && bean.getType() == 1) {
                    // The give-up and sign actions appear only when is_sell is 1 and type is 1;
                    // any other combination hides the bar.
                    bottom_layout.setVisibility(View.VISIBLE);
                    // Status 3 hides the left button and divider, so they are shown again here.
                    tv_left.setVisibility(View.VISIBLE);
                    yellowView.setVisibility(View.VISIBLE);
                    tv_left.setText(getContext().getString(R.string.work_project_give_up));
                    tv_right.setText(getContext().getString(R.string.work_project_signing));
                    tv_right.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_FCCF3B));
                } else {
                    bottom_layout.setVisibility(View.GONE);
                }
            }
        } else if (status == ObvolioConstants.ProjectStatus.STATUS_ONGOING) {
            // Ongoing layout: rows for remaining time, project manager, sales manager and lead
            // source, with the remaining time drawn in its own color.
            ivSign.setVisibility(View.GONE);
            iv_tag_status.setVisibility(View.VISIBLE);
            iv_tag_status.setImageResource(R.mipmap.tag_project_status_ongoing);
            listingView1.setLeftText(getContext().getString(R.string.work_project_time_remaining));
            listingView2.setLeftText(getContext().getString(R.string.work_project_pm));
            listingView3.setLeftText(getContext().getString(R.string.work_project_sales_manager));
            listingView4.setLeftText(getContext().getString(R.string.work_project_clues_source));
            // Statuses 1 and 3 hide the fourth row, so it is shown again here.
            listingView4.setVisibility(View.VISIBLE);

            listingView1.setRightText(bean.getShengyu());
            listingView2.setRightText(bean.getPro_name());
            listingView3.setRightText(bean.getSell_name());
            listingView4.setRightText(bean.getXiansuo());
            listingView1.setRightTextColor(R.color.color_FF623A);

            // type == 2
            if (bean.getIs_project_manager() == 1 && bean.getType() == 2) {
                // Only a bean with is_project_manager 1 and type 2 gets the bar; is_zanting 0
                // gives pause and finish, and any other value gives the paused label with a
                // transparent continue button.
                bottom_layout.setVisibility(View.VISIBLE);
                tv_left.setVisibility(View.VISIBLE);
                yellowView.setVisibility(View.VISIBLE);
                if (bean.getIs_zanting() == 0) {
                    tv_left.setText(getContext().getString(R.string.work_project_pause));
                    tv_right.setText(getContext().getString(R.string.work_project_finish));
                    tv_right.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_FCCF3B));
                } else {
                    tv_left.setText("已暂停");
                    tv_right.setText("继续");
                    tv_right.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                }
            } else {
                bottom_layout.setVisibility(View.GONE);
            }
        } else if (status == ObvolioConstants.ProjectStatus.STATUS_FAIL) {
            // Failed layout: manager, lead source and give-up time, where the give-up time is
            // taken from the bean's update time.
            ivSign.setVisibility(View.GONE);
            iv_tag_status.setVisibility(View.VISIBLE);
            iv_tag_status.setImageResource(R.mipmap.tag_project_status_fail);
            listingView1.setLeftText(getContext().getString(R.string.work_project_sales_manager));
            listingView2.setLeftText(getContext().getString(R.string.work_project_clues_source));
            listingView3.setLeftText(getContext().getString(R.string.work_project_give_up_time));
            listingView4.setVisibility(View.GONE);

            listingView1.setRightText(bean.getSell_name());
            listingView2.setRightText(bean.getXiansuo());
            listingView3.setRightText(bean.getUpdate_time());

            // type == 3
            if (bean.getIs_sell() == 1 && bean.getType() == 3) {
                // With is_sell 1 and type 3 the bar shows, but the left button and its divider are
                // hidden, so restart on the right is the only visible action.
                bottom_layout.setVisibility(View.VISIBLE);
                tv_left.setText(getContext().getString(R.string.work_project_delete));
                tv_left.setVisibility(View.GONE);
                yellowView.setVisibility(View.GONE);
                tv_right.setText(getContext().getString(R.string.work_project_restart));
                tv_right.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            } else {
                bottom_layout.setVisibility(View.GONE);
            }
        } else if (status == ObvolioConstants.ProjectStatus.STATUS_FINISH) {
            // Finished layout: the same four rows as ongoing, but the first value is the fixed
            // text 已完成 and the action bar is always hidden.
            ivSign.setVisibility(View.GONE);
            iv_tag_status.setVisibility(View.VISIBLE);
            iv_tag_status.setImageResource(R.mipmap.tag_project_status_finish);
            listingView1.setLeftText(getContext().getString(R.string.work_project_time_remaining));
            listingView2.setLeftText(getContext().getString(R.string.work_project_pm));
            listingView3.setLeftText(getContext().getString(R.string.work_project_sales_manager));
            listingView4.setLeftText(getContext().getString(R.string.work_project_clues_source));
            listingView4.setVisibility(View.VISIBLE);

            listingView1.setRightText("已完成");
            listingView2.setRightText(bean.getPro_name());
            listingView3.setRightText(bean.getSell_name());
            listingView4.setRightText(bean.getXiansuo());
            listingView1.setRightTextColor(R.color.color_11C97D);

            bottom_layout.setVisibility(View.GONE);
            tv_left.setText(getContext().getString(R.string.work_project_pause));
            tv_right.setText(getContext().getString(R.string.work_project_finish));
            tv_right.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_FCCF3B));
        }
        // Listeners are reattached on every bind and read the position at tap time, so a row that
        // has moved reports its current index; while the row is being removed,
        // RecyclerView.NO_POSITION is passed on unchanged.
        tv_left.setOnClickListener(v -> {
            mItemClickCallback.onLeftClick(holder.getAdapterPosition());
        });

        tv_right.setOnClickListener(v -> {
            mItemClickCallback.onRightClick(holder.getAdapterPosition());
        });
    }

    /**
     * Positions index the adapter's data list, and what each button means depends on the status
     * set through setStatus.
     */
    public interface ItemClickCallback {
        void onLeftClick(int position);

        void onRightClick(int position);
    }
}
