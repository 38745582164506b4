/*
 * Tests the book's purchase flow against the billing service's recorded store, which is cleared
 * before each test. The book's unlock is read in three ways: the agree screen's purchase check,
 * the "inapp_info" preference flag and the purchase database. restore runs the restore activity
 * and returns the intent it started next, and buy opens the agree screen with the book's id,
 * clicks agree and requires the screen to finish. The last test runs the whole app, from the demo
 * book through the buy screen to a reopened full book.
 */
package com.selnodor.es.emma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;
import com.gi.androidmarket.billing.db.PurchaseDatabase;
import com.gi.selnodor.standalone.AppResources;
import com.gi.selnodor.standalone.billing.PtBaseRestoreTransactions;
import com.gi.selnodor.standalone.billing.PtStandaloneBillingAgreeActivity;
import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.facade.TBMFacade;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class BillingTest {

	@Rule
	public TemporaryFolder servers = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/** The book's in-app item, as Main names it. */
	private final String BOOK = app.getPackageName();

	@Before
	public void newStoreAccount() {
		// Purchases and pending notifications from another test would otherwise change what buy
		// and restore find.
		MarketBillingService.clear();
	}

	private boolean locked() {
		return !PtStandaloneBillingAgreeActivity.checkInAppPurchased(app, BOOK);
	}

	private boolean inPrefs() {
		return app.getSharedPreferences("inapp_info", 0).getBoolean(BOOK, false);
	}

	private boolean inDatabase() {
		PurchaseDatabase database = new PurchaseDatabase(app);
		// The database is closed even when isPurchased throws.
		try {
			return database.isPurchased(BOOK);
		} finally {
			database.close();
		}
	}

	private Intent restore() {
		Activity restore = Robolectric.buildActivity(RestoreTransactions.class).setup().get();
		return shadowOf(restore).getNextStartedActivity();
	}

	/** Opens the buy screen as the book does and presses "buy". */
	private ShadowActivity buy() {
		// The screen is given the book's item id and a name, the two extras the book's own buy
		// request carries.
		return buy(new Intent(app, PtStandaloneBillingAgreeActivity.class)
				.putExtra("extra_key_in_app_id", BOOK).putExtra("extra_key_in_app_name", app.getPackageName()));
	}

	private ShadowActivity buy(Intent intent) {
		Activity screen = Robolectric.buildActivity(PtStandaloneBillingAgreeActivity.class, intent).setup().get();
		screen.findViewById(AppResources.Ids.agreeButton).performClick();
		// The screen finishes after agree whether or not the purchase was paid.
		assertTrue(screen.isFinishing());
		return shadowOf(screen);
	}

	@Test
	public void firstStartRestoreFindsNothingMarksSyncedAndGoesHome() {
		// Before any restore has run, billing is not yet marked as synced.
		assertFalse(PtBaseRestoreTransactions.isBillingSynced(app));

		Intent next = restore();

		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		// Home is started with exactly these two flags, so it is brought forward without an
		// animation.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
		assertTrue(PtBaseRestoreTransactions.isBillingSynced(app));
		assertTrue(locked());
	}

	@Test
	public void unpaidPurchaseLeavesTheBookLockedAndConfirmsTheStoreNotification() {
		// No purchase is recorded, so the store finds none: the result is cancelled and nothing is
		// saved.
		ShadowActivity screen = buy();

		assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
		assertTrue(locked());
		assertFalse(inDatabase());
		assertFalse(PtBaseRestoreTransactions.isBillingSynced(app));
		// The store's notification was confirmed even though it carried no payment.
		assertTrue(MarketBillingService.pendingNotifications().isEmpty());
	}

	@Test
	public void paidPurchaseUnlocksTheBookAndTheRestoreButtonAsksForANewSync() {
		// The purchase is recorded in the store first, so the agree click finds it paid.
		MarketBillingService.recordPurchase(app.getPackageName(), BOOK);

		ShadowActivity screen = buy();

		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		assertEquals(BOOK, screen.getResultIntent().getStringExtra("extra_key_in_app_id"));
		assertTrue(inPrefs());
		assertTrue(inDatabase());
		assertFalse(locked());
		assertTrue(PtBaseRestoreTransactions.isBillingSynced(app));
		assertTrue(MarketBillingService.pendingNotifications().isEmpty());

		// A second screen opened for the bought book; its restore button clears the synced flag so
		// the next start restores again.
		Intent intent = new Intent(app, PtStandaloneBillingAgreeActivity.class).putExtra("extra_key_in_app_id", BOOK);
		Activity again = Robolectric.buildActivity(PtStandaloneBillingAgreeActivity.class, intent).setup().get();
		again.findViewById(AppResources.Ids.restoreButton).performClick();
		assertFalse(PtBaseRestoreTransactions.isBillingSynced(app));
	}

	@Test
	public void restoreOnAFreshInstallFindsTheBoughtBook() {
		// Only the store knows the purchase; neither the preferences nor the database holds it
		// before restore.
		MarketBillingService.recordPurchase(app.getPackageName(), BOOK);

		restore();

		assertTrue(inPrefs());
		assertTrue(inDatabase());
		assertFalse(locked());
		assertTrue(PtBaseRestoreTransactions.isBillingSynced(app));
	}

	@Test
	public void theLockedBookOffersTheBuyScreenAndTheBoughtBookDropsTheBuyEntry() throws Exception {
		// Whether the test passes or fails, the finally block shuts the facade, stops the server
		// and clears the security manager.
		StandInServer server = new StandInServer(servers.getRoot(), 0).useAsProxy();
		StartApp.exitsThrow();
		try {
			Activity main = TestBook.open();
			assertTrue(TBMFacade.getInstance().isDemoMode());
			// The view with id 68 is clicked, and it must start the buy screen for a result with
			// request code 999.
			main.findViewById(68).performClick();
			ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(999, request.requestCode);

			MarketBillingService.recordPurchase(app.getPackageName(), BOOK);
			ShadowActivity screen = buy(request.intent);
			// The buy screen's result is handed back to main the way the system would return it.
			shadowOf(main).receiveResult(request.intent, screen.getResultCode(), screen.getResultIntent());

			// Once the book is bought its view is removed, and main finishes within 100 waits of
			// 100 ms; reopening then gives the full book.
			assertNull(main.findViewById(68));
			assertFalse(locked());
			for (int i = 0; i < 100 && !main.isFinishing(); i++) {
				TestBook.settle(100);
			}
			assertTrue(main.isFinishing());
			TestBook.open();
			assertFalse(TBMFacade.getInstance().isDemoMode());
		} finally {
			TBMFacade.getInstance().shutdown();
			server.stop();
			System.setSecurityManager(null);
		}
	}
}
