// Stand-in for the cocos2d Android port's org.cocos2d.opengl.CCTexture2D: keeps a decoded image's
// pixel size and format; nothing is uploaded to GL.
package org.cocos2d.opengl;

import android.graphics.Bitmap;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private static Bitmap.Config defaultAlphaPixelFormat = Bitmap.Config.ARGB_8888;
    private static int lastName;

    private final int name = ++lastName;
    private float width, height;
    private Bitmap.Config format = defaultAlphaPixelFormat;

    public CCTexture2D() {
    }

    /** Sets the format of textures made from now on. */
    public static void setDefaultAlphaPixelFormat(Bitmap.Config format) {
        defaultAlphaPixelFormat = format;
    }

    /** Takes the image's pixel size; the texture gets the current default format. */
    public void initWithImage(Bitmap image) {
        setSize(image.getWidth(), image.getHeight());
    }

    void setSize(float w, float h) {
        width = w;
        height = h;
        format = defaultAlphaPixelFormat;
    }

    public Bitmap.Config pixelFormat() {
        return format;
    }

    /** The size in pixels. */
    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    public int name() {
        // A counter from 1, not a GL texture name.
        return name;
    }
}
