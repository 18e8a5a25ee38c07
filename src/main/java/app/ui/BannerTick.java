/*
 * Moves the home fragment's banner pager one page on while autoPlay is set, wrapping after the
 * last image. With 3 images, item 2 becomes 3, which resets to 0. BannerTimerTask posts it.
 */
package app.ui;

class BannerTick implements Runnable {
    final BannerTimerTask timerTask;

    BannerTick(BannerTimerTask task) {
        this.timerTask = task;
    }

    @Override
    public void run() {
        if (HomeFragment.getAutoPlay(timerTask.homeFragment)) {
            timerTask.homeFragment.bannerIndex = HomeFragment.getBannerPager(timerTask.homeFragment).getCurrentItem() + 1;

            if (timerTask.homeFragment.bannerIndex == timerTask.imageUrls.size()) {
                timerTask.homeFragment.bannerIndex = 0;
            }

            HomeFragment.getBannerPager(timerTask.homeFragment).setCurrentItem(timerTask.homeFragment.bannerIndex);
        }
    }
}
