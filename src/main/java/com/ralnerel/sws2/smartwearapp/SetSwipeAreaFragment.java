package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * Touch (swipe) areas page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class SetSwipeAreaFragment extends Fragment {
}
