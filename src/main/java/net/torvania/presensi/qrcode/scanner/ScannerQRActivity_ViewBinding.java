/*
 * Binds ScannerQRActivity's five fields to views whose ids end in "_custom_scanner". The scanner's
 * layout must therefore carry those ids even though the field names lack the suffix. unbind()
 * drops the activity and nulls the fields.
 */
package net.torvania.presensi.qrcode.scanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class ScannerQRActivity_ViewBinding implements Unbinder {
  private ScannerQRActivity target;

  /**
   * The decor view as root means the ids are looked up in the whole window.
   */
  public ScannerQRActivity_ViewBinding(ScannerQRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScannerQRActivity_ViewBinding(ScannerQRActivity target, View source) {
    this.target = target;

    // Throws at bind time if the id is missing or the view is not a TextView, naming the field in
    // the message.
    target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi_custom_scanner, "field 'text_title_presensi'", TextView.class);
    target.txt_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hasil_scan_custom_scanner, "field 'txt_hasil_scan'", TextView.class);
    target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi_custom_scanner, "field 'toolbarText_presensi'", Toolbar.class);
    target.txt_tipe_presensi = Utils.findRequiredViewAsType(source, R.id.txt_tipe_presensi_custom_scanner, "field 'txt_tipe_presensi'", TextView.class);
    target.img_not_permitted = Utils.findRequiredViewAsType(source, R.id.img_not_permitted_custom_scanner, "field 'img_not_permitted'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScannerQRActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity no longer
    // held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_title_presensi = null;
    target.txt_hasil_scan = null;
    target.toolbarText_presensi = null;
    target.txt_tipe_presensi = null;
    target.img_not_permitted = null;
  }
}
