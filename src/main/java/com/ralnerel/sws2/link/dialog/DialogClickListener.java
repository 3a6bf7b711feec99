/*
 * Click handler for IconMessageDialog's background: runs the dialog's ActionCallback when one is
 * set, then always dismisses the dialog.
 */
package com.ralnerel.sws2.link.dialog;

import android.view.View;

class DialogClickListener implements View.OnClickListener {

    final IconMessageDialog dialog;

    DialogClickListener(IconMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onActionClicked();
        }
        dialog.dismiss();
    }

}
