/*
 * Lists projects in four tabs, each backed by a ProjectFragment for one status code from 1 to 4,
 * paged by a ViewPager2. Tab index i and page index i refer to the same status, and the two
 * listeners in initListener keep the tab strip and the pager in step in both directions. The title
 * bar's right button opens ProjectAddActivity.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectViewPagerAdapter;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.work.fragment.ProjectFragment;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragmentList;
    /**
     * Scales a page by its distance from the centre: position 0 gives full size, ±0.5 gives half
     * size, and anything more than one page away collapses to 0.
     */
    ViewPager2.PageTransformer mAnimator = (page, position) -> {
        Float scaleXY;

        if (Math.abs(position) > 1) {
            scaleXY = 0f;
        } else {
            scaleXY = 1 - Math.abs(position);
        }
        page.setScaleX(scaleXY);
        page.setScaleY(scaleXY);
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_project_list);
        showRightBtn();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Tabs are added in the same order as the fragments below; reordering one without the
        // other would put the wrong label on a page.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_project_status_signing)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_project_status_ongoing)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_project_status_fail)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_project_status_finish)));

        fragmentList = new ArrayList<>();
        // Status codes 1 to 4 match the four tabs above, in order.
        fragmentList.add(new ProjectFragment().newInstance(1));
        fragmentList.add(new ProjectFragment().newInstance(2));
        fragmentList.add(new ProjectFragment().newInstance(3));
        fragmentList.add(new ProjectFragment().newInstance(4));

        viewPager.setAdapter(new ProjectViewPagerAdapter(this, fragmentList));
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab scrolls the pager to the same index with animation.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting a page selects the matching tab. When that tab is already selected,
                // TabLayout reports a reselection instead, which is ignored, so the two listeners
                // do not keep triggering each other.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        startActivity(new Intent(this, ProjectAddActivity.class));
    }
}
