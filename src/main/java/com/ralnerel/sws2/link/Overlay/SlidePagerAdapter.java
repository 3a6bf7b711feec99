/*
 * Pager adapter that shows overlay.visiblePanels, building each page from its PanelItem's view and
 * caching it in overlay.viewCache by position. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the ViewPager drop and rebuild every page.
 */
package com.ralnerel.sws2.link.Overlay;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnerel.sws2.link.data.PanelItem;

public class SlidePagerAdapter extends PagerAdapter {
    final SlideAppView overlay;

    public SlidePagerAdapter(SlideAppView overlay) {
        this.overlay = overlay;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        PanelItem item = overlay.visiblePanels.get(position);
        View panelView = item.getView(overlay.appContext);


        ((ViewPager) view).addView(panelView);
        overlay.viewCache.put(position, panelView);

        return panelView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        View panelView = (View) object;

        ((ViewPager) container).removeView(panelView);
        overlay.viewCache.remove(position);

    }

    @Override
    public int getCount() {

        return overlay.visiblePanels.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so an identity comparison suffices.
        return view == ((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        if (!overlay.loaded) {
            // updatePanelList must run before super so that getCount and the rebuilt pages see the
            // new visiblePanels; while loaded is true the list is left unchanged.
            overlay.updatePanelList();
            for (int i = 0; i < overlay.viewCache.size(); i++) {
                int key = overlay.viewCache.keyAt(i);
                View view = overlay.viewCache.get(key);
            }
        }
        super.notifyDataSetChanged();
    }
}
