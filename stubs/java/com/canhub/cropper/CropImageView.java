/*
 * Stand-in for the CanHub image cropper (com.canhub.cropper): no served version has the
 * CropImage.activity(uri)...start(activity) / getActivityResult(intent) API the app calls, and a
 * full cropping screen would outgrow its one caller. CropImageActivity does no cropping: it
 * re-encodes the picture as a new JPEG in the cache dir and returns that file.
 */
package com.canhub.cropper;

/** Holds only the option enums that the app passes to CropImage.activity(uri). */
public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }
}
