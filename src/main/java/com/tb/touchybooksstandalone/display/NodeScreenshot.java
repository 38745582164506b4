/*
 * Takes a picture of one actor from the current scene. It draws the actor's node into an
 * off-screen texture the size of the scene and finds the actor's lower-left corner in UI
 * coordinates. It cuts the actor's rectangle out of the texture and writes that crop to external
 * storage. It then shows a copy with the children's outlines in a dialog. openUrl is an unrelated
 * helper that opens a URL through an ACTION_VIEW intent.
 */
package com.tb.touchybooksstandalone.display;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.DrawingNode;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.tb.touchybooksstandalone.dialog.ImageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class NodeScreenshot {

    protected static final String IMAGE_DIR = "selnodor" + File.separator + "img";

    public static void openUrl(Activity activity, String url) {
        activity.startActivity( new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Renders the named actor off screen, crops it out, saves it and shows it in a dialog; the actor must
     * exist in the current scene.
     */
    public static void captureNodeImage(Activity context, float width, float height, String fileName, String nodeName) {
        BaseScene scene = SceneManager.getInstance().getCurrentActor();
        Actor actor = scene.childByName(nodeName);

        ActorNode sceneNode = scene.getNode();
        ActorNode actorNode = actor.getNode();

        CGSize actorSize;
        // A zero content size falls back to the bounding box, so nodes that report no size of
        // their own still get a crop area.
        if (CGSize.equalToSize(actorNode.getContentSize(), CGSize.zero())) {
            actorSize = actorNode.getBoundingBox().size;
        } else {
            actorSize = actorNode.getContentSize();
        }

        CGSize sceneSize  = sceneNode.getContentSize();

        // If the scene node reports no size, the caller's width and height decide the texture
        // size.
        if (sceneSize.width == 0 || sceneSize.height == 0) {
            sceneSize = CGSize.make(width, height);
        }

        CGPoint pos;
        // For drawing nodes the render texture's sprite position, taken to world space, is treated
        // as the centre. Half the size is subtracted, so a 200 by 100 drawing centred at (400,
        // 300) starts at (300, 250).
        if (actorNode instanceof DrawingNode) {
            GIRenderTexture renderTexture = (GIRenderTexture) actorNode.getNode();
            pos = renderTexture.getSprite().getPosition();
            pos = renderTexture.convertToWorldSpace(pos.x, pos.y);
            pos = CGPoint.make(
                    pos.x - (actorSize.width * 0.5f),
                    pos.y - (actorSize.height * 0.5f));
        } else {
            // Otherwise, subtracting the anchor times the size from the world position gives the
            // lower-left corner; with anchor (0.5, 0.5), a 200 by 100 actor at (400, 300) gives
            // (300, 250).
            pos = sceneNode.toWorldSpace(actorNode.getPosition());
            pos = CGPoint.make(
                    pos.x - actorNode.getAnchorPoint().x * actorSize.width,
                    pos.y - actorNode.getAnchorPoint().y * actorSize.height);
        }

        // Converts from GL coordinates, whose origin is at the bottom-left, to UI coordinates,
        // whose origin is at the top-left.
        pos = CCDirector.sharedDirector().convertToUI(pos);

        // Render the actor node into a new texture
        GIRenderTexture texture = new GIRenderTexture(sceneSize);
        // begin and end bracket the draw, so visit renders into the texture instead of onto the
        // screen.
        texture.begin();
        actorNode.visit(CCDirector.gl);
        texture.end();

        // Get the children from the node
        List<CCNode> children = actorNode.getNode().getChildren();

        int posX = (int) pos.x;
        int posY = (int) pos.y;
        int cropWidth = (int) actorSize.getWidth();
        int cropHeight = (int) actorSize.getHeight();
        // The crop starts at the converted corner and has the actor's size, both cut down to whole
        // pixels by the casts.
        Bitmap bitmap = texture.getImageFromBuffer(posX, posY, cropWidth, cropHeight);
        // The plain crop is saved before any outlines are drawn, so the file has none; only the
        // dialog shows the outlined copy.
        saveImage(bitmap, fileName);
        bitmap = drawNodeBounds(children, bitmap);

        ImageDialog.showBitmapDialog(context, bitmap);
    }

    /** Saves the image as IMAGE_DIR/fileName.png on the external storage. */
    private static void saveImage(Bitmap bitmap, String fileName) {
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // an IOException, and the catch below handles it.
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        dir.mkdirs();
        try {
            // A file of the same name is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap drawNodeBounds(List<CCNode> children, Bitmap bitmap) {
        // Draws onto a new ARGB_8888 bitmap of the same size, so the saved input bitmap is left
        // unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawLine(0, 0, 1024, 1024, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(100, 200, 1000, 1000, paint);

        Rect rect = new Rect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);

        for (CCNode child : children) {
            int x = (int) child.getPosition().x;
            int y = (int) child.getPosition().y;

            // Each child's position is taken as the top-left corner and its content size, minus
            // one, as the extent, so a 50 by 20 child at (10, 5) is outlined from (10, 5) to (59,
            // 24).
            rect.set(x, y,
                    x + (int) child.getContentSize().getWidth() - 1,
                    y + (int) child.getContentSize().getHeight() - 1);

            canvas.drawRect(rect, paint);
        }

        return result;
    }
}
