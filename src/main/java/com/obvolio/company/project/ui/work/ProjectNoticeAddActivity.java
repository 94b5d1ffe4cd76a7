/*
 * Lets the user compose a project notice with a title, content, one or more receivers and a switch
 * flag, then submits it for the project whose id arrives in the launching intent. Receivers are
 * added one at a time from a picker. The picker is filled by a server call made each time the last
 * cell of the user grid is tapped, and receivers are removed through the adapter's delete
 * callback; all of them live in mUsersDatas. The right title-bar action validates the form, turns
 * mUsersDatas into a list of integer ids and sends the request. On success the screen closes and
 * the string "add_success" is posted on the default EventBus.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.UsersAddAdapter;
import com.obvolio.company.project.adapter.WorkLogAddAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DepartmentBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectNoticeAddActivity extends BaseActivity implements WorkLogAddAdapter.ItemClickListener, UsersAddAdapter.ItemClickListener {

    private EditText et_title, et_content;
    private RecyclerView recyclerView_user, recyclerView_picture;
    private UsersAddAdapter mUsersAdapter;
    private WorkLogAddAdapter mAdapter;
    private List<PunchUserInfo> mUsersDatas;
    private List<UserWorkLogListBean.ImgsBean> mDatas;
    /**
     * Read from the "project_id" extra in initDatas, then used both to load the selectable
     * receivers and as the target of the submitted notice.
     */
    private int project_id = 0;
    /**
     * Rebuilt from mUsersDatas on every submit and cleared first, so repeated taps on the submit
     * action never append the same ids a second time.
     */
    private List<Integer> receive_id = new ArrayList<>();
    private Switch switch_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_notice_add;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_project_add_release);
        setRightText2(R.string.work_project_add_release);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        switch_btn = findViewById(R.id.switch_btn);
        recyclerView_user = findViewById(R.id.recyclerView_user);
        // The receiver grid has six columns with 12dp gaps, and the picture grid below has four
        // columns with 8dp gaps.
        recyclerView_user.setLayoutManager(new WrapContentGridLayoutManager(this, 6));
        recyclerView_user.addItemDecoration(
                new GridSpacingItemDecoration(6, SizeUtils.dp2px(12), true)
        );
        recyclerView_picture = findViewById(R.id.recyclerView_picture);
        recyclerView_picture.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView_picture.addItemDecoration(
                new GridSpacingItemDecoration(4, SizeUtils.dp2px(8), true)
        );
    }

    @Override
    protected void initDatas() {
        // getExtras() is dereferenced directly, so the activity must be started with an intent
        // that carries extras; if the "project_id" key is absent, getInt yields 0.
        project_id = getIntent().getExtras().getInt("project_id");
        mUsersDatas = new ArrayList<>();
        mUsersAdapter = new UsersAddAdapter(this, mUsersDatas, 3);
        mUsersAdapter.setItemClickListener(this);
        recyclerView_user.setAdapter(mUsersAdapter);

        mDatas = new ArrayList<>();
        // Five blank image entries seed the picture grid before any picture is chosen.
        for (int i = 0; i < 5; i++) {
            mDatas.add(new UserWorkLogListBean.ImgsBean());
        }
        mAdapter = new WorkLogAddAdapter(this, mDatas);
        mAdapter.setItemClickListener(this);
        recyclerView_picture.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Checks run in the order title, receivers, content, and the first failure shows a short
        // toast and returns without sending anything. Title and content are trimmed, so input made
        // only of spaces counts as empty.
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showShort("请输入通知函标题");
            return;
        }
        if (mUsersDatas.size() == 0) {
            ToastUtils.showShort("请选择接收人");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入通知函内容");
            return;
        }
        receive_id.clear();
        // Ids are kept in the order the receivers were added; for example, adding receivers with
        // ids 12 and then 40 gives receive_id [12, 40].
        for (PunchUserInfo bean : mUsersDatas) {
            receive_id.add(Integer.valueOf(bean.getId()));
        }
        // The switch travels as an int flag: checked sends 1 and unchecked sends 0.
        int isShenhe = switch_btn.isChecked() ? 1 : 0;
        HttpsUtil.getInstance(this).addProjectNotice(title, receive_id, content, project_id, isShenhe, new HttpsCallback() {
            @Override
            public void success(Object response) {
                // The screen is closed only from this success callback. The event is still posted
                // afterwards, because finish() does not stop the rest of the method.
                finish();
                EventBus.getDefault().post("add_success");
            }
        });
    }

    @Override
    public void choose(View view, int position) {

    }

    @Override
    public void delete(View view, int position) {

    }

    /**
     * Only a tap on the last adapter position fetches the receiver list and opens the picker; taps
     * on any other position do nothing.
     */
    @Override
    public void chooseUser(View view, int position, int subPosition) {
        //添加接收人
        if (position == mUsersAdapter.getItemCount() - 1) {
            getJiafangList();
        }
    }

    @Override
    public void deleteUser(View view, int position, int subPosition) {
        // Removes by adapter position, which relies on receiver cells having the same indices as
        // mUsersDatas; the whole grid is then redrawn.
        mUsersDatas.remove(position);
        mUsersAdapter.notifyDataSetChanged();
    }

    /**
     * 获取项目甲方人员列表并选择接收人
     */
    private void getJiafangList() {
        // The list is fetched anew on every call, so the picker always shows the server's current
        // receivers for this project.
        HttpsUtil.getInstance(this).getProjectJiafangList(String.valueOf(project_id), new HttpsCallback() {
            @Override
            public void success(Object response) {
                // The callback hands over an untyped Object, so it is serialised back to JSON with
                // Gson and then parsed into DepartmentBean items.
                String res = GsonUtils.toJson(response);
                final List<DepartmentBean> beanList = ParseUtils.parseJsonArray(res, DepartmentBean.class);
                // When there are no candidates, a toast is shown and no picker appears.
                if (beanList.size() == 0) {
                    ToastUtils.showShort("该项目当前没有接收人");
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        PunchUserInfo info = new PunchUserInfo();
                        // options1 is the picked row's index into beanList: the row's value
                        // becomes the receiver id and its label the displayed text. Picking the
                        // same person twice adds a second entry.
                        info.setId(beanList.get(options1).getValue());
                        info.setText(beanList.get(options1).getLabel());
                        mUsersDatas.add(info);
                        mUsersAdapter.notifyDataSetChanged();
                    }
                }).setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .build();
                pvOptions.setPicker(beanList);
                pvOptions.show(true);
            }
        });
    }

}
