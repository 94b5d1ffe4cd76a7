/*
 * Bottom sheet of three wheels for picking a department level by level. The first wheel shows the
 * list passed in. Selecting an entry loads sub-departments for that entry's id from the server,
 * parses the data array, and fills the second wheel from the children of the entry at the selected
 * index. Cancel and submit both just close the sheet, whose height is capped at 40% of the screen.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.Position1Adapter;
import com.obvolio.company.project.adapter.Position2Adapter;
import com.obvolio.company.project.adapter.Position3Adapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DepartmentBean;
import com.obvolio.company.project.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//职务选择
public class PopPosition extends BottomPopupView implements View.OnClickListener {

    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    private TextView tv_cancel;
    private TextView tv_submit;

    private Position1Adapter position1Adapter;
    private Position2Adapter position2Adapter;
    private Position3Adapter position3Adapter;

    /**
     * Holds the caller's list reference as passed. The selection handler clears and refills this
     * same object.
     */
    private List<DepartmentBean> departmentBeans1;
    private List<DepartmentBean> departmentBeans2 = new ArrayList<>();
    private List<DepartmentBean> departmentBeans3 = new ArrayList<>();


    private int type; //当前选中哪个
    private Callback mCallback;

    public interface Callback{
        void nextLevel(DepartmentBean bean);//回调该部门的下一级
        void submit(DepartmentBean bean);//提交确认
    }


    public PopPosition(Context context,List<DepartmentBean> departmentBeans,Callback callback) {
        super(context);
        this.departmentBeans1 = departmentBeans;
        this.mCallback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initListener();
    }

    private void initView(){
        wheelView1 = findViewById(R.id.wheelView1);
        wheelView2 = findViewById(R.id.wheelView2);
        wheelView3 = findViewById(R.id.wheelView3);
        // Non-cyclic wheels stop at their first and last entries instead of wrapping around.
        wheelView1.setCyclic(false);
        wheelView2.setCyclic(false);
        wheelView3.setCyclic(false);
    }

    private void initData(){
        position1Adapter = new Position1Adapter(departmentBeans1);
        wheelView1.setAdapter(position1Adapter);
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                type = ONE;
                //获取选中职务id

                int id = departmentBeans1.get(index).getValue();
                //获取二级
                HttpsUtil.getInstance(getContext()).getDepartmentList(id, 2, new HttpsCallback() {
                    @Override
                    public void success(Object body) {
                        try {
                            // The body is re-serialised with Gson so its data field can be read as
                            // a JSON string and parsed into DepartmentBean objects.
                            JSONObject jsonObject = new JSONObject(GsonUtils.toJson(body));
                            List<DepartmentBean> list = ParseUtils.parseJsonArray(jsonObject.getString("data"),DepartmentBean.class);
                            // Refilling in place replaces the first wheel's list with the reply.
                            // The entry at the same index then supplies the second wheel's
                            // children, so the reply needs at least index + 1 entries.
                            departmentBeans1.clear();
                            departmentBeans1.addAll(list);
                            // The adapter swap is posted to the UI thread because it touches a
                            // view from inside a network callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    position2Adapter = new Position2Adapter(departmentBeans1.get(index).getChildren());
                                    wheelView2.setAdapter(position2Adapter);
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the second wheel keeps
                            // whatever adapter it had.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

    }

    private void initListener(){
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Cancel and submit share this handler, and both only dismiss; no Callback method is
        // called here.
        dismiss();
    }

    @Override
    protected int getMaxHeight() {
        // Example: on a 2400-pixel-tall screen the sheet is at most 960 pixels high, and the cast
        // drops any fraction.
        return (int) (ScreenUtils.getScreenHeight() * 0.4);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_position;
    }
}
