/*
 * Dialog with three switches choosing which parts of a notification are spoken: app, title and
 * text. Each switch starts from the NotifAppSettings object given to newInstance. When tapped, its
 * listener writes the new state straight into that same object. The OK listener then passes the
 * object to the save helper and closes the dialog.
 */
package com.ralnerel.sws2.link.notification;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnerel.sws2.link.model.NotifAppSettings;
import com.ralnerel.sws2.smartwearapp.R;

public class SpeakAloudDialog extends DialogFragment
{
    String logTag = "SetSpeakAloudDialog";


    Switch speakAppSwitch;
    Switch  speakTitleSwitch;
    Switch speakTextSwitch;

    NotifAppSettings settings;


    public SpeakAloudDialog()
    {

    }

    public static SpeakAloudDialog newInstance(NotifAppSettings settings)
    {

        SpeakAloudDialog configDialog = new SpeakAloudDialog();
        configDialog.setSettings(settings);
        return configDialog;
    }

    public void setSettings(NotifAppSettings settings)
    {

        this.settings=settings;

    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        View view;
        view = inflator.inflate(R.layout.dialog_setspeakaloud, null);

        speakAppSwitch=(Switch)view.findViewById(R.id.speakapp);
        // The settings field is read without a null check, so newInstance or setSettings must run
        // before the view is built.
        speakAppSwitch.setChecked(settings.isSpeakApp());
        speakAppSwitch.setOnClickListener(new SpeakAppClickListener(this));

        speakTitleSwitch=(Switch)view.findViewById(R.id.speaktitle);
        speakTitleSwitch.setChecked(settings.isSpeakTitle());
        speakTitleSwitch.setOnClickListener(new SpeakTitleClickListener(this));

        speakTextSwitch=(Switch)view.findViewById(R.id.speaktext);
        speakTextSwitch.setChecked(settings.isSpeakText());
        speakTextSwitch.setOnClickListener(new SpeakTextClickListener(this));


        final TextView ok = (TextView)view.findViewById(R.id.ok);


        ok.setOnClickListener(new SpeakAloudOkListener(this));




        return view;
    }


}
