package com.gi.touchybooksmotor.nodes.cc2d;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/**
 * A text label in a bitmap font: the ".fnt" descriptor gives the line height and each
 * character's advance, which size the label; the ".png" holds the glyphs.
 */
public class GIBitmapFontAtlas extends CCNode {
	private final HashMap<Integer, Integer> advances = new HashMap<Integer, Integer>();
	private int lineHeight;
	private CCTexture2D texture;
	private String string;

	// a font in the assets
	public static GIBitmapFontAtlas bitmapFontAtlas(String text, String fntPath, String pngPath) {
		GIBitmapFontAtlas atlas = new GIBitmapFontAtlas();
		try {
			// If the descriptor cannot be read, there are no advances and the line height stays 0,
			// so the label is sized 0 by 0.
			atlas.readDescriptor(CCDirector.sharedDirector().getActivity().getAssets().open(fntPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		atlas.texture = CCTextureCache.sharedTextureCache().addImage(pngPath);
		atlas.setString(text);
		return atlas;
	}

	// a font in a folder, its texture already loaded
	public static GIBitmapFontAtlas bitmapFontAtlas(String text, String fntPath, String pngPath, CCTexture2D texture, boolean unused) throws IOException {
		GIBitmapFontAtlas atlas = new GIBitmapFontAtlas();
		atlas.readDescriptor(new FileInputStream(fntPath));
		atlas.texture = texture;
		atlas.setString(text);
		return atlas;
	}

	private void readDescriptor(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				HashMap<String, String> fields = new HashMap<String, String>();
				// Fields are whitespace-separated key=value pairs. Parts without '=' or with an
				// empty key are dropped.
				for (String part : line.trim().split("\\s+")) {
					int eq = part.indexOf('=');
					if (eq > 0)
						fields.put(part.substring(0, eq), part.substring(eq + 1));
				}
				// Only lineHeight from the common line and id and xadvance from each char line are
				// kept. A repeated id keeps the last advance.
				if (line.startsWith("common ") && fields.containsKey("lineHeight"))
					lineHeight = Integer.parseInt(fields.get("lineHeight"));
				else if (line.startsWith("char ") && fields.containsKey("id") && fields.containsKey("xadvance"))
					advances.put(Integer.parseInt(fields.get("id")), Integer.parseInt(fields.get("xadvance")));
			}
		} finally {
			reader.close();
		}
	}

	// the label is as wide as its longest line and as high as its lines
	public void setString(String text) {
		string = text != null ? text : "";
		// The -1 limit keeps trailing empty lines, so "a\n" counts as two lines.
		String[] lines = string.split("\n", -1);
		int width = 0;
		for (String line : lines) {
			int lineWidth = 0;
			for (int i = 0; i < line.length(); i++) {
				// Characters missing from the font add no width. For example, advances of 10 and
				// 12 make "ab" 22 wide, and two lines at lineHeight 32 are 64 high.
				Integer advance = advances.get((int) line.charAt(i));
				lineWidth += advance != null ? advance : 0;
			}
			width = Math.max(width, lineWidth);
		}
		// An empty string is 0 high, although split gives one line for it.
		setContentSize(CGSize.make(width, string.isEmpty() ? 0 : lines.length * lineHeight));
	}
}
