package com.jallevo.auozlotto;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

// Starts the app against AppServer and prints each screen's title and texts.
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		serve("[{'name':'Shop','url':'https://shop.example'}]");
		for ( int screen : new int[] { 3, 5, 9, 16 } ) {
			menu(screen);
			Thread.sleep(500);
			idle();
			System.out.println("== " + activity.getTitle() + "\n" + shadowOf((android.view.View) activity.findViewById(R.id.container)).innerText());
		}
	}
}
