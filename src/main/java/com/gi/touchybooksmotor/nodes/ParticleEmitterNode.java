/*
 * Builds a particle-system node from a plist and exposes its emission parameters as plain setters.
 * createNode loads the system. setNode keeps a typed reference. Every setter and the restart and
 * stop calls go straight to that reference, so they only work after setNode.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GIcc2dParticleNode;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class ParticleEmitterNode extends ActorNode {
	private GIcc2dParticleNode particleNode;

	public ParticleEmitterNode(HashMap<String, Object> params) {
		super(params);
	}

	@Override
	public CCNode createNode(HashMap<String, Object> params) {
		CCNode result = null;
		
		// The "image" value is a base name; ".plist" is appended and resolved as an image
		// resource.
		String textureFile = (String) params.get("image");
		assert textureFile != null : "Particle nodes must have a texture file";
		
		ResourceLocator locator = ResourceLocator.getInstance();
		String plistName = locator.resolveResourcePath(textureFile + ".plist", FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);

		Object obj = params.get("texturePixelFormat");
		// The pixel format is applied to all PNG files before the particle file is loaded, so the
		// particle texture uses it.
		if (obj != null) {
			String format = (String) obj;
			DirectorManager.getInstance().applyTextureFormat(format, "*.png");
		}
		
		result = GIcc2dParticleNode.particleWithFileMine(plistName);
		
		return result;
	}
	
	@Override
	public void setNode(CCNode node) {
		// Checked only with assertions enabled; otherwise a wrong type fails at the cast.
		assert node instanceof GIcc2dParticleNode : "Invalid node";

		super.setNode(node);
		particleNode = (GIcc2dParticleNode) node;
	}

	public void restart() {
		// Restarts emission from the beginning of the system.
		particleNode.resetSystem();
	}
	
	public void stop() {
		// Stops emitting new particles.
		particleNode.stopSystem();
	}
	
	public void setSpeedVariance(float var) {
		particleNode.setSpeedVar(var);
	}
	
	public void setSpeed(float speed) {
		particleNode.setSpeed(speed);
	}
	
	public void setDuration(float duration) {
		particleNode.setDuration(duration);
	}
	
	public void setGravity(CGPoint gravity) {
		particleNode.setGravity(gravity);
	}
	
	public void setAngle(float angle) {
		particleNode.setAngle(angle);
	}
	
	public void setAngleVariance(float angleVar) {
		particleNode.setAngleVar(angleVar);
	}
	
	public void setRadialAccel(float radialAccel) {
		particleNode.setRadialAccel(radialAccel);
	}
	
	public void setRadialAccelVariance(float radialAccelVar) {
		particleNode.setRadialAccelVar(radialAccelVar);
	}
	
	public void setLife(float life) {
		particleNode.setLife(life);
	}
	
	public void setLifeVariance(float lifeVar) {
		particleNode.setLifeVar(lifeVar);
	}
	
	public void setStartSpin(float startSpin) {
		particleNode.setStartSpin(startSpin);
	}
	
	public void setStartSpinVariance(float startSpinVar) {
		particleNode.setStartSpinVar(startSpinVar);
	}
	
	public void setEndSpin(float endSpin) {
		particleNode.setEndSpin(endSpin);
	}
	
	public void setEndSpinVariance(float endSpinVar) {
		particleNode.setEndSpinVar(endSpinVar);
	}
	
	public void setStartSizeVariance(float startSizeVar) {
		particleNode.setStartSizeVar(startSizeVar);
	}
	
	public void setEmissionRate(float emissionRate) {
		particleNode.setEmissionRate(emissionRate);
	}
	
	public void setStartColor(ccColor4F pointValue) {
		particleNode.setStartColor(pointValue);
	}
	
	public void setStartColorVariance(ccColor4F pointValue) {
		particleNode.setStartColorVar(pointValue);
	}

	public void setEndColor(ccColor4F pointValue) {
		particleNode.setEndColor(pointValue);
	}
	
	public void setEndColorVariance(ccColor4F pointValue) {
		particleNode.setEndColorVar(pointValue);
	}
}
