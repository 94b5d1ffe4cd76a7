/*
 * Shows the customers linked to one project as a vertical list. initViews sets the title and
 * prepares the RecyclerView, and initDatas reads project_id from the intent and requests the
 * project detail. Each ProjectCustomerBean in the response's "baba_id" array is copied into an
 * unselected ContactsBean, and the list goes to a new CalendarChooseUserAdapter. The adapter is
 * created only inside the response callback, so the list stays empty until the request returns.
 */
package com.obvolio.company.project.ui.work;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.CalendarChooseUserAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.bean.ProjectCustomerBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目关联客户
 */
public class ProjectCustomerActivity extends BaseActivity {
    /**
     * Stays 0 when the intent has no "project_id" extra, and that 0 is still sent as the request
     * id.
     */
    private int project_id = 0;
    private RecyclerView recyclerView;
    private CalendarChooseUserAdapter mAdapter;
    private List<ContactsBean> contactsBeans;

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_project_customer_list);
        hideRightBtn2();
        setTitleBackgroundColor(android.R.color.white);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initDatas() {
        project_id = getIntent().getIntExtra("project_id", 0);

        HttpsUtil.getInstance(this).getProjectDetail(String.valueOf(project_id), o -> {
            try {
                // The callback object is serialised back to JSON with Gson so org.json can read
                // "baba_id" as a string; if that field is missing, JSONException is only printed
                // and no adapter is attached.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(o));
                List<ProjectCustomerBean> list = ParseUtils.parseJsonArray(jsonObject.getString("baba_id"),
                        ProjectCustomerBean.class);
                // A fresh list is built for each response, so every row comes from that response
                // alone.
                contactsBeans = new ArrayList<>();
                for (int k = 0; k < list.size(); k++) {
                    ContactsBean itemBean = new ContactsBean();
                    itemBean.setId(list.get(k).getId());
                    itemBean.setName(list.get(k).getName());
                    itemBean.setAvatar(list.get(k).getAvatar());
                    itemBean.setPhone(list.get(k).getPhone());
                    // Every row starts unchecked in this chooser-style adapter.
                    itemBean.setSelected(false);
                    contactsBeans.add(itemBean);
                }
                mAdapter = new CalendarChooseUserAdapter(contactsBeans);
                recyclerView.setAdapter(mAdapter);
                // The empty layout is set after the adapter is attached, and it shows when the
                // "baba_id" array has no entries.
                mAdapter.setEmptyView(R.layout.view_empty_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_customer;
    }

    @Override
    protected void initListener() {
    }
}
