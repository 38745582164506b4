package com.gi.touchybooksmotor;

import static com.gi.touchybooksmotor.TestBook.action;
import static com.gi.touchybooksmotor.TestBook.list;
import static com.gi.touchybooksmotor.TestBook.map;
import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.sprite;
import static com.gi.touchybooksmotor.TestBook.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookEngineTest {
	private static final String BOOK = "testbook";
	private final List<Object[]> customActions = new ArrayList<Object[]>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private TBMFacade facade;
	private DataSource boing, music;
	private Activity activity;

	@Before
	public void openBook() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestBook.write(BOOK, map(
				"page1", map("sceneType", "TBMScene", "interactionHighlightEnabled", true, "spriteSheets", list(map("name", "sheet", "zIndex", "0")),
						"animations", map("enter", list(action("CCAnimateActor", "0", "subs", "start_subtitles"))),
						"sprites", map(
								"ball", sprite("ball.png", "200,300", map("touch", list(
										map("type", "CCScaleTo", "duration", "0.2", "parameters", list("2,2"), "sound", "boing.mp3"),
										action("CCCallFunc", "0", "ball", "setState", "touched")))),
								"apple", sprite("apple.png", "600,200", map(
										"drop", list(action("CCDropEnd", "0", "apple", list("basket"))),
										"dropEnd{basket}", list(action("CCPerformCustomAction", "0", "dropped", "basket"))),
										"zIndex", "2"),
								"basket", sprite("basket.png", "800,400", map("touch", list(action("CCReadModeChange", "0", "read_it_myself")))),
								"star", sprite("star.png", "100,650", map("touch", list(action("CCAnimate", "0.2", "2", "twinkle", "false"))),
										"spriteSheet", "sheet"),
								"subs", sprite("subs.png", "512,100", map(
										"subtitleAppear", list(action("CCFadeIn", "0.1")),
										"subtitleDisappear", list(action("CCFadeOut", "0.1"))),
										"actorType", "TBMActorSubtitle"))),
				"page2", map("sceneType", "TBMScene", "sprites", map(
						"home", sprite("ball.png", "512,384", map("touch", list(action("CCCallFunc", "0", "SceneManager", "goToFirstPage")))),
						"radio", sprite("ball.png", "300,384", map("touch", list(action("CCChangeBGMusic", "0", "music"))))))));
		TestBook.png(BOOK, "ball.png", 64, 48);
		TestBook.png(BOOK, "apple.png", 50, 50);
		TestBook.png(BOOK, "basket.png", 100, 100);
		TestBook.png(BOOK, "subs.png", 200, 40);
		TestBook.png(BOOK, "subs_sub_1.png", 180, 30);
		TestBook.png(BOOK, "sheet.png", 64, 32);
		TestBook.writeFile(BOOK, "sheet.plist", TestBook.plist(map("frames", map("star.png", frame("{{0,0},{32,32}}")))));
		TestBook.png(BOOK, "twinkle.png", 44, 24);
		TestBook.writeFile(BOOK, "twinkle.plist", TestBook.plist(map("frames", map(
				"twinkle-frame-0.png", frame("{{0,0},{20,20}}"), "twinkle-frame-1.png", frame("{{20,0},{24,24}}")))));
		TestBook.writeFile(BOOK, "subs_subs.srt", "1\n00:00:00,500 --> 00:00:01,500\nHello\n");
		File sound = TestBook.writeFile(BOOK, "boing.mp3", "mp3");
		boing = DataSource.toDataSource(activity, Uri.parse(sound.getPath()));
		ShadowMediaPlayer.addMediaInfo(boing, new ShadowMediaPlayer.MediaInfo(500, 0));
		music = DataSource.toDataSource(activity, Uri.parse(TestBook.writeFile(BOOK, "music.mp3", "mp3").getPath()));
		ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		open();
	}

	private void open() throws Exception {
		facade = TestBook.open(activity, BOOK, (name, parameters) -> customActions.add(new Object[] { name, parameters }));
	}

	@After
	public void close() {
		facade.shutdown();
	}

	private static Object frame(String rect) {
		return map("frame", rect, "offset", "{0,0}", "sourceSize", rect.replaceAll(".*\\{(\\d+,\\d+)\\}\\}", "{$1}"), "rotated", false);
	}

	private static boolean onStage(CCNode pageNode) {
		return CCDirector.sharedDirector().getRunningScene().getChildren().contains(pageNode);
	}

	private static Actor actor(String name) {
		return ResourceLocator.manager.getCurrentActor().childByName(name);
	}

	@Test
	public void firstPageActorsStandWhereTheDataPutsThemWithTheirImagesSizes() {
		assertEquals("page1", facade.getSoundName());
		ActorNode ball = actor("ball").getNode();
		assertEquals(200f, ball.getPosition().x, 0.01f);
		assertEquals(300f, ball.getPosition().y, 0.01f);
		assertEquals(64f, ball.getContentSize().width, 0.01f);
		assertEquals(48f, ball.getContentSize().height, 0.01f);
		assertEquals(100f, actor("basket").getNode().getContentSize().width, 0.01f);
		// the page's node is on stage
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
	}

	@Test
	public void touchRunsTheTouchAnimationPlaysItsSoundAndFiresTheCallback() {
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_UP, 200, 300);
		run(400);
		Actor ball = actor("ball");
		assertEquals(2f, ball.getNode().getScaleX(), 0.01f);
		assertEquals("touched", ball.getState());
		assertEquals(1, players.size());
		assertEquals(boing, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// a touch beside every actor changes nothing
		touch(MotionEvent.ACTION_DOWN, 400, 600);
		touch(MotionEvent.ACTION_UP, 400, 600);
		run(100);
		assertEquals(1, players.size());
	}

	@Test
	public void sheetSpritesShowTheirFramesAndAnimateFrameByFrame() {
		Actor star = actor("star");
		assertSame(((BaseScene) ResourceLocator.manager.getCurrentActor()).spriteSheetByName("sheet"), star.getParent());
		assertEquals(32f, star.getNode().getContentSize().width, 0.01f);
		touch(MotionEvent.ACTION_DOWN, 100, 650);
		touch(MotionEvent.ACTION_UP, 100, 650);
		run(300);
		assertEquals(24f, star.getNode().getContentSize().width, 0.01f);
	}

	@Test
	public void dragEndsInDropOnTheTarget() {
		touch(MotionEvent.ACTION_DOWN, 600, 200);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, 600 + 50 * i, 200 + 50 * i);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, 800, 400);
		run(200);
		ActorNode apple = actor("apple").getNode();
		assertEquals(800f, apple.getPosition().x, 0.01f);
		assertEquals(400f, apple.getPosition().y, 0.01f);
		assertEquals(1, customActions.size());
		assertEquals("dropped", customActions.get(0)[0]);
		assertEquals(list("basket"), customActions.get(0)[1]);
		// dropped away from the target: no dropEnd
		touch(MotionEvent.ACTION_DOWN, 800, 400);
		touch(MotionEvent.ACTION_MOVE, 100, 700);
		touch(MotionEvent.ACTION_MOVE, 100, 700);
		touch(MotionEvent.ACTION_UP, 100, 700);
		run(200);
		assertEquals(1, customActions.size());
	}

	@Test
	public void nextAndPreviousPageChangeTheRunningPage() {
		CCNode page1 = ResourceLocator.manager.getCurrentActor().getNode().getNode();
		facade.startMusic();
		run(1500);
		assertEquals("page2", facade.getSoundName());
		assertEquals(Integer.valueOf(1), facade.getCurrentSound());
		CCNode page2 = ResourceLocator.manager.getCurrentActor().getNode().getNode();
		assertTrue(onStage(page2));
		facade.stopMusic();
		run(1500);
		assertEquals("page1", facade.getSoundName());
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
		assertTrue(page1 != ResourceLocator.manager.getCurrentActor().getNode().getNode());
	}

	@Test
	public void aCallbackOnTheSceneManagerReachesIt() {
		facade.startMusic();
		run(1500);
		touch(MotionEvent.ACTION_DOWN, 512, 384);
		touch(MotionEvent.ACTION_UP, 512, 384);
		run(1500);
		assertEquals("page1", facade.getSoundName());
	}

	@Test
	public void changeBGMusicPlaysTheNamedMusic() {
		facade.startMusic();
		run(1500);
		touch(MotionEvent.ACTION_DOWN, 300, 384);
		touch(MotionEvent.ACTION_UP, 300, 384);
		run(500);
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(music, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void pausedEngineHoldsTheActionsUntilResumed() {
		facade.pause();
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_UP, 200, 300);
		run(400);
		assertEquals(1f, actor("ball").getNode().getScaleX(), 0.01f);
		facade.resume();
		run(400);
		assertEquals(2f, actor("ball").getNode().getScaleX(), 0.01f);
	}

	@Test
	public void idleTouchableActorsAreHighlightedAfterTheTimeout() {
		assertFalse(highlighted("ball"));
		run(10100);
		assertTrue(highlighted("ball"));
		assertFalse(highlighted("subs"));
	}

	private static boolean highlighted(String name) {
		return ((GISprite) actor(name).getNode().getNode()).getCcNodeTBMExtensions().needsHighlight();
	}

	@Test
	public void readModeChangeSetsTheModeAndTellsTheHost() {
		touch(MotionEvent.ACTION_DOWN, 800, 400);
		touch(MotionEvent.ACTION_UP, 800, 400);
		run(100);
		assertEquals(FacadeTypes.ReadMode.TBMFacadeReadModeMyself, ResourceLocator.getInstance().getReadMode());
		assertEquals("read_it_myself", customActions.get(0)[0]);
	}

	@Test
	public void theBookOpensAgainAfterShutdown() throws Exception {
		facade.shutdown();
		open();
		assertEquals("page1", facade.getSoundName());
		assertTrue(onStage(ResourceLocator.manager.getCurrentActor().getNode().getNode()));
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_UP, 200, 300);
		run(300);
		assertEquals("touched", actor("ball").getState());
	}

	@Test
	@Config(qualifiers = "es-rES")
	public void subtitleCueAppearsAndGoesAtItsTimes() {
		Actor subs = actor("subs");
		assertNull(subs.childByName("subs_sub_1"));
		run(500);
		Actor cue = subs.childByName("subs_sub_1");
		assertNotNull(cue);
		assertEquals(180f, cue.getNode().getContentSize().width, 0.01f);
		// centred on the subtitle actor, also where a decimal comma is used
		assertEquals(100f, cue.getNode().getPosition().x, 0.01f);
		assertEquals(20f, cue.getNode().getPosition().y, 0.01f);
		run(1400);
		assertNull(subs.childByName("subs_sub_1"));
	}
}
