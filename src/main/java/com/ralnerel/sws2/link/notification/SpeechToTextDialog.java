/*
 * Prompt dialog with one edit field, prefilled with a message and showing a hint. Two buttons
 * speak the current text, one on the phone and one by sending it to the watch. The OK button
 * passes the text to the callback and closes the dialog. Values arrive through newInstance and
 * configure before the view is built, and every button listener reads messageEdit at tap time.
 */
package com.ralnerel.sws2.link.notification;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.R;

public class SpeechToTextDialog extends DialogFragment
{

    private String message;
    private String hint;
    private int mode;
    EditText messageEdit;

    SpeechTextCallback callback;


    public SpeechToTextDialog()
    {

    }

    public static SpeechToTextDialog newInstance(SpeechTextCallback cb, String message, String hint, int mode)
    {
        SpeechToTextDialog dialog = new SpeechToTextDialog();
        dialog.configure(cb, message, hint, mode);
        return dialog;
    }

    /**
     * Must run before onCreateView, which reads hint and message.
     */
    public void configure(SpeechTextCallback callback, String message, String hint, int mode)
    {

        this.callback=callback;
        this.message=message;
        this.hint=hint;

        this.mode=mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflator.inflate(R.layout.dialog_speechtotext, null);
        Resources resources = this.getResources();


        // A null message would throw at the equals check below, so configure must have supplied
        // one.
        messageEdit= (EditText)view.findViewById(R.id.message);
        messageEdit.setHint(hint);

        ImageView deleteButton=(ImageView)view.findViewById(R.id.delete);



        // if the message is not empty, display it
        if (!message.equals(""))
        {

            // An empty message leaves the field empty, showing the hint.
            messageEdit.setText(message);
        }


        ImageView playPhone=(ImageView)view.findViewById(R.id.play);
        // These icons come from getIcon untinted, unlike the black-tinted ones in the speech
        // settings dialog.
        playPhone.setImageBitmap(AppUtils2.getIcon("play2"));
        playPhone.setOnClickListener(new SpeakPhoneClickListener(this));

        ImageView playWatch=(ImageView)view.findViewById(R.id.playwatch);
        playWatch.setImageBitmap(AppUtils2.getIcon("playwatch"));
        playWatch.setOnClickListener(new SpeakWatchClickListener(this));


        final TextView ok = (TextView)view.findViewById(R.id.ok);


        // SendClickListener reads messageEdit when tapped, so edits made after opening are what
        // the callback gets.
        ok.setOnClickListener(new SendClickListener(this));




        return view;
    }


}
