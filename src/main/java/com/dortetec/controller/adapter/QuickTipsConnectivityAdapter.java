/*
 * Feeds a one-page pager whose only page is a new QuickTipsConnectivityThirdFragment.
 */
package com.dortetec.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortetec.view.fragment.QuickTipsConnectivityThirdFragment;

/**
 * QuickTipsConnectivityAdapter the adapter for the connectivity quick tips pager*/
public class QuickTipsConnectivityAdapter extends FragmentPagerAdapter {

    public QuickTipsConnectivityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 yields a fragment; getCount returning 1 keeps the pager from asking for
        // any other position.
        switch (position) {

            case 0:
                return QuickTipsConnectivityThirdFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }
}
