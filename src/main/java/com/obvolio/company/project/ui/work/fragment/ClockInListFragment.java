/*
 * Shows one user's attendance for a week or a month: four counters plus a per-day expandable list
 * loaded from the server. The selected uid, the reference date (year, month, day), modeType and
 * the request range in dates are shared state. Every change of period or user updates them first
 * and then calls getUserAttendanceList, which reads uid and dates. getWeek and getMonth also write
 * the visible range label, so they need initView to have run first.
 */
package com.obvolio.company.project.ui.work.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ClockInListAdapterV2;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ClockInListBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.util.DateUtils;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.expandableListView.HeaderPinnedExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 打卡列表
 */
public class ClockInListFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout emptyLayout;
	private TextView tv_week;
	private TextView tv_month;
	private TextView tv_date;
	private TextView tv_user_name;

	private TextView tvNormalNum;
	private TextView tvLateNum;
	private TextView tvEarlyNum;
	private TextView tvCardNum;

	private HeaderPinnedExpandableListView expandableListView;

	/**
	 * WEEK or MONTH; decides whether the arrows move the reference date by seven days or by one
	 * month.
	 */
	private int modeType = WEEK;
	private static final int WEEK = 1;
	private static final int MONTH = 2;
	/**
	 * User whose records are requested; stays 0 unless the arguments or the picker set it.
	 */
	private int uid = 0;
	private int year;
	private int month;
	private int day;
	/**
	 * Range sent to the server, built as start + " - " + end by getWeek or getMonth.
	 */
	private String dates;

	@Override
	protected int getResource() {
		return R.layout.fragment_clock_in_list;
	}

	@Override
	protected void initView() {
		emptyLayout = mRootView.findViewById(R.id.emptyLayout);
		tv_week = mRootView.findViewById(R.id.tv_week);
		tv_month = mRootView.findViewById(R.id.tv_month);
		tv_date = mRootView.findViewById(R.id.tv_date);
		tv_user_name = mRootView.findViewById(R.id.tv_user_name);

		tvNormalNum = mRootView.findViewById(R.id.tvNormalNum);
		tvLateNum = mRootView.findViewById(R.id.tvLateNum);
		tvEarlyNum = mRootView.findViewById(R.id.tvEarlyNum);
		tvCardNum = mRootView.findViewById(R.id.tvCardNum);

		expandableListView = mRootView.findViewById(R.id.expandableListView);
		expandableListView.getExpandableListView().setDividerHeight(1);
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			uid = getArguments().getInt("uid");
			tv_user_name.setText(getArguments().getString("name"));
		}

		// Today's date is formatted as yyyy.MM.dd and split on the dot into three integers; the
		// dot is escaped because split takes a regex.
		String s = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
		String[] split = s.split("\\.");
		year = Integer.parseInt(split[0]);
		month = Integer.parseInt(split[1]);
		day = Integer.parseInt(split[2]);
		modeType = WEEK;
		dates = getWeek(year, month, day);
		getUserAttendanceList();
	}

	@Override
	protected void initListener() {
		tv_week.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		mRootView.findViewById(R.id.iv_last).setOnClickListener(this);
		mRootView.findViewById(R.id.iv_next).setOnClickListener(this);
		mRootView.findViewById(R.id.iv_user_name).setOnClickListener(this);
		// Returning true consumes group clicks, so tapping a header does not toggle its children.
		expandableListView.getExpandableListView().setOnGroupClickListener((parent, v, groupPosition, id) -> true);
	}

	@Override
	protected void lazyLoadData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Both tabs reset the reference date to today before building the range, so switching
			// modes discards any arrow navigation.
			case R.id.tv_week:
				tv_week.setBackgroundResource(R.drawable.work_clock_in_list_week_bg);
				tv_month.setBackgroundResource(0);
				modeType = WEEK;
				String s = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
				String[] split = s.split("\\.");
				year = Integer.parseInt(split[0]);
				month = Integer.parseInt(split[1]);
				day = Integer.parseInt(split[2]);
				dates = getWeek(year, month, day);
				getUserAttendanceList();
				break;
			case R.id.tv_month:
				tv_week.setBackgroundResource(0);
				tv_month.setBackgroundResource(R.drawable.work_clock_in_list_month_bg);
				modeType = MONTH;
				String s1 = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
				String[] split1 = s1.split("\\.");
				year = Integer.parseInt(split1[0]);
				month = Integer.parseInt(split1[1]);
				day = Integer.parseInt(split1[2]);
				dates = getMonth(year, month);
				getUserAttendanceList();
				break;
			case R.id.iv_last:
				if (modeType == WEEK) {
					// Only day is shifted; year and month are passed unchanged, so day 3 becomes
					// -4 in the call to DateUtils.getWeek.
					day -= 7;
					dates = getWeek(year, month, day);
				} else if (modeType == MONTH) {
					// Likewise only month changes here, e.g. month 1 becomes 0 with the same year.
					month--;
					dates = getMonth(year, month);
				}
				getUserAttendanceList();
				break;
			case R.id.iv_next:
				if (modeType == WEEK) {
					day += 7;
					dates = getWeek(year, month, day);
				} else if (modeType == MONTH) {
					month++;
					dates = getMonth(year, month);
				}
				getUserAttendanceList();
				break;
			case R.id.tv_user_name:
			case R.id.iv_user_name:
				getList();
				break;
		}
	}

	/**
	 * Gets the week's first and seventh dates as dash-separated strings. It shows the second and
	 * third fields of each as "a.b-c.d" in tv_date and returns both dates joined by " - " for the
	 * request.
	 */
	private String getWeek(int year, int month, int day) {
		String one = DateUtils.getWeek(year, month, day)[0];
		String seven = DateUtils.getWeek(year, month, day)[1];
		String[] one_s = one.split("-");
		String[] seven_s = seven.split("-");
		tv_date.setText(one_s[1] + "." + one_s[2] + "-" + seven_s[1] + "." + seven_s[2]);
		return one + " - " + seven;
	}

	/**
	 * Same shape as getWeek, using the month's first and last dates.
	 */
	private String getMonth(int year, int month) {
		String first = DateUtils.getMonth(year, month)[0];
		String last = DateUtils.getMonth(year, month)[1];
		String[] first_s = first.split("-");
		String[] last_s = last.split("-");
		tv_date.setText(first_s[1] + "." + first_s[2] + "-" + last_s[1] + "." + last_s[2]);
		return first + " - " + last;
	}

	/**
	 * Loads the user list and opens a single-column picker over all_data. Choosing entry options1
	 * shows its text, takes its id as uid and reloads the records. Malformed JSON only prints a
	 * stack trace, so no picker opens.
	 */
	private void getList() {
		HttpsUtil.getInstance(getActivity()).getUserList(0, result -> {
			try {
				// The callback result is serialized back to JSON so org.json can read its named
				// fields.
				JSONObject jsonObject = new JSONObject(GsonUtils.toJson(result));
				String allData = jsonObject.getString("all_data");
				String authData = jsonObject.getString("auth_data");
				List<PunchUserInfo> allList = ParseUtils.parseJsonArray(allData, PunchUserInfo.class);
				List<PunchUserInfo> authList = ParseUtils.parseJsonArray(authData, PunchUserInfo.class);

				OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) ->
				{
					tv_user_name.setText(allList.get(options1).getText());
					PunchUserInfo info = allList.get(options1);
					ClockInListFragment.this.uid = info.getId();
					getUserAttendanceList();
				})
						.setCancelColor(ContextCompat.getColor(getActivity(), R.color.color_FCCF3B))
						.setSubmitColor(ContextCompat.getColor(getActivity(), R.color.color_FCCF3B))
						.build();
				pvCustomOptions.setPicker(allList);
				pvCustomOptions.show(true);

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		});
	}

	private void getUserAttendanceList() {
		// Requests records for the current uid and dates. The counters are set before data is
		// parsed, so a failure while parsing the list leaves the new counts next to the old list;
		// every exception is only printed.
		HttpsUtil.getInstance(getActivity()).getUserAttendanceList(uid, dates, result -> {
			try {
				JSONObject jsonObject = new JSONObject(GsonUtils.toJson(result));
				String numNormal = jsonObject.getString("normal"); //正常
				String numLate = jsonObject.getString("late"); //迟到
				String numEarly = jsonObject.getString("early"); //早退
				String numCard = jsonObject.getString("card"); //补卡

				tvNormalNum.setText(numNormal);
				tvLateNum.setText(numLate);
				tvEarlyNum.setText(numEarly);
				tvCardNum.setText(numCard);

				String data = jsonObject.getString("data");
				List<ClockInListBean> items = ParseUtils.parseJsonArray(data, ClockInListBean.class);
				// An empty list shows the placeholder instead. Otherwise a new adapter replaces
				// the old one on each load.
				if (items.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					expandableListView.setVisibility(View.VISIBLE);
					expandableListView.setAdapter(new ClockInListAdapterV2(items));
				}

			} catch (Exception jsonException) {
				jsonException.printStackTrace();
			}

		});
	}
}
