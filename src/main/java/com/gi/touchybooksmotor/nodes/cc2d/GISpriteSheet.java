/*
 * Loads a sprite sheet's texture and gives the frames listed in the matching plist to the shared
 * CCSpriteFrameCache, bound to that texture. If the plist is missing, the asset constructor logs
 * it and keeps a sheet that has a texture but no frames. The folder constructor lets the
 * IOException out instead. The sheet also keeps a CCNodeTBMExtensions, through which onEnter
 * reaches the ActorNode that holds it.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import android.util.Log;

import com.gi.touchybooksmotor.nodes.ActorNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.utils.PlistParser;

/**
 * A sprite sheet: one texture ("<name>.png") whose frames, listed in "<name>.plist", are
 * registered in the sprite frame cache so that the sheet's sprites find them by name.
 */
public class GISpriteSheet extends CCNode implements IGIcc2dNode, CCTextureProtocol {
	private final CCNodeTBMExtensions ccNodeTBMExtensions = new CCNodeTBMExtensions();
	private CCTexture2D texture;

	// a sheet in the assets
	public GISpriteSheet(String pngPath, Integer capacity) {
		// Set before registerFrames, which binds each frame to this texture.
		texture = CCTextureCache.sharedTextureCache().addImage(pngPath);
		try {
			registerFrames(CCDirector.sharedDirector().getActivity().getAssets().open(plistPath(pngPath)));
		} catch (IOException e) {
			// The sheet stays usable as a node, but none of its frames are registered.
			Log.e(GISpriteSheet.class.getSimpleName(), "No frames for sheet " + pngPath);
		}
	}

	// a sheet in a folder, its texture already loaded
	public GISpriteSheet(CCTexture2D texture, String pngPath, Integer capacity) throws IOException {
		this.texture = texture;
		// The stream is opened before registerFrames' try, so a missing file throws before there
		// is any stream to close.
		registerFrames(new FileInputStream(plistPath(pngPath)));
	}

	private static String plistPath(String pngPath) {
		// Example: "pages/p1/hero.png" gives "pages/p1/hero.plist"; a path with no dot, or with
		// only a leading one, keeps its whole text and gets ".plist" appended.
		int dot = pngPath.lastIndexOf('.');
		return (dot > 0 ? pngPath.substring(0, dot) : pngPath) + ".plist";
	}

	private void registerFrames(InputStream in) throws IOException {
		try {
			HashMap<String, Object> dict = PlistParser.parse(in);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(dict, texture);
		} finally {
			// Closed even when parsing or registering throws.
			in.close();
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Called after super.onEnter, so the cocos2d node has entered before its ActorNode is
		// told.
		ccNodeTBMExtensions.onEnterExtended();
	}

	@Override
	public CCTexture2D getTexture() {
		return texture;
	}

	@Override
	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	@Override
	public ActorNode getContainer() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode container) {
		ccNodeTBMExtensions.setContainer(container);
	}

	@Override
	public void setListenToInputsEnabled(Boolean listen) {
	}

	public CCNodeTBMExtensions getCcNodeTBMExtensions() {
		return ccNodeTBMExtensions;
	}
}
