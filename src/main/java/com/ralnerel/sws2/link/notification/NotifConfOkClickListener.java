/*
 * Confirms the notification options dialog. It calls the dialog's callback when one is set, then
 * dismisses the dialog; it saves no options itself.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class NotifConfOkClickListener implements View.OnClickListener
{
    final NotifConfDialog dialog;

    NotifConfOkClickListener(NotifConfDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The switches have saved their states already; the caller is told, then the dialog closes.
        // A dialog the system recreated has lost its callback (see NotifConfDialog.newInstance).
        if (dialog.callback != null) {
            dialog.callback.onConfigChanged();
        }
        dialog.dismiss();
    }
}
