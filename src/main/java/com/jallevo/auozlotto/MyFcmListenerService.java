/*
 * Receives push messages and turns their JSON payload into draw updates or notifications.
 * onMessageReceived passes the jsonMessage entry to handleJsonMessage. That method either inserts
 * a new draw into the local database and notifies about matched user numbers, or shows a plain
 * message notification. onNewToken sends each refreshed registration token to the server.
 */
package com.jallevo.auozlotto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateHelper;
import com.jallevo.educatednumbers.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {
	
	
	
	/**
	 * Malformed JSON is only logged and ends processing. Missing flags read as false through
	 * optBoolean, so a payload without isDraw or isMessage does nothing.
	 */
	private static void handleJsonMessage(Context context, String action, String jsonString) {
		
		// Taken once before any retry, so the notification time is the arrival time rather than
		// the end of the insert.
		long time= System.currentTimeMillis();
		
		JSONObject jsonObj=null;
		try {
			jsonObj = new JSONObject (jsonString);
		} catch (JSONException e) {
			CommonUtils.log("MyFcmListenerService JSONException",e.toString());
		}
		
		if ( jsonObj==null) return;
			
			boolean isDraw	 						= jsonObj.optBoolean("isDraw");
			boolean isMessage	 					= jsonObj.optBoolean("isMessage");
			
			String drawDate,drawID, title, gcmMessage,matchedUserNumbers,matchedExtraNumbers;
			
			SQLiteDatabase db=null;
			Class activityClass=MainActivityFragment.class;
			
			int tries;
			
			
			// The draw branch needs both the usrChooseStats preference (true when unset) and
			// isDraw. If it is skipped, a payload also flagged isMessage still reaches the message
			// branch.
			if ( CommonUtils.getPreferences(context).getBoolean("usrChooseStats", true) && isDraw ) {
				
				//create notification
				boolean updated_ok	 							= false;
				
				tries=0;
				// Up to five attempts are made. Only SQLiteException triggers a retry, after the
				// database is closed; any other exception leaves the method.
				while ( !updated_ok && tries<5 ){
					tries++;
					try {
						drawDate			 	= jsonObj.optString("drawDate");
						drawID				 	= jsonObj.optString("drawID");
						
						boolean generateNotification = jsonObj.optBoolean("generateNotification");
						
						
						
						title=context.getString(R.string.newDrawMessageGCM)+" "+DateHelper.formatDate(drawDate)+", "+drawID;
						
						db = CommonUtils.openDatabase(context, MainActivityFragment.screenLayout, "jallevo.auozlotto.db" );
						
						DrawInserter.MatchResult matchResult =new DrawInserter ( db ).insertDraw(jsonObj);
						db.close();
						
						
						if ( generateNotification ) {
							
							matchedUserNumbers=""; matchedExtraNumbers="";
							
							// Joins with a leading comma, then strips it: matched numbers 3, 17
							// and 22 build ",3,17,22" and become "3,17,22"; an empty array leaves
							// an empty string.
							for ( int i=0;i<matchResult.matchedNumbers.length;i++) {
								matchedUserNumbers+=","+matchResult.matchedNumbers[i];
							}
							if ( matchedUserNumbers.length()>0 ) { // then strip first comma
								matchedUserNumbers=matchedUserNumbers.substring(1);
							}
							
							for ( int i=0;i<matchResult.matchedExtraNumbers.length;i++) {
								matchedExtraNumbers+=","+matchResult.matchedExtraNumbers[i];
							}
							if ( matchedExtraNumbers.length()>0 ) { // then strip first comma
								matchedExtraNumbers=matchedExtraNumbers.substring(1);
							}
							
							// Only matched user numbers trigger the notification; matched extra
							// numbers alone do not.
							if ( matchedUserNumbers.length()>0  ) {// then there is at least one matched number and create notification
								
								// Only the first space-separated word of this string is used as
								// the label for matched numbers.
								String[] chosenNumbersTitle = context.getString(R.string.userChosenNumbersTitle).split(" ");
								
								gcmMessage = "{2}"
										+ "\n" + "{3}: {0}"
										+ "\n" + "{4}: {1}";
								
								// Arguments map by index: {2} is the title, {3} is that label with
								// {0} the matched numbers, and {4} is the extra-number label with
								// {1} the matched extras.
								gcmMessage = MessageFormat.format(gcmMessage, matchedUserNumbers, matchedExtraNumbers, title, chosenNumbersTitle[0], context.getString(R.string.extraNumber) );
								
								NotificationHelper.showDrawNotification( context, activityClass, action, jsonString, gcmMessage, title, R.drawable.logo, time);
							}
						}
						
						updated_ok=true;
					} catch (SQLiteException e) {
						CommonUtils.log("MyFcmListenerService generateNotification SQLiteException",e.toString());
						CommonUtils.reportError(700,null, null);
						if ( db!=null ) db.close();
						updated_ok=false;
					}
				}
				
				
			} else if ( isMessage  ) {
				String messageTitle	=jsonObj.optString("messageTitle");
				String messageBody	=jsonObj.optString("messageBody");
				String messageURL	=jsonObj.optString("messageURL");
				// Message notifications need a non-empty title; body and URL may be empty, since
				// optString returns an empty string for missing keys.
				if ( messageTitle.length()>0 )
					NotificationHelper.showMessageNotification(context,activityClass,action,jsonString, messageTitle, messageBody, messageURL, R.drawable.logo );
			}
		
		
	}
	
	@Override
	public void onMessageReceived(RemoteMessage message) {
	
		Map<String,String> data=message.getData();
		
		String jsonString;
		// Messages without a jsonMessage entry are ignored.
		if ( data.containsKey("jsonMessage") ){
			
			jsonString=data.get("jsonMessage");
			handleJsonMessage(getApplicationContext(), "com.jallevo.auozlotto.DISPLAY_MESSAGE", jsonString);
			
		}
	}
	
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		CommonUtils.log("GCM", "Refreshed token");
		
		NotificationHelper.sendRegistrationToken( getApplication().getApplicationContext(), token, "https://app.example", false);
	
	}
	
}
