package com.gi.touchybooksmotor.utils;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * Turns comma-separated strings into numbers and cocos2d geometry and color types.
 */
public class ValueParser {

	
	/**
	 * Returns null instead of throwing when the text is not a number.
	 */
	public static Float parseFloat(String value){
		Float number = null;
		
		try{
			number = Float.parseFloat(value);
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		return number;
	}
	
	
	
	public static Integer parseInt(String value){
		Integer number = null;
		
		try{
			number = Integer.parseInt(value);
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		return number;
	}
	
	
	
	/**
	 * Returns null unless there are exactly two values; a non-numeric value still throws
	 * NumberFormatException.
	 */
	public static CGPoint parsePoint(String pointStr){
		CGPoint point = null;
		
		String[] parts = pointStr.split(",");
		if(parts.length==2){//si viene bien formateado,2 valores
			float x = Float.parseFloat(parts[0]);
			float y = Float.parseFloat(parts[1]);
			point = CGPoint.make(x, y);
		}
		
		return point;
	}
	
	
	
	
	/**
	 * A null input gives null; the input must have exactly four values, in the order x, y, width,
	 * height.
	 */
	public static CGRect parseRect(String rectStr){
		CGRect rect = null;
		
		if(rectStr!=null){
			String[] parts = rectStr.split(",");
			if(parts.length==4){//si viene bien formateado,4 valores separados por comas
				float x = Float.parseFloat(parts[0]);
				float y = Float.parseFloat(parts[1]);
				float width = Float.parseFloat(parts[2]);
				float height = Float.parseFloat(parts[3]);
				rect = CGRect.make(x, y, width, height);
			}
		}
		
		return rect;
	}
	
	
	
	
	
	public static CGSize parseSize(String sizeStr){
		CGSize size = null;
		
		String[] parts = sizeStr.split(",");
		if(parts.length==2){//si viene bien formateado,2 valores separados por comas
			float w = Float.parseFloat(parts[0]);
			float h = Float.parseFloat(parts[1]);
			size = CGSize.make(w, h);
		}
		
		return size;
	}
	
	
	
	
	/**
	 * Values past the fourth are ignored; alpha defaults to 255 (opaque) when only three are
	 * given.
	 */
	public static ccColor4B parseColor(String colorStr){
		ccColor4B color = null;
		
		String[] parts = colorStr.split(",");
		if(parts.length >= 3){//si viene bien formateado, 3 o mas valores separados por comas
			int r = Integer.parseInt(parts[0]);
			int g = Integer.parseInt(parts[1]);
			int b = Integer.parseInt(parts[2]);
			int alpha = 0xFF;
			if(parts.length >3){//hay canal de transparencia
				alpha = Integer.parseInt(parts[3]);
			}
			
			color = ccColor4B.ccc4(r, g, b, alpha);
		}
		
		return color;
	}

	
	
	
	
	
	 /**
	  * Crea una cadena de texto a partir de un conjunto de strings, separando cada uno por 2 enters ('\n\n')
	  * @param data El conjunto de strings
	  * @return La cadena de texto generada
	  */
	 public static String joinParagraphs(String[] data) {
	  int index = 0;
	  int count = data != null ? data.length : 0;
	  StringBuilder sb = new StringBuilder();
	  if(data != null)
	   for (String paragraph : data) {
	    sb.append(paragraph);
	    if (index < count - 1)
	     sb.append("\n\n");
	    index++;
	   }
	  return sb.toString();
	 }
	
	
	

}
