/*
 * Stand-in for the CanHub image cropper (com.canhub.cropper): no served version has the
 * CropImage.activity(uri)...start(activity) / getActivityResult(intent) API the app calls, and a
 * full cropping screen would outgrow its one caller. CropImageActivity does no cropping: it
 * re-encodes the picture as a new JPEG in the cache dir and returns that file.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7001;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = Activity.RESULT_FIRST_USER;

    static final String EXTRA_ERROR = "com.canhub.cropper.ERROR";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of CropImageActivity, or null when it returned no data (back pressed). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /** The crop options have no effect here, as there is no cropping screen. */
    public static final class ActivityBuilder {

        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The new file's uri (file://), null on error. */
        public Uri getUriContent() {
            return uri;
        }

        /** The new file's path; it is a fresh file in the cache dir, so its name is unique already. */
        public String getUriFilePath(Context context, boolean uniqueName) {
            return uri == null ? null : uri.getPath();
        }

        public Exception getError() {
            return error;
        }
    }
}
