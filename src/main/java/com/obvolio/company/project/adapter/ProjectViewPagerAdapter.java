/*
 * Feeds a ViewPager2 with pages from a list of fragments, where page n is the fragment at index n.
 */
package com.obvolio.company.project.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 的页面：一个 Fragment 一页
 */
public class ProjectViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragmentList;

    public ProjectViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the instance already in the list rather than building one, so the list must
        // hold one fragment per page.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count follows the list size at the moment of asking.
        return fragmentList.size();
    }
}
