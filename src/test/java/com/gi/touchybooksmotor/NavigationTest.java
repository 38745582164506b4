/*
 * Opens the bought test book before each test and shuts the facade down after it, then turns pages
 * by taps at design-space points or by facade calls and checks the current page name, actor states
 * and the scheduler's timers. The tap helper sends a down and an up at one point and lets the
 * engine run 1.5 s, so each assertion sees the page the turn ended on. The actor helper looks
 * names up under the current actor, so it only finds actors of the page showing at the time of the
 * call.
 */
package com.gi.touchybooksmotor;

import static com.gi.touchybooksmotor.TestBook.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.scenes.GameIconsScene;
import com.gi.touchybooksmotor.scenes.GameModesScene;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Page buttons, page locks, pushed pages and the games menu of the test book: pages p05-p07 are
 * navigation pages (no sceneType), p06 steps through three managed actors, "game1" is pushed from
 * p05, and the games menu lists the game types of the metadata.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class NavigationTest {
	private TBMFacade facade;

	@Before
	public void openBook() {
		// The purchase is recorded before open, so the app's restore finds it and the book opens
		// unlocked rather than in demo mode.
		TestBook.buy();
		TestBook.open();
		facade = TBMFacade.getInstance();
	}

	@After
	public void close() {
		// Each test opens its own book, so the engine it opened is shut down here.
		facade.shutdown();
	}

	private static void tap(float x, float y) {
		TestBook.touch(MotionEvent.ACTION_DOWN, x, y);
		TestBook.touch(MotionEvent.ACTION_UP, x, y);
		// 1500 ms lets a page turn and its animations end; an assertion made sooner could still
		// see the old page.
		run(1500);
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	@Test
	public void nextPreviousAndRewindButtonsTurnThePages() {
		TestBook.goTo("p05");
		// On the 480x320 layout with y up, (465, 15) is the bottom-right corner, where next is
		// tapped, and (15, 15) the bottom-left, where previous is.
		tap(465, 15);
		assertEquals("p06", facade.getCurrentPageName());
		tap(15, 15);
		assertEquals("p05", facade.getCurrentPageName());
		tap(465, 15);
		tap(465, 15);
		assertEquals("p07", facade.getCurrentPageName());
		// From p07, a tap at (15, 305), the top-left corner, goes back to the first page, p01.
		tap(15, 305);
		assertEquals("p01", facade.getCurrentPageName());
		// the buttons of a page shown again take taps again
		TestBook.goTo("p06");
		tap(465, 15);
		assertEquals("p07", facade.getCurrentPageName());
	}

	@Test
	public void managedActorsAreSteppedThroughBeforeThePageTurns() {
		// The stepping below is checked under the Myself read mode, which is set before the book
		// is turned.
		ResourceLocator.getInstance().setReadMode(FacadeTypes.ReadMode.TBMFacadeReadModeMyself);
		TestBook.goTo("p05");
		facade.nextPage();
		run(1500);
		assertEquals("p06", facade.getCurrentPageName());
		List<String> seen = new ArrayList<String>();
		// The calls run next, next, previous, next; after each one the page name and the states of
		// t1, t2 and t3 are recorded.
		for (int i = 0; i < 4; i++) {
			if (i == 2)
				facade.previousPage();
			else
				facade.nextPage();
			run(1500);
			seen.add(facade.getCurrentPageName() + ":" + actor("t1").getState() + "," + actor("t2").getState() + "," + actor("t3").getState());
		}
		// Trace: the first next brings t2 in and t1 out, the second brings t3 in, previous takes
		// t3 out and t2 in again, and the last next brings t3 back; the page stays p06 throughout.
		assertEquals(Arrays.asList("p06:out,in,null", "p06:out,out,in", "p06:out,in,out", "p06:out,out,in"), seen);
		// Once the last managed actor, t3, is in, the next turn leaves the page.
		facade.nextPage();
		run(1500);
		assertEquals("p07", facade.getCurrentPageName());
	}

	@Test
	public void pushedGamePageOpensAndPopsBackToThePage() {
		TestBook.goTo("p05");
		// The tap near the middle of p05 pushes game1; the tap at (45, 40) on game1 pops back to
		// the page it was pushed from.
		tap(230, 154);
		assertEquals("game1", facade.getCurrentPageName());
		tap(45, 40);
		assertEquals("p05", facade.getCurrentPageName());
	}

	@Test
	public void bookMenuDisablesTheButtonsOfFeaturesTheBookLacks() {
		TestBook.goTo("menu");
		assertEquals(false, actor("autoplay").getActive());
		// The page is checked right after the tap, so a button that stayed active would already
		// have turned away from the menu.
		tap(135, 154);
		assertEquals("menu", facade.getCurrentPageName());
		tap(315, 154);
		assertEquals("menu_games", facade.getCurrentPageName());
	}

	@Test
	public void gamesMenuListsTheGameTypesAndItsGamePageOpensTheGame() {
		TestBook.goTo("menu_games");
		assertEquals("menu_games", facade.getCurrentPageName());
		List<String> icons = new ArrayList<String>();
		// The children are read in scroll order, so this also checks the order of the game types.
		for (Actor icon : actor("games_scroll").getChildren())
			icons.add(icon.getName());
		assertEquals(Arrays.asList("gameIcon_pairs", "gameIcon_puzzle"), icons);
		// the scroll starts one icon to the left: pairs at 100-200, puzzle at 200-300
		tap(250, 170);
		assertEquals("menu__games__puzzle", facade.getCurrentPageName());
		// The puzzle game's page offers exactly one mode.
		assertEquals(1, actor("modes_scroll").getChildren().size());
		tap(200, 135);
		assertEquals("puzzle1", facade.getCurrentPageName());
		// back to the page the games were opened from
		tap(405, 40);
		assertEquals("p01", facade.getCurrentPageName());
	}

	@Test
	public void draggingTheGamesScrollMovesItByWholeIconsWithoutOpeningAGame() {
		TestBook.goTo("menu_games");
		Actor scroll = actor("games_scroll");
		// The scroll's x is 100 at the start, where the pairs icon lies under the touches below.
		assertEquals(100f, scroll.getNode().getPosition().x, 0.01f);
		// dragged 80 to the right from the pairs icon, it snaps to the next whole icon (200);
		// the bounds keep it from going further
		for (int dx : new int[] { 80, 160 }) {
			// The touch starts at the middle of the icon under it (scroll x + 50). For dx 80: 150
			// to 230, moves at 170, 190, 210 and 230, and the scroll snaps to 200. For dx 160: 250
			// to 410, but the bounds hold x at 200.
			int start = (int) scroll.getNode().getPosition().x + 50, end = start + dx;
			TestBook.touch(MotionEvent.ACTION_DOWN, start, 170);
			for (int x = start + 20; x <= end; x += 20) {
				TestBook.touch(MotionEvent.ACTION_MOVE, x, 170);
				// Each move gets its own 20 ms so the engine handles it as a separate step of the
				// drag.
				run(20);
			}
			TestBook.touch(MotionEvent.ACTION_UP, end, 170);
			run(1500);
			// A drag that begins on an icon leaves the games menu showing instead of opening a
			// game.
			assertEquals("menu_games", facade.getCurrentPageName());
			assertEquals(200f, scroll.getNode().getPosition().x, 0.01f);
		}
	}

	@Test
	public void gamesMenusLeftAreNoLongerUpdated() {
		TestBook.goTo("menu_games");
		tap(250, 170);
		tap(200, 135);
		assertEquals("puzzle1", facade.getCurrentPageName());
		// The scheduler's private timers list is read by reflection; once puzzle1 shows, none of
		// its targets may still be a games or modes menu scene.
		for (Object timer : (List<?>) ReflectionHelpers.getField(CCScheduler.sharedScheduler(), "timers")) {
			Object target = ReflectionHelpers.getField(timer, "target");
			assertFalse(target instanceof GameIconsScene || target instanceof GameModesScene);
		}
	}
}
