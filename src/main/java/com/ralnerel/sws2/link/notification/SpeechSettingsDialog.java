/*
 * Dialog for text-to-speech settings. It shows speech rate and pitch as percentages, a
 * wait-for-ambient switch, an editable test sentence and two buttons that play it. Each control
 * gets a small listener holding this dialog; the rate and pitch listeners change the stored values
 * and call refreshLabels, which rereads every displayed value from preferences. A local broadcast
 * receiver is registered in onCreateView and unregistered in onDestroyView, and it also refreshes
 * the labels on an "updateall" message. The test sentence lives in the "TextToSpeechTestString"
 * preference, falls back to a string resource, and is read fresh each time it is shown, spoken or
 * edited.
 */
package com.ralnerel.sws2.link.notification;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnerel.sws2.link.items.NotifSettings;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.PhoneActivity;
import com.ralnerel.sws2.smartwearapp.R;

public class SpeechSettingsDialog extends DialogFragment
{

    /**
     * MessageReceiver also logs under this tag.
     */
    String logTag = "EditNotifConfDialogue";

    private String prefKey;
    private String prefValue;
    private int prefCount;

    TextView speedText;
    TextView pitchText;


    Switch waitAmbientSwitch;

    /**
     * MessageReceiver writes and compares this to drop broadcasts that repeat the last id.
     */
    String lastMessageId = "";  // These are for the data changed listener

    TextView exampleText;

    private ImageView playWatchButton;
    private ImageView playPhoneButton;

    public SpeechSettingsDialog()
    {

    }

    public static SpeechSettingsDialog newInstance()
    {
        SpeechSettingsDialog configDialog = new SpeechSettingsDialog();

        configDialog.resetFields();

        return configDialog;
    }

    public void resetFields()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {

        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        View view;
        view = inflator.inflate(R.layout.dialog_settexttospeech, null);


        Resources resources = this.getResources();

        float width = AppUtils2.getScreenWidth();
        // The dialog body is 85% of the screen width; for example, a width of 1000 gives 850.
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.material_background);
        // set the dialog width to 85% of the width
        layout.getLayoutParams().width=(int)(width*0.85);

        speedText =(TextView)view.findViewById(R.id.tspeed);
        pitchText =(TextView)view.findViewById(R.id.tpitch);

        exampleText = (TextView)view.findViewById(R.id.example);
        // A tap on the example sentence opens the prompt for editing it.
        exampleText.setOnClickListener(new ExampleClickListener(this));

        // icons

        playWatchButton =(ImageView) view.findViewById(R.id.playwatch);
        // Both play icons are tinted black by the helper before being shown.
        playWatchButton.setImageBitmap(AppUtils2.getColoredIcon("playwatch", Color.BLACK));
        playWatchButton.setOnClickListener(new PlayWatchClickListener(this));

        playPhoneButton =(ImageView) view.findViewById(R.id.play);
        playPhoneButton.setImageBitmap(AppUtils2.getColoredIcon("play2", Color.BLACK));
        playPhoneButton.setOnClickListener(new PlayPhoneClickListener(this));

        final ImageView speedDown = (ImageView)view.findViewById(R.id.speeddown);
        speedDown.setOnClickListener(new SpeedDownClickListener(this));

        final ImageView speedUp = (ImageView)view.findViewById(R.id.speedup);
        speedUp.setOnClickListener(new SpeedUpClickListener(this));

        final ImageView pitchDown = (ImageView)view.findViewById(R.id.pitchdown);
        pitchDown.setOnClickListener(new PitchDownClickListener(this));


        final ImageView pitchUp = (ImageView)view.findViewById(R.id.pitchup);
        pitchUp.setOnClickListener(new PitchUpClickListener(this));


        final TextView close = (TextView)view.findViewById(R.id.ok);

        close.setOnClickListener(new CloseClickListener(this));

        waitAmbientSwitch=(Switch)view.findViewById(R.id.waitambient);
        // Starts from the stored wait-ambient flag; its listener writes each change back at once.
        waitAmbientSwitch.setChecked(AppUtils2.isWaitAmbient());
        waitAmbientSwitch.setOnClickListener(new WaitAmbientClickListener(this));

        // This must come after every view field above is assigned, since refreshLabels
        // dereferences them all.
        refreshLabels();

        showStutterTip();

        // Listens for the "EditNotifConfDialogue" action on the app-wide local broadcast manager;
        // this registration pairs with the unregister in onDestroyView.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApp.appContext);
        // register data changed receiver
        lbm.registerReceiver(messageReceiver, new IntentFilter("EditNotifConfDialogue"));


        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters as the view goes away, so broadcasts stop reaching refreshLabels once its
        // views are gone.
        LocalBroadcastManager.getInstance(MyApp.appContext).unregisterReceiver(messageReceiver);
        super.onDestroyView();
    }

    private void showStutterTip()
    {
        AppUtils2.showTip(true, R.string.speechstuttering, R.string.speechstutteringtip);

    }


    /**
     * Built once per dialog instance when the instance is constructed, so the same object is
     * registered and later unregistered.
     */
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);


    /**
     * Rebuilds all label text from stored values; for example, if the rate percent helper returns
     * 80, the speed label reads the rate label, a colon, three spaces and "80%".
     */
    public void refreshLabels()
    {
        String speedString = AppUtils2.getResString(R.string.speechrate) + ":   " +  AppUtils2.getSpeechRatePercent() + "%";
        speedText.setText(speedString);

        String pitchString = AppUtils2.getResString(R.string.pitchrate) + ":   " +  AppUtils2.getPitchRatePercent() + "%";
        pitchText.setText(pitchString);


        exampleText.setText(AppUtils2.getPrefString("TextToSpeechTestString", AppUtils2.getResString(R.string.speechteststring)));

        playWatchButton.setVisibility(View.VISIBLE);
        playPhoneButton.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a forced "Speech" notification carrying the current test sentence and hands it to the
     * shared speak helper along with onWatch unchanged.
     */
    public void speakTest(Boolean onWatch)
    {
        NotifSettings settings = new NotifSettings();
        settings.setType("Speech");
        settings.setValue(AppUtils2.getPrefString("TextToSpeechTestString", AppUtils2.getResString(R.string.speechteststring)));
        settings.setForced(true);

        AppUtils2.speakNotification(settings, onWatch);
    }

    /**
     * Opens the text prompt prefilled with the current test sentence, hinted with the test-message
     * label and in mode 0; TestTextCallback stores the result. The cast requires
     * PhoneActivity.activityContext to be an Activity.
     */
    public void showTestPrompt()
    {

        SpeechToTextDialog msgDialog = SpeechToTextDialog.newInstance(new TestTextCallback(this), AppUtils2.getPrefString("TextToSpeechTestString", AppUtils2.getResString(R.string.speechteststring)), AppUtils2.getResString(R.string.testmessage), 0);
        msgDialog.show(((Activity)PhoneActivity.activityContext).getFragmentManager(), "");

    }

}
