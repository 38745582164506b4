/*
 * Drives the download screen and its zip download service end to end, against a local HTTP server
 * that acts as the proxy and serves files from a temporary folder. The catalogue holds two items:
 * id 2 at version 3, whose md5 matches its zip, and id 3, whose md5 does not. The screen sets its
 * zipItem field on a worker thread, and the tests poll until that is done. They then build the
 * started IntentService by hand, run it on its own looper, and check the cache folder, the log and
 * the broadcasts.
 */
package com.gi.downloadlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gi.androidutilities.net.download.JsonDownloader;
import com.gi.downloadlibrary.registry.ItemRegistry;
import com.gi.androidutilities.util.file.BitmapLoader;
import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.downloadlibrary.service.ZipDownloadService;
import com.gi.downloadlibrary.starter.ZipDownloadStarter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadLibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void serve() throws Exception {
		// Builds a zip in memory with one entry. The same bytes are served as two files, and their
		// MD5 is written into the catalogue for item 2.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("pages/page1.txt"));
			out.write("hello".getBytes(StandardCharsets.UTF_8));
		}
		// Encodes the digest as lower-case hex, two digits per byte, so the 16 MD5 bytes give the
		// 32-character string the catalogue compares against.
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(zip.toByteArray()))
			md5.append(String.format("%02x", b));
		File root = folder.getRoot();
		// Each path under the root starts with the host name used in the catalogue's URLs,
		// followed by the URL path.
		write(new File(root, "downloads.example/zips/book_3.zip"), zip.toByteArray());
		write(new File(root, "downloads.example/zips/bad_1.zip"), zip.toByteArray());
		// For the download to fetch book_3.zip and bad_1.zip, the '@~' in each URL has to become
		// the item's version, which is 3 and 1.
		String item = "{'name':'%s','id':%d,'version':'%s','downloadUrl':'http://downloads.example/zips/%s_@~.zip',"
				+ "'downloadFolder':'/zips','unzipFolder':'/books','md5':'%s'}";
		String catalogue = "{'downloads':[" + String.format(item, "book", 2, "3", "book", md5) + ","
				+ String.format(item, "bad", 3, "1", "bad", "0123456789abcdef0123456789abcdef") + "]}";
		// Single quotes are swapped for double quotes here, so the format strings above need no
		// escaping.
		write(new File(root, "assets.example/catalog/test_zips.json"), catalogue.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server choose a free port, and the tests rely on it answering requests
		// for the catalogue's hosts as a proxy.
		server = new StandInServer(root, 0).useAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void write(File file, byte[] data) throws IOException {
		// Creates the host and path folders first, because Files.write does not create missing
		// parent directories.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** Waits for the screen's worker thread. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Polls at most 500 times with 20 ms between polls, about 10 seconds. It then asserts once
		// more, so a timeout fails the test instead of returning quietly.
		for (int i = 0; i < 500 && !done.call(); i++)
			Thread.sleep(20);
		assertTrue(done.call());
	}

	private static DownloadLibrary openScreen() throws Exception {
		DownloadLibrary screen = Robolectric.buildActivity(DownloadLibrary.class).setup().get();
		// Reads the private field by reflection until the worker thread has set it.
		await(() -> ReflectionHelpers.getField(screen, "zipItem") != null);
		return screen;
	}

	/** Runs the download service the way the system would for the started intent. */
	private static void runStartedService(Activity activity) throws Exception {
		// In Robolectric, starting a service only records the intent, and nothing runs until the
		// test builds the service itself.
		await(() -> shadowOf(activity).peekNextStartedService() != null);
		Intent started = shadowOf(activity).getNextStartedService();
		// Checks the target class, so that a different service started by the screen is never run
		// by mistake.
		assertEquals(ZipDownloadService.class.getName(), started.getComponent().getClassName());
		runService(ZipDownloadService.class, started);
	}

	private static void runService(Class<? extends IntentService> type, Intent intent) {
		// create and startCommand hand the intent to the IntentService's own looper, and idling
		// that looper makes onHandleIntent run before this method returns.
		IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private static String lastLog() {
		// Only the last message under the screen's tag is compared. With no message logged,
		// get(-1) throws instead of returning.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DownloadLibrary");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void buttonsDownloadThenFindTheLatestAndCurrentCopies() throws Exception {
		DownloadLibrary screen = openScreen();

		// Before anything is downloaded, the second button is expected to log the message for no
		// available zips.
		screen.findViewById(ResourceIds.Ids.button2).performClick();
		assertEquals("No hay zips disponibles", lastLog());

		// button1 starts the download of item 2. The service is expected to save the zip as
		// name_id_version and unpack it into books/id/version.
		screen.findViewById(ResourceIds.Ids.button1).performClick();
		runStartedService(screen);
		File page = new File(screen.getCacheDir(), "books/2/3/pages/page1.txt");
		assertEquals("hello", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(screen.getCacheDir(), "zips/book_2_3.zip").exists());

		// While the registry still lists version 3, both lookup buttons must report the same
		// folder, books/2/3.
		String expected = "Usa el -> " + new File(screen.getCacheDir(), "books/2/3").getAbsolutePath();
		screen.findViewById(ResourceIds.Ids.button2).performClick();
		assertEquals(expected, lastLog());
		screen.findViewById(ResourceIds.Ids.button3).performClick();
		assertEquals(expected, lastLog());

		// A newer catalogue version isn't downloaded yet: only the latest copy is found.
		ItemRegistry.getInstance().load(new JSONObject("{'d':[{'id':2,'version':'4'}]}").getJSONArray("d"));
		screen.findViewById(ResourceIds.Ids.button3).performClick();
		assertEquals("La ultima version no esta disponible", lastLog());
		screen.findViewById(ResourceIds.Ids.button2).performClick();
		assertEquals(expected, lastLog());

		// A copy changed on disk is discarded.
		assertTrue(new File(screen.getCacheDir(), "books/2/3").setLastModified(1000));
		// After the timestamp change the lookup returns null and books/2 has no entries. Because
		// list() returns null for a missing folder, the folder itself must still exist or .length
		// would throw.
		assertNull(ZipDownloadStarter.getInstance().findLatestDownload(screen, 2L));
		assertFalse(new File(screen.getCacheDir(), "books/2").list().length > 0);
	}

	@Test
	public void aZipWithTheWrongMd5LeavesNothing() throws Exception {
		Activity activity = openScreen();

		// Item 3's catalogue md5 does not match the served zip, so once the service has run,
		// neither the zip nor an unpacked folder may remain.
		assertTrue(ZipDownloadStarter.getInstance().startDownloadById(activity, 3L));
		runStartedService(activity);

		assertFalse(new File(activity.getCacheDir(), "zips/bad_3_1.zip").exists());
		assertFalse(new File(activity.getCacheDir(), "books/3").exists());
		assertNull(ZipDownloadStarter.getInstance().findLatestDownload(activity, 3L));
	}

	@Test
	public void aCatalogueReadWithNoScreenStartsItsDownload() throws Exception {
		// Asked for gzip, a plain reply is read as it is.
		JSONObject catalogue = (JSONObject) JsonDownloader.fetchJson("https://assets.example/catalog/test_zips.json", "UTF-8", true);
		ItemRegistry.getInstance().load(catalogue.getJSONArray("downloads"));
		Application app = RuntimeEnvironment.getApplication();

		// When the download is started from the Application rather than an activity, the service
		// request is recorded on the application's shadow.
		assertTrue(ZipDownloadStarter.getInstance().startDownloadById(app, 2L));
		assertEquals(ZipDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void broadcastDownloadsLandWhereTheHomeCollectionLooks() {
		Application app = RuntimeEnvironment.getApplication();
		// The three names cover a download to internal storage, a file the server does not have,
		// and a download to mounted external storage. Storage is mounted and the permission
		// granted only before the third.
		for (String name : new String[] { "book_3", "missing", "bad_1" }) {
			if (name.equals("bad_1")) {
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			// Each service run is idled to completion before the next one starts, so the
			// broadcasts are recorded in the order of the names.
			runService(BroadcastDownloadService.class, new Intent(app, BroadcastDownloadService.class).putExtra("downloadServiceId", 7L)
					.putExtra("downloadServiceUrl", "http://downloads.example/zips/" + name + ".zip").putExtra("downloadServiceName", name)
					.putExtra("downloadServiceDownloadFolder", "/.HomeCollection/promos").putExtra("downloadServiceExtension", ".zip"));
		}

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The first download is reported with location 1, and its file is found in the cache
		// folder rather than on external storage.
		assertEquals("Broadcast_Item_Downloaded", sent.get(0).getAction());
		assertEquals(1, sent.get(0).getIntExtra("downloadServiceLocation", -1));
		assertEquals(new File(app.getCacheDir(), ".HomeCollection/promos/book_3.zip"), BitmapLoader.getInternalFile(app, "/.HomeCollection/promos", "book_3.zip"));
		assertNull(BitmapLoader.getExternalFile("/.HomeCollection/promos", "book_3.zip"));
		// The missing file produces a not-downloaded broadcast and leaves no file in the folder.
		assertEquals("Broadcast_Item_Not_Downloaded", sent.get(1).getAction());
		assertNull(BitmapLoader.getInternalFile(app, "/.HomeCollection/promos", "missing.zip"));
		// With the sdcard mounted and writable, downloads go there.
		assertEquals(0, sent.get(2).getIntExtra("downloadServiceLocation", -1));
		// The external path has the same shape as the internal one: the storage root, then the
		// folder, then the file name.
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".HomeCollection/promos/bad_1.zip"), BitmapLoader.getExternalFile("/.HomeCollection/promos", "bad_1.zip"));
	}
}
