// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCSpriteFrameCache: the sprite frames of
// texture atlases (Zwoptex/TexturePacker plists, formats 0 to 3), by frame name.
package org.cocos2d.nodes;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

public class CCSpriteFrameCache {
    private static CCSpriteFrameCache instance;
    private static final Pattern NUMBER = Pattern.compile("-?[0-9.]+(?:[eE]-?[0-9]+)?");
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        if (instance == null)
            instance = new CCSpriteFrameCache();
        return instance;
    }

    public static void purgeSharedSpriteFrameCache() {
        instance = null;
    }

    /** An atlas plist in the assets; its texture is the metadata's textureFileName, else the plist's name with .png. */
    public void addSpriteFrames(String plistPath) {
        HashMap<String, Object> dict;
        try (InputStream in = CCDirector.theApp.getAssets().open(plistPath)) {
            dict = PlistParser.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (dict == null)
            return;
        String texturePath = plistPath.replaceAll("\\.plist$", "") + ".png";
        Object meta = dict.get("metadata");
        if (meta instanceof Map && ((Map<?, ?>) meta).get("textureFileName") != null)
            texturePath = plistPath.substring(0, plistPath.lastIndexOf('/') + 1)
                    + ((Map<?, ?>) meta).get("textureFileName");
        addSpriteFrames(dict, CCTextureCache.sharedTextureCache().addImage(texturePath));
    }

    @SuppressWarnings("unchecked")
    public void addSpriteFrames(HashMap<String, Object> dict, CCTexture2D texture) {
        Map<String, Object> all = (Map<String, Object>) dict.get("frames");
        if (all == null)
            return;
        // Each frame's layout is picked by which keys it has, and the metadata's format is ignored
        // here, while cocos2d reads that format and requires it to be 0 to 3.
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            Map<String, Object> f = (Map<String, Object>) entry.getValue();
            float[] rect, offset;
            Object r = first(f, "frame", "textureRect");
            if (r != null) {
                rect = numbers(r);
                offset = numbers(first(f, "offset", "spriteOffset"));
            } else {
                rect = new float[] { number(f.get("x")), number(f.get("y")), number(f.get("width")),
                        number(f.get("height")) };
                offset = new float[] { number(f.get("offsetX")), number(f.get("offsetY")) };
            }
            float[] source = numbers(first(f, "sourceSize", "spriteSourceSize"));
            if (source.length < 2)
                source = new float[] { number(f.get("originalWidth")), number(f.get("originalHeight")) };
            boolean rotated = Boolean.TRUE.equals(first(f, "rotated", "textureRotated"));
            frames.put(entry.getKey(), CCSpriteFrame.frame(texture, CGRect.make(rect[0], rect[1], rect[2], rect[3]),
                    rotated, CGPoint.make(at(offset, 0), at(offset, 1)), CGSize.make(source[0], source[1])));
        }
    }

    private static Object first(Map<String, Object> f, String a, String b) {
        return f.get(a) != null ? f.get(a) : f.get(b);
    }

    private static float[] numbers(Object text) {
        if (text == null)
            return new float[0];
        Matcher m = NUMBER.matcher(text.toString());
        float[] r = new float[4];
        int n = 0;
        while (n < 4 && m.find())
            r[n++] = Float.parseFloat(m.group());
        return java.util.Arrays.copyOf(r, n);
    }

    private static float number(Object v) {
        return v == null ? 0 : Float.parseFloat(v.toString());
    }

    private static float at(float[] a, int i) {
        return i < a.length ? a[i] : 0;
    }

    /** null when no frame has this name. */
    public CCSpriteFrame getSpriteFrame(String name) {
        return frames.get(name);
    }

    public CCSpriteFrame spriteFrameByName(String name) {
        return frames.get(name);
    }
}
