/*
 * Holds string keys, typed as Object, for the texture pixel format and maximum z settings.
 */
package com.gi.touchybooksmotor.settings;

public class PropertyKeys {

	public static final Object texturePixelFormatKey = "defaultTexturePixelFormat";
	public static final Object textureAlphaPixelFormatKey = "defaultTextureAlphaPixelFormat";
	public static final Object zMaxKey = "zMax";
}
