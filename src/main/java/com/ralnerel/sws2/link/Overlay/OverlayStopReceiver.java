/*
 * Broadcast receiver that stops the owning OverlayManager's overlay when the intent's "Message"
 * extra equals "stop"; any other message is ignored.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OverlayStopReceiver extends BroadcastReceiver {
   final OverlayManager owner;

   OverlayStopReceiver(OverlayManager owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent.getStringExtra("Message").equals("stop") ){
         owner.stopOverlay();
      }
   }
}
