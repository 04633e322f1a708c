/*
 * Looks up the five views used by CustomScannerActivity, stores them in its package-visible
 * fields, and clears them again on unbind. The one-argument constructor searches the activity
 * window's decor view, while the two-argument one searches any root it is given. Each lookup uses
 * Utils.findRequiredViewAsType, which throws when the id is missing or the view has the wrong type
 * and names the field in its message. unbind works once; a second call finds target null and
 * throws IllegalStateException.
 */
package net.torvania.presensi.qrcode.scanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class CustomScannerActivity_ViewBinding implements Unbinder {
    private CustomScannerActivity target;

    public CustomScannerActivity_ViewBinding(CustomScannerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomScannerActivity_ViewBinding(CustomScannerActivity target, View source) {
        this.target = target;

        target.img_not_permitted = Utils.findRequiredViewAsType(source, R.id.img_not_permitted_custom_scanner, "field 'img_not_permitted'", ImageView.class);
        target.txt_tipe_presensi = Utils.findRequiredViewAsType(source, R.id.txt_tipe_presensi_custom_scanner, "field 'txt_tipe_presensi'", TextView.class);
        target.txt_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hasil_scan_custom_scanner, "field 'txt_hasil_scan'", TextView.class);
        target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi_custom_scanner, "field 'toolbarText_presensi'", Toolbar.class);
        target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi_custom_scanner, "field 'text_title_presensi'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomScannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_not_permitted = null;
        target.txt_tipe_presensi = null;
        target.txt_hasil_scan = null;
        target.toolbarText_presensi = null;
        target.text_title_presensi = null;
    }
}
