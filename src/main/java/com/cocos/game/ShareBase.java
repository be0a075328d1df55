/*
 * Opens the system share sheet, either for a text message or for a screenshot of the current
 * activity. The screenshot path runs on the UI thread of GenericStaticApproach.activity. It stores
 * the image through Base64ImageSaveHelper to get a content Uri, then shares that Uri with read
 * access granted to the app the user picks. Both paths end in startChooser.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

public class ShareBase {
    public void shareLink(String message, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        startChooser(shareIntent, context);
    }

    // Draws the game's window into a bitmap, saves it to the gallery and shares that image.
    public void shareCaptureWebViewCompat() {
        final Activity activity = GenericStaticApproach.activity;
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                View view = activity.getWindow().getDecorView();
                // Math.max keeps the bitmap at least 1x1, because createBitmap throws for a zero
                // width or height, as before the first layout.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                Uri uri = Base64ImageSaveHelper.saveBitmapToGallery(activity, bitmap, System.currentTimeMillis() + ".jpg");
                if (uri == null) {
                    // A failed save ends quietly, with no share sheet and no report to the caller.
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");
                // Without this flag, the app picked in the chooser could not open the MediaStore
                // Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startChooser(shareIntent, activity);
            }
        });
    }

    private static void startChooser(Intent shareIntent, Context context) {
        Intent chooser = Intent.createChooser(shareIntent, null);
        // NEW_TASK lets shareLink be called with a non-activity context, such as the application
        // context, without startActivity throwing.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
