/*
 * Relays a link callback to the owning PhoneLinkListener's activity, which rebuilds its layout
 * through setupLayout.
 */
package com.ralnerel.sws2.smartwearapp;

import com.ralnerel.sws2.link.ui.LinkCallback;

class ForwardingLinkListener implements LinkCallback {

    final PhoneLinkListener listener;

    ForwardingLinkListener(PhoneLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback() {
        listener.activity.setupLayout();
    }

}
