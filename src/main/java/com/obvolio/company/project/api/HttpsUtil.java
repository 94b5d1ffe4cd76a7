/*
 * Wraps each backend endpoint in a method that builds a request body from plain arguments, gets
 * the Retrofit service and passes the observable to request. request runs the call on an io
 * thread, delivers the result on the main looper and unwraps BaseBean, so callbacks only ever see
 * its data payload. Endpoints that pass failMinusOne also reach their callback on failure, with
 * the string "-1". The login helpers do more: saveLogin stores the session in SPUtils and switches
 * screens, and LoginByWX sends unbound accounts to phone binding. Each instance holds only the
 * context it was created with.
 */
package com.obvolio.company.project.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.api.body.*;
import com.obvolio.company.project.base.BaseBean;
import com.obvolio.company.project.base.BaseObserver;
import com.obvolio.company.project.bean.LoginBean;
import com.obvolio.company.project.bean.OtherFileBean;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.ui.login.BindPhoneActivity;
import com.obvolio.company.project.ui.main.MainActivity;
import com.obvolio.company.project.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Every request goes through ApiRetrofit on an io thread; the data of a code-1 answer reaches the
 * callback on the main thread (callers touch views). Failures are toasted by BaseObserver.
 */
public class HttpsUtil {

    /**
     * Callers pass whatever context is at hand, also from worker threads, so each call gets its
     * own instance instead of a shared one holding a stale context.
     */
    private final Context context;

    /**
     * Private, so instances come only through getInstance.
     */
    private HttpsUtil(Context context) {
        this.context = context;
    }

    /**
     * Not a singleton despite the name: each call wraps the given context in a new instance, which
     * is what the field's comment relies on.
     */
    public static HttpsUtil getInstance(Context context) {
        return new HttpsUtil(context);
    }

    /**
     * Looked up on every call instead of being stored, so each request uses whatever service
     * ApiRetrofit holds at that moment.
     */
    private ApiServer api() {
        return ApiRetrofit.getInstance().getApiService();
    }

    /**
     * Default form without failMinusOne: failures are only toasted by BaseObserver and the
     * callback never runs for them.
     */
    private <T extends BaseBean> void request(Observable<T> observable, HttpsCallback callback) {
        request(observable, false, callback);
    }

    /**
     * The loading popup only shows for an activity on the main thread. Null data is passed as ""
     * because several callers call equals/toString on it. With failMinusOne a failure (after its
     * toast) reaches the callback as "-1".
     */
    private <T extends BaseBean> void request(Observable<T> observable, boolean failMinusOne, HttpsCallback callback) {
        // Decided on the calling thread before subscribing. For example, a call from a worker
        // thread with an Activity context gets show false, and so does a call with an application
        // context from the main thread.
        boolean show = context instanceof Activity && Looper.myLooper() == Looper.getMainLooper();
        // The executor posts each task to a Handler on the main looper, so onSuccess, onFail and
        // onException and every callback run on the main thread whichever thread called request.
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post)).subscribe(new BaseObserver<T>(context, show) {
            @Override
            public void onSuccess(T bean) {
                // The callback gets only the data field, never the bean; a successful answer whose
                // data is null reaches the caller as the empty string.
                callback.success(bean.getData() == null ? "" : bean.getData());
            }

            @Override
            public void onFail(T bean) {
                // super runs first, so the failure toast appears before any "-1" callback.
                super.onFail(bean);
                // Callers that use failMinusOne must tell "-1" apart from real data, since both
                // arrive through success.
                if (failMinusOne) callback.success("-1");
            }

            @Override
            public void onException(ExceptionReason reason) {
                // Exceptions are handled like onFail: toast first, then "-1", and only for flagged
                // requests.
                super.onException(reason);
                if (failMinusOne) callback.success("-1");
            }
        });
    }

    /**
     * 登录成功：与 LoginActivity.loginWX 相同的键保存会话，isLogin 最后写，然后进入主页并关闭登录页
     */
    private void saveLogin(Object data) {
        // The untyped data is turned back into JSON and parsed again, so whatever structure Gson
        // produced for it becomes a LoginBean.
        LoginBean mLoginBean = ParseUtils.parseJsonObject(GsonUtils.toJson(data), LoginBean.class);
        SPUtils.getInstance().put("token", mLoginBean.getToken());
        SPUtils.getInstance().put("user_id", mLoginBean.getUser_id());
        SPUtils.getInstance().put("name", mLoginBean.getName());
        SPUtils.getInstance().put("avatar", mLoginBean.getAvatar());
        SPUtils.getInstance().put("sex", mLoginBean.getSex());
        SPUtils.getInstance().put("number", mLoginBean.getNumber());
        SPUtils.getInstance().put("isLogin", true);
        // The main screen starts before the login screen finishes. context must be an Activity, or
        // the cast below throws ClassCastException after the session has already been stored.
        MainActivity.startMainActivity(context);
        ToastUtils.showShort("登录成功");
        ((Activity) context).finish();
    }

    // ---------- 登录 ----------

    public void sendSms(String phone, int sendType, List<Integer> imgIds, HttpsCallback callback) {
        // Image ids are sent as strings; for example [3, 7] becomes ["3", "7"]. An empty list
        // gives an empty types list, and a null list throws NullPointerException in this loop.
        List<String> types = new ArrayList<>();
        for (Integer id : imgIds) types.add(String.valueOf(id));
        // failMinusOne is set, so the caller's callback also runs when sending fails, receiving
        // "-1".
        request(api().sendSms(new SendSmsBody(phone, sendType, types)), true, callback);
    }

    /**
     * Plain wrapper: the phone number is the only input, and failures are only toasted.
     */
    public void getImageCode(String phone, HttpsCallback callback) {
        request(api().getImageCode(new GetImageCodeBody(phone)), callback);
    }

    /**
     * 微信号未绑定时服务端返回空 token 和 unionid：先去绑定手机号
     */
    public void LoginByWX(String code, HttpsCallback callback) {
        // The caller's callback is wrapped, so the binding check below runs before the caller sees
        // any data.
        request(api().LoginByWX(new LoginByWXBody(code)), data -> {
            // Data that is not a Map, such as "" for null data, skips the check and goes straight
            // to the caller.
            Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : null;
            // Both conditions are needed: an empty or missing token is not enough, unionid must
            // also be present. TextUtils.isEmpty treats a missing token as empty, and a token that
            // is not a CharSequence makes the cast throw ClassCastException.
            if (map != null && TextUtils.isEmpty((CharSequence) map.get("token")) && map.get("unionid") != null) {
                // The caller's callback is not run on this branch, so the caller hears nothing for
                // an unbound account.
                BindPhoneActivity.startBindPhoneActivity(context, String.valueOf(map.get("unionid")));
            } else {
                // Bound accounts pass the data through unchanged.
                callback.success(data);
            }
        });
    }

    public void wxBindPhone(String phone, String unionid, String code, HttpsCallback callback) {
        request(api().wxBindPhone(new WxBindPhoneBody(phone, unionid, code)), callback);
    }

    public void loginByPhone(LoginBody body) {
        // No callback is taken: success always goes to saveLogin, so this needs an Activity
        // context, and failure is only toasted.
        request(api().LoginByPhone(body), this::saveLogin);
    }

    // ---------- 用户 ----------

    public void getUserInfo(UserInfoBody body, HttpsCallback callback) {
        request(api().getUserInfo(body), callback);
    }

    public void editName(String name) {
        // The stored name is the argument, not the server's answer, and it is written only after
        // the server succeeds.
        request(api().editName(new EditNameBody(name)), data -> {
            SPUtils.getInstance().put("name", name);
            // Finishing needs context to be an Activity, just as saveLogin does.
            ToastUtils.showShort("修改成功");
            ((Activity) context).finish();
        });
    }

    public void editSex(int type, HttpsCallback callback) {
        request(api().editSex(new EditSexBody(type)), callback);
    }

    public void updateAvatar(String url) {
        // Same pattern as editName: the stored avatar changes only after the server accepts the
        // url, and no caller is told.
        request(api().updateAvatar(new UpdateAvatarBody(url)), data -> SPUtils.getInstance().put("avatar", url));
    }

    public void getUserList(int type, HttpsCallback callback) {
        // Plain wrapper: the type is sent in UserListBody, and failures only toast.
        request(api().getUserList(new UserListBody(type)), callback);
    }

    public void searchUser(String cont, HttpsCallback callback) {
        request(api().searchUser(new SearchUserBody(cont)), callback);
    }

    public void getWorkMenus(HttpsCallback callback) {
        // An endpoint without a body; the callback gets the menu data as the server sends it.
        request(api().getWorkMenus(), callback);
    }

    // ---------- 好友 ----------

    public void getFriendList(FriendListBody body, HttpsCallback callback) {
        // failMinusOne is set, so a failed friend-list load still reaches the callback, with "-1".
        request(api().getFriendList(body), true, callback);
    }

    public void getWaitFriend(HttpsCallback callback) {
        request(api().getWaitFriend(), callback);
    }

    public void addFriend(int uid, int status, HttpsCallback callback) {
        // addFriend sends the target user id and a status; answering a request goes through
        // makeFriend instead.
        request(api().addFriend(new AddFriendBody(uid, status)), callback);
    }

    public void makeFriend(int id, int status, String remark, HttpsCallback callback) {
        request(api().makeFriend(new MakeFriendBody(id, status, remark)), callback);
    }

    public void delFriend(int uid, HttpsCallback callback) {
        // Plain wrapper: success hands back the server's data, and failure only toasts.
        request(api().delFriend(new DelFriendBody(uid)), callback);
    }

    public void updateFriendRemark(UpdateFriendRemarkBody body, HttpsCallback callback) {
        request(api().updateFriendRemark(body), callback);
    }

    // ---------- 群聊 ----------

    public void createGroup(List<Integer> ids, String name, HttpsCallback callback) {
        // The member ids and the name go into one CreateGroupBody; the callback sees only the
        // server's data.
        request(api().createGroup(new CreateGroupBody(ids, name)), callback);
    }

    public void getGroupUsers(int groupId, HttpsCallback callback) {
        request(api().getGroupUsers(new GetGroupUsersBody(groupId)), callback);
    }

    public void addGroupUser(int groupId, List<Integer> userIds, HttpsCallback callback) {
        // addGroupUser and removeGroupUser take the same arguments and differ only in body type
        // and endpoint.
        request(api().addGroupUser(new AddGroupUserBody(groupId, userIds)), callback);
    }

    public void removeGroupUser(int groupId, List<Integer> userIds, HttpsCallback callback) {
        request(api().removeGroupUser(new RemoveGroupUserBody(groupId, userIds)), callback);
    }

    public void getGroupName(int groupId, HttpsCallback callback) {
        // LogoutGroupBody, built from the group id alone, is also used by logoutGroup, scanCodeAdd
        // and getGroupNoticeList; the endpoint decides the action.
        request(api().getGroupName(new LogoutGroupBody(groupId)), callback);
    }

    public void changeGroupName(int groupId, String name, HttpsCallback callback) {
        request(api().changeGroupName(new ChangeGroupNameBody(groupId, name)), callback);
    }

    public void logoutGroup(int groupId, HttpsCallback callback) {
        request(api().logoutGroup(new LogoutGroupBody(groupId)), callback);
    }

    public void scanCodeAdd(int groupId, HttpsCallback callback) {
        request(api().scanCodeAdd(new LogoutGroupBody(groupId)), callback);
    }

    public void getGroupNoticeList(int groupId, HttpsCallback callback) {
        request(api().getGroupNoticeList(new LogoutGroupBody(groupId)), callback);
    }

    public void addGroupNotice(int groupId, String content, HttpsCallback callback) {
        request(api().addGroupNotice(new AddGroupNoticeBody(groupId, content)), callback);
    }

    public void delGroupNotice(int groupId, int noticeId, HttpsCallback callback) {
        // Both the group id and the notice id are sent.
        request(api().delGroupNotice(new DelGroupNoticeBody(groupId, noticeId)), callback);
    }

    // ---------- 音视频 ----------

    public void callUser(CallUserBody body, HttpsCallback callback) {
        request(api().callUser(body), callback);
    }

    public void callGroup(int groupId, List<Integer> userIds, int type, HttpsCallback callback) {
        // The body carries the group, the users being called and a call type.
        request(api().callGroup(new CallGroupBody(groupId, userIds, type)), callback);
    }

    // ---------- 考勤 ----------

    public void getPunch(HttpsCallback callback) {
        // No body; the server answers for the user the session belongs to.
        request(api().getPunch(), callback);
    }

    public void punchIn(String desc, String address, HttpsCallback callback) {
        // punchIn and punchOut send the same PunchBody and differ only in endpoint.
        request(api().punchIn(new PunchBody(desc, address)), callback);
    }

    public void punchOut(String desc, String address, HttpsCallback callback) {
        request(api().punchOut(new PunchBody(desc, address)), callback);
    }

    public void getUserAttendanceList(int uid, String dates, HttpsCallback callback) {
        // dates is sent as given, with no formatting here.
        request(api().getUserAttendanceList(new UserAttendanceBody(uid, dates)), callback);
    }

    public void getAdminAttendanceList(int page, String date, HttpsCallback callback) {
        // failMinusOne is set, so a failed page load reaches the callback as "-1".
        request(api().getAdminAttendanceList(new GetAdminAttendanceListBody(page, date)), true, callback);
    }

    public void changeAttendance(int aid, String desc, int status, int mins, HttpsCallback callback) {
        // aid, desc, status and mins all go into one ChangeAttendanceBody.
        request(api().changeAttendance(new ChangeAttendanceBody(aid, desc, status, mins)), callback);
    }

    // ---------- 工签到单 ----------

    public void addWork(int userId, List<AddWorkBody.RenWu> renwu, HttpsCallback callback) {
        // The task items are passed on as given; see AddWorkBody for what an item holds.
        request(api().addWork(new AddWorkBody(userId, renwu)), callback);
    }

    public void getMobileTodayWorkList(String date, HttpsCallback callback) {
        request(api().getMobileTodayWorkList(new GetMobileTodayWorkListBody(date)), callback);
    }

    public void startWork(int laborId, HttpsCallback callback) {
        // StartWorkBody, built from the labor id, serves startWork, endWork and auditWork; only
        // the endpoint differs.
        request(api().startWork(new StartWorkBody(laborId)), callback);
    }

    public void endWork(int laborId, HttpsCallback callback) {
        request(api().endWork(new StartWorkBody(laborId)), callback);
    }

    public void auditWork(int laborId, HttpsCallback callback) {
        request(api().auditWork(new StartWorkBody(laborId)), callback);
    }

    // ---------- 审批 ----------

    public void approvalTypeList(HttpsCallback callback) {
        request(api().approvalTypeList(), callback);
    }

    public void approvalList(int page, int type, HttpsCallback callback) {
        // Paged by page, filtered by type.
        request(api().approvalList(new ApprovalListBody(page, type)), callback);
    }

    public void passApproval(int id, String content, int projectManagerId, List<Integer> otherIds, int cateId, HttpsCallback callback) {
        // A passing approval also carries the project manager, other ids and a category, unlike
        // refuseApproval.
        request(api().passApproval(new PassApprovalBody(id, content, projectManagerId, otherIds, cateId)), callback);
    }

    public void refuseApproval(int id, int type, String content, HttpsCallback callback) {
        request(api().refuseApproval(new RefuseApprovalBody(id, type, content)), callback);
    }

    public void addApprovalAskLeave(int categoryId, String type, List<Integer> approvers, List<Integer> cc, List<String> times, String info, HttpsCallback callback) {
        // The three addApproval methods share approvers, cc and category but build different
        // bodies for different endpoints.
        request(api().addApprovalAskLeave(new AddApprovalAskLeaveBody(categoryId, type, approvers, cc, times, info)), callback);
    }

    public void addApprovalWork(int categoryId, List<Integer> approvers, List<Integer> cc, List<String> times, String info, String time, HttpsCallback callback) {
        request(api().addApprovalWork(new AddApprovalWorkBody(categoryId, approvers, cc, times, info, time)), callback);
    }

    public void addApprovalRecruit(int categoryId, String type, List<Integer> approvers, List<Integer> cc, int needNum, String xuqiu, String dtime, HttpsCallback callback) {
        request(api().addApprovalRecruit(new AddApprovalRecruitBody(categoryId, type, approvers, cc, needNum, xuqiu, dtime)), callback);
    }

    public void addBaoXiao(String type, List<Integer> approvers, List<Integer> cc, List<AddBaoXiaoBody.MingXiBean> mingxi, HttpsCallback callback) {
        // Detail items are passed through as AddBaoXiaoBody.MingXiBean objects.
        request(api().addBaoXiao(new AddBaoXiaoBody(type, approvers, cc, mingxi)), callback);
    }

    /**
     * 调用方不区分类型，0 = 全部
     */
    public void financialList(HttpsCallback callback) {
        request(api().financialList(new FinancialListBody(0)), callback);
    }

    // ---------- 项目 ----------

    public void getProjectList(int page, int type, HttpsCallback callback) {
        // Two overloads reach different forms of the endpoint: this one sends page and type, and
        // the one below sends no body.
        request(api().getProjectList(new ProjectListBody(page, type)), callback);
    }

    public void getProjectList(HttpsCallback callback) {
        request(api().getProjectList(), callback);
    }

    public void addProject(String name, List<OtherFileBean> pdf, int xiansuoId, HttpsCallback callback) {
        request(api().addProject(new AddProjectBody(name, pdf, xiansuoId)), callback);
    }

    public void getProjectDetail(String projectId, HttpsCallback callback) {
        // GiveUpProjectBody, built from the string id, is reused as the project-id body by every
        // lookup in this section, as well as by giveUpProject, reStartProject, pauseProject and
        // goOnProject.
        request(api().getProjectDetail(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectInfo(String projectId, HttpsCallback callback) {
        request(api().getProjectInfo(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectContractDetail(String projectId, HttpsCallback callback) {
        request(api().getProjectContractDetail(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectUserList(String projectId, HttpsCallback callback) {
        request(api().getProjectUserList(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectLog(String projectId, HttpsCallback callback) {
        request(api().getProjectLog(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectDivideWork(int projectId, int userId, int page, HttpsCallback callback) {
        // Unlike the lookups above, this one takes an int project id together with a user and a
        // page.
        request(api().getProjectDivideWork(new ProjectDivideWorkBody(projectId, userId, page)), callback);
    }

    public void addProjectDivideWork(int projectId, List<Integer> userPath, List<AddProjectDivideWorkBody.RenwuBean> renwu, HttpsCallback callback) {
        // userPath is sent as it is; see AddProjectDivideWorkBody for how its last entry is read.
        request(api().addProjectDivideWork(new AddProjectDivideWorkBody(projectId, userPath, renwu)), callback);
    }

    public void addProjectInfoFile(int projectId, int type, String title, String url, HttpsCallback callback) {
        // Adds a single file entry; deleteProjectInfoFile removes several at once by id.
        request(api().addProjectInfoFile(new AddProjectInfoFileBody(projectId, type, title, url)), callback);
    }

    public void deleteProjectInfoFile(List<Integer> ids, HttpsCallback callback) {
        request(api().deleteProjectInfoFile(new DeleteProjectInfoFileBody(ids)), callback);
    }

    public void giveUpProject(String id, HttpsCallback callback) {
        request(api().giveUpProject(new GiveUpProjectBody(id)), callback);
    }

    public void reStartProject(String id, HttpsCallback callback) {
        request(api().reStartProject(new GiveUpProjectBody(id)), callback);
    }

    public void pauseProject(String id, HttpsCallback callback) {
        request(api().pauseProject(new GiveUpProjectBody(id)), callback);
    }

    public void goOnProject(String id, HttpsCallback callback) {
        request(api().goOnProject(new GiveUpProjectBody(id)), callback);
    }

    public void signProject(int projectId, String name, String projectCash, String dingjinCash, String qianyueTime, String endTime,
                            OtherFileBean hetong, List<OtherFileBean> otherPdf, List<Integer> approvers, List<Integer> cc, HttpsCallback callback) {
        // Every argument goes into one SignProjectBody; the contract and other files are sent as
        // OtherFileBean objects.
        request(api().signProject(new SignProjectBody(projectId, name, projectCash, dingjinCash, qianyueTime, endTime, hetong, otherPdf, approvers, cc)), callback);
    }

    public void projectComplete(int projectId, String endTime, List<Integer> approvers, List<Integer> cc, HttpsCallback callback) {
        request(api().projectComplete(new ProjectCompleteBody(projectId, endTime, approvers, cc)), callback);
    }

    public void addProjectShoukuanApproval(int projectId, String cash, String date, String content, List<Integer> approvers, List<Integer> cc, HttpsCallback callback) {
        // Cash and date are strings and are not checked here.
        request(api().addProjectShoukuanApproval(new AddProjectShoukuanApprovalBody(projectId, cash, date, content, approvers, cc)), callback);
    }

    public void getProjectJiafangList(String projectId, HttpsCallback callback) {
        request(api().getProjectJiafangList(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectNoticeList(String projectId, HttpsCallback callback) {
        request(api().getProjectNoticeList(new GiveUpProjectBody(projectId)), callback);
    }

    public void getProjectNoticeDetail(int hanId, HttpsCallback callback) {
        // Looked up by hanId, not by project id.
        request(api().getProjectNoticeDetail(new ProjectNoticeDetailBody(hanId)), callback);
    }

    public void addProjectNotice(String title, List<Integer> receiveIds, String content, int projectId, int isShenhe, HttpsCallback callback) {
        // isShenhe is passed as an int flag together with the receivers and the content.
        request(api().addProjectNotice(new AddProjectNoticeBody(title, receiveIds, content, projectId, isShenhe)), callback);
    }

    // ---------- 组织人事 ----------

    public void getThreeLevelList(HttpsCallback callback) {
        // No body; the whole list comes back in one answer.
        request(api().getThreeLevelList(), callback);
    }

    public void getDepartmentList(int pid, HttpsCallback callback) {
        // The two-argument form fixes type 0 and calls getDepartmentList, while the three-argument
        // form below calls the different getDepartmentAllList endpoint with the given type.
        request(api().getDepartmentList(new DepartmentBody(pid, 0)), callback);
    }

    public void getDepartmentList(int pid, int type, HttpsCallback callback) {
        request(api().getDepartmentAllList(new DepartmentBody(pid, type)), callback);
    }

    public void addStaff(String name, String phone, String depos, String salary, String joinTime, int succeedId, String internshipTime, HttpsCallback callback) {
        // Salary, join time and internship time are sent as strings.
        request(api().addStaff(new AddStaffBody(name, phone, depos, salary, joinTime, succeedId, internshipTime)), callback);
    }

    public void staffList(int page, List<Integer> serchId, HttpsCallback callback) {
        // serchId is passed on as given.
        request(api().staffList(new StaffListBody(page, serchId)), callback);
    }

    public void staffDetail(int id, HttpsCallback callback) {
        request(api().staffDetail(new StaffDetailBody(id)), callback);
    }

    // ---------- 工资、奖惩 ----------

    public void makeWage(String month, List<Integer> userPath, HttpsCallback callback) {
        // month is sent in the form the caller gives it.
        request(api().makeWage(new MakeWageBody(month, userPath)), callback);
    }

    public void getWageList(int userId, String month, HttpsCallback callback) {
        request(api().getWageList(new WageListBody(userId, month)), callback);
    }

    public void getCaiWuWageList(String month, List<Integer> userPath, int page, HttpsCallback callback) {
        // failMinusOne is set: a failed page reaches the callback as "-1".
        request(api().getCaiWuWageList(new GetCaiWuWageListBody(month, userPath, page)), true, callback);
    }

    public void resetWage(int wageId, HttpsCallback callback) {
        request(api().resetWage(new ResetWageBody(wageId)), callback);
    }

    public void sureWage(int wageId, HttpsCallback callback) {
        // sureWage reuses ResetWageBody with the wage id, and only the endpoint differs from
        // resetWage.
        request(api().sureWage(new ResetWageBody(wageId)), callback);
    }

    public void wageDetail(int id, HttpsCallback callback) {
        // failMinusOne is set, so a failed detail load also calls back, with "-1".
        request(api().wageDetail(new WageDetailBody(id)), true, callback);
    }

    public void addNewReword(int userId, int type, int projectId, float num, String month, String info, HttpsCallback callback) {
        // num is a float and type tells the server what kind of entry it is; delReword removes an
        // entry by its id.
        request(api().addNewReword(new AddNewRewordBody(userId, type, projectId, num, month, info)), callback);
    }

    public void delReword(int id, HttpsCallback callback) {
        request(api().delReword(new DelRewordBody(id)), callback);
    }

    public void getRewordList(int page, List<Integer> chose, String month, int type, HttpsCallback callback) {
        // Paged list filtered by chose, month and type.
        request(api().getRewordList(new RewordListBody(page, chose, month, type)), callback);
    }

    // ---------- 工作日志 ----------

    public void addUserWorkLog(String content, List<UserWorkLogListBean.ImgsBean> imgs, HttpsCallback callback) {
        // The images are sent as UserWorkLogListBean.ImgsBean objects.
        request(api().addUserWorkLog(new AddUserWorkLogBody(content, imgs)), callback);
    }

    public void getUserWorkLogList(int page, int limit, List<Integer> deptPath, String month, HttpsCallback callback) {
        // page and limit set the paging, and deptPath and month filter it.
        request(api().getUserWorkLogList(new UserWorkLogBody(page, limit, deptPath, month)), callback);
    }

    public void userWorkLogLike(int logId, HttpsCallback callback) {
        // The log id is the only input.
        request(api().userWorkLogLike(new UserWorkLogLikeBody(logId)), callback);
    }

    public void addWorkLogComment(int logId, String content, HttpsCallback callback) {
        request(api().addWorkLogComment(new AddWorkLogCommentBody(logId, content)), callback);
    }

    // ---------- 数据中心、财务 ----------

    public void dataTong(HttpsCallback callback) {
        // dataTong and dataCurve take no body.
        request(api().dataTong(), callback);
    }

    public void dataCurve(HttpsCallback callback) {
        request(api().dataCurve(), callback);
    }

    public void dataIncomeList(int page, HttpsCallback callback) {
        // PoliticsProjectListBody is used here only to carry the page number.
        request(api().dataIncomeList(new PoliticsProjectListBody(page)), callback);
    }

    public void getFinancialList(int page, HttpsCallback callback) {
        // failMinusOne is set, so the callback also runs on failure, with "-1".
        request(api().getFinancialList(new GetFinancialListBody(page)), true, callback);
    }

    // ---------- 公告 ----------

    public void getNoticeList(int page, HttpsCallback callback) {
        request(api().getNoticeList(new NoticeListBody(page)), callback);
    }

    public void getNoticeDetail(int id, HttpsCallback callback) {
        request(api().getNoticeDetail(new NoticeDetailBody(id)), callback);
    }

    // ---------- 文档 ----------

    public void docsList(int categoryId, String title, int page, HttpsCallback callback) {
        // failMinusOne is set, so a failed search or page still calls back, with "-1".
        request(api().docsList(new DocsListBody(categoryId, title, page)), true, callback);
    }

    public void docsTypeList(HttpsCallback callback) {
        request(api().docsTypeList(), callback);
    }

    public void addDocs(int categoryId, String title, String content, HttpsCallback callback) {
        // The category id, title and content are sent together.
        request(api().addDocs(new AddDocsBody(categoryId, title, content)), callback);
    }

    public void addDocsType(String name, HttpsCallback callback) {
        request(api().addDocsType(new AddDocsTypeBody(name)), callback);
    }

    // ---------- 七牛 ----------

    public void getQiniuToken(HttpsCallback callback) {
        // No body; the callback gets the token data as the server sends it.
        request(api().getQiniuToken(), callback);
    }
}
