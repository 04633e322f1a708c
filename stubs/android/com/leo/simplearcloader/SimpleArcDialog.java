// Stand-in for com.leo.simplearcloader.SimpleArcDialog (SimpleArcLoader library); a plain progress dialog.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with an indeterminate ProgressBar and the configuration's text. show, dismiss,
 * setCancelable and setCanceledOnTouchOutside come from Dialog.
 */
public class SimpleArcDialog extends Dialog {

    private final TextView textView;

    public SimpleArcDialog(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        setContentView(layout);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        textView.setText(configuration.getText());
    }
}
