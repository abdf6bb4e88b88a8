/*
 * Binds the spinner and its layout from the inflated view into MasterKeyFragment's fields, and
 * fails at once if either id is missing or has the wrong type. unbind nulls both fields and may be
 * called only once.
 */
package ru.sylarix.express.mvp.keys.keys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jrizani.jrspinner.JRSpinner;

import ru.sylarix.express.R;

public class MasterKeyFragment_ViewBinding implements Unbinder {
  private MasterKeyFragment target;

  public MasterKeyFragment_ViewBinding(MasterKeyFragment target, View source) {
    this.target = target;

    target.keyFragmentSelector = Utils.findRequiredViewAsType(source, R.id.kf_master_spinner, "field 'keyFragmentSelector'", JRSpinner.class);
    target.keyFragmentSelectorLayout = Utils.findRequiredView(source, R.id.kf_master_spinner_text_input_layout, "field 'keyFragmentSelectorLayout'");
  }

  @Override
  public void unbind() {
    MasterKeyFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyFragmentSelector = null;
    target.keyFragmentSelectorLayout = null;
  }
}
