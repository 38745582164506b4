package com.gi.touchybooksmotor;

import static com.gi.touchybooksmotor.TestBook.action;
import static com.gi.touchybooksmotor.TestBook.list;
import static com.gi.touchybooksmotor.TestBook.map;
import static com.gi.touchybooksmotor.TestBook.run;
import static com.gi.touchybooksmotor.TestBook.sprite;
import static com.gi.touchybooksmotor.TestBook.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.nodes.ActorNode;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookEngineTest {
	private static final String BOOK = "testbook";
	private final List<Object[]> customActions = new ArrayList<Object[]>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private TBMFacade facade;

	@Before
	public void openBook() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestBook.write(BOOK, map(
				"page1", map("sceneType", "TBMScene",
						"animations", map("enter", list(action("CCAnimateActor", "0", "subs", "start_subtitles"))),
						"sprites", map(
								"ball", sprite("ball.png", "200,300", map("touch", list(
										map("type", "CCScaleTo", "duration", "0.2", "parameters", list("2,2"), "sound", "boing.mp3"),
										action("CCCallFunc", "0", "ball", "setState", "touched")))),
								"apple", sprite("apple.png", "600,200", map(
										"drop", list(action("CCDropEnd", "0", "apple", list("basket"))),
										"dropEnd{basket}", list(action("CCPerformCustomAction", "0", "dropped", "basket"))),
										"draggable", true),
								"basket", sprite("basket.png", "800,400", null),
								"subs", sprite("subs.png", "512,100", map(
										"subtitleAppear", list(action("CCFadeIn", "0.1")),
										"subtitleDisappear", list(action("CCFadeOut", "0.1"))),
										"actorType", "TBMActorSubtitle"))),
				"page2", map("sceneType", "TBMScene")));
		TestBook.png(BOOK, "ball.png", 64, 48);
		TestBook.png(BOOK, "apple.png", 50, 50);
		TestBook.png(BOOK, "basket.png", 100, 100);
		TestBook.png(BOOK, "subs.png", 200, 40);
		TestBook.png(BOOK, "subs_sub_1.png", 180, 30);
		TestBook.writeFile(BOOK, "subs_subs.srt", "1\n00:00:00,500 --> 00:00:01,500\nHello\n");
		File sound = TestBook.writeFile(BOOK, "boing.mp3", "mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(sound.getPath())), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		facade = TestBook.open(activity, BOOK, (name, parameters) -> customActions.add(new Object[] { name, parameters }));
	}

	@After
	public void close() {
		facade.shutdown();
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
		assertTrue(players.get(0).getDataSource().toString().endsWith("boing.mp3"));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// a touch beside every actor changes nothing
		touch(MotionEvent.ACTION_DOWN, 400, 600);
		touch(MotionEvent.ACTION_UP, 400, 600);
		run(100);
		assertEquals(1, players.size());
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
	public void subtitleCueAppearsAndGoesAtItsTimes() {
		Actor subs = actor("subs");
		assertNull(subs.childByName("subs_sub_1"));
		run(500);
		Actor cue = subs.childByName("subs_sub_1");
		assertNotNull(cue);
		assertEquals(180f, cue.getNode().getContentSize().width, 0.01f);
		run(1400);
		assertNull(subs.childByName("subs_sub_1"));
	}
}
