// Stand-in for the CameraResolution constants of the AndroidHiddenCamera library; holds only what the app uses.
package com.androidhiddencamera.config;

/**
 * Picture size. HIGH_RESOLUTION picks the largest size the camera offers; any other value keeps
 * the camera's default picture size (this covers the 7895 HiddenCamFragment passes).
 */
public final class CameraResolution {

    public static final int HIGH_RESOLUTION = 1;

    private CameraResolution() {
    }
}
