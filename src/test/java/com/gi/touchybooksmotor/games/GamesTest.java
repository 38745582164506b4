package com.gi.touchybooksmotor.games;

import static com.gi.touchybooksmotor.TestBook.action;
import static com.gi.touchybooksmotor.TestBook.list;
import static com.gi.touchybooksmotor.TestBook.map;
import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.sprite;
import static com.gi.touchybooksmotor.TestBook.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.DifferencesCounter;
import com.gi.touchybooksmotor.cards.FlipCard;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.pairs.PairCard;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Each game is the only page of a small book, played by touches to its result; a page's "win"
 * animation tells the host "won".
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	private static final String GAMES = "com.gi.touchybooksmotor.";
	private final List<String> custom = new ArrayList<String>();
	private Activity activity;
	private TBMFacade facade;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void close() {
		facade.shutdown();
	}

	/** Writes the game page and its images ("name", width, height, ...) and opens the book. */
	private void open(String dir, HashMap<String, Object> game, Object... images) throws Exception {
		game.put("animations", map("win", list(action("CCPerformCustomAction", "0", "won"))));
		TestBook.write(dir, map("game", game));
		for (int i = 0; i < images.length; i += 3)
			TestBook.png(dir, (String) images[i], (Integer) images[i + 1], (Integer) images[i + 2]);
		facade = TestBook.open(activity, dir, (name, parameters) -> custom.add(name));
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	private static CGPoint at(String name) {
		Actor a = actor(name);
		return a.getParent().getNode().toWorldSpace(a.getNode().getPosition());
	}

	private static void tap(String name) {
		CGPoint p = at(name);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
		run(400);
	}

	private static void drag(CGPoint from, float x, float y) {
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, from.x + (x - from.x) * i / 4, from.y + (y - from.y) * i / 4);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	private static List<Object> played(List<ShadowMediaPlayer> players) {
		List<Object> sources = new ArrayList<Object>();
		for (ShadowMediaPlayer p : players)
			sources.add(p.getDataSource());
		return sources;
	}

	private static float width(String name) {
		return actor(name).getNode().getContentSize().width;
	}

	@Test
	public void memoryCardsKeepMatchingPairsOpenTurnWrongOnesBackAndWinWithTheLastPair() throws Exception {
		HashMap<String, Object> cards = new HashMap<String, Object>();
		for (int i = 0; i < 4; i++) {
			String c = "c" + i;
			cards.put(c, sprite(i < 2 ? "a.png" : "b.png", (150 + 200 * i) + ",400", map(
					"flipFront", list(action("CCChangeTexture", "0", c, "frontImage")),
					"fail", list(action("CCSequence", "0", action("CCDelayTime", "0.2"), action("CCChangeTexture", "0", c, "backImage"))),
					"success", list(action("CCScaleTo", "0.1", "1.1,1.1"))),
					"actorType", GAMES + "cards.FlipCard", "backImage", "back.png"));
		}
		open("cards", map("sceneType", "TBMSceneGameMatchPair", "sprites", cards), "a.png", 40, 40, "b.png", 50, 50, "back.png", 30, 30);
		// the images are shuffled over the cards, all face down
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			(((FlipCard) actor("c" + i)).getFrontImage().equals("a.png") ? a : b).add("c" + i);
			assertEquals(30f, width("c" + i), 0.01f);
		}
		tap(a.get(0));
		assertEquals(40f, width(a.get(0)), 0.01f);
		tap(b.get(0));
		assertEquals(30f, width(a.get(0)), 0.01f);
		assertEquals(30f, width(b.get(0)), 0.01f);
		tap(a.get(0));
		tap(a.get(1));
		assertEquals(40f, width(a.get(0)), 0.01f);
		assertEquals(40f, width(a.get(1)), 0.01f);
		assertFalse(actor(a.get(1)).getActive());
		// an open card takes no more touches
		tap(b.get(0));
		tap(a.get(0));
		assertEquals(50f, width(b.get(0)), 0.01f);
		assertTrue(custom.isEmpty());
		tap(b.get(1));
		assertEquals(50f, width(b.get(1)), 0.01f);
		assertEquals(list("won"), custom);
	}

	@Test
	public void pairsWinWhenTheTwoCardsWithTheSameImageArePicked() throws Exception {
		HashMap<String, Object> cards = new HashMap<String, Object>();
		String[] images = { "a.png", "b.png", "c.png", null };
		for (int i = 0; i < 4; i++) {
			HashMap<String, Object> card = sprite(images[i], (150 + 200 * i) + ",400", map(
					"select", list(action("CCScaleTo", "0.1", "1.2,1.2")), "deselect", list(action("CCScaleTo", "0.1", "1,1")),
					"fail", list(action("CCDelayTime", "0.1")), "success", list(action("CCDelayTime", "0.1"))),
					"actorType", GAMES + "pairs.PairCard");
			if (images[i] == null)
				card.remove("image");
			cards.put("p" + i, card);
		}
		open("pairs", map("sceneType", "TBMSceneGamePairs", "sprites", cards), "a.png", 60, 60, "b.png", 60, 60, "c.png", 60, 60);
		// the empty card shows one of the others' image
		String copied = ((PairCard) actor("p3")).getImage();
		String twin = null, other = null;
		for (int i = 0; i < 3; i++) {
			if (copied.equals(((PairCard) actor("p" + i)).getImage()))
				twin = "p" + i;
			else
				other = "p" + i;
		}
		assertEquals(60f, width("p3"), 0.01f);
		tap(other);
		tap("p3");
		assertTrue(actor(other).getActive());
		assertTrue(actor("p3").getActive());
		assertTrue(custom.isEmpty());
		tap(twin);
		tap("p3");
		assertEquals(list("won"), custom);
	}

	@Test
	public void puzzlePieceStaysOnItsPlaceReturnsFromElsewhereAndAllPlacedWin() throws Exception {
		HashMap<String, Object> markers = map("m1", sprite("mark.png", "100,100", null), "m2", sprite("mark.png", "300,100", null));
		open("puzzle", map("sceneType", "TBMSceneGamePuzzle", "sprites", map(
				"puzzlePiecesInitialPositions", map("position", "0,0", "sprites", markers),
				"p1", sprite("piece.png", "500,500", null, "actorType", GAMES + "puzzle.DraggablePiece"),
				"p2", sprite("piece.png", "700,500", null, "actorType", GAMES + "puzzle.DraggablePiece"))),
				"piece.png", 60, 60, "mark.png", 10, 10);
		// the pieces start on the markers
		CGPoint start = at("p1");
		assertEquals(100f, start.y, 0.01f);
		assertNotEquals(at("p2").x, start.x, 0.01f);
		drag(start, 700, 500);
		assertEquals(start.x, at("p1").x, 0.01f);
		assertEquals(start.y, at("p1").y, 0.01f);
		drag(start, 530, 470);
		assertEquals(500f, at("p1").x, 0.01f);
		assertEquals(500f, at("p1").y, 0.01f);
		assertFalse(actor("p1").getActive());
		assertTrue(custom.isEmpty());
		drag(at("p2"), 690, 520);
		assertEquals(700f, at("p2").x, 0.01f);
		assertEquals(list("won"), custom);
	}

	private void differences(String dir, String sceneType, String... items) throws Exception {
		HashMap<String, Object> sprites = map("differencesCounter", map("actorType", "DifferencesCounter", "fontName", "Arial.ttf",
				"fontSize", "20", "fieldSize", "100,40", "position", "900,700"));
		for (int i = 0; i < items.length; i++)
			sprites.put(items[i], sprite("spot.png", (100 + 150 * i) + ",300", null, "actorType", GAMES + "differences.DifferenceItem"));
		open(dir, map("sceneType", sceneType, "sprites", sprites), "spot.png", 50, 50);
	}

	@Test
	public void differencesCountEachFoundItemOnceAndTheLastOneWins() throws Exception {
		differences("differences", "TBMSceneGameDifferences", "d1", "d2");
		DifferencesCounter counter = (DifferencesCounter) actor("differencesCounter");
		assertEquals("2", field(counter.getNode().getNode(), "string"));
		tap("d1");
		tap("d1");
		assertEquals("1", field(counter.getNode().getNode(), "string"));
		assertTrue(custom.isEmpty());
		tap("d2");
		assertTrue(counter.isAtMinValue());
		assertEquals(list("won"), custom);
	}

	@Test
	public void mirroredDifferencesCountAnItemAndItsMirrorOnce() throws Exception {
		differences("mirrored", "TBMSceneGameDifferencesMirrored", "d1", "d2", "d1_mirror", "d2_mirror");
		tap("d1_mirror");
		assertFalse(actor("d1").getActive());
		tap("d1");
		assertTrue(custom.isEmpty());
		tap("d2");
		assertFalse(actor("d2_mirror").getActive());
		assertEquals(list("won"), custom);
	}

	@Test
	public void colouringDrawsWithTheChosenBrushAndColourAndThePickersSwitchFillAndReveal() throws Exception {
		String brush = GAMES + "brushes.NamedBrush", colour = GAMES + "brushes.ColorPicker", mode = GAMES + "brushes.DrawingModePicker";
		open("colouring", map("sceneType", "TBMSceneGameColoring", "defaultBrush", "pen", "defaultColor", "red",
				"defaultDrawingMode", "modeBrush", "defaultBrushScale", "small", "sprites", map(
						"canvas", sprite("canvas.png", "600,400", null, "actorType", "ActorCanvas"),
						"pen", sprite("pick.png", "100,700", null, "actorType", brush, "brushName", "pen_brush"),
						"star", sprite("pick.png", "200,700", null, "actorType", brush, "brushName", "star_brush"),
						"red", sprite("pick.png", "100,600", null, "actorType", colour, "drawingColor", "255,0,0"),
						"blue", sprite("pick.png", "200,600", null, "actorType", colour, "drawingColor", "0,0,255"),
						"modeBrush", sprite("pick.png", "100,500", null, "actorType", mode, "drawingModeName", "brush"),
						"modeFill", sprite("pick.png", "200,500", null, "actorType", mode, "drawingModeName", "fill"),
						"modeReveal", sprite("pick.png", "300,500", null, "actorType", mode, "drawingModeName", "reveal"),
						"small", sprite("pick.png", "100,100", null, "actorType", GAMES + "brushes.ScaledBrush", "brushScale", "1"),
						"big", sprite("pick.png", "200,100", null, "actorType", GAMES + "brushes.ScaledBrush", "brushScale", "2"))),
				"canvas.png", 400, 300, "pick.png", 40, 40, "pen_brush.png", 8, 8, "star_brush.png", 12, 12);
		Object canvas = actor("canvas").getNode();
		drag(CGPoint.make(500, 400), 600, 420);
		Object sprite = field(canvas, "drawSprite");
		assertEquals(8f, ((org.cocos2d.nodes.CCSprite) sprite).getContentSize().width, 0.01f);
		assertEquals(255, ((ccColor3B) field(sprite, "color")).r);
		assertEquals(1, ((ccBlendFunc) field(sprite, "blendFunc")).src);
		// another brush, colour and scale
		tap("star");
		tap("blue");
		tap("big");
		drag(CGPoint.make(500, 400), 550, 400);
		sprite = field(canvas, "drawSprite");
		assertEquals(12f, ((org.cocos2d.nodes.CCSprite) sprite).getContentSize().width, 0.01f);
		assertEquals(255, ((ccColor3B) field(sprite, "color")).b);
		assertEquals(2f, ((org.cocos2d.nodes.CCSprite) sprite).getScaleX(), 0.01f);
		// fill floods the (blank) canvas with the colour
		tap("modeFill");
		tap("canvas");
		Bitmap filled = (Bitmap) field(((org.cocos2d.nodes.CCSprite) field(canvas, "fillSprite")).getTexture(), "image");
		assertEquals(0xFF0000FF, filled.getPixel(0, 0));
		assertEquals(0xFF0000FF, filled.getPixel(399, 299));
		// reveal erases with the brush: no colour is laid
		tap("modeReveal");
		drag(CGPoint.make(500, 400), 550, 400);
		assertNull(field(canvas, "fillSprite"));
		assertEquals(0, ((ccBlendFunc) field(field(canvas, "drawSprite"), "blendFunc")).src);
		// a colour picked in reveal mode goes back to drawing
		tap("red");
		drag(CGPoint.make(500, 400), 550, 400);
		assertEquals(1, ((ccBlendFunc) field(field(canvas, "drawSprite"), "blendFunc")).src);
	}

	@Test
	public void instrumentKeysPlayTheirNotesGuidedModeFollowsTheSongAndAutoplayPlaysIt() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		HashMap<String, Object> keys = new HashMap<String, Object>();
		DataSource[] notes = new DataSource[2];
		String[] names = { "C4", "D4" };
		for (int i = 0; i < 2; i++) {
			String n = names[i];
			keys.put("piano_" + n, sprite("key.png", (100 + 200 * i) + ",50", map("touch", list(
					map("type", "CCScaleTo", "duration", "0.05", "parameters", list("1,1"), "sound", n + ".mp3"),
					action("CCPerformCustomAction", "0", n))),
					"actorType", GAMES + "instruments.KeyActor", "sprites", map("highlight_" + n, sprite("light.png", "40,40", map(
							"guide", list(action("CCScaleTo", "0.05", "1,1")), "blink", list(action("CCScaleTo", "0.05", "1,1")), "touch", list(action("CCScaleTo", "0.05", "0,0"))),
							"touchable", false))));
			File f = TestBook.writeFile("piano", n + ".mp3", "mp3");
			notes[i] = DataSource.toDataSource(activity, Uri.parse(f.getPath()));
			ShadowMediaPlayer.addMediaInfo(notes[i], new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		TestBook.writeFile("piano", "song.mtx", "MFile 0 1 480\nMTrk\n0 TimeSig 4/4 24 8\n0 KeySig 0 major\n0 Tempo 500000\n"
				+ "0 Meta TrkName \"Piano\"\n0 On ch=1 n=C4 v=90\n240 Off ch=1 n=C4 v=0\n240 On ch=1 n=D4 v=90\n480 Off ch=1 n=D4 v=0\n"
				+ "480 On ch=1 n=C4 v=90\n720 Off ch=1 n=C4 v=0\n720 Meta TrkEnd\nTrkEnd\n");
		HashMap<String, Object> sprites = map("piano", sprite("piano.png", "512,300", null, "actorType", GAMES + "instruments.InstrumentActor",
				"songMtx", "song.mtx", "sprites", keys));
		for (String m : new String[] { "guidedMode", "playMode" })
			sprites.put(m, sprite("key.png", (m.length() * 50) + ",650", map("touch", list(action("CCAnimateActor", "0", "piano", m)))));
		open("piano", map("sceneType", "TBMScene", "sprites", sprites), "piano.png", 400, 100, "key.png", 80, 80, "light.png", 80, 80);
		tap("piano_D4");
		assertEquals(list(notes[1]), played(players));
		tap("guidedMode");
		assertEquals(1f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		assertEquals(0f, actor("highlight_D4").getNode().getScaleX(), 0.01f);
		// a wrong key leaves the guide where it is, the right one moves it to the next note
		tap("piano_D4");
		assertEquals(1f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		tap("piano_C4");
		assertEquals(0f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		assertEquals(1f, actor("highlight_D4").getNode().getScaleX(), 0.01f);
		custom.clear();
		tap("playMode");
		run(600);
		assertEquals(list("C4", "D4", "C4"), custom);
		// then it starts over
		run(2500);
		assertEquals(list("C4", "D4", "C4", "C4", "D4", "C4"), custom);
	}
}
