/*
 * Overlay for the slide service that shows a PanelSet's panels, either as ViewPager pages or, for
 * a widget group, as a single panel placed in a container. setPagerView loads the set by reference
 * and wires the pager to SlidePagerAdapter, PagerClickListener and PagerChangeListener.
 * setWidgetGroupView instead takes a ready set and calls rebuildPanels, which hides the pager. The
 * loaded flag routes icon and widget updates: when it is true they reach only the main panels, and
 * otherwise they also reach subpanels and the adapter is notified. A sub-panel replaces the pager
 * while it is shown. SlideMessageReceiver is registered for "SlideAppView" broadcasts on
 * construction and unregistered in detachFromWindow.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.link.data.PanelItem;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;
import com.ralnerel.sws2.smartwearapp.WearActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates a layout that can be used to draw over the lockscreen.
 */
public class SlideAppView extends TouchOverlayView {

	/**
	 * Panels whose isHidden is false, rebuilt by updatePanelList; its size is stored as the
	 * NbPanels preference.
	 */
	List<PanelItem> visiblePanels;
   RelativeLayout panelContainer;
	PanelSet itemPageSet;
	ViewPager pager;
	RelativeLayout subPanel;
	private boolean showHints;
	/**
	 * Static: shared by every instance and overwritten by each setPagerView.
	 */
	public static Boolean pagingEnabled;
	/**
	 * Static, like pagingEnabled; set from panels.size() by setPagerView.
	 */
	static int pageCount;
	static int currentPage;

	PanelItem subPanelItem;
	ImageView backgroundImage;
	PagerAdapter pagerAdapter;
	String reference;

	/**
	 * This field initializer runs only after the superclass constructor has already inflated,
	 * attached and shown the view.
	 */
	private BroadcastReceiver refreshReceiver = new SlideMessageReceiver(this);

	private boolean showBadges;
	/**
	 * Null until setPagerView or setItemPageSet runs; updateIconForRef checks for null before
	 * unboxing.
	 */
	Boolean loaded;
	Boolean changed= false;
	/**
	 * Cache of pager page views keyed by int, replaced with an empty one on every setPagerView.
	 */
	SparseArray<View> viewCache;
	List<PanelItem> panels;
	List<PanelItem> subPanelList;
	String lastMessageId = "";
	/**
	 * Last ACTION_MOVE position, which onTouchDown compares with the next ACTION_DOWN; both are 0
	 * until the first move.
	 */
	float startX, startY;
	/**
	 * Unsuffixed key of the sub-panel now on screen; empty when none is shown.
	 */
	String activeSubPanelKey = ""; 
	public Boolean visible = false;
	private String side;
	public Boolean widgetGroupLoaded  = false;
	View groupPanelView;

	/**
	 * The initializer runs after the superclass constructor, so it reassigns appContext after
	 * onInflated has already set it; wearContext has no initializer and keeps the value that
	 * onInflated gave it.
	 */
	Context appContext = SlideViewService.instance, wearContext;
	String logTag = "SlideAppView";

	public SlideAppView(SlideViewService slideService) {
		// Service id 1 is what TouchOverlayView.setVisibility passes to the notification calls;
		// this three-argument constructor places the window at x 0 and y 0.
		super(slideService, R.layout.slideview_layout, 1);

		// register the receiver for the "SlideAppView" messages
		LocalBroadcastManager.getInstance(appContext).registerReceiver(refreshReceiver,
				new IntentFilter("SlideAppView"));

	}

	@Override
	public void detachFromWindow() {
		// The receiver is unregistered before the view is removed, so broadcasts stop reaching the
		// view once it leaves the window.
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(refreshReceiver);
		super.detachFromWindow();
	}

	@Override
	public int getLayoutGravity() {
		// Anchors the window to the top-right corner of the screen.
		return Gravity.RIGHT | Gravity.TOP;
	}

	@Override
	protected void onInflated() {
		appContext = SlideViewService.instance;
		wearContext = WearActivity.currentActivity;
		logTag = "SlideAppView";
	}

	/**
	 * Loads the set for panelRef and builds the pager from scratch; loaded is set to false first,
	 * so loadPanelData also rebuilds the visible list and subPanelList.
	 */
	public void setPagerView(String panelRef) {
		loaded = false;
      reference = panelRef;

      // get reference to the layout itemPageSet in the View
		AppUtils.logMessage(appContext, logTag, "setPieView ref", panelRef);
      panelContainer = (RelativeLayout) findViewById(R.id.panels);
      backgroundImage = (ImageView)
            findViewById(R.id.backgroundimage);
      subPanel = (RelativeLayout) findViewById(R.id.subpanel);

		loadPanelData(reference, true);
      refreshBackground();


		// Paging is turned on only when the set reports that all of its items are available.
		pageCount = panels.size();
		if (itemPageSet.isAllItemsAvailable()) {
			pagingEnabled = true;
		} else {
			pagingEnabled = false;
		}

		// cache of views for the pager pages
		viewCache = new SparseArray();

		// set the pageradapter (to fill the pages with the appropriate panels)
		pagerAdapter = new SlidePagerAdapter(this);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// Show page 1 when there is more than one page
		// set current item before adding the onpagechangelistener
		if(pageCount > 1) {pager.setCurrentItem(1);} else {pager.setCurrentItem(0);};

		pager.setTag(5);
		pager.setOnClickListener(new PagerClickListener(this));

		pager.setOnPageChangeListener(new PagerChangeListener(this));

	}

	/**
	 * Only stores the set and marks it loaded; unlike setWidgetGroupView, it rebuilds no views.
	 */
	public void setItemPageSet(PanelSet pagedata) {

		this.reference = pagedata.getRef();
		this.itemPageSet = pagedata;
		loaded = true;
	}

   public PanelSet getItemPageSet() {
      return itemPageSet;
   }

   public void setWidgetGroupView(PanelSet pagedata) {

      this.reference = pagedata.getRef();
      this.itemPageSet = pagedata;
      loaded = true;
     rebuildPanels();

   }

	/**
	 * Widget-group layout: hides the pager and adds the first panel's view to panelContainer,
	 * keeping it in groupPanelView so clearPanels can remove it; panels must hold at least one
	 * item.
	 */
	public void rebuildPanels() {
		{
			pagerAdapter = new SlidePagerAdapter(SlideAppView.this);

			// get reference to the layout itemPageSet in the View
			panelContainer = (RelativeLayout) findViewById(R.id.panels);

			subPanel = (RelativeLayout) findViewById(R.id.subpanel);

		    pager = (ViewPager) findViewById(R.id.pager);
			pager.setVisibility(View.GONE); // don't use pager

			backgroundImage = (ImageView)
					findViewById(R.id.backgroundimage);


         refreshBackground();

			panels = itemPageSet.getItemPanels();

			subPanelList = new ArrayList<PanelItem>();

			subPanel.removeAllViews();

			// bring in first panel in the container
			View panelLayout = panels.get(0).getPanelView(appContext);

			panelContainer.addView(panelLayout);
			groupPanelView = panelLayout;
			AppUtils.logNumber(appContext, logTag, "setWidgetGroupView getRlistSize", getWidgetViewCount());

			widgetGroupLoaded = true;
	}
	}

	/**
	 * An overload taking Boolean rather than an override of setVisibility(int); the int constants
	 * below reach TouchOverlayView's version, which also updates the service notification.
	 */
	public void setVisibility(Boolean visible) {
		this.visible  = visible;

		itemPageSet.setAllPanelsEnabled(visible);

		if(visible){setVisibility(View.VISIBLE);} else {setVisibility(View.GONE);}
	}


	public String getRef() {
		return itemPageSet.getRef();

	}

	public int getSize() {
		return itemPageSet.getFirstPanel().getSize();
	}

	/**
	 * Both this and getSize read only the first panel of the set.
	 */
	public int getWidgetViewCount() {
		return itemPageSet.getFirstPanel().getWidgetViewCount();
	}

	/** this saves only the subpanels and the panels
	 */
	final void savePanelState(){
		AppUtils.logMessage(appContext, logTag,"updateItemPageSet", "updateItemPageSet");
		// The in-memory panel and sub-panel lists are written back into the set before saving, so
		// changes made to those lists are persisted.
		itemPageSet.setItemPanels(panels);
		itemPageSet.setSubPanels(subPanelList);
		itemPageSet.saveState(appContext, false, false);
	}

   /** Loads the panel set for the given reference.
   ** */
   public void loadPanelData(String ref, Boolean keep_data) {
      AppUtils.logMessage(appContext, logTag,"loadPanelDatafromRef", ref);
      itemPageSet = AppUtils.loadPanelSet(appContext, ref);

         panels = itemPageSet.getItemPanels();
         // loaded is unboxed here, so callers must set it first, as setPagerView does; the visible
         // list and subPanelList are refreshed only while it is false.
         if (!loaded) {
            updatePanelList();
            subPanelList = itemPageSet.getSubPanels();
         }
      initPanels();

   }

   private void initPanels() {
      for(PanelItem P : panels) {
         P.initialize();
      }
   }
	final void updatePanelList() {
		AppUtils.logMessage(appContext,logTag,"updatePanelList", "updatePanelList");
		visiblePanels = new ArrayList<PanelItem>();
		for(PanelItem P : panels) {
			if((!P.isHidden())) {
				visiblePanels.add(P);
			}
		}
		AppUtils.putIntPref(appContext, "NbPanels", visiblePanels.size());
	}


	/**
	 * Updates badges on every panel and sub-panel, clears the updatebadges preference, then asks
	 * the adapter to redraw its pages.
	 */
	final void refreshAllPanels() {
		for(PanelItem P : panels) {
			P.updateBadges(appContext);
		}
		for(PanelItem S : subPanelList) {
			S.updateBadges(appContext);
		}
		AppUtils.putBooleanPref(appContext, "updatebadges", false);
		pagerAdapter.notifyDataSetChanged();
	}


	/**
	 * Maps the icon reference to its panel reference and updates each matching item; when not
	 * loaded, AppUtils.isPanelRef chooses between panels and subpanels.
	 */
	public void updateIconForRef(String reftoupdate) {
		AppUtils.logMessage(appContext, logTag,"updateIcon", reftoupdate);
		// assign the icon sets  and correlated background to the icons
		if (loaded != null && loaded) {
			for(PanelItem el : panels) {
				if(AppUtils.getPanelRefFromIconRef(reftoupdate).equals(el.getRef())) {
					AppUtils.logMessage(appContext, logTag, "updateIcon2 H.getPanelReffromIconref(reftoupdate)", AppUtils.getPanelRefFromIconRef(reftoupdate));
					AppUtils.logMessage(appContext, logTag,"updateIcon2 el.getref", el.getRef());
					el.updateIcon(appContext, reftoupdate);
				}
			}
		} else {
			// update panels
			if(AppUtils.isPanelRef (reftoupdate)) {
				for(PanelItem el : panels) {
					AppUtils.logMessage(appContext, logTag, "updateIcon3", reftoupdate);
					if(AppUtils.getPanelRefFromIconRef(reftoupdate).equals(el.getRef())) {
						AppUtils.logMessage(appContext, logTag, "updateIcon el.getref()", el.getRef());
						el.updateIcon(appContext, reftoupdate);
					}
				}
			} else {
				// update subpanels
				for(PanelItem el : subPanelList) {
					if(AppUtils.getPanelRefFromIconRef(reftoupdate).equals(el.getRef())) {
						el.updateIcon(appContext, reftoupdate);
					}
				}
			}
			// Saving and redrawing happen only on the not-loaded path.
			savePanelState();
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes out the panel a widget group put in the container and any open sub-panel, so the
	 * pager shows again on the next load.
	 */
	public void clearPanels() {
		if (groupPanelView != null) {
			panelContainer.removeView(groupPanelView);
			groupPanelView = null;
		}
		hideSubPanel();
		widgetGroupLoaded = false;
	}

	public void clearItems() {
		clearPanels();
	}

	/**
	 * Recycles every panel and then every sub-panel, so both lists must be set.
	 */
	public void recyclePanels() {
		for(PanelItem el : panels) {
			el.recycle(appContext);
		}
		for(PanelItem el : subPanelList) {
			el.recycle(appContext);
		}
	}

	/**
	 * Unlike updateIconForRef, a loaded set updates every panel without matching references, and
	 * only once a widget group is loaded.
	 */
	public void updateIconPanels(String reftoupdate) {
		AppUtils.logMessage(appContext, logTag,"updateIcon", reftoupdate);
		// assign the icon sets  and correlated background to the icons
		if (loaded) {

			if(widgetGroupLoaded) {
            for (PanelItem el : panels) {
               el.updateWidget(appContext, reftoupdate);
            }
         }

		} else {
			// update panels
			if(AppUtils.isPanelRef (reftoupdate)) {
				for(PanelItem el : panels) {
					if(AppUtils.getPanelRefFromIconRef(reftoupdate).equals(el.getRef())) {
						AppUtils.logMessage(appContext, logTag,"updateIcon el.getref()", el.getRef());
						el.updateWidget(appContext, reftoupdate);
					}
				}
			} else {
				// update subpanels
				for(PanelItem el : subPanelList) {
					if(AppUtils.getPanelRefFromIconRef(reftoupdate).equals(el.getRef())) {
						el.updateWidget(appContext, reftoupdate);
					}
				}
			}
			pagerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * No reference matching here: each panel receives the reference, and on the not-loaded path
	 * each sub-panel receives it too.
	 */
	public void refreshIconPanels(String reftoupdate) {
		AppUtils.logMessage(appContext, logTag,"updateIcon", reftoupdate);
		if (loaded) {
			for(PanelItem el : panels) {
					el.refreshIcon(appContext, reftoupdate);
				}

		} else {
			// update panels
				for(PanelItem el : panels) {
					el.refreshIcon(appContext, reftoupdate);
				}
				// update subpanels
				for(PanelItem el : subPanelList) {
					el.refreshIcon(appContext, reftoupdate);
				}
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a sub-panel for the unsuffixed key, adds it to the set, reloads subPanelList from the
	 * set and saves.
	 */
	public void setSubPanel(String reftoshow) {
		reftoshow = AppUtils.getUnsuffixedKey(reftoshow);  // always get back the non suffixed key for the argument
		subPanelItem = new PanelItem(appContext, reftoshow, true);
		itemPageSet.addSubPanel(appContext, subPanelItem);

		subPanelList = itemPageSet.getSubPanels();
		savePanelState();
	}

	public void showSubPanel(String reftoshow) {

		reftoshow = AppUtils.getUnsuffixedKey(reftoshow);  // always get back the non suffixed key for the argument
		PanelItem subPanelItem = null;
		// The last sub-panel whose ref matches wins; a missing or hidden one leaves the display
		// unchanged.
		for(PanelItem s : subPanelList) {
			if(s.getRef().equals(reftoshow)) {
				subPanelItem = s;
			}
		}
		if((subPanelItem != null) && (!subPanelItem.isHidden())) {
			subPanel.removeAllViews();
			subPanel.addView(subPanelItem.getPanelView(appContext));

			subPanel.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			activeSubPanelKey = reftoshow;
		}

	}

	/**
	 * Restores the pager and clears the active key; showSubPanel does the reverse.
	 */
	public void hideSubPanel() {
		subPanel.removeAllViews();

		subPanel.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		activeSubPanelKey = "";
	}

	public void removeSubPanel(String reftoshow) {

		String panelKey = AppUtils.getUnsuffixedKey(reftoshow);  // always get back the non suffixed key for the argument
		AppUtils.logMessage(appContext, logTag,"removeSubPanel", panelKey);
		itemPageSet.removeSubPanel(appContext, panelKey);
		subPanelList = itemPageSet.getSubPanels();
		// The set removes the unsuffixed key, but updateIconForRef receives the original, possibly
		// suffixed reference.
		updateIconForRef(reftoshow);
	}


	final void refreshBackground() {
      if(itemPageSet.getBackgroundBitmap(appContext) != null) {
         backgroundImage.setImageBitmap(itemPageSet.getBackgroundBitmap(appContext));
      }

		// A 0 to 100 percentage mapped onto 0 to 255; for example, 50 gives 0.5 × 255, truncated
		// to 127.
		backgroundImage.setImageAlpha((int) ((itemPageSet.getAlphaBackground() / 100f) * 255));



	}

	private void getPrefs() {
		side = "Right";
		showHints = false;
		showBadges = false;
	}

	@Override
	protected void onShown() {
	}

	@Override
	protected void onTouchUp(MotionEvent event) {
	}

	@Override
	protected void onTouchMove(MotionEvent event) {
		// remember the last move position
		startX = event.getX();
		startY = event.getY();
	}

	@Override
	protected void onTouchDown(MotionEvent event) {
		// closes the view when the touch lands far from the last move position
		float dist = (float)Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));
		// Only a distance above 100 pixels vibrates for 100 ms and calls MyApp.closeFinal.
		if (dist > 100) {
         AppUtils.vibrate(appContext, 100);
			MyApp.closeFinal();
		}
	}

	@Override
	public boolean onLongPress() {
		// Returning true makes OverlayLongClickListener report every long click as consumed.
		return true;
	}
}
