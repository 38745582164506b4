/*
 * Fills a horizontal scroll view with one icon per game id from EbookInfo. For each id, onEnter
 * copies the icon template, appends the id to its image and creates the actor. It places each icon
 * one width after the previous, attaches the template's animations and makes touching it push the
 * scene menu__games__<id>, after the template's own touch action when there is one. The scroll
 * bounds, a page size of one icon and a one-icon shift to the left are then set from the last
 * icon's size. The per-frame update scheduled at the end of onEnter is removed in prepareForExit.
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
import java.util.Set;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class GameIconsScene extends BaseScene
{
	/**
	 * With a factor of 0 the horizontal spacing is always 0, so icons sit edge to edge.
	 */
	private static final Float spacingFactor = 0.0f;
	private ScrollView gamesScroll;
	private Actor leftIndicator;
	private Actor rightIndicator;

	private Set<String> gameIds;
	private HashMap<String, Object> gameIconTemplate;

	private Boolean paused;
	private Boolean dragging;

	public GameIconsScene(String sceneName, HashMap<String, Object> definition)
	{
		super(sceneName, definition);
		// Icons follow the order of this set: getGameNames gives the names sorted.
		gameIds = EbookInfo.getInstance().getGameNames();
		gameIconTemplate = (HashMap<String, Object>)definition.get("gameIconTemplate");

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
		gamesScroll = (ScrollView) childByName("games_scroll");
		leftIndicator = childByName("modes_scroll_left_indicator");
		rightIndicator = childByName("modes_scroll_right_indicator");

		Float horizontalSpacing = node.getContentSize().width * spacingFactor;

		int idx = 0;
		CGSize imgSize = null;
		for(String gameId : gameIds)
		{
			String actorName = String.format("gameIcon_%s", gameId);
			// The copy is shallow: setting "image" leaves the template alone, while nested values
			// such as "animations" are shared.
			HashMap<String, Object> actorDef = new HashMap<String, Object>(gameIconTemplate);
			actorDef.put("image", (String) gameIconTemplate.get("image") + gameId);

			Actor gameIcon = ActorFactory.getInstance().createActor(actorName, actorDef);

			imgSize = gameIcon.getNode().getNode().getBoundingBox().size;

			gameIcon.setActive(true);
			gameIcon.getNode().setVisible(true);

			// x = index × (width + spacing); for example, icons 200 wide put the third icon (idx
			// 2) at x = 400.
			gameIcon.getNode().setPosition(CGPoint.make((imgSize.width * idx) + (horizontalSpacing * idx), 0.0f));
			gamesScroll.addChild(gameIcon);

			SceneLoader.getInstance().addAnimations((HashMap<String, Object>) gameIconTemplate.get("animations"), gameIcon);

			GIActionWrapper touchAction = null;
			GIActionWrapper[] touchActions = (GIActionWrapper[])gameIcon.getActions().get("touch");
			if (touchActions != null)
				touchAction = touchActions[0];

			String parameter = String.format("menu__games__%s", gameId);
			HashMap<String, Object> actionPushDef = new HashMap<String, Object>();
			ArrayList<Object> sceneParams = new ArrayList<Object>();
			sceneParams.add(parameter);
			actionPushDef.put("parameters", sceneParams);

			GIActionPushScene actionPush = new GIActionPushScene("push_game", actionPushDef, gameIcon);

			touchActions = new GIActionWrapper[1];

			// The template's touch animation runs first and the scene push follows; without one,
			// touching only pushes the scene.
			if (touchAction != null)
				touchActions[0] = new GIActionSequence("touch", this, touchAction, actionPush);
			else
				touchActions[0] = actionPush;

			gameIcon.addActions(touchActions, "touch");
			idx++;
		}

		// The bounds use the last icon's size for every icon; with no game ids imgSize stays null
		// and this line throws a NullPointerException. The negative width lets the scroll travel
		// left by all icons but one: 4 icons 200 wide give -600.
		CGRect boundary = CGRect.make(gamesScroll.getNode().getPosition().x, gamesScroll.getNode().getPosition().y, -((imgSize.width * (gameIds.size() - 1)) + (horizontalSpacing * gameIds.size()))  , 2);

		gamesScroll.setScrollBounds(boundary);
		// Pages are one icon wide, with zero height.
		gamesScroll.setPageSize(CGSize.make(imgSize.width, 0.0f));
		// The scroll node starts one icon width to the left of its placed position.
		gamesScroll.getNode().setPosition(CGPoint.make(gamesScroll.getNode().getPosition().x - imgSize.width, gamesScroll.getNode().getPosition().y));

		Label label = (Label) childByName("ebookName");
		if (null != label)
			label.setText(EbookInfo.getInstance().getEbookName());

		super.onEnter();
		// Scheduled after super.onEnter with priority 0 and not paused; prepareForExit unschedules
		// it.
		CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
    }
}
