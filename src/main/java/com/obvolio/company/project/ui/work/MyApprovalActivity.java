/*
 * Shows three MyApprovalFragment pages, built with 2, 3 and 4, under three tabs in a ViewPager2.
 * It uses the same layout as MyApplyActivity, but shows the tab strip and pager and hides
 * flContainer. Tabs and pages share one index, so the order tabs are added must match the order in
 * fragmentList. A tab selection moves the pager and a page selection selects the tab, keeping both
 * in step. Swiping is disabled, so the tabs are the only way to change pages.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectViewPagerAdapter;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.work.fragment.MyApprovalFragment;

import java.util.ArrayList;
import java.util.List;

public class MyApprovalActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragmentList;
    // Shrinks pages towards zero as they move away from the centre
    ViewPager2.PageTransformer mAnimator = new ViewPager2.PageTransformer() {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // For example, position -0.5 scales a page to half size, while a page more than one
            // width away is scaled to 0.
            float absPos = Math.abs(position);
            float scaleXFactor, scaleYFactor;
            if (absPos > 1) {
                scaleXFactor = 0.0f;
                scaleYFactor = 0.0f;
            } else {
                scaleXFactor = 1 - absPos;
                scaleYFactor = 1 - absPos;
            }
            page.setScaleX(scaleXFactor);
            page.setScaleY(scaleYFactor);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_approval;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_my_approval);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The shared layout holds both the tab/pager pair and a plain container. This screen uses
        // the pair and hides the container.
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        findViewById(R.id.flContainer).setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_my_approval_status_pending)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_my_approval_status_approved)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.work_my_apply_copy)));
        // Index i here is the page for tab i: pending, approved, then copied.
        fragmentList = new ArrayList<>();
        fragmentList.add(new MyApprovalFragment().newInstance(2));
        fragmentList.add(new MyApprovalFragment().newInstance(3));
        fragmentList.add(new MyApprovalFragment().newInstance(4));
        viewPager.setAdapter(new ProjectViewPagerAdapter(this,fragmentList));
        // Tab 0 and page 0 are selected together so the two start in step.
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0,true);
        viewPager.setUserInputEnabled(false);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index is used directly as the page index.
                viewPager.setCurrentItem(tab.getPosition(),true);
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
                // If the tab is already selected, TabLayout reports a reselection rather than a
                // selection. So this call does not loop back into onTabSelected.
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
        // As in MyApplyActivity, the parent handler runs first and then the project-creation
        // screen opens.
        startActivity(new Intent(this,ProjectAddActivity.class));
    }
}
