package com.ralnerel.sws2.link.Overlay;

/**
 * Hides the audio-message widget of WidgetsService once its time is up, unless it was tapped
 * (ShortcutItem.launch clears widgetShown) or a later showWidget scheduled a newer hide.
 */
class WidgetHideTask implements Runnable {
   final WidgetsService owner;
   final String info;

   WidgetHideTask(WidgetsService owner, String info) {
      this.owner = owner;
      this.info = info;
   }

   @Override
   public void run() {
      if (WidgetsService.widgetShown & info.equals(WidgetsService.lastInfo)) {
         WidgetsService.hideWidget();
         WidgetsService.widgetShown = false;
      }
   }
}
