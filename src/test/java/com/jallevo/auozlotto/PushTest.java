package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.CommonUtils;

import org.junit.Test;
import org.robolectric.*;

import java.util.*;

public class PushTest extends Harness {
	static final String DRAW = "{'isDraw':true,'drawID':'2051','drawDate':'2026-12-15','numbers':'3,11,17,24,30,38,44','extraNumbers':'8,21','generateNotification':true}";

	MyFcmListenerService service() {
		return Robolectric.buildService(MyFcmListenerService.class).create().get();
	}

	void push(String json) {
		service().onMessageReceived(new RemoteMessage(json == null ? Map.of() : Map.of("jsonMessage", json)));
	}

	List<Notification> notifications() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void aDrawIsStoredAndTheMatchesNotified() {
		db().execSQL("insert into userDraws values (2050, '', '3,11,8,1,2,4,5', '')");
		push(DRAW);
		assertEquals("7 2", query("select count(*) from draws where drawID = 2051") + " " + query("select count(*) from extras"));
		Notification notification = notifications().get(0);
		assertEquals("New draw Dec 15, 2026, 2051", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New draw Dec 15, 2026, 2051\nYour: 3,11\nExtra: 8", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void noMainMatchNoNotificationAndWithoutStatsNothingStored() {
		db().execSQL("insert into userDraws values (2050, '', '8,21,1,2,4,5,6', '')");
		push(DRAW);
		assertEquals("7", query("select count(*) from draws"));
		assertTrue(notifications().isEmpty());
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("usrChooseStats", false).commit();
		push(DRAW.replace("2051", "2052"));
		assertEquals("7", query("select count(*) from draws"));
	}

	@Test
	public void aTextMessageOpensItsUrlOrTheApp() {
		push("{'isMessage':true,'messageTitle':'Hi','messageBody':'Body','messageURL':'https://shop.example'}");
		push("{'isMessage':true,'messageBody':'Body'}");
		push("{");
		push(null);
		assertEquals(1, notifications().size());
		Intent intent = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("https://shop.example", intent.getDataString());
		RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
		push("{'isMessage':true,'messageTitle':'Hi','messageBody':'Body'}");
		intent = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivityFragment.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aNewTokenIsRegisteredWithTheServer() throws Exception {
		serve("[]");
		service().onNewToken("token-1");
		await(() -> server.tokens.contains("token-1"));
	}
}
