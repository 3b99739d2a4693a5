package com.dortetec.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortetec.view.fragment.OnBoardFindMyPrinterFragment;
import com.dortetec.view.fragment.OnBoardFindPrinterLoadFragment;
import com.dortetec.view.fragment.OnBoardLoadPrinterFragment;
import com.dortetec.view.fragment.OnBoardPrinterListFragment;
import com.dortetec.view.fragment.OnBoardSearchAgainFragment;
import com.dortetec.view.fragment.OnBoardTakePictureragment;
import com.dortetec.view.fragment.OnBoardWelcomeFragment;

/**
 * The onboarding pages in the order OnBoardingActivity relies on: 0 welcome, 1 find my printer,
 * 2 printer list (the find button jumps here), 3 load paper (a connection moves 2 to 3),
 * 4 finding the printer (search again jumps here), 5 search again, 6 take a picture.
 */
public class OnBoardingAdapter extends FragmentPagerAdapter {
    private final String key;

    public OnBoardingAdapter(FragmentManager fm, String key) {
        super(fm);
        this.key = key;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OnBoardWelcomeFragment.newInstance(key);
            case 1:
                return OnBoardFindMyPrinterFragment.newInstance(key);
            case 2:
                return OnBoardPrinterListFragment.newInstance(key);
            case 3:
                return OnBoardLoadPrinterFragment.newInstance(key);
            case 4:
                return OnBoardFindPrinterLoadFragment.newInstance();
            case 5:
                return new OnBoardSearchAgainFragment();
            default:
                return new OnBoardTakePictureragment();
        }
    }

    @Override
    public int getCount() {
        return 7;
    }
}
