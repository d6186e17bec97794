/*
 * Shows the combinations statistics screen. onCreateView builds the layout, shows or hides an
 * upgrade prompt, creates a CombinationsHelper with its State and Options, and starts loading in
 * the background. Clicks go first to CombinationsHelper.handleClick, which may return replacement
 * options. Long clicks, and clicks it does not handle, open a number menu for the clicked view.
 * The export action reuses the same helper.
 */
package com.jallevo.auozlotto;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppHelper;
import com.jallevo.educatednumbers.CombinationsHelper;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.Favorites;
import com.jallevo.educatednumbers.FavoritesHelper;
import com.jallevo.educatednumbers.NumberMenu;
import com.jallevo.educatednumbers.ScreenData;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	
	private CombinationsHelper helper;
	private CombinationsHelper.State state;
	private CombinationsHelper.Options options;
	private View rootView;
	
	
	/**
	 * Opens the number menu for the clicked view. It uses the current draw read from the app
	 * database and the favorites loaded for the current screen layout.
	 */
	private void openMenu(View view) {
		AppHelper.Draw currentDraw=new UserDrawManager( getActivity(), "jallevo.auozlotto.db", MainActivityFragment.screenLayout, MainActivityFragment.purchaseInfo,null, rootView ).getCurrentDraw();
		
		Favorites favorites=((MainActivityFragment)getActivity()).getFavorites();
		
		NumberMenu.show( getActivity(), MainActivityFragment.screenLayout, currentDraw, view.getId(), FavoritesHelper.load(favorites,new ScreenData(MainActivityFragment.screenLayout),true), favorites, null );
		
	}
	
	@Override
	public void onClick(View view) {
		
		// The context fields are written again on every click because options may have been
		// replaced by the object handleClick returned last time.
		options.activity=getActivity();
		options.layout=MainActivityFragment.screenLayout;
		options.dbName="jallevo.auozlotto.db";
		options.rootView=rootView;
		
		CombinationsHelper.Options newOptions = CombinationsHelper.handleClick( view.getId(), options, helper, state );
		// A null result means handleClick did not handle this view, so the click falls back to the
		// same number menu a long click opens.
		if ( newOptions == null ) {
			
			openMenu(view);
			
		} else {
			
			options=newOptions;
			
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		CombinationsHelper.createOptionsMenu(menu, inflater);
		
	}
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		
		setHasOptionsMenu(true);
		
		( (MainActivityFragment) getActivity() ).setCurrentScreen( 5 , true );
		
		rootView = inflater.inflate( R.layout.extened_statistics_screen_allocations, container, false);
		ScreenHelper.applyLayout(MainActivityFragment.screenLayout, MainActivityFragment.graphicManager, rootView, 5 );
		
		// An upgradeLevel above zero fills the upgrade text with that level and wires the upgrade
		// button; otherwise both the separator and the message container are hidden.
		if ( MainActivityFragment.screenLayout.display.upgradeLevel > 0 ) {
			// show the upgrade message and button
			
			((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),MainActivityFragment.screenLayout.display.upgradeLevel));
			
			rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// The stored user level defaults to 1 when savedUserLevel has never been
					// saved.
					AppHelper.showUpgrade(getActivity(), ((MainActivityFragment)getActivity()).getBillingHelper(), MainActivityFragment.appSettings, MainActivityFragment.purchaseInfo, null, CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel",1), rootView );
				}
			});
			
			
		} else {
			rootView.findViewById( R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			
			rootView.findViewById( R.id.upgradeMsgContainer).setVisibility(View.GONE);
		}
		
		CombinationsHelper.setupSections( rootView, MainActivityFragment.screenLayout.display.sections, 8 );
		
		helper = new CombinationsHelper (getActivity());
		state = new CombinationsHelper.State();
		options = new CombinationsHelper.Options();
		// Initial ordering is by lastAppearDrawID, ascending because descending is false.
		options.sorted = true;
		options.orderBy = "order by lastAppearDrawID";
		options.descending = false;
		
		options.activity=getActivity();
		options.layout=MainActivityFragment.screenLayout;
		options.dbName="jallevo.auozlotto.db";
		options.rootView=rootView;
		
		// Runs on the shared thread pool rather than the serial executor, so this load does not
		// wait behind other AsyncTasks.
		new CombinationsHelper.LoadTask( helper, options, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, options, null, null );
		
		// Listeners are attached only after helper, state and options exist, since onClick reads
		// all three.
		CombinationsHelper.setClickListeners( rootView, this );
		CombinationsHelper.setLongClickListeners( rootView, this );
		
		return rootView;
	}
	
	
	/**
	 * Returning true consumes the long press, so no ordinary click follows it.
	 */
	@Override
	public boolean onLongClick ( View view ) {
		
		openMenu(view);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.actionBar_exportData:
				
				DataExporter.exportCombinations( getActivity(), helper, rootView );
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		
		MainActivityFragment.showScreenTitle(getActivity(), getResources().getString(R.string.screenCombinations));
		
	}
}
