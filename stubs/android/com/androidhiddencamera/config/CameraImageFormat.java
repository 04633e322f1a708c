// Stand-in for the CameraImageFormat constants of the AndroidHiddenCamera library; holds only what the app uses.
package com.androidhiddencamera.config;

/**
 * Output format. The stand-in always writes the camera's JPEG bytes.
 */
public final class CameraImageFormat {

    public static final int FORMAT_JPEG = 849;

    private CameraImageFormat() {
    }
}
