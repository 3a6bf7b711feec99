package com.ralnerel.sws2.smartwearapp;

import android.support.v4.app.Fragment;

/**
 * Contacts to call page of the drawer; only PhoneActivity.switchFragment creates it.
 */
public class ContactsCallFragment extends Fragment {
}
