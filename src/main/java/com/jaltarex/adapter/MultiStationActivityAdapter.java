/*
 * Supplies the four pages of the multi-station screen to a ViewPager: HomeFragment,
 * StationsListFragment, WarringFragment and AboutFragment at positions 0 to 3.
 * FragmentPagerAdapter calls getItem only when it has no fragment yet for a position. The pager
 * reports the page it is showing through setPrimaryItem, and this adapter records that page so
 * getFragment can return it.
 */
package com.jaltarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jaltarex.menufragment.AboutFragment;
import com.jaltarex.menufragment.HomeFragment;
import com.jaltarex.menufragment.StationsListFragment;
import com.jaltarex.menufragment.WarringFragment;
import com.jaltarex.util.BaseFragment;

public class MultiStationActivityAdapter extends FragmentPagerAdapter{
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private BaseFragment currentFragment;
    public MultiStationActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0://首页
                return new HomeFragment();
            case 1:
                return new StationsListFragment();
            case 2:
                return new WarringFragment();
            case 3:
                return new AboutFragment();
        }
        // Not reached while getCount returns 4.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    public synchronized BaseFragment getFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page to extend BaseFragment, or it throws ClassCastException.
        // The super call still runs so that FragmentPagerAdapter updates the menu visibility and
        // user-visible hint of the fragment being shown.
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
