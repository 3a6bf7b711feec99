/*
 * Delayed task that hides the owning widget view only if the stored close flag is set and the
 * stored close time still equals its own.
 */
package com.ralnerel.sws2.link.Overlay;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class CloseWidgetTask implements Runnable {
   final OverlayOneWidgetView owner;
   final String savedTime;

   CloseWidgetTask(OverlayOneWidgetView owner, String savedTime) {
      this.owner = owner;
      this.savedTime = savedTime;
   }

   @Override
   public void run() {
      // Each scheduleClose overwrites the stored time, so every earlier task finds a mismatch and
      // does nothing.
      if(AppUtils.getBoolean("CloseOneWidgetView", false) & savedTime.equals(AppUtils.getString("CloseOneWidgetViewTime"))) {
         owner.hideWidget();
      }
   }
}
