package com.selnodor.es.emma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.selnodor.standalone.AppResources;
import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.tb.touchybooksstandalone.PTBaseAppDelegate;
import com.tb.touchybooksstandalone.menu.StandaloneOptionsMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The app's start through its activities: splash, restore, home, the book, and the book's host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StartTest {
	/**
	 * Paths relative to the server's folder. The app's book config and its ads config are answered
	 * from these files once serve has written them.
	 */
	private static final String CONFIG = "config.example/TB/config_collection/config_com.selnodor.es.emma_selnodor_books_1.json";
	private static final String ADS_CONFIG = "books-config.example/TB/config_libros/config_com.selnodor.es.emma_google.json";

	/**
	 * A new temporary folder for each test, so a file served in one test never answers another.
	 */
	@Rule
	public TemporaryFolder servers = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Built before each test, so every file serve writes into this test's folder is what the
		// app's requests receive.
		server = new StandInServer(servers.getRoot(), 0).useAsProxy();
		StartApp.exitsThrow();
		TestBook.soundsLast();
	}

	@After
	public void tearDown() {
		// The security manager is reset last, so an exit during the engine's shutdown still throws
		// instead of ending the test run.
		TBMFacade.getInstance().shutdown();
		server.stop();
		System.setSecurityManager(null);
	}

	/**
	 * Writes content at path under the server's folder as UTF-8, creating missing folders and
	 * replacing an earlier file.
	 */
	private void serve(String path, String content) throws Exception {
		File f = new File(servers.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A null intent gives null, so assertEquals fails with both names shown rather than with a
	 * NullPointerException.
	 */
	private static String className(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startsAtTheSplashAndOpensTheBookWithTheRemoteConfig() throws Exception {
		serve(CONFIG, "{\"settings\": {\"promo\": \"spring\"}}");
		serve(ADS_CONFIG, "{\"ads\": {}, \"url_more_apps\": \"http://apps.example/more\"}");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();

		// The first screen must be the splash, the manifest's launcher activity.
		Activity splash = StartApp.launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		assertTrue(splash instanceof Splash);
		// Waits up to 5000 ms of app time in 100 ms steps for the splash to start its next
		// activity.
		Intent next = StartApp.awaitStartedActivity(splash, 5000);
		assertEquals(RestoreTransactions.class.getName(), className(next)); // first start: restore purchases
		Activity restore = StartApp.launch(next);
		next = StartApp.awaitStartedActivity(restore, 5000);
		assertEquals(Home.class.getName(), className(next));
		Activity home = StartApp.launch(next);
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The click starts the book at once, so the intent is read without letting any time pass.
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Main.class.getName(), className(next));

		// Built directly instead of through StartApp.launch, so the logo dialog can be checked
		// while it is still showing.
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		Dialog logo = ShadowDialog.getLatestDialog();
		assertNotNull(logo.findViewById(R.id.splashSpriteImage));
		assertTrue(logo.isShowing());
		// The logo stays up until the book's first page, p01, is ready, and is hidden by then.
		TestBook.awaitPage("p01");
		assertFalse(logo.isShowing());
		assertEquals(Integer.valueOf(0), TBMFacade.getInstance().getCurrentPageIndex());
		assertTrue(splash.isFinishing()); // the book's start closes the splash
		// Read from a private field; it holds the "settings" object of the served CONFIG.
		JSONObject settings = ReflectionHelpers.getField(main, "settings");
		assertEquals("spring", settings.getString("promo"));
		// Taken from url_more_apps of the served ADS_CONFIG.
		assertEquals("http://apps.example/more", PTBaseAppDelegate.moreAppsUrl);
	}

	@Test
	public void withoutRemoteConfigTheSplashStillGoesOnAndTheBookHasNoSettings() {
		// Nothing is served here, so both config requests fail.
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertNotNull(StartApp.awaitStartedActivity(splash, 5000));
		Main main = TestBook.open();
		assertNull(ReflectionHelpers.getField(main, "settings"));
	}

	@Test
	public void theBooksTwoPushRegistrationsKeepTheIconAndTheSplashTheNotificationStarts() {
		TestBook.open();
		Context app = RuntimeEnvironment.getApplication();
		int registrations = 0; // at the book's start, then with the ads config
		// At most 100 rounds of 100 ms, 10 s of app time; the loop stops as soon as two
		// registrations have been counted.
		for (int i = 0; i < 100 && registrations < 2; i++) {
			TestBook.settle(100);
			// Drains every service started so far and counts only the push registration intents.
			for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				registrations += "com.google.android.c2dm.intent.REGISTER".equals(s.getAction()) ? 1 : 0;
			}
		}
		assertEquals(2, registrations);
		// The message is addressed to the app's own package, as category and as target.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra("message", "A new book!"));
		TestBook.settle(100);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(AppResources.Drawables.appIcon, n.getSmallIcon().getResId());
		// Tapping the notification opens the splash, the app's start.
		assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Sends only the key-down event, then waits 500 ms. It returns the latest dialog, which is an
	 * earlier one when none was shown.
	 */
	private static Dialog pressBack(Activity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestBook.settle(500);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The engine's private "paused" flag, read by reflection.
	 */
	private static boolean enginePaused() {
		return ReflectionHelpers.<Boolean>getField(TBMFacade.getInstance(), "paused");
	}

	@Test
	public void backAsksBeforeClosingTheBook() {
		Main main = TestBook.open();
		Dialog exit = pressBack(main);
		assertTrue(exit.isShowing());
		assertTrue(enginePaused());
		// "No" hides the dialog and resumes the engine; the book's activity keeps running.
		exit.findViewById(R.id.buttonNo).performClick();
		TestBook.settle(500);
		assertFalse(exit.isShowing());
		assertFalse(enginePaused());
		assertFalse(main.isFinishing());

		exit = pressBack(main);
		exit.findViewById(R.id.buttonYes).performClick();
		// "Yes" finishes the activity straight away, with no time let pass.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theHomeButtonOffersMoreAppsAtTheServedLink() throws Exception {
		serve(ADS_CONFIG, "{\"ads\": {}, \"url_more_apps\": \"http://apps.example/more\"}");
		Main main = TestBook.open();
		ViewGroup book = TBMFacade.getInstance().getLayout();
		View home = null; // the first clickable image at the top left (the buy button comes later)
		// Walks from the last child to the first and overwrites home at each match, so it ends on
		// the match with the lowest index. With matches at 3 and 7, home ends as child 3.
		for (int i = book.getChildCount() - 1; i >= 0; i--) {
			View v = book.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getScaleType() == ImageView.ScaleType.FIT_START && v.hasOnClickListeners()) {
				home = v;
			}
		}
		// The home button pauses the engine and shows the more-apps dialog.
		home.performClick();
		TestBook.settle(500);
		Dialog moreApps = ShadowDialog.getLatestDialog();
		assertTrue(enginePaused());
		moreApps.findViewById(R.id.buttonMoreApps).performClick();
		// "More apps" opens a browser view on the served link.
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://apps.example/more", browser.getDataString());
		// Closing the dialog resumes the engine.
		moreApps.findViewById(R.id.buttonNoGracies).performClick();
		TestBook.settle(1000);
		assertFalse(moreApps.isShowing());
		assertFalse(enginePaused());
	}

	/**
	 * Sends only the key-down event, then lets 2000 ms of app time pass so the page turn or action
	 * can finish.
	 */
	private static void press(Activity main, int key) {
		main.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		TestBook.settle(2000);
	}

	@Test
	public void theBooksCustomActionsReachTheBook() {
		Main main = TestBook.open();
		// In the test book the second right press switches the language to French and the third
		// opens the app's store page and closes the book.
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("fr", Locale.getDefault().getLanguage());
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("market://details?id=com.selnodor.es.emma", shadowOf(main).getNextStartedActivity().getDataString());
		assertNull(shadowOf(main).getNextStartedActivity()); // the description opens once
		assertTrue(main.isFinishing());
	}

	@Test
	public void theBookPausesWithItsActivityAndADialogAskedForMeanwhileShowsOnResume() {
		// The controller is kept so the test can drive pause, resume and stop itself.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent()).setup();
		TestBook.awaitPage("p01");
		ShadowAudioManager audio = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
		// Audio focus is asked for at the book's start and given up when the activity pauses.
		assertNotNull(audio.getLastAudioFocusRequest());
		controller.pause();
		assertTrue(enginePaused());
		assertNotNull(audio.getLastAbandonedAudioFocusListener());
		controller.resume();
		TestBook.settle(100);
		assertFalse(enginePaused());

		controller.pause();
		// Asked for while paused; the dialog appears only after the resume that follows.
		controller.get().showDialogWhenResumed(0);
		controller.resume();
		TestBook.settle(500);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertNotNull(exit.findViewById(R.id.buttonYes));

		// the screen stops with the dialog shown (from Android 9, state is saved after onStop)
		controller.pause().stop().saveInstanceState(new Bundle());
		// Stopping the screen dismisses the dialog.
		assertFalse(exit.isShowing());
	}

	@Test
	public void theOptionsMenuAndTheArrowKeysTurnThePages() {
		Main main = TestBook.open();
		// The menu key opens the options menu as an activity for a result, with request code 99.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(99, request.requestCode);
		StandaloneOptionsMenu menu = Robolectric.buildActivity(StandaloneOptionsMenu.class, request.intent).setup().get();
		// Choosing the item at position 1 finishes the menu with its result; that result is then
		// handed to the book's activity by hand.
		shadowOf(menu.getListView()).performItemClick(1);
		assertTrue(menu.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		TestBook.settle(2000);
		// That item turns to the second page, p02; the arrow keys then turn back and forward.
		assertEquals("p02", TestBook.pageName());

		press(main, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("p01", TestBook.pageName());
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("p02", TestBook.pageName());
	}
}
