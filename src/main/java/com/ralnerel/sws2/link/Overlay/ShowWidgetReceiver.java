/*
 * Receives local broadcasts for OverlayOneWidgetView and calls showWidget when the "Message" extra
 * is "showwidget"; any other value reaches the empty default case.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShowWidgetReceiver extends BroadcastReceiver {
   final OverlayOneWidgetView owner;

   ShowWidgetReceiver(OverlayOneWidgetView owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      switch (intent.getStringExtra("Message")) {
         case "showwidget":
            owner.showWidget();
            break;
         default:
            break;
      }
   }
}
