/*
 * Holds only its factory, which stores the screen name under the "screen" argument so it stays
 * with the fragment through recreation.
 */
package com.ralnerel.sws2.smartwearapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Preference page of the drawer ("notifications" or "settings"); only PhoneActivity.switchFragment
 * creates it.
 */
public class PrefsFragment extends Fragment {

    public static PrefsFragment newInstance(String screen) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putString("screen", screen);
        fragment.setArguments(args);
        return fragment;
    }
}
