/*
 * Lets the game pick a photo from the device gallery and receive it as a Base64 JPEG string. init
 * stores the host activity and context in static fields that the other methods read, so it must
 * run first. select either opens the picker or asks for permission. The host must forward its
 * permission and activity results to the two static callbacks. Those callbacks open the picker
 * once permission is granted and, after a pick, downscale the image and send it through
 * GenericStaticApproach.sendToJs with an "imageBase64:" prefix.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSelect {
    /**
     * The two request codes let the callbacks ignore results that belong to other requests made on
     * the same activity.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 101;
    private static final int REQUEST_PERMISSION = 102;

    private static AppActivity activity;
    private static Context context;

    public static void init(AppActivity activity_, Context context_) {
        activity = activity_;
        context = context_;

    }

    public static void select() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission dialog is requested on the UI thread whatever thread called select.
            // Android 13 and later ask for the media-images permission, older versions for the
            // storage one.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_PERMISSION);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                    }
                }
            });
        } else {
            openGallery();
        }
    }

    private static void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with a non-null URI is handled. Any exception while decoding or
        // encoding is printed, and then nothing is sent to the game.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                try {
                    Bitmap compressedBitmap = getCompressedBitmap(selectedImageUri, 1080, 1080);

                    String base64 = bitmapToBase64(compressedBitmap);
                    GenericStaticApproach.sendToJs("imageBase64:"+base64);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        }
    }

    /**
     * The image is opened twice because the first, header-only decode closes its stream. The
     * sample size doubles while half the image still meets both limits. For 4000x3000 with 1080
     * limits the halves are 2000x1500: size 1 passes, size 2 gives 1000 and stops, so the bitmap
     * decodes at 2000x1500. A 1200x900 image keeps size 1.
     */
    private static Bitmap getCompressedBitmap(Uri imageUri, int maxWidth, int maxHeight) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(imageUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只读取尺寸

        BitmapFactory.decodeStream(input, null, options);
        input.close();

        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        int sampleSize = 1;

        if (originalHeight > maxHeight || originalWidth > maxWidth) {
            int halfHeight = originalHeight / 2;
            int halfWidth = originalWidth / 2;

            while ((halfHeight / sampleSize) >= maxHeight && (halfWidth / sampleSize) >= maxWidth) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        input = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();

        return bitmap;
    }

    /**
     * Quality 100 keeps full JPEG quality, and NO_WRAP leaves out line breaks so the whole image
     * fits in one message string.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
}
