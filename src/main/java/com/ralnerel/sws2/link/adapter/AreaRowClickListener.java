/*
 * Click handler fixed to one slot. Each tap broadcasts the slot through AppUtils2 to the receiver
 * named by the first string and changes nothing locally.
 */
package com.ralnerel.sws2.link.adapter;

import android.content.Context;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

/**
 * Selects one slot: SelectDefTouchAreaType's receiver gets Message "select" with the slot as type.
 */
class AreaRowClickListener implements View.OnClickListener {

    final Context context;
    final String slot;

    AreaRowClickListener(Context context, String slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.broadcast(context, "SelectDefTouchAreaType", "Message", "select", "type", slot);
    }
}
