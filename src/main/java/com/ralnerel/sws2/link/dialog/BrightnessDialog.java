/*
 * Dialog fragment with a seek bar for the watch brightness, from 0 to 255, made through
 * create(activity). When its view is created it reads the "WatchBrightness" setting, 255 if unset,
 * sets the bar and shows the value as a percentage. Each drag by the user then updates the
 * percentage and calls AppUtils.setWatchBrightness at once.
 */
package com.ralnerel.sws2.link.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.R;
import com.ralnerel.sws2.smartwearapp.AppGlobals;
import com.ralnerel.sws2.smartwearapp.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BrightnessDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    String logTag = "SetBrightnessDialog";

    private Activity activity;

    View rootView;
    Boolean viewCreated = false;

    TextView percentText;
    SeekBar seekBar;
    Context context;

    List pendingItems = new ArrayList();
    int brightness;

    public static BrightnessDialog create(Activity activity) {

        BrightnessDialog frag = new BrightnessDialog();
        frag.setActivity(activity);
        return frag;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title must be turned off before content is added, as Window.requestFeature requires.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        viewCreated = true;
        this.rootView = inflater.inflate(R.layout.dialog_luminositycontrol_sws2, null);
        this.context = AppGlobals.context;
        // bindViews must run first, because refreshProgress writes to the bar and label it finds.
        bindViews();
        loadBrightness();
        refreshProgress();

        return rootView;
    }

    public void bindViews() {
        this.percentText = (TextView) rootView.findViewById(R.id.tonlevel);

        this.seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // A max of 255 makes the progress equal the brightness value.
        seekBar.setMax(255);
        // onProgressChanged switches on this tag to recognise the bar.
        seekBar.setTag("seekbar");
    }

    private void loadBrightness() {
        brightness = AppUtils.getIntSetting("WatchBrightness", 255);
    }

    private void refreshProgress() {
        this.seekBar.setProgress(brightness);
        // Percent is truncated: 128 gives 128/255 × 100 = 50.19, shown as "50%".
        int percent = (int) ((((float) brightness) / 255) * 100);
        this.percentText.setText(String.valueOf(percent) + "%");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        AppUtils.logBoolean(context, logTag, "progress fromUser", fromUser);

        // Skipping changes not made by the user keeps the setProgress call in refreshProgress from
        // calling setWatchBrightness.
        if (fromUser) {
            switch ((String) seekBar.getTag()) {
                case "seekbar":
                    brightness = progress;
                    int percent = (int) ((((float) brightness) / 255) * 100);
                    percentText.setText(String.valueOf(percent) + "%");
                    // Runs on every step of a drag, not only on release.
                    AppUtils.setWatchBrightness(brightness);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
