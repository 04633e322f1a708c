// Stand-in for com.androidhiddencamera.CameraConfig (AndroidHiddenCamera library); only the members the app calls.
package com.androidhiddencamera;

import android.content.Context;

/**
 * Settings for HiddenCameraFragment.startCamera. Used as
 * new CameraConfig().getBuilder(context).setCameraFacing(..)...build(); the builder fills in this
 * same object.
 */
public class CameraConfig {

    private Context context;
    private int cameraFacing;
    private int resolution;
    private int imageFormat;
    private int imageRotation;

    public CameraConfig() {
    }

    public Builder getBuilder(Context context) {
        this.context = context;
        return new Builder();
    }

    Context getContext() {
        return context;
    }

    int getCameraFacing() {
        return cameraFacing;
    }

    int getResolution() {
        return resolution;
    }

    int getImageFormat() {
        return imageFormat;
    }

    int getImageRotation() {
        return imageRotation;
    }

    public class Builder {

        public Builder setCameraFacing(int cameraFacing) {
            CameraConfig.this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            CameraConfig.this.resolution = resolution;
            return this;
        }

        public Builder setImageFormat(int imageFormat) {
            CameraConfig.this.imageFormat = imageFormat;
            return this;
        }

        public Builder setImageRotation(int imageRotation) {
            CameraConfig.this.imageRotation = imageRotation;
            return this;
        }

        public CameraConfig build() {
            return CameraConfig.this;
        }
    }
}
