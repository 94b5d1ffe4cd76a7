/*
 * Shows the members of one group, identified by the "rid" intent extra, in a five-column grid, and
 * titles the screen with the group's name once the server returns it. initDatas fetches the member
 * list into contactsBeans, and a pull-to-refresh fetches it again. After each load, isInGroup
 * compares the members with the stored user id and sets the state of the tvExitGroup button.
 * Tapping that button calls scanCodeAdd for the same rid and closes the screen on success.
 */
package com.obvolio.company.project.ui.share;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.share.ShareGroupUsersAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareGroupDetailActivity extends BaseActivity {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerGroupUsers;
    private TextView tvExitGroup;

    /**
     * The adapter gets this same list instance, so it is only changed in place (clear/addAll)
     * followed by notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old data.
     */
    private List<ContactsBean> contactsBeans = new ArrayList<>();
    private ShareGroupUsersAdapter mAdapter;

    /**
     * Group id read from the intent in initDatas. It stays 0 when the extra is absent, and every
     * request below is sent with it.
     */
    private int rid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_share_group_detail;
    }

    /**
     * The "rid" key written here must match the key read in initDatas.
     */
    public static void startShareGroupDetailActivity(Context context, int rid) {
        Intent intent = new Intent(context, ShareGroupDetailActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setTitleText("群聊信息");
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerGroupUsers = findViewById(R.id.recyclerGroupUsers);
        tvExitGroup = findViewById(R.id.tvExitGroup);

        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);

        recyclerGroupUsers.setLayoutManager(new GridLayoutManager(this, 5));
        // The span count passed to the decoration must equal the grid's five columns so the 15dp
        // gaps line up. The true flag also adds spacing at the outer edges.
        recyclerGroupUsers.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(15f), true));
    }

    @Override
    protected void initDatas() {
        rid = getIntent().getIntExtra("rid", 0);
        mAdapter = new ShareGroupUsersAdapter(contactsBeans);
        recyclerGroupUsers.setAdapter(mAdapter);
        // The first load only appends, since the list starts empty. isInGroup runs after the data
        // is in place because it reads contactsBeans.
        HttpsUtil.getInstance(this).getGroupUsers(rid, o -> {
            List<ContactsBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(o), ContactsBean.class);
            contactsBeans.addAll(list);
            mAdapter.notifyDataSetChanged();
            isInGroup();
        });

        // Until this reply arrives, the title stays as the fixed text set in initViews.
        HttpsUtil.getInstance(this).getGroupName(rid, o -> setTitleText(o.toString()));
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            HttpsUtil.getInstance(context).getGroupUsers(rid, o -> {
                List<ContactsBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(o), ContactsBean.class);
                // A refresh clears before adding so that members are not duplicated across
                // reloads.
                contactsBeans.clear();
                contactsBeans.addAll(list);
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.finishRefresh(true);
                isInGroup();
            });
        });

        // This listener has no membership check of its own. After isInGroup finds the user,
        // setClickable(false) stops further calls.
        findViewById(R.id.tvExitGroup).setOnClickListener(view -> HttpsUtil.getInstance(this).scanCodeAdd(rid, o -> {
            ToastUtils.showShort("加群成功");
            finish();
        }));
    }

    // Shows the button as "joined" and disables it when the current user is a member of the group
    private void isInGroup() {
        // Each member that does not match resets the button to its join state, and a match sets
        // the joined state and breaks. The last state written therefore wins. For example, with
        // ids [3, 7] and user_id 7, id 3 sets the join state and id 7 sets joined. With an empty
        // list the loop never runs, so the button keeps its layout appearance.
        for (ContactsBean bean : contactsBeans) {
            if (bean.getId() == SPUtils.getInstance().getInt("user_id")) {
                tvExitGroup.setClickable(false);
                tvExitGroup.setBackgroundResource(R.drawable.audit_work_status_normal);
                tvExitGroup.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                tvExitGroup.setText("已加入");
                break;
            } else {
                tvExitGroup.setClickable(true);
                tvExitGroup.setBackgroundResource(R.drawable.exit_group_bg);
                tvExitGroup.setTextColor(ContextCompat.getColor(this, R.color.color_F25510));
                tvExitGroup.setText("加入群聊");
            }
        }
    }
}
