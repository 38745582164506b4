/*
 * Holds the settings of a particle emitter, plus an active flag and a fixed particle capacity.
 * particleWithFileMine picks how to reach the plist from the facade's data source: either an
 * assets stream or a plain path, each handed to ParticleLoader. Each set method only stores its
 * argument. resetSystem and stopSystem only flip the active flag, which starts out true.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.effect.ParticleLoader;
import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.TBMFacade;

import java.io.IOException;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/**
 * A particle emitter configured like a Particle Designer plist (see ParticleLoader). It emits
 * while active: resetSystem starts it over, stopSystem stops it.
 */
public class GIcc2dParticleNode extends CCNode {
	/**
	 * Fixed by the constructor; no setter changes it.
	 */
	private final int totalParticles;
	/**
	 * A new emitter counts as emitting until stopSystem is called.
	 */
	private boolean active = true;
	private float angle, angleVar, duration, startSize, startSizeVar, endSize, endSizeVar;
	private float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
	private float startRadius, startRadiusVar, endRadius, endRadiusVar, rotatePerSecond, rotatePerSecondVar;
	private float life, lifeVar, emissionRate, startSpin, startSpinVar, endSpin, endSpinVar;
	private int emitterMode;
	private CGPoint posVar, gravity;
	private ccColor4F startColor, startColorVar, endColor, endColorVar;
	private ccBlendFunc blendFunc;
	private CCTexture2D texture;

	public GIcc2dParticleNode(int maxParticles) {
		totalParticles = maxParticles;
	}

	// the emitter described by a particle plist (in the assets or in a folder)
	public static GIcc2dParticleNode particleWithFileMine(String plistPath) {
		// With In_assets the path is relative to the app's assets, so it has to be opened through
		// the AssetManager first.
		if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
			try {
				return ParticleLoader.loadParticles(CCDirector.sharedDirector().getActivity().getAssets().open(plistPath));
			} catch (IOException e) {
				e.printStackTrace();
				// An asset that cannot be opened yields null rather than an exception, so callers
				// get no node back.
				return null;
			}
		}
		// Any other data source passes the path string, unopened, to ParticleLoader's path
		// overload.
		return ParticleLoader.loadParticles(plistPath);
	}

	/**
	 * Only sets the flag; the stored settings are kept, so a stopped emitter restarts with the
	 * same configuration.
	 */
	public void resetSystem() {
		active = true;
	}

	public void stopSystem() {
		active = false;
	}

	public int getTotalParticles() {
		return totalParticles;
	}

	public float getLife() {
		return life;
	}

	/**
	 * Float form of setPosition, which wraps the pair in a CGPoint for the inherited setter.
	 */
	public void setPosition(float x, float y) {
		setPosition(CGPoint.make(x, y));
	}

	/**
	 * Plain stores, one per emitter setting. Each Var value sits beside its base value and is kept
	 * as given, with no range check.
	 */
	public void setAngle(float v) { angle = v; }
	public void setAngleVar(float v) { angleVar = v; }
	public void setDuration(float v) { duration = v; }
	public void setBlendFunc(ccBlendFunc v) { blendFunc = v; }
	public void setStartColor(ccColor4F v) { startColor = v; }
	public void setStartColorVar(ccColor4F v) { startColorVar = v; }
	public void setEndColor(ccColor4F v) { endColor = v; }
	public void setEndColorVar(ccColor4F v) { endColorVar = v; }
	public void setStartSize(float v) { startSize = v; }
	public void setStartSizeVar(float v) { startSizeVar = v; }
	public void setEndSize(float v) { endSize = v; }
	public void setEndSizeVar(float v) { endSizeVar = v; }
	public void setPosVar(CGPoint v) { posVar = v; }
	public void setEmitterMode(int v) { emitterMode = v; }
	public void setGravity(CGPoint v) { gravity = v; }
	public void setSpeed(float v) { speed = v; }
	public void setSpeedVar(float v) { speedVar = v; }
	public void setRadialAccel(float v) { radialAccel = v; }
	public void setRadialAccelVar(float v) { radialAccelVar = v; }
	public void setTangentialAccel(float v) { tangentialAccel = v; }
	public void setTangentialAccelVar(float v) { tangentialAccelVar = v; }
	public void setStartRadius(float v) { startRadius = v; }
	public void setStartRadiusVar(float v) { startRadiusVar = v; }
	public void setEndRadius(float v) { endRadius = v; }
	public void setEndRadiusVar(float v) { endRadiusVar = v; }
	public void setRotatePerSecond(float v) { rotatePerSecond = v; }
	public void setRotatePerSecondVar(float v) { rotatePerSecondVar = v; }
	public void setLife(float v) { life = v; }
	public void setLifeVar(float v) { lifeVar = v; }
	public void setEmissionRate(float v) { emissionRate = v; }
	public void setTexture(CCTexture2D v) { texture = v; }
	public void setStartSpin(float v) { startSpin = v; }
	public void setStartSpinVar(float v) { startSpinVar = v; }
	public void setEndSpin(float v) { endSpin = v; }
	public void setEndSpinVar(float v) { endSpinVar = v; }
}
