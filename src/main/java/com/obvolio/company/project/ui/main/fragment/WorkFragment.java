/*
 * Builds the workbench tab. A header shows the user's avatar, or the end of their name when there
 * is no avatar, using values saved in SPUtils preferences. Below it are menu sections fetched from
 * the server, each added to `workLayout` as a titled five-column grid. The views are found through
 * the hosting activity, not `mRootView`. `onResume` redraws the header each time the tab comes
 * back, `initData` adds the sections from one fetch, and `onDestroy` removes them.
 */
package com.obvolio.company.project.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.WorkAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.WorkBenchBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.work.UserInfoActivity;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.ParseUtils;

import java.util.List;

public class WorkFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each row pairs a mipmap icon with its string label, as {icon, label}; `approval`, `admin`
     * and `financing` follow the same shape.
     */
    private int[][] my = {
            {R.mipmap.icon_work_my1, R.string.work_my_manage1},
            {R.mipmap.icon_work_my2, R.string.work_my_manage2},
            {R.mipmap.icon_work_my3, R.string.work_my_manage3},
            {R.mipmap.icon_work_my4, R.string.work_my_manage4},
            {R.mipmap.icon_work_my5, R.string.work_my_manage5},
            {R.mipmap.icon_work_my6, R.string.work_my_manage6}
    };

    private int[][] approval = {
            {R.mipmap.icon_work_app1, R.string.work_approval_manage1},
            {R.mipmap.icon_work_app2, R.string.work_approval_manage2},
            {R.mipmap.icon_work_app3, R.string.work_approval_manage3},
            {R.mipmap.icon_work_app4, R.string.work_approval_manage4},
            {R.mipmap.icon_work_app5, R.string.work_approval_manage5},
            {R.mipmap.icon_work_app6, R.string.work_approval_manage6},
            {R.mipmap.icon_work_app7, R.string.work_approval_manage7},
            {R.mipmap.icon_work_app8, R.string.work_approval_manage8}
    };

    private int[][] admin = {
            {R.mipmap.icon_work_admin1, R.string.work_admin_manage1},
            {R.mipmap.icon_work_admin2, R.string.work_admin_manage2},
            {R.mipmap.icon_work_admin3, R.string.work_admin_manage3}
    };

    private int[][] financing = {
            {R.mipmap.icon_work_financing1, R.string.work_financing_manage1},
            {R.mipmap.icon_work_financing2, R.string.work_financing_manage2},
            {R.mipmap.icon_work_financing3, R.string.work_financing_manage3}
    };

    private ImageView iv_work_avatar;
    private TextView tv_name;
    private LinearLayout workLayout;


    @Override
    protected int getResource() {
        return R.layout.fragment_work;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initView() {
        // These lookups go through the activity, so the ids must be in the activity's view tree
        // when `initView` runs.
        iv_work_avatar = getActivity().findViewById(R.id.iv_work_avatar);
        tv_name = getActivity().findViewById(R.id.tv_name);
        workLayout = getActivity().findViewById(R.id.workLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty saved avatar URL is loaded as a circle image and the name text is hidden;
        // otherwise the name text is shown instead.
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("avatar"))) {
            iv_work_avatar.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            GlideUtil.createGlide().showCircle(getActivity(), SPUtils.getInstance().getString("avatar"), iv_work_avatar);
        } else {
            String name = SPUtils.getInstance().getString("name");
            iv_work_avatar.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            // Only the last two characters are shown; for example, a three-character name "ABC"
            // shows "BC", and names of two characters or fewer are shown whole.
            if (name.length() > 2) {
                tv_name.setText(name.substring(name.length() - 2));
            } else {
                tv_name.setText(name);
            }
        }
    }

    @Override
    protected void initData() {
        HttpsUtil.getInstance(getActivity()).getWorkMenus(response -> {
            // The response is serialized back to JSON and parsed into a list of `WorkBenchBean`;
            // each bean becomes one section.
            List<WorkBenchBean> workBenchBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(response), WorkBenchBean.class);
            for (WorkBenchBean workBenchBean : workBenchBeans) {
                View workItem = View.inflate(getContext(), R.layout.item_work_bench, null);
                TextView tvWorkTitle = workItem.findViewById(R.id.tvWorkTitle);
                tvWorkTitle.setText(workBenchBean.getTitle());

                RecyclerView recyclerViewWork = workItem.findViewById(R.id.recyclerViewWork);
                // Five items per row, so a section with 8 items takes two rows.
                recyclerViewWork.setLayoutManager(new GridLayoutManager(getActivity(), 5));

                // Each section gets its own `WorkAdapter` over that section's item list.
                WorkAdapter workAdapter = new WorkAdapter(workBenchBean.getList());
                recyclerViewWork.setAdapter(workAdapter);
                // Sections are appended in the order the server returned them, after whatever
                // `workLayout` already holds.
                workLayout.addView(workItem);
            }
        });
    }

    @Override
    protected void initListener() {
        // Tapping the avatar frame opens `UserInfoActivity`.
        getActivity().findViewById(R.id.fl_avatar).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_avatar:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the sections that `initData` added to `workLayout`.
        workLayout.removeAllViews();
    }
}
