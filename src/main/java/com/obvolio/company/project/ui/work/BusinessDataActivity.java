/*
 * Shows a business data screen. One request fills the income, expense, project-rate and
 * waiting-payment totals and a list adapter. A second request supplies x-axis labels and a series,
 * which initLineChart turns into a single-line chart. The first tab row switches the two total
 * captions between monthly income/expense and balance/last-month figures, both read from the
 * cached dataTongBean. The second tab row shows either the chart or card_view. Tapping the detail
 * text opens the income detail screen.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.BusinessDataTotalAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DataCurveBean;
import com.obvolio.company.project.bean.DataTongBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.LineChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDataActivity extends BaseActivity implements View.OnClickListener {


    private BusinessDataTotalAdapter mAdapter;
    private TabLayout tabLayout;
    private TabLayout tabLayout2;
    private TextView tv1;
    private TextView tv2;
    private TextView tvTotalIn;
    private TextView tvTotalOut;
    private DrawableTextView tv_detail;
    private LineChartView lineChart;
    private TextView project_rate;
    private TextView tv_total;
    private CardView card_view;
    private RecyclerView recyclerView;

    /**
     * These chart objects are fields reused on every initLineChart call. The lists are cleared and
     * refilled, and chartline, lineChartData and both axes are the same instances reconfigured
     * each time.
     */
    List<Line> chartlines = new ArrayList();
    List mAxisXValues = new ArrayList();
    List<PointValue> pointValues = new ArrayList<>();//点集合list
    Line chartline = new Line();
    LineChartData lineChartData = new LineChartData();
    /**
     * Formats point value labels with two decimal digits, so 12.5 becomes 12.50; initLineChart
     * makes that label text transparent.
     */
    LineChartValueFormatter chartValueFormatter = new SimpleLineChartValueFormatter(2);
    Axis axisX = new Axis();  //X轴
    Axis axisY = new Axis();  //Y轴

    /**
     * Holds the last totals response. It stays null until the dataTong callback runs, and the tab
     * listener checks for that before reading it.
     */
    private DataTongBean dataTongBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_business_data;
    }

    @Override
    protected void initViews() {
        // Clears the base title and makes its bar transparent. ImmersionBar then treats ivTopbg as
        // the title bar, and because the window does not fit system windows, content is drawn
        // under the status bar.
        setTitleText(null);
        setTitleBackgroundColor(android.R.color.transparent);
        setStatusBarHeight(android.R.color.transparent);
        hideTitleBottomView();
        ImmersionBar.with(this)
                .titleBar(R.id.ivTopbg)
                .fitsSystemWindows(false)
                .init();
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout2 = findViewById(R.id.tabLayout2);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tvTotalIn = findViewById(R.id.tvTotalIn);
        tvTotalOut = findViewById(R.id.tvTotalOut);
        tv_detail = findViewById(R.id.tv_detail);
        project_rate = findViewById(R.id.project_rate);
        lineChart = findViewById(R.id.lineChart);
        card_view = findViewById(R.id.card_view);
        tv_total = findViewById(R.id.tv_total);
        recyclerView = findViewById(R.id.recyclerView);

        // Tab order matters because both listeners identify tabs by index 0 and 1, not by their
        // text.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_business_data_month)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_business_data_account)));

        tabLayout2.addTab(tabLayout2.newTab().setText(getString(R.string.work_business_data_income_curve)));
        tabLayout2.addTab(tabLayout2.newTab().setText(getString(R.string.work_business_data_wait_money)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // These captions repeat the tab-0 branch of the listener, so the screen starts in the
        // monthly state; TabLayout selects the first tab added.
        tv_detail.setText("本月项目收入明细");
        tv_detail.setRightDrawable(getDrawable(R.mipmap.icon_right_more));
        tv_detail.setClickable(true);
        tv1.setText("本月总收入(元)");
        tv2.setText("本月总支出(元)");
    }

    @Override
    protected void initDatas() {
        // Makes two separate requests, and each success callback fills only its own views, so
        // neither depends on the other.
        HttpsUtil.getInstance(this).dataTong(new HttpsCallback() {
            @Override
            public void success(Object data) {
                // Round-trips the untyped response through JSON to get a typed bean. The bean is
                // kept so the tab listener can redisplay totals without another request.
                dataTongBean = ParseUtils.parseJsonObject(GsonUtils.toJson(data), DataTongBean.class);
                tvTotalIn.setText(dataTongBean.getIncome_money());
                tvTotalOut.setText(dataTongBean.getPay_money());
                // Appends a percent sign to the rate, so 35 is shown as 35%.
                project_rate.setText(dataTongBean.getProject_rate() + "%");
                tv_total.setText(dataTongBean.getWait_pay());
                // Builds a new adapter for each response from the waiting-project list of the same
                // bean.
                mAdapter = new BusinessDataTotalAdapter(dataTongBean.getWait_project());
                recyclerView.setAdapter(mAdapter);
            }
        });
        HttpsUtil.getInstance(this).dataCurve(new HttpsCallback() {
            @Override
            public void success(Object data) {
                try {
                    // The chart payload is read as a string under the key qux. If that key is
                    // missing, JSONException is thrown and only logged, and no chart data is set.
                    JSONObject object = new JSONObject(GsonUtils.toJson(data));
                    DataCurveBean dataCurveBean = ParseUtils.parseJsonObject(object.getString("qux"), DataCurveBean.class);
                    //组装线图
                    initLineChart(dataCurveBean.getXAxis().getData(), dataCurveBean.getSeries());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selection is read from tab 0 rather than the passed tab. Branch 0 shows monthly
                // income and expense; branch 1 shows the account balance and last month's balance
                // from the same bean.
                if (tabLayout.getTabAt(0).isSelected()){
                    tv_detail.setText("本月项目收入明细");
                    tv_detail.setRightDrawable(getDrawable(R.mipmap.icon_right_more));
                    tv_detail.setClickable(true);
                    tv1.setText("本月总收入(元)");
                    tv2.setText("本月总支出(元)");
                    // If the totals have not arrived yet, only the captions change and the numbers
                    // already shown stay.
                    if(ObjectUtils.isEmpty(dataTongBean)){
                        return;
                    }
                    tvTotalIn.setText(dataTongBean.getIncome_money());
                    tvTotalOut.setText(dataTongBean.getPay_money());

                }else if (tabLayout.getTabAt(1).isSelected()){
                    tv_detail.setText("好好上班，安心赚钱！");
                    tv_detail.setRightDrawable(null);
                    // Making the detail text unclickable stops the listener set in initListener
                    // from firing, so the detail screen opens only from the monthly tab.
                    tv_detail.setClickable(false);
                    tv1.setText("账户余额(元)");
                    tv2.setText("上月结余(元)");
                    if(ObjectUtils.isEmpty(dataTongBean)){
                        return;
                    }
                    tvTotalIn.setText(dataTongBean.getAll_money());
                    tvTotalOut.setText(dataTongBean.getLast_month());

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only one of the chart and card_view is visible at a time, and tab 0 shows the
                // chart.
                if (tabLayout2.getTabAt(0).isSelected()){
                    lineChart.setVisibility(View.VISIBLE);
                    card_view.setVisibility(View.GONE);
                }else if (tabLayout2.getTabAt(1).isSelected()){
                    lineChart.setVisibility(View.GONE);
                    card_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tv_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only tv_detail is routed here; any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_detail:
                startActivity(new Intent(this, BusinessDataIncomeDetailActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds one line. X-axis value i is labelled xAxis[i], and point j takes its y from the first
     * series at index j. For example, xAxis ["a","b"] with series data [5, 8] gives points (0,5)
     * and (1,8) labelled a and b. The series list must have at least one entry, and its data must
     * have at least xAxis.size() values, or get throws.
     */
    private void initLineChart(List<String> xAxis, List<DataCurveBean.SeriesBean> series) {
        // Clearing first stops repeated calls from stacking old labels and points onto the reused
        // lists.
        chartlines.clear();
        mAxisXValues.clear();
        pointValues.clear();
        for (int i = 0; i < xAxis.size(); i++) {
            AxisValue axisValue=new AxisValue(i);
            mAxisXValues.add(axisValue.setLabel(xAxis.get(i)));
        }
        for (int j = 0; j < xAxis.size(); j++) {
            PointValue pointValue=new PointValue(j,series.get(0).getData().get(j));
            chartline.setFormatter(chartValueFormatter);
            pointValues.add(pointValue);
        }


        chartline.setValues(pointValues);
        chartline.setColor(getResources().getColor(R.color.color_FCCF3B)); //线条颜色
        chartline.setPointColor(getResources().getColor(R.color.color_FF623A)); //点颜色
        chartline.setShape(ValueShape.CIRCLE);//形状
        chartline.setPointRadius(3);
        chartline.setCubic(false);//曲线是否平滑
        chartline.setFilled(true);//是否填充曲线的面积
        chartline.setHasLines(true);//曲线是否可见
        chartline.setHasPoints(true);//是否有点
        chartline.setHasLabels(true);
        chartline.setStrokeWidth(2);
        // chartlines was cleared above, so after this add it holds just this one line.
        chartlines.add(chartline);
        lineChartData.setLines(chartlines);
        //坐标轴
        axisX.setValues(mAxisXValues); //设置X轴坐标显示的内容
        axisX.setHasLines(true); //x 轴分割线
        axisX.setName("日期");  //描述信息
        axisX.setTextColor(getResources().getColor(R.color.color_1A1A1A));  //设置字体颜色
        axisX.setLineColor(getResources().getColor(R.color.color_1A1A1A));  //设置分割线颜色

        axisX.setTextSize(8);
        axisX.setMaxLabelChars(10); //x轴标签最多显示的字符数
        axisX.setHasTiltedLabels(true);
        axisY.setHasLines(true); //y 轴分割线
        axisY.setName("收支");
        axisY.setTextColor(getResources().getColor(R.color.color_1A1A1A));  //设置字体颜色
        axisY.setLineColor(getResources().getColor(R.color.color_1A1A1A));  //设置分割线颜色
        axisY.setTextSize(8); //设置y轴字体的大小
        // Y-axis values are generated from the data range, while the X axis labels come from
        // mAxisXValues.
        axisY.setAutoGenerated(true);
        axisY.setHasTiltedLabels(true);
        axisY.setInside(true); //y轴，文字是在里面还是在外面
        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);
        //隐藏顶部数字
        lineChartData.setValueLabelBackgroundColor(Color.BLACK);
        lineChartData.setValueLabelsTextColor(Color.TRANSPARENT);
        lineChartData.setValueLabelBackgroundEnabled(false);
        lineChart.setLineChartData(lineChartData);
        // Touch stays on for point selection and horizontal scrolling, while zoom is off.
        lineChart.setInteractive(true);
        lineChart.setZoomEnabled(false);
        lineChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // Tapping a point shows its y value as a short toast.
                ToastUtils.showShort(String.valueOf(value.getY()));
            }

            @Override
            public void onValueDeselected() {

            }
        });
        // Lets the chart scroll horizontally inside a scrolling parent container.
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        // Turns off automatic viewport recalculation once the data has been set.
        lineChart.setViewportCalculationEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state tied to this activity after the base cleanup.
        ImmersionBar.destroy(this, null);
    }

}
