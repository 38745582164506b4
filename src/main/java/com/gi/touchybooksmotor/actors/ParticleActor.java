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
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeParticle, params);
	}

	private ParticleEmitterNode emitter() {
		return (ParticleEmitterNode) node;
	}

	public void startParticles() {
		emitter().restart();
	}

	public void stopParticles() {
		emitter().stop();
	}

	public void changeProperties(HashMap<String, Object> p) {
		ParticleEmitterNode e = emitter();
		if (p.containsKey("speed")) e.setSpeed(num(p, "speed"));
		if (p.containsKey("speedVariance")) e.setSpeedVariance(num(p, "speedVariance"));
		if (p.containsKey("duration")) e.setDuration(num(p, "duration"));
		if (p.containsKey("gravityx") || p.containsKey("gravityy")) e.setGravity(CGPoint.make(num(p, "gravityx"), num(p, "gravityy")));
		if (p.containsKey("angle")) e.setAngle(num(p, "angle"));
		if (p.containsKey("angleVariance")) e.setAngleVariance(num(p, "angleVariance"));
		if (p.containsKey("radialAcceleration")) e.setRadialAccel(num(p, "radialAcceleration"));
		if (p.containsKey("radialAccelVariance")) e.setRadialAccelVariance(num(p, "radialAccelVariance"));
		if (p.containsKey("particleLifespan")) e.setLife(num(p, "particleLifespan"));
		if (p.containsKey("particleLifespanVariance")) e.setLifeVariance(num(p, "particleLifespanVariance"));
		if (p.containsKey("rotationStart")) e.setStartSpin(num(p, "rotationStart"));
		if (p.containsKey("rotationStartVariance")) e.setStartSpinVariance(num(p, "rotationStartVariance"));
		if (p.containsKey("rotationEnd")) e.setEndSpin(num(p, "rotationEnd"));
		if (p.containsKey("rotationEndVariance")) e.setEndSpinVariance(num(p, "rotationEndVariance"));
		if (p.containsKey("startParticleSizeVariance")) e.setStartSizeVariance(num(p, "startParticleSizeVariance"));
		if (p.containsKey("emissionRate")) e.setEmissionRate(num(p, "emissionRate"));
		if (p.containsKey("startColorRed")) e.setStartColor(color(p, "startColor"));
		if (p.containsKey("startColorVarianceRed")) e.setStartColorVariance(color(p, "startColorVariance"));
		if (p.containsKey("finishColorRed")) e.setEndColor(color(p, "finishColor"));
		if (p.containsKey("finishColorVarianceRed")) e.setEndColorVariance(color(p, "finishColorVariance"));
	}

	private static float num(HashMap<String, Object> p, String key) {
		Object value = p.get(key);
		return value != null ? Float.parseFloat(value.toString()) : 0f;
	}

	private static ccColor4F color(HashMap<String, Object> p, String prefix) {
		return new ccColor4F(num(p, prefix + "Red"), num(p, prefix + "Green"), num(p, prefix + "Blue"), num(p, prefix + "Alpha"));
	}
}
