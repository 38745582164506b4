/*
 * Plays each game page of the test book by touches and checks the results through node sizes,
 * actor active flags, the canvas's private sprites and the "result" actor's state. Touches are
 * aimed by at, which turns an actor's position into design space through its parent node, so tap
 * and drag hit the actor wherever its parent sits. tap lets 400 ms run; drag sends a down, four
 * evenly spaced moves with 40 ms each, an up at the end point and 300 ms more. field reads private
 * fields by reflection, so these checks depend on field names of the engine classes.
 */
package com.gi.touchybooksmotor.games;

import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.TestBook;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.DifferencesCounter;
import com.gi.touchybooksmotor.cards.FlipCard;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.pairs.PairCard;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Each game is a page of the test book (p08-p14), played by touches to its result; a page's "win"
 * animation sets its "result" actor's state to "won".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class GamesTest {
	private TBMFacade facade;

	@Before
	public void setUp() {
		TestBook.buy();
		TestBook.open();
		facade = TBMFacade.getInstance();
	}

	@After
	public void close() {
		facade.shutdown();
	}

	private static boolean won() {
		return "won".equals(actor("result").getState());
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	private static CGPoint at(String name) {
		Actor a = actor(name);
		// A node's position is relative to its parent, so the parent's node converts it to the
		// world point that touch expects.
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
			// Move i is i quarters of the way. From (100, 40) to (300, 200) the moves are (150,
			// 80), (200, 120), (250, 160) and (300, 200), so the last move is at the point of the
			// up.
			touch(MotionEvent.ACTION_MOVE, from.x + (x - from.x) * i / 4, from.y + (y - from.y) * i / 4);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	private static Object field(Object o, String name) throws Exception {
		// The loop has no end test: it returns the first declared match found from the object's
		// class upward, and a name no class declares ends in a NullPointerException once
		// getSuperclass returns null.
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

	private static float width(String name) {
		// The card tests read a card's face from its width: 30 is face down, and the assertions
		// below show 40 for an "a.png" card and 50 for the other image once open.
		return actor(name).getNode().getContentSize().width;
	}

	@Test
	public void memoryCardsKeepMatchingPairsOpenTurnWrongOnesBackAndWinWithTheLastPair() throws Exception {
		TestBook.goTo("p08_cards");
		// the images are shuffled over the cards, all face down
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			(((FlipCard) actor("c" + i)).getFrontImage().equals("a.png") ? a : b).add("c" + i);
			assertEquals(30f, width("c" + i), 0.01f);
		}
		tap(a.get(0));
		assertEquals(40f, width(a.get(0)), 0.01f);
		tap(b.get(0));
		// Two different images open one after the other are turned back face down together.
		assertEquals(30f, width(a.get(0)), 0.01f);
		assertEquals(30f, width(b.get(0)), 0.01f);
		tap(a.get(0));
		tap(a.get(1));
		assertEquals(40f, width(a.get(0)), 0.01f);
		assertEquals(40f, width(a.get(1)), 0.01f);
		// A matching pair stays open, and the card that completed it stops taking touches.
		assertFalse(actor(a.get(1)).getActive());
		// an open card takes no more touches
		tap(b.get(0));
		tap(a.get(0));
		// Only b0 opened: the tap on the already open a0 did nothing, so b0 waits for its twin.
		assertEquals(50f, width(b.get(0)), 0.01f);
		assertFalse(won());
		tap(b.get(1));
		assertEquals(50f, width(b.get(1)), 0.01f);
		assertTrue(won());
	}

	@Test
	public void pairsWinWhenTheTwoCardsWithTheSameImageArePicked() throws Exception {
		TestBook.goTo("p09_pairs");
		// the empty card shows one of the others' image
		String copied = ((PairCard) actor("p3")).getImage();
		String twin = null, other = null;
		for (int i = 0; i < 3; i++) {
			if (copied.equals(((PairCard) actor("p" + i)).getImage()))
				twin = "p" + i;
			else
				other = "p" + i;
		}
		// The empty card p3 is 60 wide, unlike the three picture cards.
		assertEquals(60f, width("p3"), 0.01f);
		// taps quicker than the select animation: only the first two cards are a try
		for (String card : new String[] { other, "p3", twin }) {
			touch(MotionEvent.ACTION_DOWN, at(card).x, at(card).y);
			touch(MotionEvent.ACTION_UP, at(card).x, at(card).y);
			run(20);
		}
		run(400);
		// The third, quick tap on twin was dropped, so twin was never selected and is still
		// active.
		assertTrue(actor(twin).getActive());
		tap(other);
		tap("p3");
		assertTrue(actor(other).getActive());
		assertTrue(actor("p3").getActive());
		// A wrong pair leaves both cards active and the game not won; only twin and p3 together
		// win.
		assertFalse(won());
		tap(twin);
		tap("p3");
		assertTrue(won());
	}

	@Test
	public void puzzlePieceStaysOnItsPlaceReturnsFromElsewhereAndAllPlacedWin() throws Exception {
		TestBook.goTo("p10_puzzle");
		// the pieces start on the markers
		CGPoint start = at("p1");
		// The first piece starts at y 40 on its marker, at another x than p2.
		assertEquals(40f, start.y, 0.01f);
		assertNotEquals(at("p2").x, start.x, 0.01f);
		// A drop at (315, 200), away from p1's place, sends the piece back to where it started.
		drag(start, 315, 200);
		assertEquals(start.x, at("p1").x, 0.01f);
		assertEquals(start.y, at("p1").y, 0.01f);
		drag(start, 238, 188);
		// A drop at (238, 188), close to p1's place, snaps it to (225, 200), and the placed piece
		// stops taking touches.
		assertEquals(225f, at("p1").x, 0.01f);
		assertEquals(200f, at("p1").y, 0.01f);
		assertFalse(actor("p1").getActive());
		assertFalse(won());
		drag(at("p2"), 310, 208);
		assertEquals(315f, at("p2").x, 0.01f);
		// p2 dropped at (310, 208) snaps to x 315; with both pieces placed the page is won.
		assertTrue(won());
	}

	@Test
	public void differencesCountEachFoundItemOnceAndTheLastOneWins() throws Exception {
		TestBook.goTo("p11_differences");
		DifferencesCounter counter = (DifferencesCounter) actor("differencesCounter");
		// The counter's text is read from its label's private string: 2 at the start, one per
		// difference left.
		assertEquals("2", field(counter.getNode().getNode(), "string"));
		tap("d1");
		tap("d1");
		// The second tap on d1 did not count again, so the label reads 1, not 0.
		assertEquals("1", field(counter.getNode().getNode(), "string"));
		assertFalse(won());
		tap("d2");
		assertTrue(counter.isAtMinValue());
		assertTrue(won());
	}

	@Test
	public void mirroredDifferencesCountAnItemAndItsMirrorOnce() throws Exception {
		TestBook.goTo("p12_mirrored");
		tap("d1_mirror");
		// Finding an item by its mirror also turns the item itself off, so the tap on d1 below
		// counts nothing more.
		assertFalse(actor("d1").getActive());
		tap("d1");
		assertFalse(won());
		tap("d2");
		assertFalse(actor("d2_mirror").getActive());
		assertTrue(won());
	}

	@Test
	public void colouringDrawsWithTheChosenBrushAndColourAndThePickersSwitchFillAndReveal() throws Exception {
		TestBook.goTo("p13_colouring");
		Object canvas = actor("canvas").getNode();
		drag(CGPoint.make(225, 160), 270, 168);
		Object sprite = field(canvas, "drawSprite");
		// The first stroke uses the default brush: a sprite 8 wide, red 255 and blend source 1.
		assertEquals(8f, ((org.cocos2d.nodes.CCSprite) sprite).getContentSize().width, 0.01f);
		assertEquals(255, ((ccColor3B) field(sprite, "color")).r);
		assertEquals(1, ((ccBlendFunc) field(sprite, "blendFunc")).src);
		// another brush, colour and scale
		tap("star");
		tap("blue");
		tap("big");
		drag(CGPoint.make(225, 160), 248, 160);
		sprite = field(canvas, "drawSprite");
		assertEquals(12f, ((org.cocos2d.nodes.CCSprite) sprite).getContentSize().width, 0.01f);
		assertEquals(255, ((ccColor3B) field(sprite, "color")).b);
		// The big scale of 2 is divided by the screen scaler's factor, so the brush keeps its size
		// in design space on any screen.
		assertEquals(2f / ScreenScaler.getInstance().getScaleFactor(), ((org.cocos2d.nodes.CCSprite) sprite).getScaleX(), 0.01f);
		// fill floods the (blank) canvas with the colour
		tap("modeFill");
		tap("canvas");
		Bitmap filled = (Bitmap) field(((org.cocos2d.nodes.CCSprite) field(canvas, "fillSprite")).getTexture(), "image");
		// Opaque blue in ARGB at two opposite corners, (0, 0) and (199, 149), shows the fill
		// flooded the whole blank canvas.
		assertEquals(0xFF0000FF, filled.getPixel(0, 0));
		assertEquals(0xFF0000FF, filled.getPixel(199, 149));
		// reveal erases with the brush: no colour is laid
		tap("modeReveal");
		drag(CGPoint.make(225, 160), 248, 160);
		assertNull(field(canvas, "fillSprite"));
		// In reveal mode the fill sprite is gone and the brush's blend source is 0, so the stroke
		// erases instead of laying colour.
		assertEquals(0, ((ccBlendFunc) field(field(canvas, "drawSprite"), "blendFunc")).src);
		// a colour picked in reveal mode goes back to drawing
		tap("red");
		drag(CGPoint.make(225, 160), 248, 160);
		// After red is picked, the blend source is back to 1, the drawing value.
		assertEquals(1, ((ccBlendFunc) field(field(canvas, "drawSprite"), "blendFunc")).src);
	}

	@Test
	public void aColouringPageWithoutRubberKeepsItsFillModeAndAPickedBrushSwitchesToBrushKeepingTheColour() throws Exception {
		// the default mode picker, "bucket" (fill), joins the scene before "modeBrush"
		TestBook.goTo("modes1");
		Object canvas = actor("canvas").getNode();
		// In the default fill mode a tap on the canvas creates the fill sprite.
		tap("canvas");
		assertNotNull(field(canvas, "fillSprite"));
		tap("white");
		tap("pen");
		drag(CGPoint.make(225, 160), 270, 168);
		// The pen stroke is drawn with green at 255, the white picked before the brush.
		assertEquals(255, ((ccColor3B) field(field(canvas, "drawSprite"), "color")).g);
	}

	@Test
	public void instrumentKeysPlayTheirNotesGuidedModeFollowsTheSongAndAutoplayPlaysIt() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The asset's data source is built before the page loads, so it can be compared with what
		// the player is given.
		DataSource d4 = TestBook.sound("D4.mp3");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		TestBook.goTo("p14_piano");
		tap("piano_D4");
		assertEquals(1, players.size());
		// One key tap creates exactly one player, and it is given the D4 sound of the assets.
		assertEquals(d4, players.get(0).getDataSource());
		tap("guidedMode");
		// Guided mode shows the first note's highlight at scale 1 and hides the others at scale 0.
		assertEquals(1f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		assertEquals(0f, actor("highlight_D4").getNode().getScaleX(), 0.01f);
		// a wrong key leaves the guide where it is, the right one moves it to the next note
		tap("piano_D4");
		assertEquals(1f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		tap("piano_C4");
		assertEquals(0f, actor("highlight_C4").getNode().getScaleX(), 0.01f);
		assertEquals(1f, actor("highlight_D4").getNode().getScaleX(), 0.01f);
		// The key taps above set result, so it is cleared before autoplay and notesPlayed counts
		// only the notes autoplay plays.
		actor("result").setState(null);
		CGPoint play = at("playMode");
		touch(MotionEvent.ACTION_DOWN, play.x, play.y);
		touch(MotionEvent.ACTION_UP, play.x, play.y);
		// No time runs between the touch and the polling, so the first autoplayed note is not
		// missed.
		assertEquals(Arrays.asList("C4", "D4", "C4"), notesPlayed(1000));
		// then it starts over
		assertEquals(Arrays.asList("C4", "D4", "C4"), notesPlayed(2500));
	}

	/** The keys pressed in the given time, as each key's touch tells its "result" actor. */
	private static List<String> notesPlayed(long millis) {
		// Polls every 20 ms and clears result after each read, so each note counts once; two notes
		// within one 20 ms step would count as one.
		List<String> notes = new ArrayList<String>();
		for (long t = 0; t < millis; t += 20) {
			run(20);
			String note = actor("result").getState();
			if (note != null) {
				notes.add(note);
				actor("result").setState(null);
			}
		}
		return notes;
	}
}
