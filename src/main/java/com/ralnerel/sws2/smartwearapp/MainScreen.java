/*
 * Keeps the Context it was last attached to, and can rebuild its own view without being removed
 * from the drawer.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Applications page of the drawer ("ApplicationsFragment"); only PhoneActivity.switchFragment
 * creates it.
 */
public class MainScreen extends Fragment {
    Context context;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    /**
     * Rebuilds the page: its view is created again.
     */
    void refresh() {
        // Detach and attach in one transaction destroy and recreate the view while the fragment
        // instance stays.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }
}
