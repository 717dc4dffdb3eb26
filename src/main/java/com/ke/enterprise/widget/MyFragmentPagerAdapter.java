package com.ke.enterprise.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

    /**
     * After the system recreates the screen, the pager shows the fragments that it restored rather
     * than the new ones in the list, so the list takes each restored page in place of the new one.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mFragmentList.set(position, (VPBaseFragment) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
