package com.gi.touchybooksmotor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.views.ContentFrameLayout;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/**
 * Helpers that turn image names into sizes, sprites and textures, choosing assets or the file
 * system by the facade's data source.
 */
public class TextureLoader {
	
	
    /**
     * Obtiene las dimensiones de una imagen
     * @param imageName El nombre de la imagen
     * @return Las dimensiones de la imagen
     */
    public static CGSize getImageSize(String imageName){
    	CGSize imageSize = null;
    	try {
    		InputStream istr = null;
    		if(TBMFacade.getInstance().getDataSource() == DataSource.In_assets){
    			istr = TBMFacade.getInstance().getLayout().getContext().getAssets().open(imageName);
    		}else{
    			istr = new FileInputStream(imageName); 
    		}
        	if(istr!=null){
            	BitmapFactory.Options options = new BitmapFactory.Options();
            	// With inJustDecodeBounds set, decodeStream returns no bitmap but fills outWidth
            	// and outHeight.
            	options.inJustDecodeBounds = true;
            	BitmapFactory.decodeStream(istr, null, options); 
            	istr.close();
            	imageSize = CGSize.make(options.outWidth, options.outHeight);
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageSize;
	}
    
	
	
	/**
	 * Crea un gisprite a partir de la imagen especificada
	 * @param imageName
	 * @return El nodo GISprite
	 */
	public static GISprite loadSprite(String imageName) {
		
		GISprite sprite = null;
		
		ResourceLocator rl = ResourceLocator.getInstance();
		// The name is qualified with the png extension and then resolved to a path for the current
		// data source.
		String qualifiedName = rl.qualifyName(imageName, "png");
		String path = rl.resolveResourcePath(qualifiedName, ResourceType.TBMFacadeResourceTypeImage);
		
		try{
			if(TBMFacade.getInstance().getDataSource() == DataSource.In_assets){
				sprite = loadSpriteFromAssets(path);
			}else{
				sprite = loadCachedSprite(path);
			}
		}catch (Exception e) {
			//Opcion de ultimo recurso
			try {
				// Any exception from the primary loader falls back to a drawable resource looked
				// up by the unqualified name.
				sprite = loadSpriteFromResources(imageName);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		if(sprite == null){
			sprite = new GISprite();
			Log.e(NodeFactory.class.getSimpleName(), "Texture "+path+" not found in this scene");
		}
		return sprite;
	}
	
	
	
	
	/**
	 * Obtiene el sprite en la cache de texturas
	 * @param texturePath La ruta a la textura en sistema de archivos o memoria interna
	 * @return El sprite creado
	 * @throws Excpetion En caso de no poder cargar el sprite
	 */
	private static GISprite loadCachedSprite(String texturePath) throws Exception{
		CCTexture2D texture = null;
		texture = loadTexture(texturePath);
		GISprite sprite = new GISprite(texture);
		return sprite;
	}
	

	/**
	 * Obtiene el sprite en assets
	 * @param texturePath La ruta al png en assets
	 * @return El GISprite
	 * @throws Excpetion En caso de no poder cargar el sprite
	 */
	private static GISprite loadSpriteFromAssets(String texturePath) throws Exception{
		GISprite sprite = null;
		sprite = new GISprite(texturePath);
		return sprite;
	}
	
	/**
	 * Obtiene el sprite en resources
	 * @param imageName El nombre del recurso en resources
	 * @return El GISpirte
	 * @throws Excpetion En caso de no poder cargar el sprite
	 */
	private static GISprite loadSpriteFromResources(String imageName) throws Exception{
		GISprite sprite = null;
		CCTexture2D texture = null;
		
		ContentFrameLayout layout = TBMFacade.getInstance().getLayout();
		if(layout!=null){
			int id;
			Context context = layout.getContext().getApplicationContext();
			
			// The resource name is the text before the first dot, so a name like "a.b.png" is
			// looked up as "a".
			id = context.getResources().getIdentifier(imageName.split("\\.")[0], "drawable", context.getPackageName());
			// A zero id means no drawable with that name exists, and the method then returns null.
			if(id!=0){
				texture = decodeResourceTexture(context, id, imageName);
				sprite = new GISprite(texture);
			}
		}
		return sprite;
	}
	
	

 	

	/**
	 * Carga una textura a partir de la ruta especificada
	 * @param imageName El nombre de la imagen
	 * @return La textura generada
	 */
	public static CCTexture2D loadTexture(String imageName) {
		CCTexture2D texture = new CCTexture2D();
		texture = CCTextureCache.sharedTextureCache().addImageExternal(imageName);
		return texture;
	}	
	

	/**
	 * Obtiene una tetura de resourceID
	 * @param context El contexto de la aplicacion
	 * @param resourceId El recurso identificado por numero
	 * @param imageName el nombre interno de la imagen
	 * @return una tetura creada a partir de resourceId
	 */
	private static CCTexture2D decodeResourceTexture(Context context, int resourceId, String imageName) {
		  CCTexture2D texture = new CCTexture2D();
		  try{
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // Setting inDensity to the display density keeps the decoded bitmap from being
		    // rescaled by density.
		    options.inDensity = context.getResources().getDisplayMetrics().densityDpi;
		    Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		    Bitmap.Config config = decoded.getConfig();
		    // A bitmap with no known config is copied as ARGB_8888; the copy is mutable.
		    Bitmap bitmap = decoded.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
		    if (bitmap != null) {
		      // The "_new" suffix keeps this cache key apart from the key used for the plain image
		      // name.
		      texture = CCTextureCache.sharedTextureCache().addImage(bitmap, imageName + "_new");
		      if (bitmap != null && !bitmap.isRecycled()) 
		        bitmap.recycle();
		    } 
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  return texture;
	}
	
	
	
	
	
}
