package com.selnodor.es.emma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.gi.touchybooksmotor.facade.TBMFacade;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The README's start command, not a test (it asserts nothing): the app under Robolectric as its
 * host. It starts the manifest's launcher activity, then each activity the app starts next (and taps
 * the cover, as a reader would), printing each screen reached and, once a book in the assets is
 * running, its page. The servers behind the app's URLs are the stand-in server on the folder given
 * as -Dstandin.folder.
 *
 * mvn -B -q test -Dtest=StartApp -Dstandin.folder=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File(System.getProperty("standin.folder", ".")), 0).useAsProxy();
		exitsThrow();
		try {
			run();
		} catch (SecurityException e) {
			System.out.println("The app ends its process (" + e.getMessage() + ")");
		} finally {
			System.setSecurityManager(null);
			server.stop();
		}
	}

	private static void run() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Activity activity = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		while (activity != null) {
			Intent next = awaitStartedActivity(activity, activity instanceof Home ? 2000 : 15000);
			if (next == null && activity instanceof Home) {
				System.out.println("Tap on the cover");
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
				next = awaitStartedActivity(activity, 1000);
			}
			if (next == null) {
				break;
			}
			activity = launch(next);
		}
	}

	/** Turns the app's System.exit into an exception, so the host lives on to tell it. */
	static void exitsThrow() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	/** Creates, starts and resumes the activity the intent names, as the system does. */
	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			System.out.println("Screen: " + c.getSimpleName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.splashSpriteImage) != null) {
				System.out.println("  with its splash");
			}
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run (UI thread, its background tasks, time) until it starts another activity. */
	static Intent awaitStartedActivity(Activity activity, long millis) {
		for (long t = 0; t < millis; t += 100) {
			settle(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (activity instanceof Main) {
				printPage();
			}
		}
		return null;
	}

	private static String page;

	private static void printPage() {
		String name = TBMFacade.getInstance().getLayoutReady() ? pageName() : null;
		if (name != null && !name.equals(page)) {
			System.out.println("Page " + TBMFacade.getInstance().getCurrentSound() + ": " + name);
		}
		page = name;
	}

	static String pageName() {
		try {
			return TBMFacade.getInstance().getSoundName();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Runs the UI thread for the given time, giving background tasks a moment on the way. */
	static void settle(long millis) {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
