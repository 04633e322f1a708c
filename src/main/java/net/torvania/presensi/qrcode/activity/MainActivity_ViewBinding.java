/*
 * Binds the MainActivity view fields to views found by id, and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Each lookup uses Utils.findRequiredViewAsType, which throws when an id is absent or
 * of the wrong class and names the field in its message.
 */
package net.torvania.presensi.qrcode.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.img_not_permitted = Utils.findRequiredViewAsType(source, R.id.img_not_permitted, "field 'img_not_permitted'", ImageView.class);
    target.txt_tipe_presensi = Utils.findRequiredViewAsType(source, R.id.txt_tipe_presensi, "field 'txt_tipe_presensi'", TextView.class);
    target.txt_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hasil_scan, "field 'txt_hasil_scan'", TextView.class);
    target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi, "field 'toolbarText_presensi'", Toolbar.class);
    target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi, "field 'text_title_presensi'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target is nulled on the first call. Clearing it before the
    // fields keeps this binding from touching the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_not_permitted = null;
    target.txt_tipe_presensi = null;
    target.txt_hasil_scan = null;
    target.toolbarText_presensi = null;
    target.text_title_presensi = null;
  }
}
