// Stand-in for es.dmoral.toasty.Toasty (Toasty library); only the members the app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Plain toasts: icon, tint and text colour are accepted but not drawn.
 */
public final class Toasty {

    private Toasty() {
    }

    /**
     * Returns a not-yet-shown Toast with the message and duration; the caller calls show(). A null
     * message gives an empty toast, as a TextView shows null text.
     */
    public static Toast custom(Context context, CharSequence message, Drawable icon,
                               int tintColor, int textColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message != null ? message : "", duration);
    }
}
