/*
 * Click listener that stops the owning OverlayManager's overlay on any click.
 */
package com.ralnerel.sws2.link.Overlay;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
   final OverlayManager owner;

   OverlayClickListener(OverlayManager owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      owner.stopOverlay();
   }
}
