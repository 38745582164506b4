/*
 * Fills a horizontal scroll view with one screenshot per game of the type named at the end of the
 * scene name. For each game, onEnter copies the mode template, appends the game name to its image
 * and creates the actor. It places each screenshot one image width after the previous, attaches
 * the template's animations and makes touching it push a scene named by the game, after the
 * template's own touch action when there is one. Scroll bounds and a page size of half an image
 * are then set from the last actor's size. The per-frame update scheduled at the end of onEnter is
 * removed in prepareForExit.
 */
package com.gi.touchybooksmotor.scenes;

import com.gi.touchybooksmotor.actions.GIActionPushScene;
import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.actors.Label;
import com.gi.touchybooksmotor.actors.ScrollView;
import com.gi.touchybooksmotor.factory.ActorFactory;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.settings.EbookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class GameModesScene extends BaseScene
{
	/**
	 * A factor of 0 makes the horizontal spacing always 0, so screenshots sit edge to edge.
	 */
	private static final Float spacingFactor = 0.0f;

	private ScrollView modesScroll;
	private Actor leftIndicator;
	private Actor rightIndicator;

	private String bookId;
	private List<String> gameNames;
	private HashMap<String, Object> gameModeTemplate;

	private Boolean paused;
	private Boolean dragging;

	public GameModesScene(String sceneName, HashMap<String, Object> definition)
	{
		super(sceneName, definition);
		String[] splitSceneName = sceneName.split("_");
		// The type is the last underscore-separated part of the scene name, so games_puzzle gives
		// puzzle; a name without underscores is used whole.
		bookId = splitSceneName[splitSceneName.length - 1];
		gameNames = EbookInfo.getInstance().getGamesOfType(bookId);
		gameModeTemplate = (HashMap<String, Object>)definition.get("gameModeTemplate");

		paused = false;
		dragging = false;
		ignoresAutoplay = true;
	}

	@Override
	public void prepareForExit()
	{
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
		super.prepareForExit();
	}

	@Override
	public void onEnter()
	{
		modesScroll = (ScrollView) childByName("modes_scroll");
		leftIndicator = childByName("modes_scroll_left_indicator");
		rightIndicator = childByName("modes_scroll_right_indicator");

		Float horizontalSpacing = node.getContentSize().width * spacingFactor;

		int idx = 0;
		CGSize imgSize = null;
		for(String gameName : gameNames)
		{
			String actorName = String.format("game_screenshot_%s", gameName);
			// Shallow copy: the per-actor image does not change the template, but nested values
			// such as animations are shared.
			HashMap<String, Object> actorDef = new HashMap<String, Object>(gameModeTemplate);
			actorDef.put("image", (String) actorDef.get("image") + gameName);

			Actor gameModeActor = ActorFactory.getInstance().createActor(actorName, actorDef);

			imgSize = gameModeActor.getNode().getNode().getBoundingBox().size;

			gameModeActor.setActive(true);
			gameModeActor.getNode().setVisible(true);

			// x = index × (width + spacing); for example, images 300 wide place the second one
			// (idx 1) at x = 300.
			gameModeActor.getNode().setPosition(CGPoint.make((imgSize.width * idx) + (horizontalSpacing * idx), 0.0f));
			modesScroll.addChild(gameModeActor);

			SceneLoader.getInstance().addAnimations((HashMap<String, Object>) gameModeTemplate.get("animations"), gameModeActor);

			GIActionWrapper touchAction = null;
			GIActionWrapper[] touchActions = (GIActionWrapper[])gameModeActor.getActions().get("touch");
			if (touchActions != null)
				touchAction = touchActions[0];

			HashMap<String, Object> actionPushDef = new HashMap<String, Object>();
			ArrayList<Object> sceneParams = new ArrayList<Object>();
			sceneParams.add(gameName);

			// Only the game name is passed as the scene parameter.
			actionPushDef.put("parameters", sceneParams);

			GIActionPushScene actionPush = new GIActionPushScene("push_game", actionPushDef, gameModeActor);

			touchActions = new GIActionWrapper[1];

			// The template's touch animation runs before the push; without one, the push is the
			// whole touch action.
			if (touchAction != null)
				touchActions[0] = new GIActionSequence("touch", this, touchAction, actionPush);
			else
				touchActions[0] = actionPush;

			gameModeActor.addActions(touchActions, "touch");
			idx++;
		}

		// The bounds use the last actor's width for all of them; with no games imgSize stays null
		// and this line throws. Three images 300 wide give a width of -600, that is two image
		// widths of travel to the left.
		CGRect boundary = CGRect.make(modesScroll.getNode().getPosition().x, modesScroll.getNode().getPosition().y, -((imgSize.width * (gameNames.size() - 1)) + (horizontalSpacing * gameNames.size()))  , 2);

		modesScroll.setScrollBounds(boundary);
		// Pages are half an image wide, so each screenshot spans two pages.
		modesScroll.setPageSize(CGSize.make(imgSize.width / 2, 0.0f));
		// The position is set to its current value, so unlike the icons scene there is no
		// one-image shift.
		modesScroll.getNode().setPosition(CGPoint.make(modesScroll.getNode().getPosition().x, modesScroll.getNode().getPosition().y));

		Label label = (Label) childByName("ebookName");
		if (null != label)
			label.setText(EbookInfo.getInstance().getEbookName());

		super.onEnter();
		// Priority 0 and not paused; prepareForExit unschedules it.
		CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
    }
}
