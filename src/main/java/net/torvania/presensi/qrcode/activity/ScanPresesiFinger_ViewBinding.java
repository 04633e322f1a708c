/*
 * Binds the views of ScanPresesiFinger, six in all, to its fields by id. It keeps the activity
 * until unbind() clears both the reference and those fields.
 */
package net.torvania.presensi.qrcode.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class ScanPresesiFinger_ViewBinding implements Unbinder {
  private ScanPresesiFinger target;

  /**
   * Uses the window's decor view as root, so the whole activity layout is searched for the ids.
   */
  public ScanPresesiFinger_ViewBinding(ScanPresesiFinger target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanPresesiFinger_ViewBinding(ScanPresesiFinger target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, with the
    // quoted field name in the message.
    target.img_not_permitted = Utils.findRequiredViewAsType(source, R.id.img_not_permitted, "field 'img_not_permitted'", ImageView.class);
    target.txt_tipe_presensi = Utils.findRequiredViewAsType(source, R.id.txt_tipe_presensi, "field 'txt_tipe_presensi'", TextView.class);
    target.txt_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hasil_scan, "field 'txt_hasil_scan'", TextView.class);
    target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi, "field 'text_title_presensi'", TextView.class);
    target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi, "field 'toolbarText_presensi'", Toolbar.class);
    target.txt_countdown_to_close = Utils.findRequiredViewAsType(source, R.id.txt_countdown_to_close, "field 'txt_countdown_to_close'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanPresesiFinger target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_not_permitted = null;
    target.txt_tipe_presensi = null;
    target.txt_hasil_scan = null;
    target.text_title_presensi = null;
    target.toolbarText_presensi = null;
    target.txt_countdown_to_close = null;
  }
}
