// Stand-in for the ImageRotation constants of the AndroidHiddenCamera library; holds only what the app uses.
package com.androidhiddencamera.config;

/**
 * Rotation in degrees written into the picture (Camera.Parameters.setRotation). The app also
 * passes 90 directly.
 */
public final class ImageRotation {

    public static final int ROTATION_270 = 270;

    private ImageRotation() {
    }
}
