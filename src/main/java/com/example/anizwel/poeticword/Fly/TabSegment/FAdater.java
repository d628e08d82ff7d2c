/*
 * Serves a ViewPager fragments from the list given at construction, with the position indexing the
 * list directly.
 */
package com.example.anizwel.poeticword.Fly.TabSegment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, one per tab.
 */
public class FAdater extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FAdater(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance comes back for a position each time, so the list order must match the
        // tab order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
