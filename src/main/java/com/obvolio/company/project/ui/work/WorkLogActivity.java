/*
 * Shows a paged list of work logs for one month, optionally narrowed to a department chosen from a
 * three-level picker, and lets the user change the header background, like entries and comment on
 * them. Refresh, load-more, the month arrows, a picker choice and the TAG_REFRESH_WORK_LOG bus
 * event each change page, date or user_id and then call getWorkLogList. That call adds the
 * server's page to userWorkLogListBeans, the same list the adapter displays. isRefresh and
 * isLoadMore record which pull gesture is waiting, so the response can clear the list or stop the
 * right indicator. The chosen background path is kept in SPUtils under "work_log_bg" and applied
 * again on the next start.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.WorkLogAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.AllDepartmentBean;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.pop.PopComment;
import com.obvolio.company.project.pop.PopTakePhotoAlbum;
import com.obvolio.company.project.util.DateUtils;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogActivity extends AppCompatActivity implements View.OnClickListener, WorkLogAdapter.OnItemClick {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;
    private int TYPE_REQUEST = 0;

    private AppBarLayout appBar;
    private CollapsingToolbarLayout toolbarLayout;
    private TextView tv_date;
    private RecyclerView recyclerView;
    private SmartRefreshLayout workLogRefresh;

    private WorkLogAdapter mAdapter;
    private PopTakePhotoAlbum popTakePhotoAlbum;
    private PopComment mPopComment;
    /**
     * page is the 1-based page number sent to the server, and limit is the page size; page goes
     * back to 1 whenever the list is replaced rather than extended.
     */
    private int page = 1;
    private int limit = 15;
    private TextView tv_position_name;

    /**
     * date is the "yyyy-MM" month filter built by getMonth from year and month, which the month
     * arrows change.
     */
    private String date;
    private int year;
    private int month;

    //部门id
    private List<Integer> user_id = new ArrayList<>();

    /**
     * These flags are set by the gesture handlers and onRefreshWorkLog and cleared again inside
     * the response callback; the month arrows and the picker leave both false, so their response
     * is simply appended.
     */
    private boolean isRefresh=false;
    private boolean isLoadMore=false;

    //数据
    private List<UserWorkLogListBean> userWorkLogListBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark status-bar style over a transparent bar lets the collapsing header image show
        // behind it.
        BarUtils.setStatusBarLightMode(this,false);
        //强制竖屏
        ScreenUtils.setPortrait(this);
        BarUtils.transparentStatusBar(this);
        // The layout must be inflated before initViews looks up views, and initDatas needs those
        // views (toolbarLayout, and tv_date through getMonth), so this order must stay.
        setContentView(getContentViewId());
        initViews();
        initDatas();
        initListener();

    }

    private void initViews() {
        appBar=findViewById(R.id.appBar);
        toolbarLayout=findViewById(R.id.toolbarLayout);
        tv_date=findViewById(R.id.tv_date);
        tv_position_name = findViewById(R.id.tv_position_name);

        recyclerView=findViewById(R.id.recyclerView);
        workLogRefresh=findViewById(R.id.workLogRefresh);

        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // Adds 10dp spacing between the cards of the vertical list.
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
        tv_position_name.setText(getString(R.string.public_please_choose_hint));
    }

    private void initDatas() {
        BusUtils.register(this);

        // Reapplies the background path saved by onActivityResult, if one was stored.
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("work_log_bg"))){
            toolbarLayout.setBackground(stringToDrawable(SPUtils.getInstance().getString("work_log_bg")));
        }

        // A single popup instance is shown by both toolbarLayout and tvChangeBg clicks.
        popTakePhotoAlbum =new PopTakePhotoAlbum(this);
        popTakePhotoAlbum.setClickCallback(new PopTakePhotoAlbum.ClickCallback() {
            @Override
            public void onAlbumClick() {
                // Opens the gallery for one image, compressed and cropped at a 2:1 ratio to screen
                // width by 250dp; the result returns to onActivityResult under CHOOSE_REQUEST.
                TYPE_REQUEST = TYPE_IMAGE;
                // 进入相册
                PictureSelector.create(WorkLogActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isWeChatStyle(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .cropImageWideHigh(ScreenUtils.getScreenWidth(),SizeUtils.dp2px(250))
                        .withAspectRatio(2,1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onTakePhotoClick() {
                // Same settings as the album path, but captures a new photo with the camera.
                TYPE_REQUEST = TYPE_CAMERA;
                // 进入相机
                PictureSelector.create(WorkLogActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isWeChatStyle(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .cropImageWideHigh(ScreenUtils.getScreenWidth(),SizeUtils.dp2px(250))
                        .withAspectRatio(2,1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        String now_date = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
        // Splitting the "yyyy.MM.dd" string on the literal dot gives year in split[0] and month in
        // split[1].
        String[] split = now_date.split("\\.");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        // getMonth also writes the month heading into tv_date, so the header matches the first
        // request.
        date=getMonth(year,month);

        userWorkLogListBeans = new ArrayList<>();
        // The adapter wraps this same list object, so every later clear or addAll followed by a
        // notify call updates the screen.
        mAdapter=new WorkLogAdapter(userWorkLogListBeans);
        mAdapter.setOnItemClick(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        // The first load uses page 1, an empty user_id (no department filter) and the current
        // month.
        getWorkLogList();

    }

    private void initListener() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v->finish());
        findViewById(R.id.iv_add).setOnClickListener(this);
        toolbarLayout.setOnClickListener(this);
        findViewById(R.id.tvChangeBg).setOnClickListener(this);

        findViewById(R.id.iv_last).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);

        tv_position_name.setOnClickListener(this);
        findViewById(R.id.iv_position_name).setOnClickListener(this);

        workLogRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore=true;
                // page is advanced before the request; the response compares it with last_page to
                // decide whether more data exists.
                page++;
                getWorkLogList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh=true;
                // The old items stay visible until the response arrives, because the list is
                // cleared inside the callback.
                page=1;
                getWorkLogList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // After publishing, WorkLogAddActivity posts TAG_REFRESH_WORK_LOG, which reaches
                // onRefreshWorkLog.
                startActivity(new Intent(this,WorkLogAddActivity.class));
                break;
            case R.id.toolbarLayout:
            case R.id.tvChangeBg:
                //更换日志背景
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .asCustom(popTakePhotoAlbum)
                        .show();
                break;
            case R.id.iv_last:
                // The list is cleared at once and page reset, and isRefresh stays false, so the
                // response is appended to the now-empty list.
                userWorkLogListBeans.clear();
                page=1;
                month--;
                date=getMonth(year,month);
                getWorkLogList();
                break;
            case R.id.iv_next:
                userWorkLogListBeans.clear();
                page=1;
                month++;
                date=getMonth(year,month);
                getWorkLogList();
                break;
            case R.id.tv_position_name:
            case R.id.iv_position_name:
                // The department tree is fetched again each time the picker opens.
                HttpsUtil.getInstance(this).getDepartmentList(0, result -> {
                    beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(result),AllDepartmentBean.class);

                    // initData only appends, so beanList2 and beanList3 are cleared here to keep
                    // them aligned with the new beanList1.
                    beanList2.clear();
                    beanList3.clear();
                    initData();

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v1) -> {
                        user_id.clear();

                        // Picks the deepest non-null level. A grandchild gives [childId,
                        // grandchildId]; a child with no grandchildren hits the null placeholder
                        // and gives [topId, childId]; a top department with no children gives
                        // [topId].
                        if(!ObjectUtils.isEmpty(beanList3.get(options1).get(option2).get(options3))){
                            user_id.add(beanList2.get(options1).get(option2).getId());
                            user_id.add(beanList3.get(options1).get(option2).get(options3).getId());
                            tv_position_name.setText(beanList3.get(options1).get(option2).get(options3).getName());
                        }else if(!ObjectUtils.isEmpty(beanList2.get(options1).get(option2))){
                            user_id.add(beanList1.get(options1).getId());
                            user_id.add(beanList2.get(options1).get(option2).getId());
                            tv_position_name.setText(beanList2.get(options1).get(option2).getName());
                        }else {
                            user_id.add(beanList1.get(options1).getId());
                            tv_position_name.setText(beanList1.get(options1).getName());
                        }

                        //只刷新指定部门数据
                        userWorkLogListBeans.clear();
                        page=1;
                        getWorkLogList();

                    }).setCancelColor(ContextCompat.getColor(this,R.color.color_FCCF3B))
                            .setSubmitColor(ContextCompat.getColor(this,R.color.color_FCCF3B)).build();
                    // The three lists must stay index-aligned, which is why initData inserts null
                    // placeholders.
                    pvOptions.setPicker(beanList1,beanList2,beanList3);
                    pvOptions.show(true);
                });
                break;
        }
    }

    /**
     * Uses only the year and month of the first day returned by DateUtils, split on "-". It shows
     * them as "yyyy年MM月" and returns "yyyy-MM" for the request.
     */
    private String  getMonth(int year,int month){
        String monthStart=DateUtils.getMonth(year,month)[0];//获取当月第一天
        String monthEnd=DateUtils.getMonth(year,month)[1];//获取当月最后一天

        String[] split = monthStart.split("-");
        String[] split1 = monthEnd.split("-");

        tv_date.setText(split[0]+"年"+split[1]+"月");

        return split[0]+"-"+split[1];

    }

    /**
     * Bus subscriber, registered in initDatas and removed in onDestroy. It reloads page 1 with the
     * current month and department filter.
     */
    @BusUtils.Bus(tag = "TAG_REFRESH_WORK_LOG")
    public void onRefreshWorkLog(){
        isRefresh=true;
        page=1;
        getWorkLogList();
    }

    /**
     * The result object is turned back into JSON with Gson, then read for "last_page" and the
     * "data" array of entries.
     */
    private void getWorkLogList() {
        HttpsUtil.getInstance(this).getUserWorkLogList(page, limit, user_id, date, result -> {
            try {
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(result));
                int last_page = jsonObject.getInt("last_page");
                List<UserWorkLogListBean> beans = ParseUtils.parseJsonArray(jsonObject.getString("data"), UserWorkLogListBean.class);
                if (isRefresh){
                    // A refresh drops the old items only now, just before the new page is
                    // appended.
                    userWorkLogListBeans.clear();
                    workLogRefresh.finishRefresh();
                    isRefresh=!isRefresh;
                }
                if (isLoadMore){
                    // For example, with last_page 3, a fourth load-more sends page 4 > 3, so the
                    // footer switches to its no-more-data state.
                    if (page>last_page){
                        workLogRefresh.setNoMoreData(true);
                    }
                    workLogRefresh.finishLoadMore();
                    isLoadMore=!isLoadMore;
                }
                // Every response is appended; the earlier clearing decides whether it extends or
                // replaces the list.
                userWorkLogListBeans.addAll(beans);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A JSON error is only logged, so the list is unchanged and any pending indicator
                // is not stopped here.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onLikeClick(int id, int item_id, int is_zan, int zan_num) {
        HttpsUtil.getInstance(this).userWorkLogLike(item_id, s -> {
            if (is_zan==0){
                //赞
                userWorkLogListBeans.get(id).setIs_zan(1);
                userWorkLogListBeans.get(id).setZan_num(zan_num+1);
            }else {
                //取消赞
                userWorkLogListBeans.get(id).setIs_zan(0);
                userWorkLogListBeans.get(id).setZan_num(zan_num-1);
            }
            // Only the changed row is rebound; change animations are off, so it does not flash.
            mAdapter.notifyItemChanged(id);
        });
    }

    @Override
    public void onCommentClick(int id, int item_id, int comment_num,View v) {
        // A new popup is built for each tap, capturing this entry's position, item_id and comment
        // count.
        mPopComment = new PopComment(this, content ->
                HttpsUtil.getInstance(WorkLogActivity.this).addWorkLogComment(item_id, content, s -> {
                    UserWorkLogListBean.CommentBean bean = new UserWorkLogListBean.CommentBean();
                    bean.setUsername(SPUtils.getInstance().getString("name"));
                    bean.setContent(content);
                    // After the server accepts the comment, a local CommentBean with the stored
                    // user name is added. The entry's comment list must already be non-null for
                    // this add.
                    userWorkLogListBeans.get(id).getComment().add(bean);
                    userWorkLogListBeans.get(id).setComment_num(comment_num+1);
                    mAdapter.notifyItemChanged(id);
                    mPopComment.dismiss();
                }));
        // watchView anchors the popup to the tapped view, and the keyboard opens and pushes the
        // popup up.
        new XPopup.Builder(WorkLogActivity.this)
                .watchView(v)
                .hasShadowBg(false)
                .autoOpenSoftInput(true)
                .moveUpToKeyboard(true)
                .asCustom(mPopComment)
                .show();
    }


    /**
     * Parallel picker columns: beanList1[i] is a top department, beanList2[i] its children, and
     * beanList3[i][j] the children of beanList2[i][j].
     */
    private List<AllDepartmentBean> beanList1=new ArrayList<>();
    private List<List<AllDepartmentBean.ChildrenBean>> beanList2=new ArrayList<>();
    private List<List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>>> beanList3=new ArrayList<>();
    /**
     * Builds one list of children per top department, and per child one list of grandchildren. A
     * child with no grandchildren gets a single null entry, so the index lists stay aligned with
     * the picker's third column; a top department with no children gets a null child the same way.
     */
    private void initData() {

        for (AllDepartmentBean bean1 : beanList1) {
            List<AllDepartmentBean.ChildrenBean> list2 = new ArrayList<>();
            List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>> list3 = new ArrayList<>();
            // Each top department's getChildren() list is iterated directly, so it must be
            // non-null even when empty.
            for (AllDepartmentBean.ChildrenBean bean2 : bean1.getChildren()) {
                list2.add(bean2);
                List<AllDepartmentBean.ChildrenBean.ChildrenChildBean> list4 = new ArrayList<>();
                if(bean2.getChildren()==null|| bean2.getChildren().size()==0){
                    list4.add(null);
                }else {
                    for (AllDepartmentBean.ChildrenBean.ChildrenChildBean bean3 : bean2.getChildren()) {
                        list4.add(bean3);
                    }
                }
                list3.add(list4);
            }
            if(list2.isEmpty()){
                list2.add(null);
                list3.add(Collections.singletonList(null));
            }
            beanList2.add(list2);
            beanList3.add(list3);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cropped results are accepted. The header shows the cropped file, while the
        // compressed file's path is the value stored under work_log_bg for later starts.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (media.isCut()) {
                        toolbarLayout.setBackground(stringToDrawable(media.getCutPath()));
                        SPUtils.getInstance().put("work_log_bg",media.getCompressPath());//缓存更换的图片
                    }else {
                        // One uncropped item shows the toast and ends the loop, so no further
                        // media in the result are handled.
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                }

            }
        }

    }

    /**
     * Opens the file at path and decodes it into a bitmap drawable. A missing file only prints the
     * stack trace, and decoding then runs with no stream.
     */
    public Drawable stringToDrawable(String path){

        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        return new BitmapDrawable(getResources(), bitmap);

    }

    /**
     * Click handler for the title_back view, which finishes the screen.
     */
    public void onBack(View v){
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in initDatas, so onRefreshWorkLog is no longer called on
        // a destroyed activity.
        BusUtils.unregister(this);
    }

    private int getContentViewId() {
        return R.layout.activity_work_log_v2;
    }
}
