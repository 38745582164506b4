/*
 * Builds a frame-by-frame cocos2d animation for the owning actor from its action parameters.
 * Parameter 0 is a frame count and parameter 1 an animation name. An optional parameter 2 is a
 * restore-original-frame flag, and an optional parameter 3 is a list of frame names that replaces
 * the count. If the first frame is missing from the shared sprite frame cache, the frames are
 * loaded from "<name>.plist", either from assets or from a plist file plus its png texture. The
 * frames are then collected in order and passed, with the action duration, to
 * ActionBuilder.createAnimate.
 */
package com.gi.touchybooksmotor.actions;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.cocos2dgenera.extensions.actions.ActionBuilder;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.utils.TextureLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.utils.PlistParser;

@SuppressWarnings("unused")
public class GIActionAnimate extends GIActionWrapper {
	
	public GIActionAnimate(String type, Actor owner) {
		super(type, owner);
	}

	public GIActionAnimate(String type, HashMap<String, Object> parameters, Actor owner) {
		super(type, parameters, owner);
	}

	@Override
	public void configureActionNode() {
		// Stays 0 when parameter 0 is not a number, so without a frame list the animation gets no
		// frames.
		Integer frameCount = 0;
		String animName;
		Boolean restoreOriginalFrame = true;
		ArrayList<String> frameNames = null;
		
		try {
			frameCount = Integer.parseInt((String) actionParameters.get(0));
		} catch (NumberFormatException e) {
			Log.e(GIActionAnimate.class.getSimpleName(), e.getMessage());
		}
		
		animName = (String) actionParameters.get(1); 
		
		// Runs before any frame loading below, so the default pixel format is already set when new
		// .png frames are loaded.
		if (owner.getNode().getNode() instanceof GISprite) {
			//Set default pixel format to be like that of the current sprite
			final Bitmap.Config oldFormat = owner.getNode().getPixelFormat();
			DirectorManager.getInstance().setDefaultPixelFormat(oldFormat, "*.png");
		}
	
		if (actionParameters.size() > 2)
			try {
				// The flag may arrive as a Boolean or as a String; a String goes through
				// parseBoolean, where anything but "true" (any case) gives false.
				restoreOriginalFrame = (Boolean) actionParameters.get(2);
			} catch (ClassCastException e) {
				restoreOriginalFrame = Boolean.parseBoolean((String) actionParameters.get(2));
			}
			
		if (actionParameters.size() > 3) {
			// An explicit frame list overrides parameter 0; for example ["a.png","b.png"] gives
			// frameCount 2 whatever the first parameter says.
			frameNames = (ArrayList<String>) actionParameters.get(3);
			frameCount = frameNames.size();
		}
		
		//Check if the sprite frame has already been loaded in cache
		boolean alreadyLoaded;
		String refImageFrame;
		if (frameNames != null && !frameNames.isEmpty()) {
			refImageFrame = frameNames.get(0);
		} else {
			// With animName "bird", the probe frame is "bird-frame-0.png".
			refImageFrame = String.format("%s-frame-0.png", animName);
		}
		if (CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(refImageFrame) == null) {
			alreadyLoaded = false;
		} else {
			alreadyLoaded = true;
		}
		
		if (!alreadyLoaded) {
			String framePlist = ResourceLocator.getInstance().resolveResourcePath(String.format("%s.plist", animName), 
					ResourceType.TBMFacadeResourceTypeData);
			
			if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(framePlist);
			} else {
				try {
					// The texture path is the plist path with its last segment replaced by "png".
					// If this load fails, the trace is printed and nothing is cached, so the frame
					// lookups below find nothing for these names.
					final CCTexture2D texture = TextureLoader.loadTexture(ResourceLocator.getInstance().replaceLastSegment(framePlist, "png"));
					final File plistFile = new File(framePlist);
					final InputStream inputStream = new FileInputStream(plistFile);
					final HashMap<String, Object> dict = PlistParser.parse(inputStream);
					inputStream.close();
					CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(dict, texture);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		CCAnimation anim = CCAnimation.animation(animName);
		// Frames are added in index order: the names from the list, or else "bird-frame-0.png"
		// through "bird-frame-(n-1).png".
		for (int f = 0; f < frameCount; ++f) {
			String frmName;
			if (frameNames != null)
				frmName = frameNames.get(f);
			else
				frmName = String.format("%s-frame-%d.png", animName, f);
			anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frmName));
		}
		
		cc2dAction = ActionBuilder.createAnimate(actionDuration, anim, restoreOriginalFrame);
	}

}
