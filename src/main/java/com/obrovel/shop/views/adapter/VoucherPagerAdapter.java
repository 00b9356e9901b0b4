/*
 * Serves the fragment at each position straight from the list kept as given, and the list's size
 * is the page count.
 */
package com.obrovel.shop.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the voucher screen, one fragment each, in the given order.
 */
public class VoucherPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public VoucherPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
