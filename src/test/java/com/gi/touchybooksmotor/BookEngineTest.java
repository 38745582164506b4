/*
 * Each test buys and opens the test book afresh and shuts the facade down afterwards. Touches and
 * clock advances go through TestBook's touch and run. ShadowMediaPlayer's create listener collects
 * every player, so sounds are checked by data source and state. Positions and sizes are in the
 * book's coordinates on a 1024 by 768 landscape screen, and actors are looked up by name under the
 * scene manager's current actor.
 */
package com.gi.touchybooksmotor;

import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.gi.touchybooksmotor.actions.GIActionCallback;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.actors.TBMActorSubtitle;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.GISoundManager;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

/** The engine's jobs on the test book's first pages (p01, p02), the book bought and opened by Main. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class BookEngineTest {
	/**
	 * Filled in creation order by the listener set in openBook, so the last entry is always the
	 * newest player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private TBMFacade facade;
	private DataSource boing, music;

	@Before
	public void openBook() throws Exception {
		// The DataSource values are kept so that players can be compared with them by equality.
		boing = TestBook.sound("boing.mp3");
		music = TestBook.sound("music.mp3");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		TestBook.buy();
		open();
	}

	private void open() {
		TestBook.open();
		facade = TBMFacade.getInstance();
	}

	@After
	public void close() {
		// Every test ends with shutdown. theBookOpensAgainAfterShutdown checks that a book can be
		// opened again after one.
		facade.shutdown();
	}

	private static boolean onStage(CCNode pageNode) {
		// A page counts as on stage only when its node is a direct child of the director's running
		// scene.
		return CCDirector.sharedDirector().getRunningScene().getChildren().contains(pageNode);
	}

	/** Turns to p02 and back, so that p01's subtitles start anew at a known time. */
	private void pageAgain() {
		// run(1500) lets the turn to p02 finish before turning back. The caller then advances the
		// clock for the return.
		facade.nextPage();
		run(1500);
		facade.previousPage();
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	@Test
	public void firstPageActorsStandWhereTheDataPutsThemWithTheirImagesSizes() {
		assertEquals("p01", facade.getCurrentPageName());
		ActorNode ball = actor("ball").getNode();
		// The expected values come from the test book's data: the ball at (90, 120) with a 64 by
		// 48 image, and a basket 100 wide.
		assertEquals(90f, ball.getPosition().x, 0.01f);
		assertEquals(120f, ball.getPosition().y, 0.01f);
		assertEquals(64f, ball.getContentSize().width, 0.01f);
		assertEquals(48f, ball.getContentSize().height, 0.01f);
		assertEquals(100f, actor("basket").getNode().getContentSize().width, 0.01f);
		// the page's node is on stage
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
	}

	@Test
	public void touchRunsTheTouchAnimationPlaysItsSoundAndFiresTheCallback() {
		// A down and an up at the ball's position make a tap. 400 ms is enough for the touch
		// animation, which takes scaleX to 2.
		touch(MotionEvent.ACTION_DOWN, 90, 120);
		touch(MotionEvent.ACTION_UP, 90, 120);
		run(400);
		Actor ball = actor("ball");
		assertEquals(2f, ball.getNode().getScaleX(), 0.01f);
		assertEquals("touched", ball.getState());
		// There is exactly one player, for boing. The miss below must not create a second one.
		assertEquals(1, players.size());
		assertEquals(boing, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// a touch beside every actor changes nothing
		touch(MotionEvent.ACTION_DOWN, 180, 240);
		touch(MotionEvent.ACTION_UP, 180, 240);
		run(100);
		assertEquals(1, players.size());
	}

	@Test
	public void sheetSpritesShowTheirFramesAndAnimateFrameByFrame() {
		Actor star = actor("star");
		// The star's parent is the sprite sheet itself rather than the page.
		assertSame(((BaseScene) ResourceLocator.manager.getCurrentActor()).spriteSheetByName("sheet"), star.getParent());
		assertEquals(32f, star.getNode().getContentSize().width, 0.01f);
		touch(MotionEvent.ACTION_DOWN, 45, 260);
		touch(MotionEvent.ACTION_UP, 45, 260);
		run(300);
		// After the animation the star shows a frame 24 wide instead of the 32-wide frame it
		// started with.
		assertEquals(24f, star.getNode().getContentSize().width, 0.01f);
	}

	@Test
	public void dragEndsInDropOnTheTarget() {
		touch(MotionEvent.ACTION_DOWN, 270, 80);
		for (int i = 1; i <= 4; i++) {
			// The four moves step from (270, 80) to (360, 160) with integer maths. For example, i
			// = 1 gives (292, 100), i = 2 gives (315, 120) and i = 4 gives (360, 160), each
			// followed by 40 ms.
			touch(MotionEvent.ACTION_MOVE, 270 + 90 * i / 4, 80 + 20 * i);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, 360, 160);
		run(200);
		ActorNode apple = actor("apple").getNode();
		assertEquals(360f, apple.getPosition().x, 0.01f);
		assertEquals(160f, apple.getPosition().y, 0.01f);
		assertEquals("dropped", actor("apple").getState());
		// dropped away from the target: no dropEnd
		actor("apple").setState(null);
		touch(MotionEvent.ACTION_DOWN, 360, 160);
		touch(MotionEvent.ACTION_MOVE, 45, 290);
		touch(MotionEvent.ACTION_MOVE, 45, 290);
		touch(MotionEvent.ACTION_UP, 45, 290);
		run(200);
		assertNull(actor("apple").getState());
	}

	@Test
	public void nextAndPreviousPageChangeTheRunningPage() {
		CCNode page1 = ResourceLocator.manager.getCurrentActor().getNode().getNode();
		facade.nextPage();
		run(1500);
		assertEquals("p02", facade.getCurrentPageName());
		// The page index counts from zero, so p02 is index 1.
		assertEquals(Integer.valueOf(1), facade.getCurrentPageIndex());
		CCNode page2 = ResourceLocator.manager.getCurrentActor().getNode().getNode();
		assertTrue(onStage(page2));
		facade.previousPage();
		run(1500);
		assertEquals("p01", facade.getCurrentPageName());
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
		// Turning back builds a new node for p01 rather than reusing the node from before the
		// turn.
		assertTrue(page1 != ResourceLocator.manager.getCurrentActor().getNode().getNode());
	}

	@Test
	public void aBitmapFontLabelShowsItsParagraphs() {
		facade.nextPage();
		run(1500);
		ActorNode label = actor("label").getNode();
		// The text is read from the node's private string field. The empty middle line keeps the
		// break between the two paragraphs.
		assertEquals("Hi\n\nHiii", ReflectionHelpers.getField(label.getNode(), "string"));
		// as wide as "Hiii" (5 + 3 * 3) and as high as its three lines of 10
		assertEquals(14f, label.getContentSize().width, 0.01f);
		assertEquals(30f, label.getContentSize().height, 0.01f);
	}

	@Test
	public void aCallbackOnTheSceneManagerReachesIt() {
		facade.nextPage();
		run(1500);
		// On p02, the tap at (230, 154) hits an actor whose callback goes to the scene manager.
		// After 1500 ms the book must be back on p01.
		touch(MotionEvent.ACTION_DOWN, 230, 154);
		touch(MotionEvent.ACTION_UP, 230, 154);
		run(1500);
		assertEquals("p01", facade.getCurrentPageName());
	}

	@Test
	public void changeBGMusicPlaysTheNamedMusic() {
		facade.nextPage();
		run(1500);
		// On p02, the tap at (135, 154) must leave the newest player holding music.mp3, in the
		// started state.
		touch(MotionEvent.ACTION_DOWN, 135, 154);
		touch(MotionEvent.ACTION_UP, 135, 154);
		run(500);
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(music, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void pausedEngineHoldsTheActionsUntilResumed() {
		// While the engine is paused the tap still lands, but its animation waits: the scale stays
		// 1 until resume, and 400 ms later it reaches 2.
		facade.pause();
		touch(MotionEvent.ACTION_DOWN, 90, 120);
		touch(MotionEvent.ACTION_UP, 90, 120);
		run(400);
		assertEquals(1f, actor("ball").getNode().getScaleX(), 0.01f);
		facade.resume();
		run(400);
		assertEquals(2f, actor("ball").getNode().getScaleX(), 0.01f);
	}

	@Test
	public void idleTouchableActorsAreHighlightedAfterTheTimeout() {
		assertFalse(highlighted("ball"));
		// After 10100 ms with no touch the ball is highlighted, but the subtitle actor is not.
		run(10100);
		assertTrue(highlighted("ball"));
		assertFalse(highlighted("subs"));
	}

	private static boolean highlighted(String name) {
		// Reads the flag from the sprite's extensions. The cast throws if the actor's node is not
		// a GISprite.
		return ((GISprite) actor(name).getNode().getNode()).getCcNodeTBMExtensions().needsHighlight();
	}

	@Test
	public void readModeChangeSetsTheMode() {
		// The tap at (360, 160) must set the read mode to TBMFacadeReadModeMyself.
		touch(MotionEvent.ACTION_DOWN, 360, 160);
		touch(MotionEvent.ACTION_UP, 360, 160);
		run(100);
		assertEquals(FacadeTypes.ReadMode.TBMFacadeReadModeMyself, ResourceLocator.getInstance().getReadMode());
	}

	@Test
	public void theBookOpensAgainAfterShutdown() throws Exception {
		// Shuts down in the middle of the test and opens again, so the shutdown in @After runs a
		// second time.
		facade.shutdown();
		open();
		assertEquals("p01", facade.getCurrentPageName());
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
		touch(MotionEvent.ACTION_DOWN, 90, 120);
		touch(MotionEvent.ACTION_UP, 90, 120);
		run(300);
		assertEquals("touched", actor("ball").getState());
	}

	@Test
	@Config(qualifiers = "+es-rES")
	public void subtitleCueAppearsAndGoesAtItsTimes() {
		pageAgain();
		Actor subs = actor("subs");
		assertNull(subs.childByName("subs_sub_1"));
		run(1500); // the page comes back (0.5 s), its cue is at 0.5-1.5 s
		Actor cue = subs.childByName("subs_sub_1");
		assertNotNull(cue);
		// The cue's width of 180 and its position of (100, 20) come from the test book's subtitle
		// data.
		assertEquals(180f, cue.getNode().getContentSize().width, 0.01f);
		// centred on the subtitle actor, also where a decimal comma is used
		assertEquals(100f, cue.getNode().getPosition().x, 0.01f);
		assertEquals(20f, cue.getNode().getPosition().y, 0.01f);
		// One more second takes the clock past the cue's end at 1.5 s, so its node is removed.
		run(1000);
		assertNull(subs.childByName("subs_sub_1"));
	}

	/** subs_subs.srt begins with a byte-order mark, has two blank lines after its first cue, and its second cue (1.2-2 s) overlaps the first. */
	@Test
	public void overlappingSubtitleCuesTakeTurnsAndLoopWithoutADelay() {
		pageAgain();
		Actor subs = actor("subs");
		((TBMActorSubtitle) subs).setPlayInLoop(true);
		run(2100); // the cues started 1.5 s ago
		// The first cue has ended while the overlapping second one still shows.
		assertNull(subs.childByName("subs_sub_1"));
		assertNotNull(subs.childByName("subs_sub_2"));
		// The loop starts again right after 2 s with no gap, so the first cue is back within the
		// extra 1.5 s.
		run(1500); // both ended at 2 s, and the loop shows the first again
		assertNotNull(subs.childByName("subs_sub_1"));
	}

	@Test
	public void callbacksOnThePageItselfOrOnAMissingActorRunWithoutError() {
		// the page's node is a layer, not a sprite: it has no image to change
		new GIActionCallback(Arrays.asList("CurrentScene", "ball")).changeTexture();
		// A name with no actor behind it must not throw either, and the book stays on p01.
		new GIActionCallback(Arrays.<Object> asList("nobody", false)).enableActor();
		assertEquals("p01", facade.getCurrentPageName());
	}

	@Test
	public void aRenderTextureReadsTheRowsOfTheRegionAsked() {
		// The real GL is saved here and put back in finally, so later tests use it again.
		GL10 gl = CCDirector.gl;
		// a GL whose pixels hold their row (from the bottom) in red
		CCDirector.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			// The handler treats every call as glReadPixels(x, y, width, height, format, type,
			// pixels): a[6] is the buffer and a[2] the width. With width 4, pixel 9 gets red 9 / 4
			// = 2, which is its row.
			IntBuffer b = (IntBuffer) a[6];
			for (int i = 0; i < b.capacity(); i++)
				b.put(i, 0xff000000 | i / (Integer) a[2]);
			return null;
		});
		try {
			// For the region starting at row 2, 4 wide and 1 high, the first pixel must carry red
			// 2. This shows the read starts at the row asked for.
			assertEquals(2, android.graphics.Color.red(new GIRenderTexture(CGSize.make(4, 4)).getImageFromBuffer(0, 2, 4, 1).getPixel(0, 0)));
		} finally {
			CCDirector.gl = gl;
		}
	}

	@Test
	public void aSoundPausedOnASoundPoolDeviceResumes() {
		ShadowBuild.setDevice("zoom2");
		// over 10 s, so the sound pool hands it to a media player
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		GISoundManager sounds = GISoundManager.sharedSoundManager();
		sounds.playSound("boing.mp3");
		// The newest player is the one the 12-second sound was handed to, and both pause and
		// resume must reach it.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(boing, player.getDataSource());
		sounds.pauseSound("boing.mp3");
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		sounds.resumeSound("boing.mp3");
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}
}
