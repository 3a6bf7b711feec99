/*
 * Welcome dialog with no title bar, sized relative to the full display and closed by its OK
 * button.
 */
package com.ralnerel.sws2.link.notification;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;

public class WelcomeDialog extends DialogFragment
{

    public static WelcomeDialog newInstance()
    {
        WelcomeDialog configDialog = new WelcomeDialog();
        configDialog.setup();

        return configDialog;
    }

    public void setup()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflator.inflate(R.layout.dialog_welcome, null);

        // The application context's display metrics give the screen size in pixels.
        DisplayMetrics metrics = MyApp.appContext.getResources().getDisplayMetrics();

        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        // size the dialog relative to the screen
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.material_background);

        // The body takes 95% of the width and 85% of the height; for example, a 1000 by 2000
        // display gives 950 by 1700 pixels.
        layout.getLayoutParams().width=(int)(displayWidth*0.95);
        layout.getLayoutParams().height=(int)(displayHeight*0.85);



        TextView ok = (TextView)view.findViewById(R.id.ok);

        // WelcomeOkClickListener only dismisses the dialog; nothing is stored.
        ok.setOnClickListener(new WelcomeOkClickListener(this));

        return view;
    }

}
