// Stand-in for the CameraFacing constants of the AndroidHiddenCamera library; holds only what the app uses.
package com.androidhiddencamera.config;

/**
 * Which camera to open. Any other value, such as the 0 HiddenCamFragment passes, means the rear
 * camera.
 */
public final class CameraFacing {

    public static final int FRONT_FACING_CAMERA = 1;

    private CameraFacing() {
    }
}
