/*
 * Holds ProsesScanActivity's six bound views for the life of the binding. The constructor fills
 * each field by id from the given root, or from the decor view when no root is given, and unbind
 * sets them all back to null. Every lookup is required, so an absent id or a mismatched class
 * throws with the quoted field name.
 */
package net.torvania.presensi.qrcode.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class ProsesScanActivity_ViewBinding implements Unbinder {
  private ProsesScanActivity target;

  public ProsesScanActivity_ViewBinding(ProsesScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProsesScanActivity_ViewBinding(ProsesScanActivity target, View source) {
    this.target = target;

    target.img_not_permitted = Utils.findRequiredViewAsType(source, R.id.img_not_permitted, "field 'img_not_permitted'", ImageView.class);
    target.txt_tipe_presensi = Utils.findRequiredViewAsType(source, R.id.txt_tipe_presensi, "field 'txt_tipe_presensi'", TextView.class);
    target.txt_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hasil_scan, "field 'txt_hasil_scan'", TextView.class);
    target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi, "field 'toolbarText_presensi'", Toolbar.class);
    target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi, "field 'text_title_presensi'", TextView.class);
    // txt_countdown_to_close is the one view this binding adds to a set that otherwise matches
    // MainActivity's.
    target.txt_countdown_to_close = Utils.findRequiredViewAsType(source, R.id.txt_countdown_to_close, "field 'txt_countdown_to_close'", TextView.class);
  }

  @Override
  public void unbind() {
    ProsesScanActivity target = this.target;
    // Guards against a double unbind: the first call leaves target null, so a second call throws
    // instead of writing to nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_not_permitted = null;
    target.txt_tipe_presensi = null;
    target.txt_hasil_scan = null;
    target.toolbarText_presensi = null;
    target.text_title_presensi = null;
    target.txt_countdown_to_close = null;
  }
}
