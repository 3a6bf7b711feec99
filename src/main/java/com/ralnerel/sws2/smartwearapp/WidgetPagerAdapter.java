/*
 * Provides ViewPager pages from host.elements. Each page view is built by its PanelItem and kept
 * in host.views under its position until the pager destroys it. Returning POSITION_NONE makes
 * every notifyDataSetChanged rebuild all pages from the current items.
 */
package com.ralnerel.sws2.smartwearapp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnerel.sws2.link.data.PanelItem;

public class WidgetPagerAdapter extends PagerAdapter {
 final SmartWearFragment host;

 public WidgetPagerAdapter(SmartWearFragment host)  { this.host = host; }

 @Override
 public Object instantiateItem(View collection, int position) {
  PanelItem widgetElement = host.elements.get(position);
  View view = widgetElement.createView(host.context);
  ((ViewPager) collection).addView(view);
  // Views are keyed by position, so a rebuilt page replaces the old entry and destroyItem removes
  // it.
  host.views.put(position, view);
  return view;
 }

 @Override
 public void destroyItem(View collection, int position, Object view) {
  ((ViewPager) collection).removeView((View) view);
  host.views.remove(position);
 }

 @Override
 public int getCount() {
  return host.elements.size();
 }

 @Override
 public boolean isViewFromObject(View view, Object object) {
  return view == (View) object;
 }

 @Override
 public int getItemPosition(Object object) {
  // Treating every page as gone forces a full rebuild even when only one item changed.
  return POSITION_NONE;
 }

 @Override
 public void notifyDataSetChanged() {

  for (int i = 0; i < host.views.size(); i++) {
    int key = host.views.keyAt(i);
    View view = host.views.get(key);
  }
  super.notifyDataSetChanged();
 }
}
