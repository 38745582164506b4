/*
 * Book menu scene that, on entering, finds its four menu buttons by name. It dims and deactivates
 * the autoplay, read-by-myself and games buttons when EbookInfo reports that feature disabled;
 * read_for_me is looked up but never changed. prepareForExit drops the button references before
 * the base class exits.
 */
package com.gi.touchybooksmotor.scenes;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.settings.EbookInfo;

import java.util.HashMap;

public class BookMenuScene extends BaseScene
{
	private static final String TBM_SCENE_BOOK_MENU_ACTOR_READ_FOR_ME = "read_for_me";
	private static final String TBM_SCENE_BOOK_MENU_ACTOR_READ_BY_MYSELF = "read_by_myself";
	private static final String TBM_SCENE_BOOK_MENU_ACTOR_AUTOPLAY = "autoplay";
	private static final String TBM_SCENE_BOOK_MENU_ACTOR_GAMES = "games";
	private static final String HAS_AUTOPLAY = "hasAutoplay";
	private static final String HAS_READ_BY_MYSELF = "hasReadByMyself";
	private static final String HAS_GAMES = "hasGames";

	private Actor readForMe;
	private Actor readByMyself;
	private Actor autoplay;
	private Actor games;

	@Override
	public void prepareForExit()
	{
		readForMe = null;
		readByMyself = null;
		autoplay = null;
		games = null;

		super.prepareForExit();
	}

	public BookMenuScene(String sceneName, HashMap<String, Object> definition)
	{
		super(sceneName, definition);
		ignoresAutoplay = true;
	}

	@Override
	public void onEnter()
	{
		super.onEnter();

		readForMe = childByName(TBM_SCENE_BOOK_MENU_ACTOR_READ_FOR_ME);
		readByMyself = childByName(TBM_SCENE_BOOK_MENU_ACTOR_READ_BY_MYSELF);
		autoplay = childByName(TBM_SCENE_BOOK_MENU_ACTOR_AUTOPLAY);
		games = childByName(TBM_SCENE_BOOK_MENU_ACTOR_GAMES);

		// states[i] and buttons[i] are paired by position, so the two arrays must keep the same
		// order and length.
		String[] states = {HAS_AUTOPLAY, HAS_READ_BY_MYSELF, HAS_GAMES};
		Actor[] buttons = {autoplay, readByMyself, games};
		Integer size = states.length;
		EbookInfo ebookInfo = EbookInfo.getInstance();

		int i = 0;
		while(i < size)
		{
			String state = states[i];
			Actor button = buttons[i];
			i++;

			// A button missing from the scene is skipped, and each button is checked only against
			// its own flag; for example, autoplay is dimmed only when getAutoplayEnabled is false.
			if ((button != null) &&
				((state.equalsIgnoreCase(HAS_AUTOPLAY) && !ebookInfo.getAutoplayEnabled()) ||
				 (state.equalsIgnoreCase(HAS_READ_BY_MYSELF) && !ebookInfo.getReadByMyselfEnabled()) ||
				 (state.equalsIgnoreCase(HAS_GAMES) && !ebookInfo.getGamesEnabled())))
			{
				// Opacity 125 on the 0–255 scale leaves the button about half visible.
				button.getNode().setOpacity(125);
				button.setActive(false);
			}
		}
	}
}
