/*
 * Holds one shared scaler that maps design coordinates onto the device screen. setResolution
 * derives per-axis factors from two registered design sizes, and scalePoint, scaleRect and
 * scaleSize multiply by them; until it runs, both factors stay 1. createLayoutParams separately
 * sets the cocos2d screen size to a design size and fits a centered layout of that aspect ratio
 * inside the real screen. It stores the layout size and a uniform scale factor in static fields
 * that wrapInScene and getScaleFactor read later. resetInstance clears only the instance, so those
 * static fields keep their last values.
 */
package com.gi.touchybooksmotor.managers;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.gi.androidutilities.utils.log.Logger;

import java.util.HashMap;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ScreenScaler {
	
	// El tamaño del layout ajustado a la pantalla
	
	private static float layoutWidth;
	private static float layoutHeight;
	
	// El nombre del dispositivo
	private static String deviceName;
	
	private static float scaleFactor = 1.0f;
	
	// 0 = Misma proporcion, 1 = Ajustar al ancho, 2 = Ajustar al alto  
	private static int fitMode = 0;
	
	private static String targetName;
	static ScreenScaler sharedInstance = null;
	protected HashMap<String, CGSize> designSizes;
	
	protected float scaleX, scaleY;
	
	private static CGSize designSize;
	
	/**
	 * Obtiene la instancia unica (implementacion singleton)
	 * @return la instancia unica
	 */
	public static ScreenScaler getInstance(){
		if(sharedInstance == null){
			sharedInstance = new ScreenScaler();
		}
		return sharedInstance;
	}
	
	
	/**
	 * Constructor privado
	 */
	private ScreenScaler(){
		
		Logger.log(getClass().toString(), "Inicializando la instancia única");
		
		// Inicializar la lista de tamanios diferentes de pantalla
		designSizes = new HashMap<String, CGSize>(2);
		
		scaleX = 1.0f;
		scaleY = 1.0f;
				
		CGSize iPhoneSize = CGSize.make(480, 320);
		designSizes.put("iPhone", iPhoneSize);
		
		CGSize iPadSize = CGSize.make(1024, 768);
		designSizes.put("iPad", iPadSize);
		
		CGSize fromBuilderSize = CGSize.make(427, 320);
		designSizes.put("fromBuilder", fromBuilderSize);
	}
	
	public void setResolution(String deviceName, String targetName){
		ScreenScaler.deviceName = deviceName;
		ScreenScaler.targetName = targetName;
		if(!deviceName.equals(targetName)){
			
			// Scaling happens only when deviceName ends in iPhone or iPad and both names are keys
			// of designSizes; otherwise a lookup gives null. For example, deviceName iPad
			// (1024x768) with target iPhone (480x320) gives scaleX 1024/480 ≈ 2.13 and scaleY
			// 768/320 = 2.4. When the two names are equal, the factors keep whatever values they
			// had before.
			if(deviceName.endsWith("iPhone") || deviceName.endsWith("iPad") ){
				CGSize originSize = designSizes.get(deviceName);
				CGSize targetSize = designSizes.get(targetName);
				scaleX = originSize.width / targetSize.width;
				scaleY = originSize.height / targetSize.height;
			}
			
		}
	}

	
	public CGPoint scalePoint(CGPoint originalPoint){
		CGPoint newPoint = new CGPoint();
		newPoint.x = originalPoint.x * scaleX;
		newPoint.y = originalPoint.y * scaleY;
		return newPoint;
	}
	
	public CGRect scaleRect(CGRect originalRect){
		// A null rect gives a zero-size rect at the origin rather than null.
		CGRect newRect = CGRect.make(new CGPoint(), CGSize.zero());
		if(originalRect!=null){
			newRect.origin = scalePoint(originalRect.origin);
			newRect.size = scaleSize(originalRect.size);
		}
		
		return newRect;
	}
	
	public CGSize scaleSize(CGSize originalSize){
		CGSize newSize = CGSize.zero();
		newSize.width  = originalSize.width * scaleX;
		newSize.height = originalSize.height * scaleY;
		return newSize;
	}
	
	
	
	
	
	
	
	public void registerDesignSize(String key, CGSize newSize){
		designSizes.put(key, newSize);
	}
	
	
	/**
	 * Crea las propiedades de layout ajustadas al tamaño de la pantalla, prioridad a lo grande
	 * @param deviceName
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public FrameLayout.LayoutParams createLayoutParams(String deviceName, float screenWidth, float screenHeight){
		
		// deviceName must be a registered key, or designSize is null and the next line throws.
		designSize = designSizes.get(deviceName);
		CCDirector.sharedDirector().setScreenSize(designSize.getWidth(), designSize.getHeight());  

		float layoutRatio = designSize.getWidth() / designSize.getHeight();
		float screenRatio = screenWidth/ screenHeight;

		// Example: a 480x320 design (ratio 1.5) on an 800x480 screen (ratio ≈ 1.67) takes the
		// else-if branch. It keeps height 480, sets width round(1.5*480) = 720 and scaleFactor
		// 720/480 = 1.5, with fitMode 2. A narrower screen keeps the full width instead, with
		// fitMode 1.
		if (screenRatio < layoutRatio){
			layoutWidth = screenWidth;
			layoutHeight = Math.round(layoutWidth / layoutRatio);
			scaleFactor = layoutWidth/designSize.getWidth();
			fitMode = 1;
		}else if(screenRatio > layoutRatio){
			layoutHeight = screenHeight;
			layoutWidth = Math.round(layoutRatio*layoutHeight);
			scaleFactor = layoutWidth/designSize.getWidth();
			fitMode = 2;
		}else{
			layoutWidth = screenWidth;
			layoutHeight = screenHeight;
			scaleFactor = layoutWidth/designSize.getWidth();
			fitMode = 0;
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)layoutWidth,(int)layoutHeight);
		layoutParams.gravity = Gravity.CENTER;		
		return layoutParams;
	}
	
	

	public static void resetInstance(){
		sharedInstance = null;
	}
	
	
	public static CCScene wrapInScene(CCNode node){
		// The size comes from the last createLayoutParams call; before any such call it is 0x0.
		node.setContentSize(layoutWidth, layoutHeight);
		
		CCScene scene = CCScene.node();
		scene.setAnchorPoint(0, 0);
		scene.addChild(node);
		return scene;
	}




	public static CGSize getDesignSize() {
		return designSize;
	}


	public static String getDeviceName() {
		return deviceName;
	}


	public float getScaleFactor() {
		return scaleFactor;
	}
	
	
	
	
}
