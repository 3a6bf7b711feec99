/*
 * Shows one wizard page as a read-only screen with its title, tip text and optional image. The
 * host activity must implement PageFragmentCallbacks: onAttach captures it, onCreate uses it to
 * resolve the page from the key in the arguments, and onCreateView fills the layout from that
 * page.
 */
package com.ralnerel.sws2.link.wizardpager.wizard.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.sws2.link.wizardpager.wizard.model.Page;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.PhoneActivity;
import com.ralnerel.sws2.smartwearapp.R;

public class PageInfoFragment extends Fragment {
	
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private Page page;
	private TextView tipView;
	private Context context;
    public PageInfoFragment() {
    }

    /**
     * The key travels in the arguments bundle, which the framework restores on recreation, so
     * onCreate can read it back.
     */
    public static PageInfoFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);

        PageInfoFragment fragment = new PageInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pageKey = args.getString("key");
        // Relies on onAttach having run first to set callbacks; the step is cast to Page, so the
        // host must return a Page for this key.
        page = (Page) callbacks.getPage(pageKey);
        context = PhoneActivity.baseContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.wizardpager_fragment_page_info, container, false);
        // A NullPointerException anywhere inside, such as from a null image name, stops the setup
        // at that point and the partly filled view is still returned.
        try {
            ((TextView) rootView.findViewById(R.id.title))
                    .setText(page.getTitle());
			((TextView) rootView.findViewById(R.id.tiptext))
				.setText(page.getTipText());
			String imagefile = page.getImageName();
			// An empty image name hides the image with GONE, so it takes no space instead of
			// leaving an empty frame.
			if (!imagefile.equals("")) {
				Bitmap b = AppUtils2.loadBitmap(
				context, page.getImageName());
				((ImageView) rootView.findViewById(R.id.image))
				.setImageBitmap(b);
			} else {
				((ImageView) rootView.findViewById(R.id.image))
				.setVisibility(View.GONE);
			}
        } catch (NullPointerException e) {
 			}


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host lacking the interface fails here at attach time rather than with a null callbacks
        // in onCreate.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the soft keyboard when this page stops being the visible one, and only while
		// tipView is set.
		if (tipView != null) {
			InputMethodManager inputMethodManager =
					(InputMethodManager) getActivity().getSystemService(
							Activity.INPUT_METHOD_SERVICE);		
			if (!menuVisible) {
				inputMethodManager.
				hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
		}
	}
}
