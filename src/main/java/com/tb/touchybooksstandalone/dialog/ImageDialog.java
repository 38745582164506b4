/*
 * Shows a bitmap in a plain dialog. It posts the work to the UI thread, so it can be called from
 * any thread that holds the activity.
 */
package com.tb.touchybooksstandalone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

public class ImageDialog {
    public static void showBitmapDialog(final Activity activity, final Bitmap bitmap) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity);
                ImageView imageView = new ImageView(activity);
                // The red background fills any part of the view that the bitmap does not cover.
                imageView.setBackgroundColor(Color.RED);
                imageView.setImageBitmap(bitmap);
                dialog.setContentView(imageView);
                dialog.show();
            }
        });
    }
}
