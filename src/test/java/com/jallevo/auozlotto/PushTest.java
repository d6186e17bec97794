package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void aDrawIsStoredAndTheMatchesNotified() {
		db().execSQL("insert into userDraws values (2050, '', '3,11,8,1,2,4,5', '')");
		push(DRAW);
		assertEquals("72", query("select count(*) from draws where drawID = 2051") + query("select count(*) from extras"));
		Bundle extras = notifications().get(0).extras;
		assertEquals("New draw Dec 15, 2026, 2051", extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New draw Dec 15, 2026, 2051\nYour: 3,11\nExtra: 8", extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void noMainMatchNoNotificationAndWithoutStatsNothingStored() {
		db().execSQL("insert into userDraws values (2050, '', '8,21,1,2,4,5,6', '')");
		push(DRAW);
		assertTrue(notifications().isEmpty());
		prefs().edit().putBoolean("usrChooseStats", false).commit();
		push(DRAW.replace("2051", "2052"));
		assertEquals("7", query("select count(*) from draws"));
	}

	@Test
	public void aTextMessageOpensItsUrlOrTheApp() {
		push("{'isMessage':true,'messageTitle':'Hi','messageURL':'https://shop.example'}");
		push("{'isMessage':true,'messageBody':'Body'}");
		push("{");
		push(null);
		assertEquals(1, notifications().size());
		assertEquals("https://shop.example", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
		push("{'isMessage':true,'messageTitle':'Hello'}");
		assertEquals(2, notifications().size());
		assertTrue(notifications().stream().anyMatch(n -> shadowOf(n.contentIntent).getSavedIntent().getComponent() != null));
	}

	@Test
	public void aNewTokenIsRegisteredWithTheServer() throws Exception {
		serve("[]");
		service().onNewToken("token-1");
		await(() -> server.tokens.contains("token-1"));
	}
}
