/*
 * Fills the space around a letterboxed scene with decorative views that ignore clicks and focus.
 * addBorders compares the container's laid-out size with the scene size. When there is a side gap
 * it treats the layout as landscape: it adds a board view on the left, a side border on the right
 * and a decoration at bottom centre. When the only gap is vertical it uses a full-width top border
 * and a bottom strip instead. The views are added to the container in order, each inside its own
 * full-size layout where one is used.
 */
package com.tb.touchybooksstandalone.display;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tb.touchybooksstandalone.R;

import org.cocos2d.types.CGSize;

public class FrameDecorator {

    /**
     * Adds non-clickable border views around the scene inside container, which must already be laid out,
     * since its size is read here.
     */
    public static void addBorders(Activity activity, ViewGroup container, CGSize sceneSize){

        int borders = R.drawable.frame_width; // be default I want a vertical border
        int horizontal = R.drawable.frame_top;
        int gravityBorders = Gravity.RIGHT;
        int borderHeight = container.getHeight();
        // One side bar's width: a 1280-wide container holding a 1024-wide scene gives 128.
        int borderWidth = (int)((container.getWidth() - sceneSize.getWidth())/2);
        // The landscape bottom decoration is 20% of the container width by 10% of its height, for
        // example 256 by 72 in a 1280 by 720 container.
        int viewWidth = (int)(container.getWidth() * 0.20f);
        int viewHorizontalHeight = (int)(container.getHeight() * 0.1f);

        // Nothing is added when the scene fills the container exactly in both directions.
        if ((borderWidth != 0) || (borderHeight - sceneSize.getHeight() != 0)){
            boolean isLandscape = true;
            // A zero or negative side gap means the scene is at least as wide as the container, so
            // the gap is taken to be vertical.
            if (borderWidth <= 0) {
                borders = R.drawable.frame_height;
                horizontal = R.drawable.frame_bottom;
                gravityBorders = Gravity.TOP;
                isLandscape = false;
                borderWidth = container.getWidth();
                viewWidth = container.getWidth();

                float verticalGap = (container.getHeight() - sceneSize.getHeight());
                // The top border is 1.6 times the whole vertical gap, and the bottom strip is half
                // the gap times 3.5. A 960-high container with a 720-high scene has a gap of 240,
                // giving 384 and 420.
                borderHeight = Math.round((1.60f * verticalGap));
                double viewResult = (verticalGap/2) * 3.5;
                viewHorizontalHeight = (int)viewResult;
            }

            // View for image on the left
            if (isLandscape) {
                View viewLeft = new View(activity);
                viewLeft.setBackgroundResource(R.drawable.ins_mediterranea_standalone_board);
                // The board is one bar wide and the full container height; with no gravity set it
                // sits at the top-left, over the left bar.
                FrameLayout.LayoutParams margin = new FrameLayout.LayoutParams(borderWidth, borderHeight);
                viewLeft.setLayoutParams(margin);
                viewLeft.setClickable(false);
                viewLeft.setFocusable(false);
                container.addView(viewLeft);
            }

            LinearLayout linear = new LinearLayout(container.getContext());
            container.addView(linear);
            linear.setClickable(false);
            linear.setFocusable(false);
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            linear.setLayoutParams(frame);
            // RIGHT puts the side border on the right bar in landscape, and TOP puts the border
            // above the scene in portrait.
            linear.setGravity(gravityBorders);

            View screenView = new View(activity);
            linear.addView(screenView);
            screenView.setBackgroundResource(borders);
            screenView.setLayoutParams(new LinearLayout.LayoutParams(borderWidth, borderHeight));
            screenView.setClickable(false);
            screenView.setFocusable(false);

            LinearLayout secondLinear = new LinearLayout(activity);
            container.addView(secondLinear);
            secondLinear.setClickable(false);
            secondLinear.setFocusable(false);
            FrameLayout.LayoutParams secondFrame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            secondLinear.setLayoutParams(secondFrame);
            // A second full-size layout places the horizontal decoration at bottom centre in both
            // orientations.
            secondLinear.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            View decoratorView = new View(activity);
            secondLinear.addView(decoratorView);
            decoratorView.setBackgroundResource(horizontal);
            decoratorView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHorizontalHeight));
            decoratorView.setClickable(false);
            decoratorView.setFocusable(false);
        }
    }

}
