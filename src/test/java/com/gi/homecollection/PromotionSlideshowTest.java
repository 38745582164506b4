/*
 * Runs the promotion slideshow on the book screen against a local server that serves a collection
 * config and PNG images. serve writes the config with the given promotions, loads it into the
 * remote config, taps the cover on Home, and builds Main from the resulting intent. download waits
 * until a BroadcastDownloadService intent has been started and then runs that service. The tests
 * then check the static bitmap cache keyed by promotion id, the image view, and the intent a tap
 * starts.
 */
package com.gi.homecollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController;
import com.gi.remoteconfig.config.RemoteConfigManager;
import com.selnodor.es.emma.Home;
import com.selnodor.es.emma.Main;
import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.facade.TBMFacade;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The promotion slideshow on the book screen, fed by the collection config and the download service. */
@RunWith(RobolectricTestRunner.class)
public class PromotionSlideshowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ActivityController<Main> main;

	/** Serves the collection config with these promotions (showTime 1 s, no delay) and the images named. */
	private void serve(final String promotions, final String... images) throws Exception {
		final File root = folder.getRoot();
		// The config path contains the package name, and the same path is loaded through
		// RemoteConfigManager below.
		final File config = new File(root, "config.example/TB/config_collection/config_" + app.getPackageName() + "_selnodor_books_1.json");
		config.getParentFile().mkdirs();
		// The promotions are inserted into the JSON array as given, so callers pass whole JSON
		// objects separated by commas.
		Files.write(config.toPath(), ("{\"settings\":{\"application\":{\"showTime\":1,\"showDelay\":0},\"promotions\":[" + promotions + "]}}").getBytes("UTF-8"));
		final File ads = new File(root, "books-config.example/TB/config_libros/config_" + app.getPackageName() + "_google.json");
		ads.getParentFile().mkdirs();
		Files.write(ads.toPath(), "{\"ads\": {}, \"url_more_apps\": \"http://apps.example/more\"}".getBytes("UTF-8"));
		for (String image : images) {
			final File f = new File(root, "images.promotions.example/" + image);
			f.getParentFile().mkdirs();
			// Each image is an 8 by 4 PNG. The tests compare bitmap objects, not pixels, so a
			// decodable file at the path is all that is needed.
			ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		server = new StandInServer(root, 0).useAsProxy();
		RemoteConfigManager.getInstance().load("http://config.example/TB/config_collection/config_" + app.getPackageName() + "_selnodor_books_1.json");
		ApplicationEntryLoaderController.reset();

		// The cover opens the book
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The tap only records the next activity intent, and Main is then built from that intent
		// by hand.
		final Intent open = shadowOf(home).getNextStartedActivity();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(Main.class, open).setup();
	}

	@After
	public void stop() {
		// main stays null when serve failed before Main was built. In that case teardown skips the
		// page wait and the pause.
		if (main != null) {
			TestBook.awaitPage("p01"); // the book's load ends before the engine is shut down
			main.pause();
		}
		TBMFacade.getInstance().shutdown();
		ApplicationEntryLoaderController.reset();
		HomeCollection.applicationEntry = null;
		// server stays null when serve threw before starting it.
		if (server != null) {
			server.stop();
		}
	}

	/** Idles the UI thread until the condition holds (the slideshow's timer runs on its own thread). */
	private boolean await(final BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds, each a 30 ms sleep that lets the timer thread post and then 20
		// ms of main-looper time that runs what it posted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Returns the final check instead of asserting, so each caller decides whether to assert.
		return condition.getAsBoolean();
	}

	/** Runs the download service for the next download the screen asks for. */
	private Intent download() throws InterruptedException {
		// A one-element array lets the lambda keep the request it found from one poll to the next,
		// since a captured local cannot be reassigned.
		final Intent[] request = new Intent[1];
		assertTrue(await(() -> {
			// Takes started services one by one and skips those for other classes. Once a request
			// is found the loop stops, leaving the rest of the queue in place.
			for (Intent i; request[0] == null && (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(BroadcastDownloadService.class.getName())) {
					request[0] = i;
				}
			}
			return request[0] != null;
		}));
		// The IntentService handles the intent on its own looper, so callers wait on the bitmap
		// cache rather than on this call.
		Robolectric.buildService(BroadcastDownloadService.class, request[0]).create().startCommand(0, 1);
		return request[0];
	}

	@Test
	public void missingImageIsDownloadedCachedAndShownAndATapOpensItsUrl() throws Exception {
		serve("{\"id\":9,\"shortImageSmall\":\"promo/9.png\",\"url\":\"http://shop.example/nine\"},{\"id\":7,\"shortImageSmall\":\"promo/7.png\",\"url\":\"http://shop.example/seven\"}", "promo/7.png", "promo/9.png");

		// The second promotion goes first (the first tick moves from position 0 to 1)
		assertEquals(7L, download().getLongExtra("downloadServiceId", 0));
		// The bitmap cache is static and keyed by the promotion id as a long, so the test can read
		// it directly.
		assertTrue(await(() -> HomeCollectionStandaloneInAppBilling.bitmapCache.get(7L) != null));

		// The slideshow view must exist, and the image view must hold the exact bitmap object
		// taken from the cache.
		assertTrue(await(() -> main.get().findViewById(20121108) != null && ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.promotion_image)).getDrawable()).getBitmap() == HomeCollectionStandaloneInAppBilling.bitmapCache.get(7L)));
		main.get().findViewById(R.id.promotion_image).performClick();
		// The tap must start a VIEW intent for the url of promotion 7, the promotion on show, not
		// for promotion 9.
		final Intent browse = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://shop.example/seven", browse.getDataString());
	}

	@Test
	public void failedDownloadIsDropped() throws Exception {
		// Promotion 8's image is not served, so its download fails.
		serve("{\"id\":8,\"shortImageSmall\":\"promo/8.png\",\"url\":\"http://shop.example/eight\"}");

		download();
		// The id must be absent from the cache, not merely mapped to null, and no slideshow view
		// may have been added.
		assertTrue(await(() -> !HomeCollectionStandaloneInAppBilling.bitmapCache.containsKey(8L)));
		assertNull(main.get().findViewById(20121108));
	}

	@Test
	public void afterLowMemoryTheNextTickReadsTheDownloadedFileAgain() throws Exception {
		serve("{\"id\":7,\"shortImageSmall\":\"promo/7.png\",\"url\":\"http://shop.example/seven\"}", "promo/7.png");
		download();
		assertTrue(await(() -> HomeCollectionStandaloneInAppBilling.bitmapCache.get(7L) != null));

		// After onLowMemory the cache has to be filled again, from the file the earlier download
		// saved.
		main.get().onLowMemory();

		// Read back from where the service put it, without a new download
		assertTrue(await(() -> HomeCollectionStandaloneInAppBilling.bitmapCache.get(7L) != null));
		// Takes every remaining started service and fails if any of them is a
		// BroadcastDownloadService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			assertFalse(BroadcastDownloadService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
		}
	}
}
