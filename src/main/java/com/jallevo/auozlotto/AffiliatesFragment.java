/*
 * Shows the affiliates screen: onCreateView reports screen 16 to the host activity, inflates the
 * affiliates layout, drops the keep-screen-on flag, applies the shared background and hands the
 * view to AffiliatesHelper, and onStart then sets the title.
 */
package com.jallevo.auozlotto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.AffiliatesHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class AffiliatesFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		( (MainActivityFragment) getActivity() ).setCurrentScreen( 16, false );
		
		View rootView = inflater.inflate(R.layout.affiliates, container, false);
		// Keep-screen-on is a window-wide flag, so clearing it affects the whole activity while
		// this screen shows.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ScreenHelper.applyLayout(MainActivityFragment.screenLayout,MainActivityFragment.graphicManager, rootView, 16 );
	
		AffiliatesHelper.setup(getActivity(), rootView, "https://app.example" , MainActivityFragment.getAppVersion() );
		
		return rootView;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.showScreenTitle(getActivity(),getResources().getString(R.string.affiliatesTitle));
	}
}
