package com.jallevo.auozlotto;

import android.view.*;
import android.widget.*;

import org.junit.Test;

// Starts the app against AppServer and prints each screen's title and texts: mvn -B test -Dtest=Start#run
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		serve("[{'name':'Lotto shop','url':'https://shop.example'}]");
		for ( int screen : new int[] { 3, 5, 9, 16 } ) {
			View root = menu(screen);
			Thread.sleep(500);
			idle();
			System.out.println("== " + activity.getTitle());
			print(root);
		}
	}

	static void print(View view) {
		if ( view instanceof TextView ) System.out.println(((TextView) view).getText());
		for ( int i = 0; view instanceof AdapterView && i < ((AdapterView<?>) view).getCount(); i++ ) System.out.println(((AdapterView<?>) view).getItemAtPosition(i));
		for ( int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++ ) print(((ViewGroup) view).getChildAt(i));
	}
}
