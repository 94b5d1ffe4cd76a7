/*
 * Shows the approval "agree" dialog, whose fields and checks depend on which of three flags is
 * set. Reimbursement shows a category picker; signing adds a project-manager picker and a staff
 * grid; return shows only the category picker; otherwise only a comment is taken. Pickers load
 * their choices from HttpsUtil and store the chosen ids in cate_id, project_manager_id and
 * addUsers. On submit, pass() validates the fields for the active mode and sends them with
 * passApproval. Only a successful response runs the caller's Callback and closes the dialog.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lxj.xpopup.core.BasePopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.UsersAddAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.FinancialBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ItemClickListener lets the staff grid's adapter route add and delete taps back to
 * chooseUser and deleteUser.
 */
public class PopApprovalAgree extends BasePopupView implements UsersAddAdapter.ItemClickListener {

    /**
     * This is the approval record id; every passApproval call sends it unchanged.
     */
    private int id;
    private boolean isBaoxiao;
    private boolean isSign;
    private boolean isReturn;
    private Callback mCallback;

    DrawableTextView tvType;
    DrawableTextView tvPm;
    private LinearLayout other_layout;
    private EditText etContent;
    private RecyclerView recyclerViewUser;

    /**
     * The adapter is given this same list, so adding to or removing from it and then calling
     * notifyDataSetChanged is what refreshes the grid.
     */
    List<PunchUserInfo> addUsers = new ArrayList<>();
    /**
     * Stays 0 until a category is picked; reimbursement, signing and return send it as it stands.
     */
    int cate_id = 0;
    /**
     * Stays 0 unless a manager is picked, which is only possible in signing mode because tvPm is
     * shown only there.
     */
    int project_manager_id = 0;
    /**
     * Created only in signing mode, so chooseUser and deleteUser rely on the grid being used only
     * in that mode.
     */
    UsersAddAdapter addAdapter;
    /**
     * Rebuilt from addUsers on each submit; pass() clears it first so repeated submits do not pile
     * up ids.
     */
    private List<Integer> other_id = new ArrayList<>();

    public PopApprovalAgree(Context context, int id, boolean isBaoxiao, boolean isSign, boolean isReturn, Callback callback) {
        super(context);
        this.id = id;
        this.isBaoxiao = isBaoxiao;
        this.isSign = isSign;
        this.isReturn = isReturn;
        this.mCallback = callback;
    }

    /**
     * 自定义pop弹窗 控件
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        tvType = findViewById(R.id.tvType);
        tvPm = findViewById(R.id.tvPm);
        other_layout = findViewById(R.id.other_layout);
        recyclerViewUser = findViewById(R.id.recyclerViewUser);
        etContent = findViewById(R.id.etContent);

        // Three columns with 14dp gaps; the final true adds spacing at the outer edges too.
        recyclerViewUser.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 3));
        recyclerViewUser.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(14), true));

        // isBaoxiao is checked first, so it wins when several flags are true; isReturn matters
        // only when both of the others are false.
        if (isBaoxiao) {
            tvType.setVisibility(View.VISIBLE);
            tvPm.setVisibility(View.GONE);
            other_layout.setVisibility(View.GONE);
        } else {
            if (isSign) {
                tvType.setVisibility(View.VISIBLE);
                tvPm.setVisibility(View.VISIBLE);
                other_layout.setVisibility(View.VISIBLE);
                addAdapter = new UsersAddAdapter(getContext(), addUsers, 3);
                addAdapter.setItemClickListener(this);
                recyclerViewUser.setAdapter(addAdapter);
            } else {
                if (isReturn) {
                    tvType.setVisibility(View.VISIBLE);
                    tvPm.setVisibility(View.GONE);
                    other_layout.setVisibility(View.GONE);
                } else {
                    tvType.setVisibility(View.GONE);
                    tvPm.setVisibility(View.GONE);
                    other_layout.setVisibility(View.GONE);
                }
            }
        }

        // The category is chosen from a picker filled by financialList. Choosing sets both the
        // visible text (which submit checks) and cate_id (which is sent).
        tvType.setOnClickListener(view ->
                HttpsUtil.getInstance(view.getContext()).financialList(new HttpsCallback() {
                    @Override
                    public void success(Object o) {
                        String json = GsonUtils.toJson(o);
                        List<FinancialBean> parseBeanList = ParseUtils.parseJsonArray(json, FinancialBean.class);

                        PickerViewUtil.mInstance().showOptionsPicker(view.getContext(), parseBeanList, null, null,
                                new PickerViewUtil.PickerCallback() {
                                    @Override
                                    public <T> void optionsCallback(T item1, T item2, T item3) {
                                        FinancialBean bean = (FinancialBean) item1;
                                        tvType.setText(bean.getName());
                                        cate_id = bean.getId();
                                    }

                                    @Override
                                    public void timeCallback(String date) {

                                    }
                                });
                    }
                })
        );

        tvPm.setOnClickListener(view -> {
            // The user list is requested from a new Thread, and the picker is opened from inside
            // the response callback. Only all_data fills the picker.
            new Thread(() -> HttpsUtil.getInstance(view.getContext()).getUserList(0, o -> {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(GsonUtils.toJson(o));
                    String all_data = jsonObject.getString("all_data");
                    String auth_data = jsonObject.getString("auth_data");
                    List<PunchUserInfo> allDatas = ParseUtils.parseJsonArray(all_data, PunchUserInfo.class);
                    List<PunchUserInfo> authDatas = ParseUtils.parseJsonArray(auth_data, PunchUserInfo.class);
                    PickerViewUtil.mInstance().showOptionsPicker(view.getContext(), allDatas, null, null,
                            new PickerViewUtil.PickerCallback() {
                                @Override
                                public <T> void optionsCallback(T item1, T item2, T item3) {
                                    PunchUserInfo info = (PunchUserInfo) item1;
                                    tvPm.setText(info.getText());
                                    // Stores the chosen manager's id for signing mode; the text
                                    // set just above is what pass() checks.
                                    project_manager_id = info.getId();
                                }

                                @Override
                                public void timeCallback(String date) {

                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            })).start();

        });

        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());

        // Only the category is checked here, and only for reimbursement, signing and return; the
        // signing-only manager and staff checks happen inside pass().
        findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            if(isBaoxiao){
                if (StringUtils.isEmpty(tvType.getText().toString().trim())) {
                    ToastUtils.showShort("请选择报销类型");
                    return;
                }
            }else {
                if(isSign||isReturn){
                    if (StringUtils.isEmpty(tvType.getText().toString().trim())) {
                        ToastUtils.showShort("请选择收支类型");
                        return;
                    }
                }
            }

            pass(view.getContext());
        });
    }

    /**
     * Each branch sends the trimmed comment together with the fields its mode collects.
     * Reimbursement sends manager 0 and an empty staff list; the plain mode sends 0 for both
     * manager and category. The dialog stays open on any failed check or failed request.
     */
    private void pass(Context context) {
        other_id.clear();
        if (isBaoxiao) {

            HttpsUtil.getInstance(context)
                    .passApproval(id, etContent.getText().toString().trim(),
                            0, other_id, cate_id, new HttpsCallback() {
                        @Override
                        public void success(Object o) {
                            mCallback.callback();
                            dismiss();
                        }
                    });
        } else {
            if (isSign) {
                if (StringUtils.isEmpty(tvPm.getText().toString().trim())) {
                    ToastUtils.showShort("请选择项目经理");
                    return;
                }

                // Signing needs at least one employee. For example, with ids 5 and 8 added,
                // other_id becomes [5, 8].
                if (addUsers.size() == 0) {
                    ToastUtils.showShort("请选择项目员工");
                    return;
                }

                for (PunchUserInfo user : addUsers) {
                    other_id.add(user.getId());
                }

                HttpsUtil.getInstance(context)
                        .passApproval(id, etContent.getText().toString().trim(),
                                project_manager_id, other_id, cate_id, new HttpsCallback() {
                            @Override
                            public void success(Object o) {
                                mCallback.callback();
                                dismiss();
                            }
                        });

            } else {
                if (isReturn) {

                    // In return mode, tvPm and the staff grid are hidden, so project_manager_id is
                    // still 0 and other_id is empty when sent.
                    HttpsUtil.getInstance(context)
                            .passApproval(id, etContent.getText().toString().trim(),
                                    project_manager_id, other_id, cate_id, new HttpsCallback() {
                                @Override
                                public void success(Object o) {
                                    mCallback.callback();
                                    dismiss();
                                }
                            });

                } else {
                    HttpsUtil.getInstance(context)
                            .passApproval(id, etContent.getText().toString().trim(),
                                    0, other_id, 0, new HttpsCallback() {
                                @Override
                                public void success(Object o) {
                                    mCallback.callback();
                                    dismiss();
                                }
                            });


                }
            }
        }
    }

    /**
     * Only a tap on the adapter's last position opens the picker; taps on any other position do
     * nothing here.
     */
    @Override
    public void chooseUser(View view, int position, int subPosition) {
        if (position == addAdapter.getItemCount() - 1) {
            new Thread(() -> HttpsUtil.getInstance(view.getContext()).getUserList(0, o -> {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(GsonUtils.toJson(o));
                    String all_data = jsonObject.getString("all_data");
                    String auth_data = jsonObject.getString("auth_data");
                    List<PunchUserInfo> allDatas = ParseUtils.parseJsonArray(all_data, PunchUserInfo.class);
                    List<PunchUserInfo> authDatas = ParseUtils.parseJsonArray(auth_data, PunchUserInfo.class);

                    PickerViewUtil.mInstance().showOptionsPicker(view.getContext(), allDatas, null, null,
                            new PickerViewUtil.PickerCallback() {
                                @Override
                                public <T> void optionsCallback(T item1, T item2, T item3) {
                                    PunchUserInfo info = (PunchUserInfo) item1;

                                    // 已添加的员工不重复添加
                                    for (PunchUserInfo user : addUsers) {
                                        if (user.getId() == info.getId()) {
                                            return;
                                        }
                                    }

                                    addUsers.add(info);
                                    addAdapter.notifyDataSetChanged();

                                }

                                @Override
                                public void timeCallback(String date) {

                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            })).start();

        }
    }

    @Override
    public void deleteUser(View view, int position, int subPosition) {
        // position indexes addUsers directly, so it must be within the list's bounds.
        addUsers.remove(position);
        addAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only after passApproval reports success, just before the dialog closes.
     */
    public interface Callback {
        void callback();
    }

    @Override
    protected int getPopupLayoutId() {
        // BasePopupView takes this as the whole popup layout, so the layout must supply every view
        // id looked up in onCreate.
        return R.layout.pop_approval_agree;
    }

}
