package net.torvania.presensi.qrcode.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

/**
 * Binds the view fields of HasilScanQRActivity by id and clears them again on unbind. A second
 * unbind throws.
 */
public class HasilScanQRActivity_ViewBinding implements Unbinder {
  private HasilScanQRActivity target;

  @UiThread
  public HasilScanQRActivity_ViewBinding(HasilScanQRActivity target) {
    // With no root given, views are looked up under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HasilScanQRActivity_ViewBinding(HasilScanQRActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted string
    // names the field in that error.
    target.toolbar_hasil_scan_qr = Utils.findRequiredViewAsType(source, R.id.toolbar_hasil_scan_qr, "field 'toolbar_hasil_scan_qr'", Toolbar.class);
    target.txt_title_hasil_scan_qr = Utils.findRequiredViewAsType(source, R.id.txt_title_hasil_scan_qr, "field 'txt_title_hasil_scan_qr'", TextView.class);
    target.txt_hari_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_hari_hasil_scan, "field 'txt_hari_hasil_scan'", TextView.class);
    target.txt_jam_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_jam_hasil_scan, "field 'txt_jam_hasil_scan'", TextView.class);
    target.txt_lokasi_hasil_scan = Utils.findRequiredViewAsType(source, R.id.txt_lokasi_hasil_scan, "field 'txt_lokasi_hasil_scan'", TextView.class);
    target.txt_hasil_presensi = Utils.findRequiredViewAsType(source, R.id.txt_hasil_presensi, "field 'txt_hasil_presensi'", TextView.class);
    target.txtLoc = Utils.findRequiredViewAsType(source, R.id.txtLoc, "field 'txtLoc'", TextView.class);
    target.btn_absen_ulang = Utils.findRequiredViewAsType(source, R.id.btn_absen_ulang, "field 'btn_absen_ulang'", Button.class);
    target.btn_hasil_presensi_keluar_aplikasi = Utils.findRequiredViewAsType(source, R.id.btn_hasil_presensi_keluar_aplikasi, "field 'btn_hasil_presensi_keluar_aplikasi'", Button.class);
    target.iv_photo_user = Utils.findRequiredViewAsType(source, R.id.iv_photo_user, "field 'iv_photo_user'", ImageView.class);
    target.layoutLocation = Utils.findRequiredViewAsType(source, R.id.layoutLocation, "field 'layoutLocation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HasilScanQRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the already-cleared
    // check.
    this.target = null;

    // Nulling the fields drops the references to the views while the activity object may still
    // live.
    target.toolbar_hasil_scan_qr = null;
    target.txt_title_hasil_scan_qr = null;
    target.txt_hari_hasil_scan = null;
    target.txt_jam_hasil_scan = null;
    target.txt_lokasi_hasil_scan = null;
    target.txt_hasil_presensi = null;
    target.txtLoc = null;
    target.btn_absen_ulang = null;
    target.btn_hasil_presensi_keluar_aplikasi = null;
    target.iv_photo_user = null;
    target.layoutLocation = null;
  }
}
