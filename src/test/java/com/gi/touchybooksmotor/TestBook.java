package com.gi.touchybooksmotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.customactions.CustomActionHandler;
import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.TBMFacade;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.cocos2d.nodes.CCDirector;

/**
 * A small book written to external storage (".TouchyBooks/<dir>/") for tests, and the app's way of
 * opening it through TBMFacade. The design size is iPad's (1024x768), which is also the view's, so
 * view and design coordinates differ only in the y direction.
 */
public final class TestBook {
	public static final int W = 1024, H = 768;

	private TestBook() {
	}

	public static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	public static ArrayList<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	/** An actor of the data: an image at a position, anchored at its centre, with its animations. */
	public static HashMap<String, Object> sprite(String image, String position, HashMap<String, Object> animations, Object... more) {
		HashMap<String, Object> s = map(more);
		s.put("image", image);
		s.put("position", position);
		s.put("anchor", "0.5,0.5");
		s.putIfAbsent("zIndex", "1");
		if (animations != null)
			s.put("animations", animations);
		return s;
	}

	/** An action of the data. */
	public static HashMap<String, Object> action(String type, String duration, Object... parameters) {
		return map("type", type, "duration", duration, "parameters", list(parameters));
	}

	public static File dir(String dir) {
		return new File(Environment.getExternalStorageDirectory(), ".TouchyBooks/" + dir);
	}

	/** Writes load.plist (with the given scenes) and metadata.plist. */
	public static void write(String dir, HashMap<String, Object> scenes) throws IOException {
		HashMap<String, Object> load = map("coordinateSystem", "iPad", "motorVersion", "1.11", "eBookName", "test", "scenes", scenes);
		writeFile(dir, "load.plist", plist(load));
		writeFile(dir, "metadata.plist", plist(map("ebookName", "test", "ebookEngineVersion", "1.11", "playModeSelectionScene", "menu",
				"features", map("hasAutoplay", false, "hasReadByMyself", false, "hasGames", false))));
	}

	public static File writeFile(String dir, String name, String content) throws IOException {
		File f = new File(dir(dir), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A plain PNG image of the given size. */
	public static void png(String dir, String name, int w, int h) throws IOException {
		File f = new File(dir(dir), name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
	}

	public static String plist(Object root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">");
		value(sb, root);
		return sb.append("</plist>\n").toString();
	}

	private static void value(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append("<dict>");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append("<key>").append(escape(e.getKey().toString())).append("</key>");
				value(sb, e.getValue());
			}
			sb.append("</dict>");
		} else if (v instanceof List) {
			sb.append("<array>");
			for (Object o : (List<?>) v)
				value(sb, o);
			sb.append("</array>");
		} else if (v instanceof Boolean) {
			sb.append((Boolean) v ? "<true/>" : "<false/>");
		} else if (v instanceof Integer) {
			sb.append("<integer>").append(v).append("</integer>");
		} else if (v instanceof Float || v instanceof Double) {
			sb.append("<real>").append(v).append("</real>");
		} else {
			sb.append("<string>").append(escape(v.toString())).append("</string>");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Opens the book as the app does (PTBaseAppDelegate): set up, load, lay out, restart. */
	public static TBMFacade open(Activity activity, String dir, CustomActionHandler handler) throws IOException {
		TBMFacade facade = TBMFacade.getInstance();
		facade.setCustomActionHandler(handler);
		facade.setActivity(activity);
		facade.setUp(activity, dir + "/", "load.plist", DataSource.In_external_storage);
		HashMap<String, Object> mainPlist = facade.loadPlist("load.plist", DataSource.In_external_storage);
		HashMap<String, Object> metadata = facade.loadPlist("metadata.plist", DataSource.In_external_storage);
		if (!facade.checkVersion(mainPlist))
			throw new IllegalStateException("book version not supported");
		facade.load(activity, dir + "/", "load.plist", "iPad", metadata, mainPlist, DataSource.In_external_storage, false);
		activity.setContentView(facade.createLayout(activity));
		facade.getLayout().layout(0, 0, W, H);
		facade.restart();
		run(100);
		return facade;
	}

	/** Lets the engine run (frames, scheduler, actions) for the given time. */
	public static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A one-finger touch event at a point of the design space (y up), given to the engine's view. */
	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, H - y, 0);
		CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(e);
		e.recycle();
	}
}
