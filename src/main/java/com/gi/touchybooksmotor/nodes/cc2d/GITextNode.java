package com.gi.touchybooksmotor.nodes.cc2d;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * A text label in a TTF font, laid out in a field of the given size.
 */
public class GITextNode extends CCLabel implements CCRGBAProtocol {
	private String string;
	/**
	 * White and fully opaque until they are set.
	 */
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);
	private int opacity = 255;

	public GITextNode(String text, CGSize dimensions, CCLabel.TextAlignment alignment, String fontName, int fontSize) {
		string = text;
		// The content size is the given field, not the size of the text.
		setContentSize(dimensions);
	}

	public void setString(String text) {
		string = text;
	}

	@Override
	public void setColor(ccColor3B color) {
		this.color = color;
	}

	@Override
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
