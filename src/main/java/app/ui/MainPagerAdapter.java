package app.ui;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.app.nizi.MainFragment;

/**
 * Holds one instance of each fragment for the life of the adapter, so getItem returns the same
 * object each time.
 */
public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    String logTag = "*>MainViewPagerAdapter";

    private MainFragment secondaryFragment;
    private HomeFragment homeFragment;
    private int pageCount;

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        this.secondaryFragment = new MainFragment();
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

        // With a single page, only the secondary fragment is shown and the home fragment is never
        // used.
        if (getCount() == 1) {
            return secondaryFragment;
        }

        switch (position) {
            case 0:
                return homeFragment;
            case 1:
                return secondaryFragment;
            // Positions other than 0 and 1 return null, so pageCount must not be more than 2.
            default:
                return null;
        }
    }

    public HomeFragment getHomeFragment() {
        return this.homeFragment;
    }

    public MainFragment getSecondaryFragment() {
        return secondaryFragment;
    }
}
