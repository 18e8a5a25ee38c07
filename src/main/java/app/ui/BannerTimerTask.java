/*
 * A timer task that, on each tick, posts a BannerTick to the banner pager so the page turn runs on
 * the pager's UI thread rather than the timer thread.
 */
package app.ui;

import java.util.ArrayList;
import java.util.TimerTask;

class BannerTimerTask extends TimerTask {
    final HomeFragment homeFragment;
    final ArrayList imageUrls;

    BannerTimerTask(HomeFragment fragment, ArrayList urls) {
        this.homeFragment = fragment;
        this.imageUrls = urls;
    }

    @Override
    public void run() {
        HomeFragment.getBannerPager(homeFragment).post(new BannerTick(this));
    }
}
