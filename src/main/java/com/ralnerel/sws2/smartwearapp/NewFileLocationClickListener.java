/*
 * When clicked, checks the "olddirexist" flag, which defaults to false. If false, it opens
 * FileMoveActivity. Otherwise it shows a dialog about the new file location and dims the icon.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;
import android.widget.ImageView;

class NewFileLocationClickListener implements View.OnClickListener {
    final SmartWearFragment host;
    final ImageView icon;

    NewFileLocationClickListener(SmartWearFragment host, ImageView icon) {
        this.host = host;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        boolean oldDirExists = AppUtils2.getBoolean(host.context, "olddirexist", false);
        if (!oldDirExists) {
            AppUtils2.startActivity(host.context, FileMoveActivity.class);
        } else {
            host.dialog = new me.drakeet.materialdialog.MaterialDialog(host.activityContext)
                    .setTitle(R.string.newfilelocation)
                    .setMessage(R.string.newfilelocationtip)
                    .setPositiveButton(R.string.ok, new DialogOkClickListener(this));
            host.dialog.show();
            // Icon alpha drops to 120; the "olddirmoved" command in CommandReceiver sets it back
            // to 255.
            icon.setAlpha(120);
        }
    }
}
