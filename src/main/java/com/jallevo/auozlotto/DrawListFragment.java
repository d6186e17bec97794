/*
 * Shows the list of past draws. onCreateView inflates the layout, loads the newestFirst ordering
 * and sets up the list view. Only when the usrChooseStats preference is on does it enable the
 * action bar menu and start a background load; otherwise it shows a message. As the
 * DrawListListener, this fragment receives the holder through setHolder, reloads draws on request
 * and saves user-entered draws through UserDrawManager. Menu actions add a draw, check the server
 * for a newer draw, search, or export.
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

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawListHelper;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.ListSettings;
import com.jallevo.educatednumbers.MessageHelper;

import java.util.Map;

/**
 * 	DrawListFragment
 */
public class DrawListFragment extends Fragment implements DrawListListener {
	
	/**
	 * Defaults to true but is replaced from ListSettings in onCreateView, and every load, add and
	 * remote check reuses the stored value.
	 */
	boolean newestFirst = true;
	private DrawListHelper.Holder holder;
	private View rootView;
	
	
	/**
	 * Removes the userDrawExists text from the message before saving, so a message that already
	 * carries that notice is stored without it; every other argument passes through unchanged.
	 */
	@Override
	public void saveUserDraw( 	Map<Integer, String> mapRowPosUniqueID,
						 	String userDrawID,
					        String userDrawDate,
					        String userDrawMessage,
					        String drawNumbersToInsert,
					        boolean updateStats ) {
		
		
		new UserDrawManager(getActivity(), "jallevo.auozlotto.db", MainActivityFragment.screenLayout, MainActivityFragment.purchaseInfo, null, rootView).saveUserDraw(mapRowPosUniqueID, userDrawID, userDrawDate, userDrawMessage.replace( getActivity().getResources().getString( R.string.userDrawExists ), ""), drawNumbersToInsert, updateStats);
		
	}
	
	/**
	 * Stays null until setHolder is called.
	 */
	@Override
	public DrawListHelper.Holder getHolder() {
		return holder;
	}
	
	@Override
	public void setHolder(DrawListHelper.Holder holder) {
		this.holder=holder;
	}
	
	@Override
	public void loadDraws() {
		
		// Passed as the task's parameters: a first row of {0, 30} followed by two null rows.
		int[][] limits = new int[][]{ { 0, 30 },
				null,
				null};
		
		new DrawListHelper.LoadTask( 
				getActivity(), 
				MainActivityFragment.screenLayout, 
				"jallevo.auozlotto.db", 
				"https://app.example", 
				rootView,
				this,
				MainActivityFragment.getMainTable(),
				MainActivityFragment.getExtraTable(),
				MainActivityFragment.isOnline(),
				MainActivityFragment.purchaseInfo, 
				MainActivityFragment.statsSettings,
				MainActivityFragment.appSettings, 
				newestFirst, 
				ScreenHelper.debugMode ) .executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, limits );
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		DrawListHelper.createOptionsMenu(getActivity(),menu,MainActivityFragment.screenLayout,inflater);
		
	}
	
	@Override
	public View onCreateView(	LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState) {
		
		
		( (MainActivityFragment) getActivity() ).setCurrentScreen( 3 , false );
		
		rootView = inflater.inflate( R.layout.draw_list_main_stats, container, false);
		
		// Must load before setupView and loadDraws, which both read newestFirst.
		newestFirst = ListSettings.load(getActivity());
		
		ScreenHelper.applyLayout( MainActivityFragment.screenLayout, MainActivityFragment.graphicManager, rootView, 3 );
		
		DrawListHelper.setupView( getActivity(), MainActivityFragment.screenLayout, rootView, MainActivityFragment.appSettings, MainActivityFragment.listSettings, newestFirst );
		
		// The preference defaults to true, so a missing setting still loads draws; when it is
		// false, no options menu is requested and nothing loads.
		if ( CommonUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true) ) {
			
			setHasOptionsMenu(true);
			
			loadDraws();
			
		} else {
			// show a message that the user has not chosen any stats to keep
			MessageHelper.show( getActivity(), getString(R.string.noDataChosenMsg) );
		}
		
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			
			case R.id.actionBar_addNewDraw:
				
				DrawListHelper.showAddDrawDialog(getActivity(), MainActivityFragment.screenLayout, "jallevo.auozlotto.db", MainActivityFragment.getMainTable(), MainActivityFragment.getExtraTable(), "", "", rootView, this, newestFirst);
				
				return true;
			case R.id.actionBar_checkRemoteForNewDraw:
				
				// When offline, the item is still reported as handled, so nothing happens and no
				// message is shown.
				if ( MainActivityFragment.isOnline() ) {
					( (MainActivityFragment) getActivity() ).checkRemoteForNewDraw( getActivity(), DrawListHelper.getLastDraw(rootView), rootView, newestFirst );
				}
				
				return true;
			case R.id.actionBar_search:
				
				DrawListHelper.showSearchDialog( getActivity(), MainActivityFragment.screenLayout, "jallevo.auozlotto.db", rootView, this );
				
				return true;
			case R.id.actionBar_exportData:
				
				DataExporter.exportDraws(getActivity(), MainActivityFragment.screenLayout, "jallevo.auozlotto.db" );
				
				return true;
			default:
				// Unknown items go to the default handler, which returns false so other handlers
				// can take them.
				return super.onOptionsItemSelected(item);
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.showScreenTitle(getActivity(),getResources().getString(R.string.screenDrawslist));
	}
	
	
}
