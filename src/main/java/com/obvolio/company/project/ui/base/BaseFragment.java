package com.obvolio.company.project.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Mirror of BaseActivity for fragments: the layout is inflated once and kept in mRootView, and
 * the hooks run once per instance (views, then data, then listeners) once the view sits in the
 * activity's hierarchy, so initView may also look views up through getActivity().
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    private boolean isInit;

    protected abstract int getResource();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    // 首次可见时调用
    protected abstract void lazyLoadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getResource(), container, false);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInit) {
            isInit = true;
            initView();
            initData();
            initListener();
            lazyLoadData();
        }
    }
}
