package com.gi.touchybooksmotor;

import static com.gi.touchybooksmotor.TestBook.action;
import static com.gi.touchybooksmotor.TestBook.list;
import static com.gi.touchybooksmotor.TestBook.map;
import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.sprite;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Page buttons, page locks, pushed pages and the games menu of a small book: pages p1-p3 are
 * navigation pages (no sceneType), p2 steps through three managed actors, "game1" is pushed from
 * p1, and the games menu lists the game types of the metadata.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private static final String BOOK = "navbook";
	private TBMFacade facade;

	@Before
	public void openBook() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, Object> managed = new HashMap<String, Object>();
		for (String t : new String[] { "t1", "t2", "t3" })
			managed.put(t, sprite("t.png", "512,600", map("onManageIn", list(action("CCCallFunc", "0", t, "setState", "in")),
					"onManageOut", list(action("CCCallFunc", "0", t, "setState", "out")))));
		HashMap<String, Object> scenes = map(
				"p1", map("hideRewindButton", false, "sprites", map("door", sprite("door.png", "512,384",
						map("touch", list(action("CCPushScene", "0", "game1")))))),
				"p2", map("hideRewindButton", false, "managedTexts", map("actors", list("t1", "t2", "t3")), "sprites", managed),
				"p3", map("hideRewindButton", false));
		HashMap<String, Object> games = map(
				"game1", map("sceneType", "TBMSceneGame", "sprites", map(
						"back", sprite("back.png", "100,100", map("touch", list(action("CCPopScene", "0")))),
						"home", sprite("back.png", "900,100", map("touch", list(action("CCPopAllScenes", "0")))))),
				"menu", map("sceneType", "TBMSceneBookMenu", "sprites", map(
						"autoplay", sprite("back.png", "300,384", map("touch", list(action("CCPushScene", "0", "game1")))),
						"games", sprite("back.png", "700,384", map("touch", list(action("CCPushScene", "0", "menu_games")))))),
				"menu_games", map("sceneType", "TBMSceneGamesMenuMain",
						"gameIconTemplate", map("image", "icon_", "anchor", "0,0", "automaticPosition", false,
								"animations", map("touch", list(action("CCScaleTo", "0.1", "1.1,1.1")))),
						"sprites", map("games_scroll", map("actorType", "ScrollView", "position", "200,300", "anchor", "0,0"),
								"ebookName", map("actorType", "TBMText", "fontName", "Arial.ttf", "fontSize", "20", "fieldSize", "300,40",
										"position", "512,700"))),
				"menu__games__puzzle", map("sceneType", "TBMGamesMenuGame",
						"gameModeTemplate", map("image", "shot_", "anchor", "0,0", "animations", map()),
						"sprites", map("modes_scroll", map("actorType", "ScrollView", "position", "300,200", "anchor", "0,0"))));
		for (String g : new String[] { "puzzle1", "pairs1" })
			games.put(g, map("sceneType", "TBMSceneGame", "sprites", ((HashMap<?, ?>) games.get("game1")).get("sprites")));
		TestBook.writeFile(BOOK, "load.plist", TestBook.plist(map("coordinateSystem", "iPad", "motorVersion", "1.11", "eBookName", "nav",
				"prevPageImage", "prev.png", "nextPageImage", "next.png", "rewindImage", "rewind.png", "scenes", scenes, "games", games)));
		TestBook.writeFile(BOOK, "metadata.plist", TestBook.plist(map("ebookName", "nav", "ebookEngineVersion", "1.11",
				"playModeSelectionScene", "p1", "features", map("hasAutoplay", false, "hasReadByMyself", true, "hasGames", true),
				"games", map("puzzle", list("puzzle1"), "pairs", list("pairs1")))));
		for (String b : new String[] { "prev", "next", "rewind" }) {
			TestBook.png(BOOK, b + ".png", 60, 60);
			TestBook.png(BOOK, b + "_on.png", 60, 60);
		}
		TestBook.png(BOOK, "door.png", 100, 100);
		TestBook.png(BOOK, "back.png", 100, 100);
		TestBook.png(BOOK, "t.png", 50, 50);
		TestBook.png(BOOK, "icon_puzzle.png", 100, 100);
		TestBook.png(BOOK, "icon_pairs.png", 100, 100);
		TestBook.png(BOOK, "shot_puzzle1.png", 200, 150);
		facade = TestBook.open(activity, BOOK, (name, parameters) -> {
		});
	}

	@After
	public void close() {
		facade.shutdown();
	}

	private static void tap(float x, float y) {
		TestBook.touch(MotionEvent.ACTION_DOWN, x, y);
		TestBook.touch(MotionEvent.ACTION_UP, x, y);
		run(1500);
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	@Test
	public void nextPreviousAndRewindButtonsTurnThePages() {
		assertEquals("p1", facade.getSoundName());
		tap(1000, 30);
		assertEquals("p2", facade.getSoundName());
		tap(30, 30);
		assertEquals("p1", facade.getSoundName());
		tap(1000, 30);
		tap(1000, 30);
		assertEquals("p3", facade.getSoundName());
		tap(30, 738);
		assertEquals("p1", facade.getSoundName());
		// the buttons of the page shown take taps again
		tap(1000, 30);
		assertEquals("p2", facade.getSoundName());
	}

	@Test
	public void managedActorsAreSteppedThroughBeforeThePageTurns() {
		ResourceLocator.getInstance().setReadMode(FacadeTypes.ReadMode.TBMFacadeReadModeMyself);
		facade.startMusic();
		run(1500);
		assertEquals("p2", facade.getSoundName());
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			if (i == 2)
				facade.stopMusic();
			else
				facade.startMusic();
			run(1500);
			seen.add(facade.getSoundName() + ":" + actor("t1").getState() + "," + actor("t2").getState() + "," + actor("t3").getState());
		}
		assertEquals(list("p2:out,in,null", "p2:out,out,in", "p2:out,in,out", "p2:out,out,in"), seen);
		facade.startMusic();
		run(1500);
		assertEquals("p3", facade.getSoundName());
	}

	@Test
	public void pushedGamePageOpensAndPopsBackToThePage() {
		tap(512, 384);
		assertEquals("game1", facade.getSoundName());
		tap(100, 100);
		assertEquals("p1", facade.getSoundName());
	}

	@Test
	public void bookMenuDisablesTheButtonsOfFeaturesTheBookLacks() {
		facade.playSound("menu");
		run(1500);
		assertEquals(false, actor("autoplay").getActive());
		tap(300, 384);
		assertEquals("menu", facade.getSoundName());
		tap(700, 384);
		assertEquals("menu_games", facade.getSoundName());
	}

	@Test
	public void gamesMenuListsTheGameTypesAndItsGamePageOpensTheGame() {
		facade.playSound("menu_games");
		run(1500);
		assertEquals("menu_games", facade.getSoundName());
		List<String> icons = new ArrayList<String>();
		for (Actor icon : actor("games_scroll").getChildren())
			icons.add(icon.getName());
		assertEquals(list("gameIcon_pairs", "gameIcon_puzzle"), icons);
		// the scroll starts one icon to the left: pairs at 100-200, puzzle at 200-300
		tap(250, 350);
		assertEquals("menu__games__puzzle", facade.getSoundName());
		assertEquals(1, actor("modes_scroll").getChildren().size());
		tap(400, 275);
		assertEquals("puzzle1", facade.getSoundName());
		// back to the page the games were opened from
		tap(900, 100);
		assertEquals("p1", facade.getSoundName());
	}

	@Test
	public void draggingTheGamesScrollMovesItByWholeIconsWithoutOpeningAGame() {
		facade.playSound("menu_games");
		run(1500);
		Actor scroll = actor("games_scroll");
		assertEquals(100f, scroll.getNode().getPosition().x, 0.01f);
		// dragged 80 to the right from the pairs icon, it snaps to the next whole icon (200);
		// the bounds keep it from going further
		for (int dx : new int[] { 80, 160 }) {
			int start = (int) scroll.getNode().getPosition().x + 50, end = start + dx;
			TestBook.touch(MotionEvent.ACTION_DOWN, start, 350);
			for (int x = start + 20; x <= end; x += 20) {
				TestBook.touch(MotionEvent.ACTION_MOVE, x, 350);
				run(20);
			}
			TestBook.touch(MotionEvent.ACTION_UP, end, 350);
			run(1500);
			assertEquals("menu_games", facade.getSoundName());
			assertEquals(200f, scroll.getNode().getPosition().x, 0.01f);
		}
	}
}
