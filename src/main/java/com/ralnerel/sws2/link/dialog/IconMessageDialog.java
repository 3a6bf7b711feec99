/*
 * Borderless dialog showing an icon and a message. The factories resolve the message from a string
 * resource and store it with the icon name and, optionally, an ActionCallback; onCreateView later
 * builds the view from those fields. A tap on the background layout goes to DialogClickListener,
 * which runs the callback if present and then dismisses the dialog.
 */
package com.ralnerel.sws2.link.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.R;
import com.ralnerel.sws2.smartwearapp.AppUtils;

public class IconMessageDialog extends DialogFragment {

    private String icon;
    private String message;
    /**
     * Package-visible so DialogClickListener can read it; it stays null after create(), and a tap
     * then only dismisses.
     */
    ActionCallback listener;

    public static IconMessageDialog createWithCallback(ActionCallback listener, String icon, int messageRes) {
        IconMessageDialog frag = new IconMessageDialog();
        frag.configure(listener, icon, AppUtils.getString(messageRes));
        return frag;
    }

    public static IconMessageDialog create(String icon, int messageRes) {
        IconMessageDialog frag = new IconMessageDialog();
        frag.configureWithoutCallback(icon, AppUtils.getString(messageRes));
        return frag;
    }

    public void configure(ActionCallback listener, String icon, String message) {
        this.listener = listener;
        this.icon = icon;
        this.message = message;
    }

    public void configureWithoutCallback(String icon, String message) {
        this.icon = icon;
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must come before content is added to the window.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_messagewithiconleftwear, null);

        AppUtils.getPrimaryColor();

        LinearLayout ly = (LinearLayout) view.findViewById(R.id.material_background);
        ly.setOnClickListener(new DialogClickListener(this));

        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(this.message);

        ImageView imgView = (ImageView) view.findViewById(R.id.icone);
        // The stored icon string is handed to AppUtils.getIconBitmap to get the bitmap.
        imgView.setImageBitmap(AppUtils.getIconBitmap(icon));

        return view;
    }
}
