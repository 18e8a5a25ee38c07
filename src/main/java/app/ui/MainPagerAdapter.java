/*
 * Feeds the main pager with two fragments that the constructor creates once: position 0 gets the
 * HomeFragment and position 1 the MainFragment. getItem hands back these same instances each time,
 * and the getters give other code the very instances the pager shows.
 */
package app.ui;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.app.nizi.MainFragment;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    String logTag = "*>MainViewPagerAdapter";

    private MainFragment mainFragment;
    private HomeFragment homeFragment;
    private int pageCount;

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount) {
        super(fm);
        // getCount reports pageCount, and a value of 1 sends every position to the main fragment.
        this.pageCount = pageCount;
        this.mainFragment = new MainFragment();
        this.homeFragment = new HomeFragment();
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(logTag, "getItem:" + position);

        // With a single page, only the main fragment is shown and the home fragment is never
        // used.
        if (getCount() == 1) {
            return mainFragment;
        }

        switch (position) {
            case 0:
                return homeFragment;
            case 1:
                return mainFragment;
            default:
                return null;
        }
    }

    public HomeFragment getHomeFragment() {
        return this.homeFragment;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }
}
