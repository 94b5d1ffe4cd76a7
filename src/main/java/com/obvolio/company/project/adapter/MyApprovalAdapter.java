/*
 * Binds approval records to rows of a RecyclerView list. For each ApprovalListBean, convert fills
 * in an avatar, a status badge, a nested list of approval steps and one detail panel chosen by
 * category_id, and it wires up the agree and refuse buttons. The status field is set from outside
 * through setStatus and tells which list the rows belong to. That mode decides the badge, whether
 * the step list shows, and whether the buttons appear and respond. Agree and refuse open XPopup
 * dialogs, and each dialog's success callback removes the row. Reimbursement rows build image
 * grids whose taps go through NineListener to showBigPicture, which opens a full-screen viewer
 * that loads images with Glide.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ApprovalListBean;
import com.obvolio.company.project.pop.PopApprovalAgree;
import com.obvolio.company.project.pop.PopApprovalRefuse;
import com.obvolio.company.project.util.GlideImageLoader;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout adapter. convert runs for each row on every bind, including when a recycled holder
 * gets a new item, so each view it touches is set again from the current item instead of relying
 * on the holder's earlier state.
 */
public class MyApprovalAdapter extends BaseQuickAdapter<ApprovalListBean, BaseViewHolder> {

    // 状态 1:我申请、2:待审批 3:已审批
    private int status;

    private SpacesItemDecoration mSpacesItemDecoration1;

    /**
     * Passes the row layout and the backing list to BaseQuickAdapter; this is the same list that
     * removeAt later shrinks when an approval succeeds.
     */
    public MyApprovalAdapter(List<ApprovalListBean> data) {
        super(R.layout.item_my_approval, data);
    }

    /**
     * Chooses the list mode: 1 is my applications, 2 is awaiting my approval, 3 is already
     * approved, and 4 is handled the same as 1. Rows bound earlier keep their badge and buttons
     * until they are rebound, but the click listeners read this field at click time.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalListBean item) {
        TextView tvAvatar = helper.getView(R.id.tv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvStatus = helper.getView(R.id.tv_status);
        LinearLayout bottomButtonLayout = helper.getView(R.id.bottom_button_layout);
        TextView tvAgree = helper.getView(R.id.tv_agree);
        TextView tvRefuse = helper.getView(R.id.tv_refuse);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Turns off nested scrolling so the inner step list moves with the outer list instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // A new vertical LinearLayoutManager is set on each bind, so the approval steps stack one
        // under another.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 同意审批
        tvAgree.setOnClickListener(view -> {
            // The listener is replaced on each bind so that it captures this row's item and
            // holder. Clicks act only in mode 2, so in any other list the button does nothing even
            // if it is visible.
            if (status == 2) {
                // 默认确认弹出
                PopApprovalAgree mPopApprovalAgree;

                XPopup.Builder builder = new XPopup.Builder(getContext())
                        .autoOpenSoftInput(true)
                        .moveUpToKeyboard(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter);
                // Passes the approver id and three flags that are true when category_id is 1, 6 or
                // 7. For example, a reimbursement (1) gives true, false, false. On success the
                // callback removes the row at the holder's position at that moment rather than at
                // bind time, so removals that shifted earlier rows are accounted for.
                mPopApprovalAgree = new PopApprovalAgree(getContext(), item.getApprover_id(), item.getCategory_id() == 1, item.getCategory_id() == 6, item.getCategory_id() == 7, new PopApprovalAgree.Callback() {
                    @Override
                    public void callback() {
                        // 成功后在UI中删除
                        MyApprovalAdapter.this.removeAt(helper.getAdapterPosition());
                    }
                });

                builder.asCustom(mPopApprovalAgree).show();
            }
        });
        
        // 拒绝审批
        tvRefuse.setOnClickListener(view -> {
            // Uses the same mode-2 gate as the agree button, so refusing is possible only from the
            // awaiting-approval list.
            if (status == 2) {
                // 默认确认弹出
                XPopup.Builder builder = new XPopup.Builder(getContext())
                        .autoOpenSoftInput(true)
                        .moveUpToKeyboard(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter);
                // The second argument is true when the first approval step has is_first equal to
                // 1, so the shenpi list must hold at least one step at this point. On success the
                // row is removed at its current holder position, the same way as for agree.
                builder.asCustom(new PopApprovalRefuse(getContext(), item.getOtherdata().getShenpi().get(0).getIs_first() == 1, item.getApprover_id(), new PopApprovalRefuse.Callback() {
                    @Override
                    public void callback() {
                        // 成功后在UI中删除
                        MyApprovalAdapter.this.removeAt(helper.getAdapterPosition());
                    }
                })).show();
            }
        });

        // The avatar shows at most the last two characters of the user name. "ABCD" (length 4)
        // gives substring(2), which is "CD", while a name of one or two characters is shown whole.
        if (item.getUsername().length() > 2) {
            tvAvatar.setText(item.getUsername().substring(item.getUsername().length() - 2));
        } else {
            tvAvatar.setText(item.getUsername());
        }

        // A fresh step adapter is built on each bind from this item's shenpi list, so a recycled
        // row shows the new item's approval steps and not the previous ones.
        MyApprovalRecordAdapter myApprovalRecordAdapter = new MyApprovalRecordAdapter(item.getOtherdata().getShenpi());
        recyclerView.setAdapter(myApprovalRecordAdapter);

        // Zero here means no badge background and no badge text; the switch below fills these in
        // per mode and type. textColor starts as the amber pending color, which stays when type is
        // 0.
        int bgResource = 0;
        int textResource = 0;
        // 字体颜色
        int textColor = R.color.color_F2A010;

        // 接口返回type 状态 0待审批  1审批通过  2拒绝
        switch (status) {
            // 申请记录和草稿箱
            case 1:
            case 4:
                // In modes 1 and 4, a pending request (type 0) hides the step list. Passed (1) and
                // refused (2) show the step list with green or orange-red text, and any other type
                // leaves the badge empty. The action buttons are hidden in every branch of this
                // case.
                if (item.getType() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    bgResource = R.drawable.my_approval_status_pending;
                    textResource = R.string.work_my_approval_status_text_pending;
                } else if (item.getType() == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    bgResource = R.drawable.my_approval_status_pass;
                    textColor = R.color.color_11C97D; // 字体颜色
                    textResource = R.string.work_my_approval_status_pass;
                } else if (item.getType() == 2) {
                    recyclerView.setVisibility(View.VISIBLE);
                    bgResource = R.drawable.my_approval_status_refuse;
                    textColor = R.color.color_F25510; // 字体颜色
                    textResource = R.string.work_my_approval_status_refuse;
                } else {
                    textColor = 0;
                }
                bottomButtonLayout.setVisibility(View.GONE);
                break;
            // 待审批
            case 2:
                LogUtils.e("测试  待审批 === " + GsonUtils.toJson(item.getOtherdata().getShenpi()));
                recyclerView.setVisibility(View.VISIBLE);
                bgResource = R.drawable.my_approval_status_pending;
                textResource = R.string.work_my_approval_status_text_pending;
                // The buttons show only if some step belongs to the logged-in user (the user_id
                // stored in SPUtils) with type 0 and status 1. The first match makes them visible
                // and ends the loop, and each non-matching step before it hides them. For example,
                // steps [another user, current user with type 0 and status 1] end up visible.
                for (ApprovalListBean.OtherdataBean.ShenpiBean shenpiBean : item.getOtherdata().getShenpi()) {
                    if (shenpiBean.getUser_id() == SPUtils.getInstance().getInt("user_id") && shenpiBean.getType() == 0 && shenpiBean.getStatus() == 1) {
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        bottomButtonLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // 已审批
            case 3:
                LogUtils.e("测试 = " + status + "，type = " + item.getType());
                // Mode 3 always shows the step list and hides the buttons. Type 1 gives the green
                // pass badge, type 2 gives the orange-red refuse badge, and anything else leaves
                // no badge.
                if (item.getType() == 1) {
                    // 已同意
                    bgResource = R.drawable.my_approval_status_pass;
                    textColor = R.color.color_11C97D; // 字体颜色
                    textResource = R.string.work_my_approval_status_pass;
                } else if (item.getType() == 2) {
                    // 已拒绝
                    bgResource = R.drawable.my_approval_status_refuse;
                    textColor = R.color.color_F25510; // 字体颜色
                    textResource = R.string.work_my_approval_status_refuse;
                } else {
                    textColor = 0;
                }
                bottomButtonLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                textColor = 0;
                break;
        }
        // textColor holds a color resource id and is resolved to a color here. A type or status
        // without a badge leaves the badge empty.
        tvStatus.setTextColor(textColor == 0 ? 0 : ContextCompat.getColor(getContext(), textColor)); // 字体颜色
        // setBackgroundResource with 0 clears the background, so a row without a badge does not
        // keep a badge background left from an earlier binding.
        tvStatus.setBackgroundResource(bgResource);
        // A zero id maps to an empty string instead of being passed to getString, which throws for
        // an id it cannot find.
        tvStatus.setText(textResource == 0 ? "" : getContext().getString(textResource));

        // The nine detail panels share one row layout. Each category case below shows its own
        // panel and hides the other eight, so a recycled row does not keep the previous item's
        // panel visible.
        RelativeLayout TypeAskLeaveLayout = helper.getView(R.id.type_ask_leave_layout);
        LinearLayout TypeReimbursementLayout = helper.getView(R.id.type_reimbursement_layout);
        RelativeLayout TypeSealLayout = helper.getView(R.id.type_seal_layout);
        RelativeLayout TypeRecruitLayout = helper.getView(R.id.type_recruit_layout);
        RelativeLayout TypeAddWorkLayout = helper.getView(R.id.type_add_work_layout);
        RelativeLayout TypeProjectApprovalSign = helper.getView(R.id.type_project_approval_sign_layout);
        RelativeLayout TypeProjectApprovalReturn = helper.getView(R.id.type_project_approval_return_layout);
        RelativeLayout TypeProjectApprovalFinish = helper.getView(R.id.type_project_approval_finish_layout);
        RelativeLayout TypeDaysOffLayout = helper.getView(R.id.type_days_off_layout);

        // Category ids follow the case labels: 1 reimbursement, 2 leave, 3 overtime, 4 seal, 5
        // recruitment, 6 project signing, 7 project payment, 8 days off, 9 project completion.
        // Each case builds the title from the user name plus a category label.
        switch (item.getCategory_id()) {
            case 2: // 请假
                tvName.setText(item.getUsername() + "-请假申请 " + item.getTypename());
                TypeAskLeaveLayout.setVisibility(View.VISIBLE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                // info comes back as a generic object, so it is serialized to JSON and parsed into
                // the bean for this category. stime and etime are expected as a date and a time
                // separated by a space; element 0 of the split goes to the date view and element 1
                // to the time view.
                ApprovalListBean.OtherdataBean.InfoBean askForLeaveBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.InfoBean.class);
                helper
                        .setText(R.id.tv_start_time, askForLeaveBean.getStime().split(" ")[1])
                        .setText(R.id.tv_start_date, askForLeaveBean.getStime().split(" ")[0])
                        .setText(R.id.tv_end_time, askForLeaveBean.getEtime().split(" ")[1])
                        .setText(R.id.tv_end_date, askForLeaveBean.getEtime().split(" ")[0])
                        .setText(R.id.tv_reason, askForLeaveBean.getInfo());
                break;
            case 1: // 财务报销
                tvName.setText(item.getUsername() + "-费用报销" + " " + item.getTypename());
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.VISIBLE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                // For reimbursements, info is a JSON array with one entry per expense line, so it
                // is parsed as a list rather than a single object.
                List<ApprovalListBean.OtherdataBean.BaoXiaoBean> baoXiaoBean = ParseUtils.parseJsonArray(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.BaoXiaoBean.class);
                // Clears the rows added by an earlier bind of this holder; without this, every
                // rebind would append another full set of expense rows.
                TypeReimbursementLayout.removeAllViews();
                for (int i = 0; i < baoXiaoBean.size(); i++) {
                    // Inflates one row per expense line without a parent and then adds it below.
                    // Titles count from 1, so the first row reads "明细1", and a cash value of 12.5
                    // shows as "12.5元".
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_type_reimbursement, null, false);
                    TextView tvDetailTitle = view.findViewById(R.id.tv_detail_title);
                    TextView tvMoney = view.findViewById(R.id.tv_money);
                    TextView tvDate = view.findViewById(R.id.tv_date);
                    TextView tvContent = view.findViewById(R.id.tv_content);
                    NineGridView aboutImage = view.findViewById(R.id.aboutImage);
                    tvDetailTitle.setText(String.format("明细%s", i + 1));
                    tvMoney.setText(String.format("%s元", baoXiaoBean.get(i).getCash()));
                    tvDate.setText(baoXiaoBean.get(i).getXiaofei_time());
                    tvContent.setText(baoXiaoBean.get(i).getContent());
                    // Each expense row gets its own image grid. The same image list feeds both the
                    // thumbnails and the NineListener, so a tapped grid position indexes the same
                    // image in the viewer.
                    aboutImage.setImageLoader(new GlideImageLoader());
                    aboutImage.setDataList(getImageInfos(baoXiaoBean.get(i).getImgs()));
                    aboutImage.setOnItemClickListener(new NineListener(baoXiaoBean.get(i).getImgs()));
                    TypeReimbursementLayout.addView(view);
                }

                break;
            // Seal requests only show their panel; none of the panel's fields are filled from
            // info.
            case 4: // 用章申请
                tvName.setText(item.getUsername() + "-用章申请 " + item.getTypename());
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.VISIBLE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                break;
            case 5: // 招聘申请
                tvName.setText(item.getUsername() + "-招聘申请 " + item.getTypename());
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.VISIBLE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                // Recruitment takes the apply date from the item's create_time and tv_need from
                // typename. need_num, dtime and xuqiu come from the parsed info, and need_num is
                // turned into text with String.valueOf.
                ApprovalListBean.OtherdataBean.InfoBean recruitBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.InfoBean.class);
                helper
                        .setText(R.id.tv_apply_date, item.getCreate_time())
                        .setText(R.id.tv_need, item.getTypename())
                        .setText(R.id.tv_need_num, String.valueOf(recruitBean.getNeed_num()))
                        .setText(R.id.tv_date, recruitBean.getDtime())
                        .setText(R.id.tv_desc, recruitBean.getXuqiu());
                break;
            case 3: // 加班申请
                tvName.setText(item.getUsername() + "-加班申请");
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.VISIBLE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                // Overtime uses the same date-space-time split as leave and appends "小时" to the
                // time value for the hours view.
                ApprovalListBean.OtherdataBean.InfoBean addWorkBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.InfoBean.class);
                helper
                        .setText(R.id.tv_add_work_start_time, addWorkBean.getStime().split(" ")[1])
                        .setText(R.id.tv_add_work_start_date, addWorkBean.getStime().split(" ")[0])
                        .setText(R.id.tv_add_work_end_time, addWorkBean.getEtime().split(" ")[1])
                        .setText(R.id.tv_add_work_end_date, addWorkBean.getEtime().split(" ")[0])
                        .setText(R.id.tv_add_work_hours, addWorkBean.getTime() + "小时")
                        .setText(R.id.tv_add_work_reason, addWorkBean.getInfo());
                break;
            case 6: // 项目签约
                // The project is parsed before the title is set so that the title can include the
                // project name. When ObjectUtils reports the parsed bean as empty, only the label
                // is shown and the panel's fields are left unset.
                ApprovalListBean.OtherdataBean.ProjectSignBean projectApprovalSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.ProjectSignBean.class);
                if (ObjectUtils.isEmpty(projectApprovalSignBean)) {
                    tvName.setText(item.getUsername() + "-项目签约");
                } else {
                    tvName.setText(item.getUsername() + "-项目签约 " + projectApprovalSignBean.getProject_name());
                }

                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.VISIBLE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                if (!ObjectUtils.isEmpty(projectApprovalSignBean)) {
                    helper
                            // 项目名称
                            .setText(R.id.tv_project_name, projectApprovalSignBean.getProject_name())
                            // 项目金额总金额
                            .setText(R.id.tv_project_price, projectApprovalSignBean.getProject_cash() + "元")
                            // 订金金额
                            .setText(R.id.tv_project_price2, projectApprovalSignBean.getDingjin_cansh() + "元");
                    TextView tvProjectPdf = helper.getView(R.id.tv_project_pdf);
                    // setFlags replaces all paint flags with underline only, which drops
                    // anti-aliasing, so anti-aliasing is switched back on right after.
                    tvProjectPdf.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    tvProjectPdf.getPaint().setAntiAlias(true);//抗锯齿
                    // The contract name is shown only when its URL is non-empty; otherwise the
                    // link text reads "无". The text is orange-red in either case.
                    if (!StringUtils.isEmpty(projectApprovalSignBean.getHetong().getUrl())) {
                        tvProjectPdf
                                // PDF名称
                                .setText(projectApprovalSignBean.getHetong().getName());
                    } else {
                        tvProjectPdf.setText("无");
                    }
                    tvProjectPdf.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510)); // 字体颜色
                }
                break;
            case 9: // 项目完成
                // Completion and payment parse info first and fill their fields only when the
                // parsed bean is not empty. Their titles carry no project name.
                ApprovalListBean.OtherdataBean.ProjectFinishBean projectFinishBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.ProjectFinishBean.class);
                tvName.setText(item.getUsername() + "-项目完成");
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.VISIBLE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                if (!ObjectUtils.isEmpty(projectFinishBean)) {
                    helper.setText(R.id.tv_project_finish_name, projectFinishBean.getProject_name())
                            .setText(R.id.tv_project_finish_date, projectFinishBean.getEnd_time());
                }

                break;
            case 7: // 项目回款
                // Payment shows the item's create_time as the apply date, next to the parsed
                // amount with "元", the receipt time and the remark.
                ApprovalListBean.OtherdataBean.ProjectReturnMoneyBean projectReturnMoneyBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.ProjectReturnMoneyBean.class);
                tvName.setText(item.getUsername() + "-项目回款");
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.VISIBLE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.GONE);
                if (!ObjectUtils.isEmpty(projectReturnMoneyBean)) {
                    helper
                            // 项目名称
                            .setText(R.id.tv_project_return_name, projectReturnMoneyBean.getProject_name())
                            // 申请时间
                            .setText(R.id.tv_project_return_date, item.getCreate_time())
                            // 回款金额
                            .setText(R.id.tv_project_return_money, projectReturnMoneyBean.getPrice() + "元")
                            // 收款时间
                            .setText(R.id.tv_project_return_date1, projectReturnMoneyBean.getShou_time())
                            // 备注
                            .setText(R.id.tv_project_return_remark, projectReturnMoneyBean.getDesc());
                }
                break;
            case 8: // 调休申请
                tvName.setText(item.getUsername() + "-调休申请");
                TypeAskLeaveLayout.setVisibility(View.GONE);
                TypeReimbursementLayout.setVisibility(View.GONE);
                TypeSealLayout.setVisibility(View.GONE);
                TypeRecruitLayout.setVisibility(View.GONE);
                TypeAddWorkLayout.setVisibility(View.GONE);
                TypeProjectApprovalSign.setVisibility(View.GONE);
                TypeProjectApprovalReturn.setVisibility(View.GONE);
                TypeProjectApprovalFinish.setVisibility(View.GONE);
                TypeDaysOffLayout.setVisibility(View.VISIBLE);
                // Days off expects before_times and after_times to hold at least two entries each.
                // They are joined as "a-b 到 c-d", so [x, y] and [z, w] give "x-y 到 z-w". The
                // department comes from the item itself, not from info.
                ApprovalListBean.OtherdataBean.DaysOffBean daysOffBean = ParseUtils.parseJsonObject(GsonUtils.toJson(item.getOtherdata().getInfo()), ApprovalListBean.OtherdataBean.DaysOffBean.class);
                if (!ObjectUtils.isEmpty(daysOffBean)) {
                    helper
                            .setText(R.id.tv_days_off_date, item.getCreate_time())
                            .setText(R.id.tv_days_off_date1, daysOffBean.getBefore_times().get(0) + "-" + daysOffBean.getBefore_times().get(1) + " 到 " + daysOffBean.getAfter_times().get(0) + "-" + daysOffBean.getAfter_times().get(1))
                            .setText(R.id.tv_days_off_department, item.getDepartment_name())
                            .setText(R.id.tv_days_off_reason, daysOffBean.getInfo());
                }
                break;
        }
    }

    /**
     * Builds one grid entry per image, passing the image URL as both arguments of NineGridBean; an
     * empty list gives an empty grid.
     */
    private List<NineGridBean> getImageInfos(List<ApprovalListBean.OtherdataBean.BaoXiaoBean.ImgsBean> list) {
        List<NineGridBean> nineGridBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nineGridBeanList.add(new NineGridBean(list.get(i).getUrl(), list.get(i).getUrl()));
        }
        return nineGridBeanList;
    }

    /**
     * 查看大图
     */
    private void showBigPicture(int position, ImageView imageView, List<Object> urls) {
        // Opens XPopup's image viewer at the tapped position, with the tapped thumbnail as the
        // viewer's source view and the full URL list as its pages.
        new XPopup.Builder(getContext())
                .asImageViewer(imageView, position, urls, new OnSrcViewUpdateListener() {
                    // Left empty, so the source view stays the originally tapped thumbnail while
                    // the user pages through other images.
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                    }
                }, new XPopupImageLoader() {
                    @Override
                    public void loadImage(int position, Object uri, ImageView imageView) {
                        // Loads each page with Glide at original size and shows the launcher icon
                        // as a placeholder until the image arrives.
                        Glide.with(imageView).load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).override(Target.SIZE_ORIGINAL)).into(imageView);
                    }

                    @Override
                    public File getImageFile(Context context, Object uri) {
                        try {
                            // Blocks the calling thread until Glide returns the downloaded file;
                            // any failure is printed and null is returned instead.
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .show();
    }

    /**
     * Click handler for one expense row's image grid. It keeps that row's image list so that a tap
     * can open the viewer with all of the row's images.
     */
    class NineListener implements NineGridView.onItemClickListener {
        private List<ApprovalListBean.OtherdataBean.BaoXiaoBean.ImgsBean> imgs;

        public NineListener(List<ApprovalListBean.OtherdataBean.BaoXiaoBean.ImgsBean> imgs) {
            this.imgs = imgs;
        }

        @Override
        public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
            //点击后大图展示功能
            List<Object> list = new ArrayList<>();
            list.clear();
            // Copies the URLs in list order, matching the grid built by getImageInfos, so position
            // picks the tapped image. For example, tapping the third thumbnail opens the viewer at
            // index 2.
            for (ApprovalListBean.OtherdataBean.BaoXiaoBean.ImgsBean img : imgs) {
                list.add(img.getUrl());
            }
            showBigPicture(position, imageContainer.getImageView(), list);
        }

        /**
         * The add-more and delete events are left empty, so the grid reacts only to taps on
         * existing images.
         */
        @Override
        public void onNineGirdAddMoreClick(NineGridView nineGridView, int maxNum) {

        }

        @Override
        public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {

        }
    }

}
