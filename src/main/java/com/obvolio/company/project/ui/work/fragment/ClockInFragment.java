/*
 * Shows today's clock-in record from the server and lets the user clock in or out with a remark at
 * the current AMap location. initData starts locating, and the listener stores each resolved
 * address in locationAddress. Both the clock-in button check and the popup submission read that
 * field. Each time the fragment becomes visible, getPunch loads the record and sets punch, and a
 * new PopClockIn is built. Its callback posts punchIn or punchOut according to punch and then
 * calls getPunch again, so the page and the next action follow the server's answer.
 */
package com.obvolio.company.project.ui.work.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchBean;
import com.obvolio.company.project.pop.PopClockIn;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;

/**
 * @Description: 打卡界面
 */
public class ClockInFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Values shared by punch and PunchBean.getIs_zao(): 1 means the next action is clock-in, 2
	 * means clock-out.
	 */
	private static final int PUNCH_IN = 1;
	private static final int PUNCH_OUT = 2;
	/**
	 * Stays 0 until getPunch gets a reply; while it is 0 the popup callback matches no case and
	 * sends nothing.
	 */
	private int punch = 0;
	private LinearLayout go_to_work_layout;
	private LinearLayout after_work_layout;
	private TextView tv_clock_in;
	private DrawableTextView tv_location_address;

	private PopClockIn popClockIn;

	private TextView tv_punch_in_time;
	private TextView tv_punch_in_status;
	private DrawableTextView tv_punch_in_address;
	private TextView tv_punch_in_remark;
	private TextView tv_punch_in_remark_content;
	private TextView tv_punch_in_admin_remark;
	private TextView tv_punch_in_admin_remark_content;

	private TextView tv_punch_out_time;
	private TextView tv_punch_out_status;
	private DrawableTextView tv_punch_out_address;
	private TextView tv_punch_out_remark;
	private TextView tv_punch_out_remark_content;
	private TextView tv_punch_out_admin_remark;
	private TextView tv_punch_out_admin_remark_content;

	private PunchBean punchBean;
	/**
	 * Set only on a successful fix; a failed fix does not clear it, so it keeps the last good
	 * address.
	 */
	private String locationAddress;

	public AMapLocationClient mLocationClient = null;
	/**
	 * Runs for each AMap result. Error code 0 stores and shows the address. Any other code shows
	 * the failure text and stops locating until the user taps relocate. A null result is ignored.
	 */
	public AMapLocationListener mLocationListener = location -> {
		if (null != location) {
			if (location.getErrorCode() == 0) {    //errCode等于0代表定位成功，其他的为定位失败
				locationAddress = location.getAddress(); //地址，如果option中设置isNeedAddress为false，则没有此结果
				tv_location_address.setText(locationAddress);
			} else {
				tv_location_address.setText("定位失败");
				mLocationClient.stopLocation();
			}
		}
	};

	@Override
	protected int getResource() {
		return R.layout.fragment_clock_in;
	}

	@Override
	protected void lazyLoadData() {
		LogUtils.e("lazyLoadData");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.e("onHiddenChanged = " + hidden);
		// Reloads the record and rebuilds the popup every time the fragment is shown. The click
		// handler uses popClockIn, so it relies on this having run at least once.
		if (!hidden) {
			getPunch();
			popClockIn = new PopClockIn(getContext(), remark ->
			{
				// punch is read when the user submits, not when the popup is built, so the choice
				// follows the latest getPunch reply.
				switch (punch) {
					case PUNCH_IN:
						HttpsUtil.getInstance(getActivity()).punchIn(remark, locationAddress, result -> {
							// Refreshes after the server replies so the panels and punch move on,
							// e.g. punch goes from 1 to 2 after clocking in.
							getPunch();
						});
						break;
					case PUNCH_OUT:
						HttpsUtil.getInstance(getActivity()).punchOut(remark, locationAddress, result -> {
							getPunch();
						});
						break;
				}
			});
		}
	}

	@Override
	protected void initView() {
		go_to_work_layout = mRootView.findViewById(R.id.go_to_work_layout);
		after_work_layout = mRootView.findViewById(R.id.after_work_layout);
		// Both record panels start hidden; getPunch decides which ones to show.
		go_to_work_layout.setVisibility(View.GONE);
		after_work_layout.setVisibility(View.GONE);
		tv_clock_in = mRootView.findViewById(R.id.tv_clock_in);
		tv_location_address = mRootView.findViewById(R.id.tv_location_address);

		tv_punch_in_time = mRootView.findViewById(R.id.tv_punch_in_time);
		tv_punch_in_status = mRootView.findViewById(R.id.tv_punch_in_status);
		tv_punch_in_address = mRootView.findViewById(R.id.tv_punch_in_address);
		tv_punch_in_remark = mRootView.findViewById(R.id.tv_punch_in_remark);
		tv_punch_in_remark_content = mRootView.findViewById(R.id.tv_punch_in_remark_content);
		tv_punch_in_admin_remark = mRootView.findViewById(R.id.tv_punch_in_admin_remark);
		tv_punch_in_admin_remark_content = mRootView.findViewById(R.id.tv_punch_in_admin_remark_content);

		tv_punch_out_time = mRootView.findViewById(R.id.tv_punch_out_time);
		tv_punch_out_status = mRootView.findViewById(R.id.tv_punch_out_status);
		tv_punch_out_address = mRootView.findViewById(R.id.tv_punch_out_address);
		tv_punch_out_remark = mRootView.findViewById(R.id.tv_punch_out_remark);
		tv_punch_out_remark_content = mRootView.findViewById(R.id.tv_punch_out_remark_content);
		tv_punch_out_admin_remark = mRootView.findViewById(R.id.tv_punch_out_admin_remark);
		tv_punch_out_admin_remark_content = mRootView.findViewById(R.id.tv_punch_out_admin_remark_content);
	}

	@Override
	protected void initData() {
		mLocationClient = new AMapLocationClient(getActivity());
		// The listener is attached before startLocation so the first fix reaches it.
		mLocationClient.setLocationListener(mLocationListener);
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位场景为签到
		mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Needed for location.getAddress() to be filled; without an address locationAddress stays
		// empty and clocking in is refused.
		mLocationOption.setNeedAddress(true);
		// Network timeout in milliseconds, i.e. 10 seconds.
		mLocationOption.setHttpTimeOut(10000);
		mLocationClient.setLocationOption(mLocationOption);
		//开始定位
		mLocationClient.stopLocation();
		mLocationClient.startLocation();
	}

	@Override
	protected void initListener() {
		mRootView.findViewById(R.id.ll_clock_in).setOnClickListener(this);
		mRootView.findViewById(R.id.tv_relocation).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_clock_in:
				// With no address resolved yet, the popup is not opened and the location failure
				// text is shown as a toast.
				if (StringUtils.isEmpty(locationAddress)) {
					ToastUtils.showShort("定位失败");
				} else {
					// 去上班、下班打卡
					popClockIn.setLocationAddress(locationAddress);
					// The popup gets the current address before showing; the keyboard is not
					// opened automatically, but the popup moves up when it appears.
					new XPopup.Builder(getActivity())
							.autoOpenSoftInput(false)
							.moveUpToKeyboard(true)
							.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
							.asCustom(popClockIn)
							.show();
				}
				break;
			case R.id.tv_relocation:
				if (mLocationClient != null) {
					mLocationClient.stopLocation();
					mLocationClient.startLocation();
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			// Frees the AMap client created in initData.
			mLocationClient.onDestroy();
		}
	}

	/**
	 * 获取上下班打卡记录
	 */
	private void getPunch() {
		// Fetches today's record and sets punch and panel visibility. An empty result or the
		// literal text "[]" means no record, so the next action is clock-in.
		HttpsUtil.getInstance(getActivity()).getPunch(result ->
		{
			if (ObjectUtils.isEmpty(result) || result.equals("[]")) {
				// 去上班
				go_to_work_layout.setVisibility(View.GONE);
				after_work_layout.setVisibility(View.GONE);
				tv_clock_in.setText(R.string.work_go_to_work);
				punch = PUNCH_IN;
				return;
			}
			// The result is serialized back to JSON with Gson and read as one PunchBean object.
			punchBean = ParseUtils.parseJsonObject(GsonUtils.toJson(result), PunchBean.class);
			// is_zao 1 is handled like no record. For 2, the clock-in panel is shown, and the
			// clock-out panel appears only once end_time is set. Any other value leaves punch and
			// the views unchanged.
			switch (punchBean.getIs_zao()) {
				case PUNCH_IN:
					// 去上班
					punch = PUNCH_IN;
					go_to_work_layout.setVisibility(View.GONE);
					after_work_layout.setVisibility(View.GONE);
					tv_clock_in.setText(R.string.work_go_to_work);
					break;
				case PUNCH_OUT:
					// 下班打卡
					punch = PUNCH_OUT;
					go_to_work_layout.setVisibility(View.VISIBLE);
					punchInInfo();
					if (StringUtils.isEmpty(punchBean.getEnd_time())) {
						after_work_layout.setVisibility(View.GONE);
					} else {
						after_work_layout.setVisibility(View.VISIBLE);
						punchOutInfo();
					}

					tv_clock_in.setText(R.string.work_after_work);
					break;
				default:
					break;
			}
		});
	}

	/**
	 * Fills the clock-in panel from punchBean, which getPunch sets just before. start_num 0 shows
	 * the normal text in green and a value above 0 shows late in red; a negative value leaves the
	 * previous text and color.
	 */
	private void punchInInfo() {
		tv_punch_in_time.setText(String.format("打卡时间 %s", punchBean.getStart_time()));

		if (punchBean.getStart_num() == 0) {
			tv_punch_in_status.setText(getString(R.string.work_clock_in_status_normal));
			tv_punch_in_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11C97D));
		} else if (punchBean.getStart_num() > 0) {
			tv_punch_in_status.setText(getString(R.string.work_clock_in_status_late));
			tv_punch_in_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F8473B));
		}

		tv_punch_in_address.setText(punchBean.getStart_address());

		// No start_desc hides both remark pairs. A desc without start_reply shows only the user's
		// remark. When both are present, both pairs are shown.
		if (StringUtils.isEmpty(punchBean.getStart_desc())) {
			tv_punch_in_remark.setVisibility(View.GONE);
			tv_punch_in_remark_content.setVisibility(View.GONE);
			tv_punch_in_admin_remark.setVisibility(View.GONE);
			tv_punch_in_admin_remark_content.setVisibility(View.GONE);
		} else if (StringUtils.isEmpty(punchBean.getStart_reply())) {
			tv_punch_in_remark.setVisibility(View.VISIBLE);
			tv_punch_in_remark_content.setVisibility(View.VISIBLE);
			tv_punch_in_admin_remark.setVisibility(View.GONE);
			tv_punch_in_admin_remark_content.setVisibility(View.GONE);
			tv_punch_in_remark_content.setText(punchBean.getStart_desc());
		} else {
			tv_punch_in_remark.setVisibility(View.VISIBLE);
			tv_punch_in_remark_content.setVisibility(View.VISIBLE);
			tv_punch_in_admin_remark.setVisibility(View.VISIBLE);
			tv_punch_in_admin_remark_content.setVisibility(View.VISIBLE);
			tv_punch_in_remark_content.setText(punchBean.getStart_desc());
			tv_punch_in_admin_remark_content.setText(punchBean.getStart_reply());
		}
	}

	/**
	 * Follows the same rules as punchInInfo for the clock-out side, except that a positive end_num
	 * shows the leave-early text.
	 */
	private void punchOutInfo() {
		tv_punch_out_time.setText(String.format("打卡时间 %s", punchBean.getEnd_time()));

		if (punchBean.getEnd_num() == 0) {
			tv_punch_out_status.setText(getString(R.string.work_clock_in_status_normal));
			tv_punch_out_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11C97D));
		} else if (punchBean.getEnd_num() > 0) {
			tv_punch_out_status.setText(getString(R.string.work_clock_in_status_leave_early));
			tv_punch_out_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F8473B));
		}

		tv_punch_out_address.setText(punchBean.getEnd_address());

		if (StringUtils.isEmpty(punchBean.getEnd_desc())) {
			tv_punch_out_remark.setVisibility(View.GONE);
			tv_punch_out_remark_content.setVisibility(View.GONE);
			tv_punch_out_admin_remark.setVisibility(View.GONE);
			tv_punch_out_admin_remark_content.setVisibility(View.GONE);
		} else if (StringUtils.isEmpty(punchBean.getEnd_reply())) {
			tv_punch_out_remark.setVisibility(View.VISIBLE);
			tv_punch_out_remark_content.setVisibility(View.VISIBLE);
			tv_punch_out_admin_remark.setVisibility(View.GONE);
			tv_punch_out_admin_remark_content.setVisibility(View.GONE);
			tv_punch_out_remark_content.setText(punchBean.getEnd_desc());
		} else {
			tv_punch_out_remark.setVisibility(View.VISIBLE);
			tv_punch_out_remark_content.setVisibility(View.VISIBLE);
			tv_punch_out_admin_remark.setVisibility(View.VISIBLE);
			tv_punch_out_admin_remark_content.setVisibility(View.VISIBLE);
			tv_punch_out_remark_content.setText(punchBean.getEnd_desc());
			tv_punch_out_admin_remark_content.setText(punchBean.getEnd_reply());
		}
	}

}
