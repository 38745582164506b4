// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCTextureCache: decodes images once
// (assets through the activity's AssetManager, files by path, bitmaps by key) and keeps their textures.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache instance;
    private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        if (instance == null)
            instance = new CCTextureCache();
        return instance;
    }

    public static void purgeSharedTextureCache() {
        instance = null;
    }

    /** An image in the assets; null if it can't be read. */
    public CCTexture2D addImage(String assetPath) {
        return load(assetPath, false);
    }

    /** An image file; null if it can't be read. */
    public CCTexture2D addImageExternal(String filePath) {
        return load(filePath, true);
    }

    public CCTexture2D addImage(Bitmap image, String key) {
        CCTexture2D t = textures.get(key);
        if (t == null) {
            t = new CCTexture2D();
            t.initWithImage(image);
            textures.put(key, t);
        }
        return t;
    }

    public void removeTexture(CCTexture2D texture) {
        textures.values().remove(texture);
    }

    private CCTexture2D load(String path, boolean file) {
        CCTexture2D t = textures.get(path);
        if (t != null)
            return t;
        try (InputStream in = file ? new FileInputStream(path) : CCDirector.theApp.getAssets().open(path)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b == null)
                return null;
            t = addImage(b, path);
            b.recycle();
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
