/*
 * Supplies four fixed fragments to a ViewPager and remembers which one the pager currently shows.
 * getItem creates the fragment for positions 0–3, and setPrimaryItem records the shown fragment so
 * getFragment can return it.
 */
package com.jaltarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jaltarex.menufragment.AboutFragment;
import com.jaltarex.menufragment.HelpWebViewFragment;
import com.jaltarex.menufragment.HomeSuperFragment;
import com.jaltarex.menufragment.StationsListFragment;
import com.jaltarex.util.BaseFragment;

public class SuperUserActivityAdapter extends FragmentPagerAdapter {

    /**
     * Stays null until the pager first calls setPrimaryItem. Every page must be a BaseFragment, or
     * the cast there fails.
     */
    private BaseFragment currentFragment;

    public SuperUserActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 返回要装载的fragment
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment exists yet for that
        // position, so each position gets a new instance.
        switch (position) {
            case 0:
                return new HomeSuperFragment();
            case 1:
                return new StationsListFragment();
            case 2:
                return new HelpWebViewFragment();
            case 3:
                return new AboutFragment();
        }
        return null;
    }

    public synchronized BaseFragment getFragment() {
        return currentFragment;
    }


    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    //设置要装载的fragment数量
    @Override
    public int getCount() {
        // This count must match the cases in getItem; positions 0–3 are the only ones the pager
        // requests.
        return 4;
    }

}
