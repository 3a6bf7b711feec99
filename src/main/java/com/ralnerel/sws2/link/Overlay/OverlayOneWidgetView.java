/*
 * Draws a single widget in a full-screen overlay window and hides it again after a delay. The
 * constructor inflates the setup layout, resizes its root to the overlay size, adds the view to
 * the window manager hidden and then makes it visible, and only after that registers
 * ShowWidgetReceiver for local "OverlayOneWidgetView" broadcasts. Each "showwidget" message calls
 * showWidget, which builds a new IconWidget for the pending widget when its reference differs from
 * currentRef and schedules a close when its delay is zero or more. A close runs through
 * CloseWidgetTask, which compares its timestamp with the one scheduleClose last stored, so only
 * the most recently scheduled close hides the view.
 */
package com.ralnerel.sws2.link.Overlay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;

/**
 * This class creates a layout that can be used to draw over the lockscreen.
 */
public class OverlayOneWidgetView extends RelativeLayout {

	/** Reference to the widget panel. */
	IconWidget widget;
	/**
	 * Window parameters built by createLayoutParams just before addToWindow adds the view to the
	 * window manager.
	 */
	protected WindowManager.LayoutParams layoutParams;

   RelativeLayout rootLayout;
	RelativeLayout contentLayout;
	private int layoutId;

   private String logTag = "OverlayOneWidgetView";
   Context context;
   LockScreenOverlayService lockScreenService;
   /**
    * Reference of the widget now shown; an empty value means no IconWidget is attached, which
    * showWidget checks before detaching and hideWidget restores.
    */
   String currentRef = "";
   /**
    * Overlay size from AppUtils.getOverlaySize, used as both the width and the height of the root
    * layout.
    */
   float widgetSize;
   // Receives the "showwidget" requests
   private BroadcastReceiver showWidgetReceiver = new ShowWidgetReceiver(this);

   public OverlayOneWidgetView(Context context, LockScreenOverlayService lockScreenService) {
      super(context);
      this.context = context;
      this.lockScreenService = lockScreenService;

      AppUtils.logDebug(logTag, "OverlayOneWidgetView", "OverlayOneWidgetView");

      initialize();
      LocalBroadcastManager.getInstance(context).registerReceiver(showWidgetReceiver,
              new IntentFilter("OverlayOneWidgetView"));
   }


   /**
    * Takes MyApp's pending widget and recolours it; a new reference replaces the displayed
    * IconWidget, while the same reference leaves it in place, and in both cases a delay of zero or
    * more seconds schedules a close and a negative delay keeps it open.
    */
   public void showWidget() {
      WidgetItem wi = MyApp.getPendingWidget();
      wi.setColor("#FCBD28");

      String ref = wi.getRef();
      if(!ref.equals(currentRef)) {
         // The old IconWidget is removed from the window only when one was loaded, since an empty
         // currentRef means nothing is attached.
         if(!currentRef.equals(""))widget.detachFromWindow();
         currentRef = ref;// update to the new ref
         wi.setCaller("OverlayOneWidgetView");
         widget = new IconWidget(
                 lockScreenService, 0, 0);
         widget.prepare();
         // Icons take a third of the display size; for example, a display size of 900 gives icons
         // of 300.
         float iconsize = AppUtils.getDisplaySize() / 3;
         widget.setIconsize(iconsize);
         widget.loadWidget(context, wi, AppUtils.getDisplaySize());
         int delay = wi.getDelay();
         AppUtils.logInt(logTag, "showWidget delay", delay);
         if (delay > -1) {
            scheduleClose(delay);
         }
      }
      else
      {
         // Same reference: the widget is kept as it is, but a repeated request restarts the close
         // timer.
         int delay = wi.getDelay();
         AppUtils.logInt(logTag, "showWidget delay", delay);
         if (delay > -1) {
            scheduleClose(delay);
         }
      }
   }

   /**
    * Stores the close flag and a fresh timestamp, then posts a CloseWidgetTask that carries that
    * timestamp; delay is in seconds, so 5 posts it after 5000 ms, and new Handler() needs a thread
    * with a Looper.
    */
   public void scheduleClose(int delay) {
      // Closes the widget after the delay, unless a newer close has been scheduled meanwhile
      AppUtils.putBoolean("CloseOneWidgetView", true);
      final String time = AppUtils.getTimestamp();
      AppUtils.putString("CloseOneWidgetViewTime", time);
      Handler handler = new Handler();
      Runnable closeTask = new CloseWidgetTask(this, time);
      handler.postDelayed(closeTask, delay * 1000);
   }

   /**
    * Clearing currentRef makes the next showWidget build a new IconWidget even when the reference
    * is the same.
    */
   public void hideWidget() {
      currentRef = "";
      if(widget != null)widget.detachFromWindow();

      setVisibility(View.GONE);
   }

	/** Locates important views and increases the size of our layout. */
	protected void bindViews() {
      // The context is switched to the service's static instance before the overlay size is read
      // from it.
      context = LockScreenOverlayService.instance;
		rootLayout = (RelativeLayout) findViewById(R.id.root);

      widgetSize = AppUtils.getOverlaySize(context);
      rootLayout.getLayoutParams().width = (int) widgetSize;
      rootLayout.getLayoutParams().height = (int) widgetSize;
      // The widget frame is inflated from the application context and centred in the resized root;
      // contentLayout is then looked up inside that frame.
      RelativeLayout widgetLayout = (RelativeLayout)LayoutInflater.from(MyApp.appContext).inflate ( R.layout.overlay_onewidget, null, false);
      LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      rootLayout.addView( widgetLayout, layoutParams );

      contentLayout = (RelativeLayout) rootLayout.findViewById(R.id.content);
	}

	/** Automatically called constructor. */
	protected void initialize() {
		// Order matters: views are inflated and bound first, then the view is attached to the
		// window hidden, and only then does updateVisibility decide whether to show it.
		inflateLayout();
		addToWindow();
		updateVisibility();
	}

	/** Adds us to the window manager, but sets us "invisible".*/
	protected void addToWindow() {
		createLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
		wm.addView(this, layoutParams);
		super.setVisibility(View.GONE);
	}

   public void updateVisibility() {
      // shouldShow always returns true here, so this makes the view visible and calls the empty
      // onShown hook.
      if(!shouldShow()) {
         setVisibility(View.GONE);
      } else {
         setVisibility(View.VISIBLE);
         onShown();
      }
   }

	/** Reads in the appropriate layout from file. */
	private void inflateLayout() {
		layoutId = R.layout.overlaysetup_layout;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this);
		bindViews();
	}

	/** Determines whether we should show ourselves. */
	public boolean shouldShow() {
		return true;
	}

	/** Called when the view is actually shown. */
	protected void onShown() {

	}

   /** Creates our LayoutParams. */
   private void createLayoutParams() {
     // Full-screen phone-type window; FLAG_NOT_TOUCH_MODAL lets touches outside it pass to the
     // windows behind, and TRANSLUCENT allows a see-through background.
     layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

   }
}
