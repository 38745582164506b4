package com.gi.cocos2dgenera.textures;

/**
 * A texture that keeps its own pixel data and can free it when its sprite is cleaned up.
 */
public interface ReleasableTexture {
	void releaseData();
}
