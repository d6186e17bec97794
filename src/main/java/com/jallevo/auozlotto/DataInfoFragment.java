/*
 * Runs the data management screen: backup, restore from a user-picked document, deleting the user
 * archive, updating from the internet and reinserting draw data. onCreateView routes every button
 * to onClick, sets up the update button, creates a BackupHelper bound to the view and shows info.
 * Restore takes two steps: onClick launches a system document picker, and onActivityResult passes
 * the chosen document to BackupHelper.restore.
 */
package com.jallevo.auozlotto;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupHelper;
import com.jallevo.educatednumbers.ConnectionDetector;

/**
 * A simple {@link Fragment} subclass.
 */
public class DataInfoFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Created in onCreateView and used by the backup and internet-update clicks, so those clicks
	 * need the view to have been created first.
	 */
	BackupHelper helper;
	private View rootView;
	
	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent resultData ) {
		
		// Request code 9 pairs this with the picker started in onClick; a cancelled pick or any
		// other result code does nothing.
		if ( requestCode==9 && resultCode == Activity.RESULT_OK ) {
			
			BackupHelper.restore(getActivity(), MainActivityFragment.screenLayout, "jallevo.auozlotto.db", rootView, ScreenHelper.debugMode, MainActivityFragment.getMainTable(), MainActivityFragment.getExtraTable(), resultData);
			
		}
	}
	
	@Override
	public void onClick(View view) {
		if ( view.getId() == R.id.btnBackup ) {
			
			// The same three buttons that setupButtons received are passed again here and in the
			// internet update.
			helper.backup( 	rootView.findViewById( R.id.btnBackup ),
					rootView.findViewById( R.id.btnRestore ),
					rootView.findViewById( R.id.btnDeleteUserArchive ) );
			
		} else if ( view.getId() == R.id.btnRestore ) {
			
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, 9);
			
		} else if ( view.getId() == R.id.btnDeleteUserArchive ) {
			BackupHelper.deleteUserArchive( getActivity(), MainActivityFragment.screenLayout, "jallevo.auozlotto.db", rootView, ScreenHelper.debugMode, MainActivityFragment.getMainTable(), MainActivityFragment.getExtraTable() );
		
		} else if ( view.getId() == R.id.doInternetUpdate ) {
			
			// Connectivity is checked first; with no connection, only a long toast combining the
			// no-internet title and message is shown.
			if ( new ConnectionDetector(getActivity()).isConnected() ){
				( (MainActivityFragment) getActivity() ).updateFromInternet( getActivity(), helper, rootView.findViewById( R.id.btnBackup ),rootView.findViewById( R.id.btnRestore ),rootView.findViewById( R.id.btnDeleteUserArchive ) );
			} else {
				Toast.makeText(getActivity(),getResources().getString(R.string.noInternetTitle) + "\n" + getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
			}
			
		} else if ( view.getId() == R.id.btnReInsertDrawData ) {
			
			( (MainActivityFragment) getActivity() ).reInsertDrawData( null, null, null, null);
			
		}
	}
	
	@Override
	public View onCreateView(	final LayoutInflater inflater,
								final ViewGroup container,
								Bundle savedInstanceState ) {
		
		((MainActivityFragment) getActivity()).setCurrentScreen( 9,true );
		
		rootView = inflater.inflate( R.layout.data_info_main, container, false);
		
		ScreenHelper.applyLayout( MainActivityFragment.screenLayout, MainActivityFragment.graphicManager, rootView, 9 );
		
		
		Button btnBackup = rootView.findViewById( R.id.btnBackup );
		btnBackup.setOnClickListener(this);
		
		Button btnRestore = rootView.findViewById( R.id.btnRestore );
		btnRestore.setOnClickListener(this);
		
		Button btnInternetUpdate = rootView.findViewById( R.id.doInternetUpdate );
		btnInternetUpdate.setOnClickListener(this);
		
		Button btnDeleteUserArchive = rootView.findViewById( R.id.btnDeleteUserArchive );
		btnDeleteUserArchive.setOnClickListener(this);
		
		Button btnReInsertDrawData = rootView.findViewById( R.id.btnReInsertDrawData );
		btnReInsertDrawData.setOnClickListener(this);
		
		
		
		BackupHelper.setupUpdateButton( getActivity(), btnInternetUpdate,rootView );
		
		// The helper is built from the same database name, layout and view that the static restore
		// and delete calls receive, then initialises the three data buttons.
		helper = new BackupHelper ( getActivity(), "jallevo.auozlotto.db", MainActivityFragment.screenLayout, rootView, ScreenHelper.debugMode );
		helper.setupButtons( btnBackup, btnRestore, btnDeleteUserArchive );
		
		BackupHelper.showInfo( getActivity(), rootView, "https://app.example" , MainActivityFragment.getAppVersion() );
		
		
		return rootView;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.showScreenTitle(getActivity(),getResources().getString(R.string.screenDataInfo));
	}
}
