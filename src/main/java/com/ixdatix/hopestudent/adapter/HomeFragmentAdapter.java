/*
 * Maps Home's tab positions to new fragment instances for a ViewPager; the pager keeps each
 * fragment once made, so getItem runs only for a page that has no fragment yet.
 */
package com.ixdatix.hopestudent.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdatix.hopestudent.fragments.ActivityFragment;
import com.ixdatix.hopestudent.fragments.CollegeFragment;
import com.ixdatix.hopestudent.fragments.ComityFragment;
import com.ixdatix.hopestudent.fragments.GroupFragment;
import com.ixdatix.hopestudent.fragments.HopeFragment;
import com.ixdatix.hopestudent.fragments.SurakshaSetuFragment;
import com.ixdatix.hopestudent.fragments.WallFragment;

/**
 * Gives Home's tabs their fragments, in tab order.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Supplied by the caller and returned as the page count; positions from 6 upward all give
     * CollegeFragment, so a count of 7 covers each listed fragment exactly once.
     */
    private int numTabs;

    public HomeFragmentAdapter(Context context, FragmentManager fm, int numTabs) {
        super(fm);
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new WallFragment();
            case 1:
                return new ActivityFragment();
            case 2:
                return new HopeFragment();
            case 3:
                return new ComityFragment();
            case 4:
                return new SurakshaSetuFragment();
            case 5:
                return new GroupFragment();
            // Any position from 6 upward, including any past the seventh tab, yields a
            // CollegeFragment.
            default:
                return new CollegeFragment();
        }
    }

    @Override
    public int getCount() {
        return numTabs;
    }
}
