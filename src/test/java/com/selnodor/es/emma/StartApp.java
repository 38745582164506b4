package com.selnodor.es.emma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.facade.TBMFacade;

import java.io.File;
import java.security.Permission;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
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
 * as -Dstandin.folder. It runs on the app's own package (AppRunner), and tells Robolectric's media
 * player how long each sound lasts, as a device's decoder would.
 *
 * mvn -B -q test -Dtest=StartApp -Dstandin.folder=FOLDER
 */
@RunWith(StartApp.AppRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dstandin.folder the working directory is served.
		StandInServer server = new StandInServer(new File(System.getProperty("standin.folder", ".")), 0).useAsProxy();
		exitsThrow();
		TestBook.soundsLast();
		try {
			run();
		} catch (SecurityException e) {
			// The app's System.exit ends the walk here and is reported, and the host keeps
			// running.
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
			// Home gets only 2 s because it starts nothing until the cover is tapped. Other
			// screens get 15 s of app time.
			Intent next = awaitStartedActivity(activity, activity instanceof Home ? 2000 : 15000);
			if (next == null && activity instanceof Home) {
				System.out.println("Tap on the cover");
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
				next = awaitStartedActivity(activity, 1000);
			}
			// A screen that starts nothing within its wait ends the walk.
			if (next == null) {
				break;
			}
			activity = launch(next);
		}
	}

	/** Turns the app's System.exit into an exception, so the host lives on to tell it. */
	public static void exitsThrow() {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so only exits change behaviour.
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
			// The named class must be on this class path; a missing one becomes
			// IllegalStateException.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			System.out.println("Screen: " + c.getSimpleName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The splash is recognised by its sprite view on the latest dialog still showing.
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
		// Whole 100 ms steps, so the wait rounds up: 1000 gives 10 steps, 150 gives 2 steps, 200
		// ms.
		for (long t = 0; t < millis; t += 100) {
			TestBook.settle(100);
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

	/**
	 * Last page printed; static, so it carries over to any later call in the same JVM.
	 */
	private static String page;

	private static void printPage() {
		// Set to null while the layout is not ready, so the next ready page prints again.
		String name = TBMFacade.getInstance().getLayoutReady() ? TestBook.pageName() : null;
		if (name != null && !name.equals(page)) {
			System.out.println("Page " + TBMFacade.getInstance().getCurrentPageIndex() + ": " + name);
		}
		page = name;
	}

	/** The host of the app's own package: its resources and the assets of src/main/assets, not the tests' book. */
	public static class AppRunner extends RobolectricTestRunner {
		public AppRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties properties = new Properties();
			properties.putAll(super.getBuildSystemApiProperties());
			// Properties rejects null, so this throws if the build gives no app_resource_apk.
			properties.setProperty("android_resource_apk", properties.getProperty("app_resource_apk"));
			return properties;
		}
	}
}
