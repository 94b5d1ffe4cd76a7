/*
 * Hosts two fragments behind a bottom navigation bar: clock-in at index 0 and the clock-in list at
 * index 1. It swaps them with hide and show rather than replace, so each keeps its state once
 * added. Intent extras choose the starting tab and pass the id and name on to the list fragment as
 * uid and name.
 */
package com.obvolio.company.project.ui.work;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.work.fragment.ClockInFragment;
import com.obvolio.company.project.ui.work.fragment.ClockInListFragment;

import java.util.ArrayList;
import java.util.List;

public class ClockInActivity extends BaseActivity {

    private BottomNavigationView nav_view;
    private List<Fragment> mFragments;
    /**
     * Index of the fragment currently shown. It starts at 0 and is updated by every
     * setFragmentPosition call.
     */
    private int lastIndex;
    private int tab = 0;
    private int id = 0;
    private String name;
    private ClockInListFragment clockInListFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_clock_in;
    }

    @Override
    protected void initViews() {

        nav_view = findViewById(R.id.nav_view);
    }

    @Override
    protected void initDatas() {
        clockInListFragment = new ClockInListFragment();
        if (getIntent().getExtras() != null) {
            // tab indexes both mFragments and the menu, so it must be 0 or 1; if the extra is
            // missing, 0 is used.
            tab = getIntent().getExtras().getInt("tab", 0);
            // A missing id yields 0, which is still passed to the list fragment as uid.
            id = getIntent().getExtras().getInt("id");
            name = getIntent().getExtras().getString("name");
            Bundle bundle = new Bundle();
            bundle.putInt("uid", id);
            bundle.putString("name", name);
            clockInListFragment.setArguments(bundle);
        }
        mFragments = new ArrayList<>();
        mFragments.add(new ClockInFragment());
        mFragments.add(clockInListFragment);
        setFragmentPosition(tab);
        nav_view.getMenu().getItem(tab).setChecked(true);
    }

    @Override
    protected void initListener() {
        initBottomNavigation();
    }

    public void initBottomNavigation() {
        nav_view.setOnNavigationItemSelectedListener((item) -> {
            switch (item.getItemId()) {
                case R.id.menu_clock_in:
                    setFragmentPosition(0);
                    break;
                case R.id.menu_clock_in_list:
                    setFragmentPosition(1);
                    break;
                default:
                    break;
            }
            // Returning true lets the bar mark the tapped item as selected.
            return true;
        });

    }

    /**
     * Hides the previous fragment, adds the target on first use, shows it and sets the matching
     * title. For example, the first switch from 0 to 1 hides the clock-in fragment and adds the
     * list fragment into nav_host_fragment.
     */
    private void setFragmentPosition(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = mFragments.get(i);
        Fragment lastFragment = mFragments.get(lastIndex);
        lastIndex = i;
        if (i == 0) {
            setTitleText(R.string.work_my_manage1);
        } else if (i == 1) {
            setTitleText(R.string.work_clock_in_list_title);
        }
        transaction.hide(lastFragment);
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, currentFragment);
        }
        transaction.show(currentFragment);
        // Allowing state loss means a switch after the activity state was saved commits without
        // throwing.
        transaction.commitAllowingStateLoss();
    }

}
