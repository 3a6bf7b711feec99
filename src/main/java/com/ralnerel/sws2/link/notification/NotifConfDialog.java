/*
 * Dialog for notification info options: three switches, each preloaded from a boolean preference
 * and given its own click listener, plus an OK button with a separate listener. The permanent
 * switch defaults to on, while the negative and hide-app-name switches default to off. Every
 * listener receives this dialog, whose switch fields and callback are package-visible. The title
 * bar is removed before the layout is built.
 */
package com.ralnerel.sws2.link.notification;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.R;

public class NotifConfDialog extends DialogFragment
{

    String logTag = "ConfDialogue";

    String pendingText = "";

    Switch permanentSwitch;
    Switch negativeSwitch;
    Switch hideAppNameSwitch;

    NotifConfCallback callback;

    private String notifTitle;
    private String notifMessage;
    private int notifIndex;

    public NotifConfDialog()
    {

    }

    /**
     * Fragments need a public no-argument constructor, so the callback is passed through this
     * factory and the setter rather than a constructor.
     */
    public static NotifConfDialog newInstance(NotifConfCallback cb)
    {
        NotifConfDialog configDialog = new NotifConfDialog();
        configDialog.setCallback(cb);

        return configDialog;
    }

    public void setCallback(NotifConfCallback cb)
    {
        callback = cb;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {

        // Window features must be requested before the dialog's content is set, so this happens
        // first.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        View view;

        // On an OutOfMemoryError the inflation is tried once more; a second failure propagates to
        // the caller.
        try {
            view = inflator.inflate(R.layout.dialog_config, null);
        } catch (OutOfMemoryError oome) {
            view = inflator.inflate(R.layout.dialog_config, null);
        }

        Resources resources = this.getResources();


        //
        // permanent
        //

        permanentSwitch=(Switch)view.findViewById(R.id.permanentswitch);
        // preselect which one
        permanentSwitch.setChecked( AppUtils2.getPrefBoolean("notifinfopermanentswitch", true));
        // The listener gets this dialog so it can reach the switch fields when tapped.
        permanentSwitch.setOnClickListener(new PermanentSwitchClickListener(this));


        //
        // negative
        //

        negativeSwitch=(Switch)view.findViewById(R.id.negativeswitch);
        // preselect which one
        negativeSwitch.setChecked( AppUtils2.getPrefBoolean("notifinfonegativeswitch", false));
        negativeSwitch.setOnClickListener(new NegativeSwitchClickListener(this));


        //
        // hide app name
        //

        hideAppNameSwitch=(Switch)view.findViewById(R.id.hideappnameswitch);
        // preselect which one
        hideAppNameSwitch.setChecked( AppUtils2.getPrefBoolean("hideappnameswitch", false));
        hideAppNameSwitch.setOnClickListener(new HideAppNameSwitchClickListener(this));

        final TextView ok = (TextView)view.findViewById(R.id.ok);


        // The OK listener also receives this dialog, giving it access to the switches and the
        // callback.
        ok.setOnClickListener(new NotifConfOkClickListener(this));



        return view;
    }


}
