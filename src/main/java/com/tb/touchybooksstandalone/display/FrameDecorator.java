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
     * Adds non-clickable border views around the scene inside wD, which must already be laid out,
     * since its size is read here.
     */
    public static void addBorders(Activity activity, ViewGroup wD, CGSize sceneSize){

        int borders = R.drawable.frame_width; // be default I want a vertical border
        int horizontal = R.drawable.frame_top;
        int gravityBorders = Gravity.RIGHT;
        int heightScreen = wD.getHeight();
        // Side margin: half the horizontal gap between container and scene, e.g. (1280 - 1024) / 2
        // = 128.
        int viewHeight = (int)((wD.getWidth() - sceneSize.getWidth())/2);
        int viewWidth = (int)(wD.getWidth() * 0.20f);
        int viewHorizontalHeight = (int)(wD.getHeight() * 0.1f);

        // Nothing is drawn when the scene fills the container exactly.
        if ((viewHeight != 0) || (heightScreen - sceneSize.getHeight() != 0)){
            boolean isLandscape = true;
            // No horizontal gap means the gap is vertical, so a top and bottom frame is used
            // instead of side frames.
            if (viewHeight <= 0) {
                borders = R.drawable.frame_height;
                horizontal = R.drawable.frame_bottom;
                gravityBorders = Gravity.TOP;
                isLandscape = false;
                viewHeight = wD.getWidth();
                viewWidth = wD.getWidth();

                float calcul = (wD.getHeight() - sceneSize.getHeight());
                // For a 100 px vertical gap the border height is round(1.6 * 100) = 160 and the
                // bottom decoration is (100 / 2) * 3.5 = 175 px tall.
                heightScreen = Math.round((1.60f * calcul));
                double viewResult = (calcul/2) * 3.5;
                viewResult= (int) viewResult;
                viewHorizontalHeight = (int)viewResult;
            }

            // View for image on the left
            if (isLandscape) {
                // The left board image is added only in landscape, sized to the side margin by the
                // full height.
                View viewLeft = new View(activity);
                viewLeft.setBackgroundResource(R.drawable.ins_mediterranea_standalone_board);
                FrameLayout.LayoutParams margin = new FrameLayout.LayoutParams(viewHeight, heightScreen);
                viewLeft.setLayoutParams(margin);
                viewLeft.setClickable(false);
                viewLeft.setFocusable(false);
                wD.addView(viewLeft);
            }

            // A full-size layout whose gravity places the side or top border.
            LinearLayout linear = new LinearLayout(wD.getContext());
            wD.addView(linear);
            linear.setClickable(false);
            linear.setFocusable(false);
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            linear.setLayoutParams(frame);
            linear.setGravity(gravityBorders);

            View screenView = new View(activity);
            linear.addView(screenView);
            screenView.setBackgroundResource(borders);
            screenView.setLayoutParams(new LinearLayout.LayoutParams(viewHeight, heightScreen));
            screenView.setClickable(false);
            screenView.setFocusable(false);

            // A second full-size layout that centres the decoration on the bottom edge.
            LinearLayout secondLinear = new LinearLayout(activity);
            wD.addView(secondLinear);
            secondLinear.setClickable(false);
            secondLinear.setFocusable(false);
            FrameLayout.LayoutParams secondFrame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            secondLinear.setLayoutParams(secondFrame);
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
