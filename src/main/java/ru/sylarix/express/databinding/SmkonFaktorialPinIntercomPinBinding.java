/*
 * Holds the smkon_faktorial_pin_intercom_pin layout, a LinearLayout root with one
 * FaktorialPinEditText child. The inflate overloads load the layout and pass the root to bind.
 * bind finds the input by id and stores it beside the root.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs.FaktorialPinEditText;

public final class SmkonFaktorialPinIntercomPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FaktorialPinEditText smkonFakPinInput;

  private SmkonFaktorialPinIntercomPinBinding(@NonNull LinearLayout rootView,
      @NonNull FaktorialPinEditText smkonFakPinInput) {
    this.rootView = rootView;
    this.smkonFakPinInput = smkonFakPinInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonFaktorialPinIntercomPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonFaktorialPinIntercomPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the parent only sets its layout params; the explicit
    // addView below attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.smkon_faktorial_pin_intercom_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonFaktorialPinIntercomPinBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, on a miss, the exception below can name the absent
    // view's resource.
    missingId: {
      id = R.id.smkon_fak_pin_input;
      FaktorialPinEditText smkonFakPinInput = ViewBindings.findChildViewById(rootView, id);
      if (smkonFakPinInput == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding any other root type fails with
      // ClassCastException instead of returning.
      return new SmkonFaktorialPinIntercomPinBinding((LinearLayout) rootView, smkonFakPinInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
