/*
 * Binds approval entries with a status badge whose look comes from one adapter-wide status, not
 * from each item. Every bound row gets a vertical nested list with 1dp spacing. Status 1 is styled
 * as passed in green and status 4 as refused in orange-red. In both cases the bottom button bar is
 * hidden and the nested list is shown.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.MyApprovalBean;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyApplyAdapter extends BaseQuickAdapter<MyApprovalBean, BaseViewHolder> {


    /**
     * One value shared by every row. setStatus only stores it, so rows already on screen keep
     * their old look until the adapter rebinds them.
     */
    private int status;

    public MyApplyAdapter(List<MyApprovalBean> data) {
        super(R.layout.item_my_approval, data);
    }

    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyApprovalBean item) {

        TextView tv_status = helper.getView(R.id.tv_status);
        LinearLayout linearLayout = helper.getView(R.id.bottom_button_layout);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1)));


        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            objects.add(new Object());
        }

        // The three resource ids start at zero and only the two branches below assign them, one
        // set for each recognised status.
        int backgroundResource = 0, textResource = 0, textColor = 0;
        if (status == 1) {
            backgroundResource = R.drawable.my_approval_status_pass;
            textResource = R.string.work_my_approval_status_pass;
            textColor = R.color.color_11C97D;
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            backgroundResource = R.drawable.my_approval_status_refuse;
            textResource = R.string.work_my_approval_status_refuse;
            textColor = R.color.color_F25510;
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Colour, background and text are applied together, so for statuses 1 and 4 a recycled row
        // takes on the full badge style of the current status.
        tv_status.setTextColor(ContextCompat.getColor(getContext(),textColor));
        tv_status.setBackgroundResource(backgroundResource);
        tv_status.setText(getContext().getString(textResource));

        RelativeLayout rlAskLeave = helper.getView(R.id.type_ask_leave_layout);
        RelativeLayout rlRmoney = helper.getView(R.id.type_reimbursement_layout);
        RelativeLayout rlSeal = helper.getView(R.id.type_seal_layout);
        RelativeLayout rlHire = helper.getView(R.id.type_recruit_layout);
        RelativeLayout rlJobCreation = helper.getView(R.id.type_add_work_layout);

        RelativeLayout rlStartApproval = helper.getView(R.id.type_project_approval_sign_layout);
        RelativeLayout rlCompleteApproval = helper.getView(R.id.type_project_approval_finish_layout);


    }

}
