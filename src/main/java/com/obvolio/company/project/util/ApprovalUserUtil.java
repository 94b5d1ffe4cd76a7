/*
 * Manages two five-column grids of picked users inside an Activity, one for approvers and one for
 * copy recipients, each backed by a list this class owns and a UsersAddAdapter that reports taps
 * back through chooseUser and deleteUser. Tapping a grid's last item fetches users from the server
 * for the stored type and opens an options picker; the picked user is appended unless its id is
 * already present. Every add or removal refreshes that grid's adapter, then passes the whole list
 * to the UserUtilCallback: userCallback for approvers, copyUserCallback for copy recipients.
 */
package com.obvolio.company.project.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.UsersAddAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalUserUtil implements UsersAddAdapter.ItemClickListener {
    /**
     * Approvers in pick order; the same object is shared with addAdapter and handed to
     * userCallback, so the receiver sees later picks and deletions through it.
     */
    private List<PunchUserInfo> addUsers = new ArrayList();
    private UsersAddAdapter addAdapter;
    /**
     * Copy recipients in pick order, shared with copyAdapter and handed to copyUserCallback in the
     * same way as addUsers.
     */
    private List<PunchUserInfo> copyUsers = new ArrayList();
    private UsersAddAdapter copyAdapter;
    private UserUtilCallback mUserUtilCallback;
    private RecyclerView recyclerView_copy_users;
    private RecyclerView recyclerView_users;
    /**
     * Passed unchanged to getUserList each time a picker opens.
     */
    private int type;

    public interface UserUtilCallback {
        void copyUserCallback(List<PunchUserInfo> list);

        void userCallback(List<PunchUserInfo> list);
    }

    /**
     * Single-use hook that carries the user chosen in the picker back into chooseUser.
     */
    interface ApprovalUserCallback {
        void callback(PunchUserInfo punchUserInfo);
    }

    /**
     * context must be an Activity whose content holds both RecyclerView ids; any other Context
     * fails the cast, and a missing view makes the first setLayoutManager call throw a
     * NullPointerException.
     */
    public ApprovalUserUtil(Context context, int type, UserUtilCallback userCallback) {
        this.type = type;
        this.mUserUtilCallback = userCallback;
        Activity activity = (Activity) context;
        this.recyclerView_users = activity.findViewById(R.id.recyclerView_users);
        this.recyclerView_copy_users = activity.findViewById(R.id.recyclerView_copy_users);
        this.recyclerView_users.setLayoutManager(new WrapContentGridLayoutManager(context, 5));
        // Five columns with 12dp gaps, and true adds spacing at the outer edges too; the copy grid
        // below uses the same settings.
        this.recyclerView_users.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(12.0f), true));
        this.recyclerView_copy_users.setLayoutManager(new WrapContentGridLayoutManager(context, 5));
        this.recyclerView_copy_users.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(12.0f), true));
        // The adapters get the same list objects this class edits, so notifyDataSetChanged alone
        // refreshes them; ADD_USERS and COPY_USERS are the values chooseUser and deleteUser branch on.
        this.addAdapter = new UsersAddAdapter(context, this.addUsers, UsersAddAdapter.ADD_USERS);
        this.addAdapter.setItemClickListener(this);
        this.recyclerView_users.setAdapter(this.addAdapter);
        this.copyAdapter = new UsersAddAdapter(context, this.copyUsers, UsersAddAdapter.COPY_USERS);
        this.copyAdapter.setItemClickListener(this);
        this.recyclerView_copy_users.setAdapter(this.copyAdapter);
    }

    @Override
    public void chooseUser(View itemView, int position, int adapterType) {
        // Only the trailing item of each list opens the picker.
        if (adapterType == UsersAddAdapter.ADD_USERS) {
            int addLastPosition = this.addAdapter.getItemCount() - 1;
            if (position == addLastPosition) {
                show(itemView.getContext(), false, new ApprovalUserCallback() {
                    @Override
                    public void callback(PunchUserInfo info) {
                        // Duplicate check by id: a repeated pick returns early, so the list, the
                        // adapter and the callback are all left unchanged. The size test only
                        // skips the loop for an empty list.
                        if (ApprovalUserUtil.this.addUsers.size() > 0) {
                            for (PunchUserInfo userInfo : ApprovalUserUtil.this.addUsers) {
                                if (userInfo.getId() == info.getId()) {
                                    return;
                                }
                            }
                        }
                        ApprovalUserUtil.this.addUsers.add(info);
                        ApprovalUserUtil.this.addAdapter.notifyDataSetChanged();
                        ApprovalUserUtil.this.mUserUtilCallback.userCallback(ApprovalUserUtil.this.addUsers);
                    }
                });
            }
        } else if (adapterType == UsersAddAdapter.COPY_USERS) {
            int copyLastPosition = this.copyAdapter.getItemCount() - 1;
            if (position == copyLastPosition) {
                // true makes show offer the all-users list instead of the authorized one.
                show(itemView.getContext(), true, new ApprovalUserCallback() {
                    @Override
                    public void callback(PunchUserInfo info) {
                        if (ApprovalUserUtil.this.copyUsers.size() > 0) {
                            for (PunchUserInfo userInfo : ApprovalUserUtil.this.copyUsers) {
                                if (userInfo.getId() == info.getId()) {
                                    return;
                                }
                            }
                        }
                        ApprovalUserUtil.this.copyUsers.add(info);
                        ApprovalUserUtil.this.copyAdapter.notifyDataSetChanged();
                        ApprovalUserUtil.this.mUserUtilCallback.copyUserCallback(ApprovalUserUtil.this.copyUsers);
                    }
                });
            }
        }
    }

    @Override
    public void deleteUser(View itemView, int position, int adapterType) {
        if (adapterType == UsersAddAdapter.ADD_USERS) {
            // position is used directly as the list index; later users shift down by one, and the
            // full refresh that follows keeps the grid in step.
            this.addUsers.remove(position);
            this.addAdapter.notifyDataSetChanged();
            this.mUserUtilCallback.userCallback(this.addUsers);
        } else if (adapterType == UsersAddAdapter.COPY_USERS) {
            this.copyUsers.remove(position);
            this.copyAdapter.notifyDataSetChanged();
            this.mUserUtilCallback.copyUserCallback(this.copyUsers);
        }
    }

    /**
     * Each call makes a fresh request, so the picker appears only after the response arrives. If
     * either key is missing, the JSONException is printed and no picker opens, so the tap has no
     * visible effect.
     */
    private void show(Context context, boolean isCopy, ApprovalUserCallback callback) {
        HttpsUtil.getInstance(context).getUserList(this.type, result -> {
            try {
                // The result is serialized back to JSON with Gson so org.json can read its two
                // array fields as strings.
                JSONObject jo = new JSONObject(GsonUtils.toJson(result));
                List<PunchUserInfo> users = ParseUtils.parseJsonArray(jo.getString("all_data"), PunchUserInfo.class);
                List<PunchUserInfo> ausers = ParseUtils.parseJsonArray(jo.getString("auth_data"), PunchUserInfo.class);
                // Copy recipients come from all users, approvers from the authorized ones.
                PickerViewUtil.mInstance().showOptionsPicker(context, isCopy ? users : ausers, null, null, new PickerViewUtil.PickerCallback() {
                    @Override
                    public <T> void optionsCallback(T first, T second, T third) {
                        // Only the first picker column is used, cast to PunchUserInfo to match the
                        // lists that were passed in.
                        callback.callback((PunchUserInfo) first);
                    }

                    @Override
                    public void timeCallback(String date) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
