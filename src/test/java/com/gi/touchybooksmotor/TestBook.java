package com.gi.touchybooksmotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.vending.billing.MarketBillingService;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.selnodor.es.emma.Main;
import com.selnodor.es.emma.RestoreTransactions;

import java.io.IOException;
import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The tests' book (src/test/assets), opened by the app's own Main from the assets. It is laid out
 * for the iPhone (480x320), the device type Main gives the engine.
 */
public final class TestBook {

	private TestBook() {
	}

	/** The whole book, as a reader who bought it has it: the store knows the purchase before the app's first start, and the app's restore finds it. */
	public static void buy() {
		Application app = RuntimeEnvironment.getApplication();
		// Recorded before RestoreTransactions runs so that the restore finds the purchase.
		MarketBillingService.recordPurchase(app.getPackageName(), app.getPackageName());
		Robolectric.buildActivity(RestoreTransactions.class).setup();
	}

	/** Starts Main as Home does and runs it until the book's first page shows, the splash gone. */
	public static Main open() {
		// Sound lengths must be known before Main starts and the engine loads sounds.
		soundsLast();
		Main main = Robolectric.buildActivity(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class)).setup().get();
		awaitPage("p01");
		return main;
	}

	/** Turns to the named page (or game scene) as the engine's own goToPage does, and lets the turn end. */
	public static void goTo(String page) {
		TBMFacade.getInstance().goToPage(page);
		run(1500);
	}

	/** Runs the UI thread and background tasks until the page is running, then while the splash fades out. */
	public static void awaitPage(String page) {
		// Up to 100 rounds of 100 ms (10 s) for the page, then 2.5 s for the splash to fade.
		for (int i = 0; i < 100 && !page.equals(pageName()); i++) {
			settle(100);
		}
		settle(2500);
	}

	public static String pageName() {
		try {
			return TBMFacade.getInstance().getCurrentPageName();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** What a device's decoder knows: how long a sound lasts (here, a second each). */
	public static void soundsLast() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** A sound of the assets as the media player is given it (the file's offset in the package). */
	public static DataSource sound(String name) throws IOException {
		// The media player's data source for an asset uses the same "asset@offset" form, so
		// DataSource equality identifies the sound.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(name);
		// Only the offset is needed, so the descriptor is closed at once.
		file.close();
		return DataSource.toDataSource("asset@" + file.getStartOffset());
	}

	/** Lets the engine run (frames, scheduler, actions) for the given time. */
	public static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the UI thread for the given time, giving background tasks a moment on the way. */
	public static void settle(long millis) {
		// 20 ms steps with 5 ms of real sleep let background threads progress between runs of the
		// main looper.
		for (long t = 0; t < millis; t += 20) {
			run(20);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A one-finger touch event at a point of the design space (y up), given to the engine's view where it shows that point. */
	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// convertToUI turns the y-up design point into the view's coordinates.
		CGPoint view = CCDirector.sharedDirector().convertToUI(CGPoint.ccp(x, y));
		MotionEvent e = MotionEvent.obtain(now, now, action, view.x, view.y, 0);
		CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(e);
		e.recycle();
	}
}
