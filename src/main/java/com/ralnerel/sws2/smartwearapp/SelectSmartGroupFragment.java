package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * Smart group choice page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class SelectSmartGroupFragment extends Fragment {
}
