/*
 * OK handler for the welcome dialog: a tap dismisses the dialog it was constructed with, nothing
 * more.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class WelcomeOkClickListener implements View.OnClickListener {

    final WelcomeDialog dialog;

    WelcomeOkClickListener(WelcomeDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)

    {
        dialog.dismiss();
    }
}
