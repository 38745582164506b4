package com.gi.touchybooksmotor.nodes.cc2d;

/**
 * The root node of a page, which receives the touches.
 */
public interface IGISceneNode {
}
