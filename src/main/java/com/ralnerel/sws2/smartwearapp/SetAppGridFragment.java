package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * App grid page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class SetAppGridFragment extends Fragment {
}
