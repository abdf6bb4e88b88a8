/*
 * Binds the kf_uhf_line layout, whose root view is itself a hex input field with no children, so
 * bind only checks the root for null and casts it instead of looking anything up by id.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class KfUhfLineBinding implements ViewBinding {
  @NonNull
  private final FixedHexInputEditText rootView;

  private KfUhfLineBinding(@NonNull FixedHexInputEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FixedHexInputEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static KfUhfLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfUhfLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kf_uhf_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfUhfLineBinding bind(@NonNull View rootView) {
    // The cast alone would let null through into the binding, so null is rejected here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type throws ClassCastException.
    return new KfUhfLineBinding((FixedHexInputEditText) rootView);
  }
}
