package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * Widget groups page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class SetWidgetGroupsFragment extends Fragment {
}
