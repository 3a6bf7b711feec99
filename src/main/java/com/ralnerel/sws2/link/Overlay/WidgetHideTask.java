/*
 * Delayed hide for WidgetsService's widget: each task keeps the token it was created with and acts
 * only if that token is still WidgetsService.lastHideToken and the widget is still shown.
 */
package com.ralnerel.sws2.link.Overlay;

/**
 * Hides the audio-message widget of WidgetsService once its time is up, unless it was tapped
 * (ShortcutItem.launch clears widgetShown) or a later showWidget scheduled a newer hide.
 */
class WidgetHideTask implements Runnable {
   final WidgetsService owner;
   final String token;

   WidgetHideTask(WidgetsService owner, String token) {
      this.owner = owner;
      this.token = token;
   }

   @Override
   public void run() {
      // & does not short-circuit, so both conditions are evaluated.
      if (WidgetsService.widgetShown & token.equals(WidgetsService.lastHideToken)) {
         WidgetsService.hideWidget();
         WidgetsService.widgetShown = false;
      }
   }
}
