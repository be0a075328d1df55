/*
 * Saves images to the shared gallery as JPEG entries. Base64 text is decoded to bytes and then to
 * a bitmap, and the bitmap is written into a new MediaStore image entry. Both methods return that
 * entry's Uri on success and null otherwise, so callers only need to check for null.
 */
package com.cocos.game;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

public class Base64ImageSaveHelper {
    // Returns the gallery Uri of the saved image, or null when the data is no image or the save fails.
    public static Uri saveBase64ImageToGallery(Context context, String base64, String fileName) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : saveBitmapToGallery(context, bitmap, fileName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Quality 100 is the highest JPEG quality. compress returns false when it cannot
            // write, which falls through to the cleanup below.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return uri;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the stream is null, compress fails or the write throws. Deleting the
        // inserted entry keeps an empty image from staying in the gallery.
        resolver.delete(uri, null, null);
        return null;
    }
}
