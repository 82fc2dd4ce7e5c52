/*
 * Pager adapter that serves a fixed list of fragments, one page per list entry, in list order.
 */
package com.jk.shoushua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AuthenticationAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;


    public AuthenticationAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list must be non-null; positions map straight to indices without wrapping.
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }
}
