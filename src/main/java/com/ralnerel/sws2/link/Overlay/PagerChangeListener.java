/*
 * Keeps the static SlideAppView.currentPage in step with the ViewPager's selected page; the scroll
 * callbacks are left empty.
 */
package com.ralnerel.sws2.link.Overlay;

import android.support.v4.view.ViewPager;

/**
 * Listener whose callbacks only write the received position into the static
 * SlideAppView.currentPage.
 */
class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final SlideAppView overlay;

    PagerChangeListener(SlideAppView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // currentPage is static, so all listener instances share this one value.
        SlideAppView.currentPage = position;
    }
}
