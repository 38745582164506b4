/*
 * Maps a NodeType to a concrete ActorNode subclass and hands the caller's options map straight to
 * that class's constructor. A single shared factory is created lazily by getInstance, and
 * resetInstance drops it so the next getInstance call builds a new one.
 */
package com.gi.touchybooksmotor.factory;

import android.util.Log;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.DrawingNode;
import com.gi.touchybooksmotor.nodes.ParticleEmitterNode;
import com.gi.touchybooksmotor.nodes.RenderTextureNodeFactory;
import com.gi.touchybooksmotor.nodes.SceneNodeFactory;
import com.gi.touchybooksmotor.nodes.SpriteNodeFactory;
import com.gi.touchybooksmotor.nodes.SpriteSheetNodeFactory;
import com.gi.touchybooksmotor.nodes.TextNode;
import com.gi.touchybooksmotor.nodes.TextNodeFactory;

import java.util.HashMap;

public class NodeFactory {
	/**
	 * Null until the first getInstance call, and null again after resetInstance.
	 */
	private static NodeFactory instance = null;
	public enum NodeType {
		TBMNodeFactorytNodeTypeScene,
		TBMNodeFactorytNodeTypeSpriteSheet,
		TBMNodeFactorytNodeTypeSprite,
		TBMNodeFactorytNodeTypeParticle,
		TBMNodeFactorytNodeTypeTextLabel,
		TBMNodeFactorytNodeTypeBitMapLabel,
		TBMNodeFactorytNodeTypeRenderTexture,
		TBMNodeFactorytNodeTypeCanvas
	}
	public static NodeFactory getInstance() {
		if (instance == null) {
			instance = new NodeFactory();
		}
		return instance;
	};

	/**
	 * Each of the eight constants selects exactly one class. A null type throws
	 * NullPointerException at the switch, because switching on an enum reads its ordinal.
	 */
	public ActorNode createNode(NodeType type, HashMap<String, Object> options) {
		ActorNode ret = null;
        switch (type) {
            case TBMNodeFactorytNodeTypeScene:
                ret = new SceneNodeFactory(options);
                break;
            case TBMNodeFactorytNodeTypeSpriteSheet:
                ret = new SpriteSheetNodeFactory(options);
                break;
            case TBMNodeFactorytNodeTypeSprite:
                ret = new SpriteNodeFactory(options);
                break;
            case TBMNodeFactorytNodeTypeParticle:
                ret = new ParticleEmitterNode(options);
                break;
            case TBMNodeFactorytNodeTypeTextLabel:
                ret = new TextNodeFactory(options);
                break;
            // Both label types yield text nodes, but through different classes: TextLabel builds a
            // TextNodeFactory and BitMapLabel builds a TextNode.
            case TBMNodeFactorytNodeTypeBitMapLabel:
                ret = new TextNode(options);
                break;
            case TBMNodeFactorytNodeTypeRenderTexture:
                ret = new RenderTextureNodeFactory(options);
                break;
            case TBMNodeFactorytNodeTypeCanvas:
                ret = new DrawingNode(options);
                break;
            // Every current constant has its own case, so this plain ActorNode branch is only
            // reached by a constant added to the enum later.
            default:
                ret = new ActorNode(options);
                break;
        };
		if (ret == null) {
			Log.e(this.getClass().getSimpleName(), "Error creating node");
		}
		return ret;
	}
	
	/**
	 * The next getInstance call will build a fresh factory.
	 */
	public static void resetInstance() {
		instance = null;
	}

}
