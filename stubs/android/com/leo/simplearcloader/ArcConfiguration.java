// Stand-in for com.leo.simplearcloader.ArcConfiguration (SimpleArcLoader library); only the members the app calls.
package com.leo.simplearcloader;

import android.content.Context;

/**
 * Holds the text SimpleArcDialog shows under its spinner.
 */
public class ArcConfiguration {

    private String text = "";

    public ArcConfiguration(Context context) {
    }

    public void setText(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }
}
