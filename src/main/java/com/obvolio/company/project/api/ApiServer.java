/*
 * Declares the server's endpoints as a Retrofit interface, which ApiRetrofit turns into a working
 * implementation, with each method mapped to one relative path. All but one method return an
 * RxJava Observable of BaseBean. No request is made until a caller subscribes, and because the
 * adapter is created without a scheduler, the call runs on the subscribing thread. Gson parses
 * each reply into that envelope. Several body types are shared by more than one endpoint. The one
 * exception streams a file from a full URL through a plain Call.
 */
package com.obvolio.company.project.api;

import com.obvolio.company.project.api.body.AddApprovalAskLeaveBody;
import com.obvolio.company.project.api.body.AddApprovalRecruitBody;
import com.obvolio.company.project.api.body.AddApprovalWorkBody;
import com.obvolio.company.project.api.body.AddBaoXiaoBody;
import com.obvolio.company.project.api.body.AddDocsBody;
import com.obvolio.company.project.api.body.AddDocsTypeBody;
import com.obvolio.company.project.api.body.AddFriendBody;
import com.obvolio.company.project.api.body.AddGroupNoticeBody;
import com.obvolio.company.project.api.body.AddGroupUserBody;
import com.obvolio.company.project.api.body.AddNewRewordBody;
import com.obvolio.company.project.api.body.AddProjectBody;
import com.obvolio.company.project.api.body.AddProjectDivideWorkBody;
import com.obvolio.company.project.api.body.AddProjectInfoFileBody;
import com.obvolio.company.project.api.body.AddProjectNoticeBody;
import com.obvolio.company.project.api.body.AddProjectShoukuanApprovalBody;
import com.obvolio.company.project.api.body.AddStaffBody;
import com.obvolio.company.project.api.body.AddUserWorkLogBody;
import com.obvolio.company.project.api.body.AddWorkBody;
import com.obvolio.company.project.api.body.AddWorkLogCommentBody;
import com.obvolio.company.project.api.body.ApprovalListBody;
import com.obvolio.company.project.api.body.CallGroupBody;
import com.obvolio.company.project.api.body.CallUserBody;
import com.obvolio.company.project.api.body.ChangeAttendanceBody;
import com.obvolio.company.project.api.body.ChangeGroupNameBody;
import com.obvolio.company.project.api.body.CreateGroupBody;
import com.obvolio.company.project.api.body.DelFriendBody;
import com.obvolio.company.project.api.body.DelGroupNoticeBody;
import com.obvolio.company.project.api.body.DelRewordBody;
import com.obvolio.company.project.api.body.DeleteProjectInfoFileBody;
import com.obvolio.company.project.api.body.DepartmentBody;
import com.obvolio.company.project.api.body.DocsListBody;
import com.obvolio.company.project.api.body.EditNameBody;
import com.obvolio.company.project.api.body.EditSexBody;
import com.obvolio.company.project.api.body.FinancialListBody;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.api.body.GetAdminAttendanceListBody;
import com.obvolio.company.project.api.body.GetCaiWuWageListBody;
import com.obvolio.company.project.api.body.GetDayAttendanceBody;
import com.obvolio.company.project.api.body.GetFinancialListBody;
import com.obvolio.company.project.api.body.GetGroupUsersBody;
import com.obvolio.company.project.api.body.GetImageCodeBody;
import com.obvolio.company.project.api.body.GetMobileTodayWorkListBody;
import com.obvolio.company.project.api.body.GiveUpProjectBody;
import com.obvolio.company.project.api.body.JoinProjectBody;
import com.obvolio.company.project.api.body.LoginBody;
import com.obvolio.company.project.api.body.LoginByWXBody;
import com.obvolio.company.project.api.body.LogoutGroupBody;
import com.obvolio.company.project.api.body.MakeFriendBody;
import com.obvolio.company.project.api.body.MakeWageBody;
import com.obvolio.company.project.api.body.NoticeDetailBody;
import com.obvolio.company.project.api.body.NoticeListBody;
import com.obvolio.company.project.api.body.PassApprovalBody;
import com.obvolio.company.project.api.body.PoliticsProjectListBody;
import com.obvolio.company.project.api.body.ProjectCompleteBody;
import com.obvolio.company.project.api.body.ProjectDivideWorkBody;
import com.obvolio.company.project.api.body.ProjectListBody;
import com.obvolio.company.project.api.body.ProjectNoticeDetailBody;
import com.obvolio.company.project.api.body.PunchBody;
import com.obvolio.company.project.api.body.RefuseApprovalBody;
import com.obvolio.company.project.api.body.RemoveGroupUserBody;
import com.obvolio.company.project.api.body.ResetWageBody;
import com.obvolio.company.project.api.body.RewordListBody;
import com.obvolio.company.project.api.body.SearchUserBody;
import com.obvolio.company.project.api.body.SendSmsBody;
import com.obvolio.company.project.api.body.SignProjectBody;
import com.obvolio.company.project.api.body.StaffDetailBody;
import com.obvolio.company.project.api.body.StaffListBody;
import com.obvolio.company.project.api.body.StartWorkBody;
import com.obvolio.company.project.api.body.UpdateAvatarBody;
import com.obvolio.company.project.api.body.UpdateFriendRemarkBody;
import com.obvolio.company.project.api.body.UserAttendanceBody;
import com.obvolio.company.project.api.body.UserInfoBody;
import com.obvolio.company.project.api.body.UserListBody;
import com.obvolio.company.project.api.body.UserWorkLogBody;
import com.obvolio.company.project.api.body.UserWorkLogLikeBody;
import com.obvolio.company.project.api.body.WageDetailBody;
import com.obvolio.company.project.api.body.WageListBody;
import com.obvolio.company.project.api.body.WxBindPhoneBody;
import com.obvolio.company.project.base.BaseBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiServer {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path: with a base
     * ending in /x/, this call goes to /x/login/send_sms, while a leading slash would drop the /x/
     * segment.
     */
    @POST("login/send_sms")
    Observable<BaseBean> sendSms(@Body SendSmsBody body);//发送验证码

    @POST("login/authlogin")
    Observable<BaseBean> LoginByWX(@Body LoginByWXBody body);//微信登录

    /**
     * Posts to the registration path login/reg; the method name describes the use, and the path is
     * what the server sees.
     */
    @POST("login/reg")
    Observable<BaseBean> wxBindPhone(@Body WxBindPhoneBody body);//微信绑定手机号

    @POST("login/phonelogin")
    Observable<BaseBean> LoginByPhone(@Body LoginBody body);//手机号登录

    @POST("web/get_rand_imgs")
    Observable<BaseBean> getImageCode(@Body GetImageCodeBody body);//获取图片验证码

    /**
     * StartWorkBody is shared by this, endWork and auditWork. Gson writes every non-null field, so
     * a field set for one of them is sent to the other paths too.
     */
    @POST("home/biginwork")
    Observable<BaseBean> startWork(@Body StartWorkBody body);//开始上班

    @POST("home/endwork")
    Observable<BaseBean> endWork(@Body StartWorkBody body);//下班

    @POST("home/auditwork")
    Observable<BaseBean> auditWork(@Body StartWorkBody body);//审核离岗上班

    @POST("user/userlist")
    Observable<BaseBean> getUserList(@Body UserListBody body);//获取员工列表

    /**
     * getProjectList is overloaded: this form posts a ProjectListBody to project/projectlist,
     * while the no-argument form below posts to home/projectlist instead.
     */
    @POST("project/projectlist")
    Observable<BaseBean> getProjectList(@Body ProjectListBody body);//获取项目列表

    @POST("home/projectlist")
    Observable<BaseBean> getProjectList();//获取团队项目列表

    @POST("project/projectmingxi")
    Observable<BaseBean> getProjectDivideWork(@Body ProjectDivideWorkBody body);//项目分工列表

    @POST("project/addprojectmingxi")
    Observable<BaseBean> addProjectDivideWork(@Body AddProjectDivideWorkBody body);//新增分工项目

    /**
     * One of only two GET methods here; with no parameters, it sends nothing beyond the
     * interceptor's token header and the default headers.
     */
    @GET("attendance/get_attendance")
    Observable<BaseBean> getPunch();//获取打卡

    @POST("attendance/get_day_attendance")
    Observable<BaseBean> getDayAttendance(@Body GetDayAttendanceBody body);//考勤打卡日期

    @POST("attendance/attendance_list")
    Observable<BaseBean> getUserAttendanceList(@Body UserAttendanceBody body);//用户考勤列表

    /**
     * punchIn and punchOut take the same PunchBody and differ only in path, start_attendance
     * versus end_attendance.
     */
    @POST("attendance/start_attendance")
    Observable<BaseBean> punchIn(@Body PunchBody body);//上班打卡

    @POST("attendance/end_attendance")
    Observable<BaseBean> punchOut(@Body PunchBody body);//下班打卡

    @POST("message/get_user_info")
    Observable<BaseBean> getUserInfo(@Body UserInfoBody body);//获取用户信息

    /**
     * Take care with the next two methods: getProjectInfo targets project/projectdetail and
     * getProjectDetail targets project/projectinfo, so choose by path, not by name.
     * GiveUpProjectBody is the request body for 11 methods here, from these lookups to the pause,
     * restart and give-up actions. Changing its fields changes what all of them send.
     */
    @POST("project/projectdetail")
    Observable<BaseBean> getProjectInfo(@Body GiveUpProjectBody body);//项目详情

    @POST("project/projectinfo")
    Observable<BaseBean> getProjectDetail(@Body GiveUpProjectBody body);//项目详情

    @POST("project/projecthetong")
    Observable<BaseBean> getProjectContractDetail(@Body GiveUpProjectBody body);//项目合同详情

    @POST("project/projectuser")
    Observable<BaseBean> getProjectUserList(@Body GiveUpProjectBody body);//获取项目成员列表

    @POST("approval/approvallist")
    Observable<BaseBean> approvalList(@Body ApprovalListBody body);//审批列表

    /**
     * Takes no body, so the request carries no filter from the caller.
     */
    @POST("approval/typelist")
    Observable<BaseBean> approvalTypeList();//审批类型列表

    /**
     * Path segments must match the server literally, so reward/ and rewordlist are kept exactly as
     * written.
     */
    @POST("reward/rewordlist")
    Observable<BaseBean> getRewordList(@Body RewordListBody body);//奖励列表

    @POST("approval/passapproval")
    Observable<BaseBean> passApproval(@Body PassApprovalBody body);//通过审批

    @POST("approval/refuseapproval")
    Observable<BaseBean> refuseApproval(@Body RefuseApprovalBody body);//拒绝审批

    /**
     * Each kind of approval request (leave, overtime, recruitment, and reimbursement further down)
     * has its own body type and path under approval/.
     */
    @POST("approval/addqingjia")
    Observable<BaseBean> addApprovalAskLeave(@Body AddApprovalAskLeaveBody body);//请假审批

    @POST("approval/addjiaban")
    Observable<BaseBean> addApprovalWork(@Body AddApprovalWorkBody body);//加班审批

    @POST("approval/addzhaoping")
    Observable<BaseBean> addApprovalRecruit(@Body AddApprovalRecruitBody body);//招聘审批

    @POST("common/sj_lists")
    Observable<BaseBean> getThreeLevelList();//三级列表

    /**
     * getDepartmentAllList and getDepartmentList send the same DepartmentBody to different paths,
     * department/department_list and common/mobile_lists.
     */
    @POST("department/department_list")
    Observable<BaseBean> getDepartmentAllList(@Body DepartmentBody body);//部门列表

    @POST("common/mobile_lists")
    Observable<BaseBean> getDepartmentList(@Body DepartmentBody body);//移动端部门列表

    @POST("reward/addreword")
    Observable<BaseBean> addNewReword(@Body AddNewRewordBody body);//添加新奖励

    @POST("reward/delreword")
    Observable<BaseBean> delReword(@Body DelRewordBody body);//删除奖励

    /**
     * The path string, addproceject, is sent exactly as written; Retrofit does not check it
     * against the server.
     */
    @POST("project/addproceject")
    Observable<BaseBean> addProject(@Body AddProjectBody body);//新增项目

    @POST("home/editname")
    Observable<BaseBean> editName(@Body EditNameBody body);//修改姓名

    @POST("home/editsex")
    Observable<BaseBean> editSex(@Body EditSexBody body);//修改性别

    @POST("home/editavatar")
    Observable<BaseBean> updateAvatar(@Body UpdateAvatarBody body);//更新头像

    /**
     * This is the only method with a type argument on BaseBean, so Gson is told the generic part
     * is a String. Every other method returns the raw type and gets no such hint.
     */
    @POST("common/get_config")
    Observable<BaseBean<String>> getQiniuToken();//七牛

    @POST("project/addtongzhihan")
    Observable<BaseBean> addProjectNotice(@Body AddProjectNoticeBody body);//添加项目通知

    @POST("project/tongzhihanlist")
    Observable<BaseBean> getProjectNoticeList(@Body GiveUpProjectBody body);//项目通知文单列表

    @POST("project/tongzhihandetail")
    Observable<BaseBean> getProjectNoticeDetail(@Body ProjectNoticeDetailBody body);//项目通知文单详情

    /**
     * Unlike the other approval creations, this one lives under project/ rather than approval/.
     */
    @POST("project/projectshoukuan")
    Observable<BaseBean> addProjectShoukuanApproval(@Body AddProjectShoukuanApprovalBody body);//添加项目收款审批

    @POST("wage/makewage")
    Observable<BaseBean> makeWage(@Body MakeWageBody body);//生成工资

    @POST("wage/mobilewagelist")
    Observable<BaseBean> getWageList(@Body WageListBody body);//工资列表

    @POST("wage/caiwuwagelist")
    Observable<BaseBean> getCaiWuWageList(@Body GetCaiWuWageListBody body);//财务工资列表

    /**
     * resetWage and sureWage share ResetWageBody; one regenerates wages and the other confirms
     * payout, so the same values drive both.
     */
    @POST("wage/cxmakewage")
    Observable<BaseBean> resetWage(@Body ResetWageBody body);//重新生成工资

    @POST("wage/surefafang")
    Observable<BaseBean> sureWage(@Body ResetWageBody body);//确认发放工资

    @POST("wage/caiwuwagedetail")
    Observable<BaseBean> wageDetail(@Body WageDetailBody body);//财务工资详情

    /**
     * Its body type is AddWorkBody, not the StartWorkBody used by the other home/ work calls
     * above.
     */
    @POST("home/addwork")
    Observable<BaseBean> addWork(@Body AddWorkBody body);//新增工签到单

    @POST("project/projectlog")
    Observable<BaseBean> getProjectLog(@Body GiveUpProjectBody body);//获取项目日志列表

    @POST("attendance/attendance_lists")
    Observable<BaseBean> getAdminAttendanceList(@Body GetAdminAttendanceListBody body);//获取考勤列表

    @POST("message/get_group_peo")
    Observable<BaseBean> getGroupUsers(@Body GetGroupUsersBody body);//获取群成员

    @POST("message/del_qun_peo")
    Observable<BaseBean> removeGroupUser(@Body RemoveGroupUserBody body);//移除群成员

    @POST("message/create_qun")
    Observable<BaseBean> createGroup(@Body CreateGroupBody body);//创建群聊

    @POST("message/add_qun_user")
    Observable<BaseBean> addGroupUser(@Body AddGroupUserBody body);//加群成员

    /**
     * LogoutGroupBody is the request body for four group calls: getGroupName, logoutGroup,
     * getGroupNoticeList and scanCodeAdd.
     */
    @POST("message/get_group_name")
    Observable<BaseBean> getGroupName(@Body LogoutGroupBody body);//获取群名称

    @POST("message/update_qun_name")
    Observable<BaseBean> changeGroupName(@Body ChangeGroupNameBody body);//更改群名称

    @POST("message/get_msg")
    Observable<BaseBean> getMsgList();//消息聊天列表

    @POST("message/out_qun")
    Observable<BaseBean> logoutGroup(@Body LogoutGroupBody body);//退出群聊

    @POST("message/search_user")
    Observable<BaseBean> searchUser(@Body SearchUserBody body);//搜索用户

    /**
     * Friend requests take three calls: makeFriend, then getWaitFriend (path get_wati_friend, kept
     * literal), then addFriend.
     */
    @POST("message/make_friend")
    Observable<BaseBean> makeFriend(@Body MakeFriendBody body);//申请加好友

    @POST("message/get_wati_friend")
    Observable<BaseBean> getWaitFriend();//待审批好友列表

    @POST("message/add_friend")
    Observable<BaseBean> addFriend(@Body AddFriendBody body);//审批好友

    @POST("message/friend_list")
    Observable<BaseBean> getFriendList(@Body FriendListBody body);//好友列表

    @POST("message/del_friend")
    Observable<BaseBean> delFriend(@Body DelFriendBody body);//删除好友

    /**
     * financialList and getFinancialList look alike but hit different paths,
     * common/financial_lists and financial/financial_lists, with different body types.
     */
    @POST("common/financial_lists")
    Observable<BaseBean> financialList(@Body FinancialListBody body);//企业融资选择列表

    /**
     * Adding and removing attachments use separate body types, so an attachment added with one
     * cannot simply be passed to the other.
     */
    @POST("project/addfujia")
    Observable<BaseBean> addProjectInfoFile(@Body AddProjectInfoFileBody body);//添加项目附件

    @POST("project/deletefujia")
    Observable<BaseBean> deleteProjectInfoFile(@Body DeleteProjectInfoFileBody body);//删除项目附件

    /**
     * The four state actions that follow (give up, restart, pause, continue) differ only in path;
     * each sends the same GiveUpProjectBody.
     */
    @POST("project/fangqipro")
    Observable<BaseBean> giveUpProject(@Body GiveUpProjectBody body);//放弃项目

    @POST("project/chongqipro")
    Observable<BaseBean> reStartProject(@Body GiveUpProjectBody body);//重启项目

    @POST("project/zantingpro")
    Observable<BaseBean> pauseProject(@Body GiveUpProjectBody body);//暂停项目

    @POST("project/goonpro")
    Observable<BaseBean> goOnProject(@Body GiveUpProjectBody body);//继续项目

    /**
     * Signing is the one project state change with its own SignProjectBody instead of
     * GiveUpProjectBody.
     */
    @POST("project/qianyueproject")
    Observable<BaseBean> signProject(@Body SignProjectBody body);//签约项目

    @POST("project/projectjiafang")
    Observable<BaseBean> getProjectJiafangList(@Body GiveUpProjectBody body);//项目甲方信息

    /**
     * Goes to project/fxaddowner; the path name does not match the method name, so search by path
     * when tracing server behaviour.
     */
    @POST("project/fxaddowner")
    Observable<BaseBean> joinProject(@Body JoinProjectBody body);//加入项目

    @POST("project/projectwangong")
    Observable<BaseBean> projectComplete(@Body ProjectCompleteBody body);//完工

    @POST("message/update_friend_desc")
    Observable<BaseBean> updateFriendRemark(@Body UpdateFriendRemarkBody body);//修改好友备注

    /**
     * The staff calls live under politics/, alongside the data-centre summaries further down.
     */
    @POST("politics/add_staff")
    Observable<BaseBean> addStaff(@Body AddStaffBody body);//人事任免申请

    @POST("politics/staff_list")
    Observable<BaseBean> staffList(@Body StaffListBody body);//任免列表

    @POST("politics/staff_detail")
    Observable<BaseBean> staffDetail(@Body StaffDetailBody body);//任免详情

    @POST("notice/notice_list")
    Observable<BaseBean> getNoticeList(@Body NoticeListBody body);//新闻通知列表

    @POST("notice/notice_detail")
    Observable<BaseBean> getNoticeDetail(@Body NoticeDetailBody body);//新闻通知详情

    @POST("home/mobile_today_work")
    Observable<BaseBean> getMobileTodayWorkList(@Body GetMobileTodayWorkListBody body);//今日签到单

    @POST("politics/project_list")
    Observable<BaseBean> dataIncomeList(@Body PoliticsProjectListBody body);//数据中心-项目收入汇总

    /**
     * dataTong and dataCurve take no body, so the server's answer depends only on the token
     * header.
     */
    @POST("politics/data_tong")
    Observable<BaseBean> dataTong();//数据中心-统发统计

    @POST("politics/project_curve")
    Observable<BaseBean> dataCurve();//数据中心-项目曲线

    @POST("attendance/change_attendance")
    Observable<BaseBean> changeAttendance(@Body ChangeAttendanceBody body);//更改考勤

    @POST("worklog/addworklog")
    Observable<BaseBean> addUserWorkLog(@Body AddUserWorkLogBody body);//添加工作日志

    /**
     * Work logs are listed with UserWorkLogBody; liking and commenting each use their own body
     * type.
     */
    @POST("worklog/worklog")
    Observable<BaseBean> getUserWorkLogList(@Body UserWorkLogBody body);//工作日志列表

    @POST("worklog/dianzan")
    Observable<BaseBean> userWorkLogLike(@Body UserWorkLogLikeBody body);//日志点赞

    @POST("worklog/addcomment")
    Observable<BaseBean> addWorkLogComment(@Body AddWorkLogCommentBody body);//添加评论

    @POST("financial/financial_lists")
    Observable<BaseBean> getFinancialList(@Body GetFinancialListBody body);//财务列表

    /**
     * Takes no body; the menu returned depends only on the request's token header.
     */
    @POST("common/get_phone_menus")
    Observable<BaseBean> getWorkMenus();//工作台菜单

    @POST("message/qun_notice_list")
    Observable<BaseBean> getGroupNoticeList(@Body LogoutGroupBody body);//群通知列表

    @POST("message/add_qun_notice")
    Observable<BaseBean> addGroupNotice(@Body AddGroupNoticeBody body);//添加群通知

    @POST("message/del_qun_notice")
    Observable<BaseBean> delGroupNotice(@Body DelGroupNoticeBody body);//删除群通知

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);//文件下载

    @POST("message/scan_code_add")
    Observable<BaseBean> scanCodeAdd(@Body LogoutGroupBody body);//扫码加群

    /**
     * callGroup and callUser use separate bodies for group and private messages.
     */
    @POST("message/call_qun")
    Observable<BaseBean> callGroup(@Body CallGroupBody body);//群聊喊话

    @POST("message/call_user")
    Observable<BaseBean> callUser(@Body CallUserBody body);//私聊喊话

    @POST("data/datalist")
    Observable<BaseBean> docsList(@Body DocsListBody body);//国家/行业/地方文档列表

    /**
     * Takes no body; the types it lists are the ones used to file documents through addDocs and
     * addDocsType below.
     */
    @POST("data/typelist")
    Observable<BaseBean> docsTypeList();//文档类型列表

    @POST("data/adddata")
    Observable<BaseBean> addDocs(@Body AddDocsBody body);//添加文档

    @POST("data/addtype")
    Observable<BaseBean> addDocsType(@Body AddDocsTypeBody body);//添加类型

    /**
     * Sits under approval/ with the other approval creations, although it is declared last.
     */
    @POST("approval/addbaoxiao")
    Observable<BaseBean> addBaoXiao(@Body AddBaoXiaoBody body);//新增报销

}
