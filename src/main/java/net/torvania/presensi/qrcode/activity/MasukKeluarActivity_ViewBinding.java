/*
 * Binds six MasukKeluarActivity view fields by id and nulls them on unbind: two buttons, three
 * text views and a toolbar. With no root given, the lookup runs over the window's decor view, so
 * the layout must already be set. A missing id or a view of another class makes the lookup throw,
 * and the quoted field name goes into that error.
 */
package net.torvania.presensi.qrcode.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class MasukKeluarActivity_ViewBinding implements Unbinder {
  private MasukKeluarActivity target;

  public MasukKeluarActivity_ViewBinding(MasukKeluarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MasukKeluarActivity_ViewBinding(MasukKeluarActivity target, View source) {
    this.target = target;

    target.btn_masuk_awal = Utils.findRequiredViewAsType(source, R.id.btn_masuk_awal, "field 'btn_masuk_awal'", Button.class);
    target.btn_keluar_awal = Utils.findRequiredViewAsType(source, R.id.btn_keluar_awal, "field 'btn_keluar_awal'", Button.class);
    target.txt_nama_user = Utils.findRequiredViewAsType(source, R.id.txt_nama_user, "field 'txt_nama_user'", TextView.class);
    target.toolbarText_presensi = Utils.findRequiredViewAsType(source, R.id.toolbarText_presensi, "field 'toolbarText_presensi'", Toolbar.class);
    target.text_title_presensi = Utils.findRequiredViewAsType(source, R.id.text_title_presensi, "field 'text_title_presensi'", TextView.class);
    target.txt_versi_app = Utils.findRequiredViewAsType(source, R.id.txt_versi_app, "field 'txt_versi_app'", TextView.class);
  }

  @Override
  public void unbind() {
    MasukKeluarActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call before the view fields
    // are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_masuk_awal = null;
    target.btn_keluar_awal = null;
    target.txt_nama_user = null;
    target.toolbarText_presensi = null;
    target.text_title_presensi = null;
    target.txt_versi_app = null;
  }
}
