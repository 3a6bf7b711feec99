package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * Smart group editor page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class SetSmartGroupFragment extends Fragment {
}
