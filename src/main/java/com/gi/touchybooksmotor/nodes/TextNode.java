/*
 * Shows a bitmap-font text label built from a .fnt descriptor and its same-named PNG image, and
 * lets its text be replaced through EditableText. createNode builds the atlas, and setText writes
 * to the atlas kept from that call.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.utils.TextureLoader;
import com.gi.touchybooksmotor.utils.ValueParser;
import com.gi.touchybooksmotor.nodes.cc2d.GIBitmapFontAtlas;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

public class TextNode extends ActorNode implements EditableText {
	private GIBitmapFontAtlas fontAtlas;
	
	public TextNode(HashMap<String,Object> params) {
		super(params);
	}
	
	@Override
	public CCNode createNode(HashMap<String,Object> params) {
		CCNode result = null;
		String fontName = (String) params.get("fontFile");
		assert fontName != null : "Text node must have a font name";
		Object objParagraphs = params.get("paragraphs");
		String[] paragraphs = null;
		if (objParagraphs != null) {
			// "paragraphs" may be a String array or a List. If it is absent, the label starts with
			// empty text.
			paragraphs = objParagraphs instanceof String[] ? (String[]) objParagraphs : ((java.util.List<?>) objParagraphs).toArray(new String[0]);
		}
		String text = "";
		if (paragraphs != null) {
			text = ValueParser.joinParagraphs(paragraphs);
		}

		ResourceLocator locator = ResourceLocator.getInstance();
		String descriptorFile = locator.resolveResourcePath(locator.qualifyName(fontName, "fnt"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
		// The image path is the qualified .fnt name with its last segment changed to png.
		String imageFile = locator.resolveResourcePath(locator.replaceLastSegment(locator.qualifyName(fontName, "fnt"), "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
		// With asset data the atlas loads the image by path. Otherwise the texture is loaded first
		// and passed in, and a read failure leaves the result null.
		if (TBMFacade.getInstance().getDataSource() == FacadeTypes.DataSource.In_assets) {
			result = GIBitmapFontAtlas.bitmapFontAtlas(text, descriptorFile, imageFile);
		}
		else {
			CCTexture2D texture = TextureLoader.loadTexture(imageFile);
			try {
				result = GIBitmapFontAtlas.bitmapFontAtlas(text, descriptorFile, imageFile, texture, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// fontAtlas stays unset when creation fails, so setText needs a successful createNode.
		if (result != null) {
			fontAtlas = (GIBitmapFontAtlas) result;
		}
		return result;
	}
	
	@Override
	public void setText(String text) {
		fontAtlas.setString(text);		
	}
}
