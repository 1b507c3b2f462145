/*
 * Backs a FragmentPagerAdapter with a list: getItem returns the fragment at each position and
 * getCount returns the list size.
 */
package com.telvotor.wm.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, in order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is stored by reference, and a position outside it throws from List.get.
     */
    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
