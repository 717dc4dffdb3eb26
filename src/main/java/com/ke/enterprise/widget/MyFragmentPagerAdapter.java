package com.ke.enterprise.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ke.enterprise.VPBaseFragment;

import java.util.ArrayList;

/**
 * Pages from a list of VPBaseFragment, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<VPBaseFragment> mFragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<VPBaseFragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
