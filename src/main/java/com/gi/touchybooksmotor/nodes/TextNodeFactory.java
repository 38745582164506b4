/*
 * Builds a GITextNode from the font, size, field size, alignment and paragraph parameters. It
 * keeps that node so the EditableText setText call can change its string later. The paragraphs are
 * joined by ValueParser into one display string.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GITextNode;
import com.gi.touchybooksmotor.utils.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/**
 * A TextNode factory
 * 
 *
 */
public class TextNodeFactory extends ActorNode implements EditableText{

	/**
	 * Assigned by createNode and used by setText, so setText must only be called after createNode.
	 */
	private GITextNode textNode;
	
	/**
	 * Constructor for the inflater
	 * @param params
	 */
	public TextNodeFactory(HashMap<String, Object> params){
		super(params);
	}
	
	/**
	 * Inflater
	 * @param params
	 * @return
	 */
	@Override
	public CCNode createNode(HashMap<String, Object> params){
		String fontFileName = (String) params.get("fontName");
		// Assertions run only when the JVM enables them; otherwise missing values pass on
		// unchecked.
		assert fontFileName != null : "Text node must have a font name";

		String fontSizeValue = (String) params.get("fontSize");
		assert fontSizeValue != null : "Text node must have a font size";
		
		String [] paragraphs = null;
		Object paragraphsParam = params.get("paragraphs");
		if(paragraphsParam != null){
			// "paragraphs" may arrive as a String array or as an ArrayList of strings; a failed
			// array cast selects the list path.
			try{ 
				//If string array
				paragraphs = (String[]) paragraphsParam; 
			}catch(ClassCastException e){ 
				//Its an array list
				ArrayList<String> list = (ArrayList<String>) paragraphsParam;
				paragraphs = list.toArray(new String[list.size()]);
			}
		}
		
		String fieldSize = (String) params.get("fieldSize");
		assert fieldSize != null : "Text node must have a fieldSize";
		CGSize contentSize = ValueParser.parseSize(fieldSize);
		
		Object autoPos = params.get("automaticPosition");
		if(autoPos != null){
			// When "automaticPosition" is true, the field size is scaled through ScreenScaler;
			// false or absent keeps the parsed size.
			if( ((Boolean) autoPos).booleanValue() )
				contentSize = ScreenScaler.getInstance().scaleSize(contentSize);
		}
		
		String fontAlignment = (String) params.get("fontAlignment");
		CCLabel.TextAlignment alignment = CCLabel.TextAlignment.LEFT;
		// Matching ignores case, so "Center" selects CENTER; any other value, or none, gives LEFT.
		if( fontAlignment != null && fontAlignment.equalsIgnoreCase("right"))
			alignment = CCLabel.TextAlignment.RIGHT;
		else if( fontAlignment != null && fontAlignment.equalsIgnoreCase("center"))
			alignment = CCLabel.TextAlignment.CENTER;
		
			String textToDisplay = ValueParser.joinParagraphs(paragraphs);
			// The font size must be a whole number: "12" parses, while "12.5" throws
			// NumberFormatException.
			textNode =  new GITextNode(textToDisplay, contentSize, alignment, fontFileName , Integer.parseInt(fontSizeValue));
			return textNode;
	}
	
	
	@Override
	public void setText(String text){
		textNode.setString(text);
	}

}
