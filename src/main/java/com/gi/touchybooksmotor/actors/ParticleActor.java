/*
 * The actor's node is built as a particle node, and every other method reaches it through
 * emitter(), which casts it to ParticleEmitterNode. startParticles and stopParticles pass straight
 * to the emitter's restart and stop. changeProperties reads a map of named values and sets on the
 * emitter only those whose key is present, so anything not named keeps its current setting.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.ParticleEmitterNode;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * An actor that is a particle emitter ("image" names its particle plist). Its properties can be
 * changed by name, as in the particle plist (speed, gravityx, startColorRed, ...).
 */
public class ParticleActor extends Actor {

	public ParticleActor(String name, HashMap<String, Object> params) {
		super(name, params);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> params) {
		// The particle node type is what makes the cast in emitter() hold.
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeParticle, params);
	}

	/**
	 * This cast relies on createNodeFromData having built the node, so a subclass that returns
	 * another node type would fail here with a ClassCastException.
	 */
	private ParticleEmitterNode emitter() {
		return (ParticleEmitterNode) node;
	}

	public void startParticles() {
		emitter().restart();
	}

	public void stopParticles() {
		emitter().stop();
	}

	/**
	 * Gravity is set whenever either axis key is present, and a missing axis becomes 0. For
	 * example, {"gravityx": "5"} sets the gravity to (5, 0) and discards the old y value.
	 */
	public void changeProperties(HashMap<String, Object> properties) {
		ParticleEmitterNode emitter = emitter();
		if (properties.containsKey("speed")) emitter.setSpeed(num(properties, "speed"));
		if (properties.containsKey("speedVariance")) emitter.setSpeedVariance(num(properties, "speedVariance"));
		if (properties.containsKey("duration")) emitter.setDuration(num(properties, "duration"));
		if (properties.containsKey("gravityx") || properties.containsKey("gravityy")) emitter.setGravity(CGPoint.make(num(properties, "gravityx"), num(properties, "gravityy")));
		if (properties.containsKey("angle")) emitter.setAngle(num(properties, "angle"));
		if (properties.containsKey("angleVariance")) emitter.setAngleVariance(num(properties, "angleVariance"));
		if (properties.containsKey("radialAcceleration")) emitter.setRadialAccel(num(properties, "radialAcceleration"));
		if (properties.containsKey("radialAccelVariance")) emitter.setRadialAccelVariance(num(properties, "radialAccelVariance"));
		if (properties.containsKey("particleLifespan")) emitter.setLife(num(properties, "particleLifespan"));
		if (properties.containsKey("particleLifespanVariance")) emitter.setLifeVariance(num(properties, "particleLifespanVariance"));
		if (properties.containsKey("rotationStart")) emitter.setStartSpin(num(properties, "rotationStart"));
		if (properties.containsKey("rotationStartVariance")) emitter.setStartSpinVariance(num(properties, "rotationStartVariance"));
		if (properties.containsKey("rotationEnd")) emitter.setEndSpin(num(properties, "rotationEnd"));
		if (properties.containsKey("rotationEndVariance")) emitter.setEndSpinVariance(num(properties, "rotationEndVariance"));
		if (properties.containsKey("startParticleSizeVariance")) emitter.setStartSizeVariance(num(properties, "startParticleSizeVariance"));
		if (properties.containsKey("emissionRate")) emitter.setEmissionRate(num(properties, "emissionRate"));
		// Only the Red key decides whether a colour is set. Any missing channel reads as 0, so
		// {"startColorRed": 1} gives a start colour of (1, 0, 0, 0), which is fully transparent.
		if (properties.containsKey("startColorRed")) emitter.setStartColor(color(properties, "startColor"));
		if (properties.containsKey("startColorVarianceRed")) emitter.setStartColorVariance(color(properties, "startColorVariance"));
		if (properties.containsKey("finishColorRed")) emitter.setEndColor(color(properties, "finishColor"));
		if (properties.containsKey("finishColorVarianceRed")) emitter.setEndColorVariance(color(properties, "finishColorVariance"));
	}

	/**
	 * Values are parsed from toString(), so both Number objects and numeric strings work. A
	 * missing key or null gives 0, and text that is not a number throws NumberFormatException.
	 */
	private static float num(HashMap<String, Object> properties, String key) {
		Object value = properties.get(key);
		return value != null ? Float.parseFloat(value.toString()) : 0f;
	}

	/**
	 * The prefix is joined to each channel name, so "finishColor" reads finishColorRed,
	 * finishColorGreen, finishColorBlue and finishColorAlpha.
	 */
	private static ccColor4F color(HashMap<String, Object> properties, String prefix) {
		return new ccColor4F(num(properties, prefix + "Red"), num(properties, prefix + "Green"), num(properties, prefix + "Blue"), num(properties, prefix + "Alpha"));
	}
}
