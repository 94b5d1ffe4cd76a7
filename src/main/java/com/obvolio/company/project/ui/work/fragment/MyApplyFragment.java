/*
 * Prepares a vertical RecyclerView with 10 dp spacing between items and reads a status number from
 * the fragment's arguments. No list data is loaded or bound in this code.
 */
package com.obvolio.company.project.ui.work.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.MyApplyAdapter;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.view.SpacesItemDecoration;

/**
 * @Description: 我的审批
 */
public class MyApplyFragment extends BaseFragment {
	private static final String TAG = MyApplyFragment.class.getSimpleName();

	/**
	 * Stays 0 when there are no arguments at all; becomes 1 when arguments exist but lack a status
	 * key.
	 */
	private int status = 0;
	private MyApplyAdapter mAdapter;
	private RecyclerView recyclerView;

	/**
	 * An instance method, so it is called on an existing fragment; it returns a separate new
	 * fragment whose arguments carry status for initData to read.
	 */
	public MyApplyFragment newInstance(int status) {
		Bundle args = new Bundle();
		args.putInt("status", status);
		MyApplyFragment fragment = new MyApplyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getResource() {
		return R.layout.fragment_my_approval;
	}

	@Override
	protected void lazyLoadData() {
		LogUtils.e(TAG, "lazyLoadData");

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.e(TAG, "onHiddenChanged = " + hidden);
	}

	@Override
	protected void initView() {
		LogUtils.e(TAG, "initView");
		recyclerView = mRootView.findViewById(R.id.recyclerView);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		// The spacing is converted from 10 dp to pixels for the current screen density.
		recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));

	}

	@Override
	protected void initData() {
		LogUtils.e(TAG, "initData");
		if (getArguments() != null) {
			status = getArguments().getInt("status", 1);
		}
	}

	@Override
	protected void initListener() {

	}

}
