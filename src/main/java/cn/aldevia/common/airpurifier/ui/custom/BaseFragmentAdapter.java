/*
 * Gives the pager the fragment and the title at each position, both by index into the lists passed
 * in at construction. The page count comes from fragments alone, so titles must be at least as
 * long, or getPageTitle throws IndexOutOfBoundsException for the pages without a title.
 */
package cn.aldevia.common.airpurifier.ui.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, with one title per page for a TabLayout.
 */
public class BaseFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;
    private List<CharSequence> titles;

    public BaseFragmentAdapter(FragmentManager fm, List<T> fragments, List<CharSequence> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
