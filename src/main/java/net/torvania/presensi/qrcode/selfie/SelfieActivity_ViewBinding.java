/*
 * Binds SelfieActivity's eight fields (buttons, texts, toolbar and app bar) to views found by id.
 * It keeps the activity until unbind() clears both the reference and the fields.
 */
package net.torvania.presensi.qrcode.selfie;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.torvania.presensi.qrcode.R;

public class SelfieActivity_ViewBinding implements Unbinder {
  private SelfieActivity target;

  /**
   * The decor view root covers the whole window, including the app bar and toolbar.
   */
  public SelfieActivity_ViewBinding(SelfieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelfieActivity_ViewBinding(SelfieActivity target, View source) {
    this.target = target;

    // button_capture must be an ImageButton; findRequiredViewAsType fails fast with the field name
    // if it is missing or of another type.
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.button_capture, "field 'captureButton'", ImageButton.class);
    target.toolbarText_selfie = Utils.findRequiredViewAsType(source, R.id.toolbarText_selfie, "field 'toolbarText_selfie'", Toolbar.class);
    target.text_title_presensi_selfie = Utils.findRequiredViewAsType(source, R.id.text_title_presensi_selfie, "field 'text_title_presensi_selfie'", TextView.class);
    target.tv_info_for_accept = Utils.findRequiredViewAsType(source, R.id.tv_info_for_accept, "field 'tv_info_for_accept'", TextView.class);
    target.btn_retake_photo = Utils.findRequiredViewAsType(source, R.id.btn_retake_photo, "field 'btn_retake_photo'", ImageButton.class);
    target.btn_accept_photo = Utils.findRequiredViewAsType(source, R.id.btn_accept_photo, "field 'btn_accept_photo'", ImageButton.class);
    target.tv_count_timer = Utils.findRequiredViewAsType(source, R.id.tv_count_timer, "field 'tv_count_timer'", TextView.class);
    // The app bar is bound as AppBarLayout, so the layout must use that class or a subclass.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    SelfieActivity target = this.target;
    // A second unbind() throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the activity object lives on.
    target.captureButton = null;
    target.toolbarText_selfie = null;
    target.text_title_presensi_selfie = null;
    target.tv_info_for_accept = null;
    target.btn_retake_photo = null;
    target.btn_accept_photo = null;
    target.tv_count_timer = null;
    target.appBarLayout = null;
  }
}
