package com.ralnerel.sws2.link.notification;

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

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.PhoneActivity;
import com.ralnerel.sws2.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with one seek bar for the watch media volume, shown as a percent from 0 to
 * 100.
 */
public class MediaVolumeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener
{
    String logTag = "SetRingVolumeDialog";

    SeekBar volumeSeekBar;
    int progress;
    TextView levelText;

    Boolean viewCreated = false;

    View rootView;

    List pendingItems = new ArrayList();

    Context context;


    private Activity activity;

    public MediaVolumeDialog()
    {

    }

    /**
     * The activity is passed through a setter, not fragment arguments, so it is not restored when
     * the framework recreates the fragment through the no-arg constructor.
     */
    public static MediaVolumeDialog newInstance(Activity activity)
    {
        MediaVolumeDialog dialogFragment = new MediaVolumeDialog();
        dialogFragment.setActivity(activity);
        return dialogFragment;
    }



    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        // The title feature must be requested before the dialog window gets its content, which
        // happens after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        viewCreated = true;
        // Views are bound before loadLevel and updateUi run, because updateUi writes into the seek
        // bar and the label.
        rootView = inflator.inflate(R.layout.dialog_luminositycontrol_sws2, null);

        // but we still need the context for all AppUtils
        context = PhoneActivity.activityContext;
        // update the views which will definitely be handled later on
        bindViews();

        // load and process all data
        loadLevel();

        // update the parts which have to be updated later
        updateUi();

        return rootView;
    }

    /**
     * get all view in the layout
     */
    public void bindViews()
    {
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(R.string.watchmediavolume);

        levelText = (TextView) rootView.findViewById(R.id.tonlevel);
        volumeSeekBar = (SeekBar)rootView.findViewById(R.id.seekBar);
        // The listener is attached before updateUi sets the saved value, so that setProgress can
        // reach onProgressChanged, with fromUser false.
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setMax(100);
        // onProgressChanged switches on this tag, so it must stay a non-null String.
        volumeSeekBar.setTag("seekbar");
    }

    /**
     * The preference holds a fraction, e.g. "0.45" gives progress 45. When it is missing, the
     * default "-100" (no level known yet) gives 0, as the seek bar shows.
     */
    private void loadLevel()
    {
        // load the settings, convert them to a decimal percent value from 0 to 1 -> multiply by 100, print as int
        float savedLevel= Float.parseFloat(AppUtils2.getPrefString("WatchMedialevel", "-100"));
        String levelString = String.valueOf((int)(savedLevel*100)) + "%";
        progress = Math.max(0, (int)(savedLevel*100));
    }

    private void updateUi()
    {
        // display the saved value
        // The seek bar keeps its own value within 0..100, while the label below prints progress as
        // it is.
        volumeSeekBar.setProgress(progress);

        // inform user of current setting
        float progress100 =progress;
        int progress100int = (int) progress100;
        String levelString = String.valueOf(progress100int) + "%";
        levelText.setText(levelString);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        AppUtils2.logValue(context,logTag, "progress fromUser",fromUser);
        // Only user drags are stored, so the programmatic setProgress in updateUi never writes the
        // preference back.
        if(fromUser)
            switch((String) seekBar.getTag())
            {
                case "seekbar":
                    this.progress = progress;
                    String levelString = String.valueOf(progress) + "%";
                    levelText.setText(levelString);

                    // The value passed on is the integer percent 0..100; the setter stores it as
                    // the fraction that loadLevel reads.
                    AppUtils2.setWatchMediaLevel(this.progress);
                    break;
            }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }


}
