/*
 * Lists each person with their work entries, rebuilding one child view per entry on every bind.
 * Each entry's status button is chosen by its type: 0 start, 1 confirm finish, 2 review, and 3
 * finished, which is shown by its status. Clicks on the person's own work (is_self 1) call
 * HttpsUtil to start or end the work, then move the local type forward and rebind the row. Others
 * are refused with a toast. Type 2 entries on someone else's work open a confirm dialog that calls
 * auditWork and then posts a TAG_AUDIT_WORK bus event.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.AuditWorkBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

/**
 * 描述:     审批工作 列表适配器
 */
public class AuditWorkAdapter extends BaseQuickAdapter<AuditWorkBean, BaseViewHolder> {

    public AuditWorkAdapter(List<AuditWorkBean> data) {
        super(R.layout.item_audit_work, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuditWorkBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        GlideUtil.createGlide().show(getContext(), item.getAvatar(), ivAvatar);
        helper.setText(R.id.tvName, item.getName());

        // 1为自己的工作：只能开始和结束，不能审批
        int is_self = item.getIs_self();

        LinearLayout itemLayout = helper.getView(R.id.itemLayout);
        // Rows are recycled, so old child views must be cleared first; without this, each rebind
        // would stack another copy of every entry.
        itemLayout.removeAllViews();
        for (AuditWorkBean.DataBean dataBean : item.getData()) {
            // Inflated with no parent and attached to itemLayout at the end of each loop pass.
            View view = View.inflate(getContext(), R.layout.item_audit_work_child, null);
            TextView tvStatus = view.findViewById(R.id.tvStatus);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvContent = view.findViewById(R.id.tvContent);
            tvTitle.setText(dataBean.getName());
            // The trailing newline leaves one blank line under each entry's content.
            tvContent.setText(dataBean.getContent() + "\n");
            // 0待开始 1待确认完成 2待审核 3已结束
            int type = dataBean.getType();
            //工作状态  1正常 2超时 3提前完成
            int status = dataBean.getStatus();

            // A type outside 0 to 3, or a type 3 with a status outside 1 to 3, keeps the child
            // layout's default button.
            if (type == 0) {
                tvStatus.setText("开始");
                tvStatus.setBackgroundResource(R.drawable.audit_work_status_start);
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1A1A1A));
            } else if (type == 1) {
                tvStatus.setText("确认完成");
                tvStatus.setBackgroundResource(R.drawable.audit_work_status_approval_and_finish);
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            } else if (type == 2) {
                // Your own work waiting for review shows no button, because only others may review
                // it.
                if (is_self == 1) {
                    tvStatus.setVisibility(View.GONE);
                } else {
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("审核");
                    tvStatus.setBackgroundResource(R.drawable.audit_work_status_approval_and_finish);
                    tvStatus.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                }
            } else if (type == 3) {
                // A finished entry's button shows how it ended: 1 normal, 2 overtime, 3 finished
                // early.
                if (status == 1) {
                    tvStatus.setText("正常");
                    tvStatus.setBackgroundResource(R.drawable.audit_work_status_normal);
                    tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                } else if (status == 2) {
                    tvStatus.setText("超时");
                    tvStatus.setBackgroundResource(R.drawable.audit_work_status_overtime);
                    tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FB5151));
                } else if (status == 3) {
                    tvStatus.setText("提前完成");
                    tvStatus.setBackgroundResource(R.drawable.audit_work_status_finish);
                    tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FCCF3B));
                }
            }

            // The lambda captures type and is_self as they were at bind time. After setType,
            // notifyItemChanged rebinds the row, so the next click sees the new type.
            tvStatus.setOnClickListener(v -> {
                if (type == 0) {
                    if(is_self == 1){
                        HttpsUtil.getInstance(getContext()).startWork(dataBean.getId(), result -> {
                            // Tapping "开始" on your own type-0 entry calls startWork; its callback
                            // sets type 1, and the rebind shows "确认完成".
                            dataBean.setType(1);
                            notifyItemChanged(helper.getAdapterPosition());
                        });
                    }else {
                        ToastUtils.showShort("你不能开始这个工作");
                    }
                } else if (type == 1) {
                    if (is_self == 1){
                        // Ending your own work moves it from 1 to 2, after which its button is
                        // hidden for you.
                        HttpsUtil.getInstance(getContext()).endWork(dataBean.getId(), result -> {
                            dataBean.setType(2);
                            notifyItemChanged(helper.getAdapterPosition());
                        });
                    }else {
                        ToastUtils.showShort("你不能结束这个工作");
                    }
                } else {
                    if (type == 2) {
                        // Reviewing leaves the local entry unchanged. Any refresh is left to
                        // subscribers of TAG_AUDIT_WORK, and clicks on type 3 entries do nothing.
                        if(is_self != 1){
                            new XPopup.Builder(getContext())
                                    .asConfirm("提示", "是否完成工作？", () -> {
                                        HttpsUtil.getInstance(getContext()).auditWork(dataBean.getId(), result -> {
                                            ToastUtils.showShort("审核成功");
                                            BusUtils.post("TAG_AUDIT_WORK");
                                        });
                                    })
                                    .show();
                        }
                    }
                }
            });
            itemLayout.addView(view);
        }
    }
}
