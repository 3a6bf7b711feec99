/*
 * Click listener set on the slide view's pager; its onClick does nothing.
 */
package com.ralnerel.sws2.link.Overlay;

import android.view.View;

class PagerClickListener implements View.OnClickListener {
   final SlideAppView owner;

   PagerClickListener(SlideAppView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
   }
}
