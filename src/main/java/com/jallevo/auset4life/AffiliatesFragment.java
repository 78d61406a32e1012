/*
 * Shows the affiliates screen. When its view is created it registers as screen 13 with the host
 * activity, inflates and styles the layout, and lets the display sleep again. It then loads a
 * remote page into the view in the user's language. The title is set in onStart, after the view
 * exists.
 */
package com.jallevo.auset4life;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.WebViewHelper;

public class AffiliatesFragment extends Fragment {


    @Override
    public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

        ((MainActivityFragment) this.getActivity()).setCurrentScreen(13, false);

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.affiliates, container, false);

        // Clear the flag keeping the screen alive.
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Apply the style
        StatsScreenHelper.applyStyle(MainActivityFragment.containerData, MainActivityFragment.guiStyle, rootView, 13);

        // Load the affiliates web site
        WebViewHelper.loadWebsite(
                this.getActivity(),
                rootView,
                "https://numbers-service.example",

                MainActivityFragment.getLanguageCode());

		// Return
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.setScreenTitle(this.getActivity(), getResources().getString(R.string.affiliatesTitle));
	}

}
