/*
 * Stand-in for the CanHub image cropper (com.canhub.cropper): no served version has the
 * CropImage.activity(uri)...start(activity) / getActivityResult(intent) API the app calls, and a
 * full cropping screen would outgrow its one caller. CropImageActivity does no cropping: it
 * re-encodes the picture as a new JPEG in the cache dir and returns that file.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the picture at the intent's data uri and writes it as a new JPEG in the cache dir: RESULT_OK
 * with the file's uri as data. A picture it cannot read gives CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
 * with the exception (CropImage.ActivityResult.getError()).
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot read the picture at " + source);
            }
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(out)));
        } catch (IOException | SecurityException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
