/*
 * Holds the smkon_faktorial_unique_code layout, a LinearLayout root with one FixedHexInputEditText
 * at smkon_fak_code_input. The inflate overloads load the layout and pass the root to bind. bind
 * finds the input by id, or throws naming the missing id.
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

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class SmkonFaktorialUniqueCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedHexInputEditText smkonFakCodeInput;

  private SmkonFaktorialUniqueCodeBinding(@NonNull LinearLayout rootView,
      @NonNull FixedHexInputEditText smkonFakCodeInput) {
    this.rootView = rootView;
    this.smkonFakCodeInput = smkonFakCodeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonFaktorialUniqueCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so nothing supplies layout params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonFaktorialUniqueCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and the addView
    // below attaches the view when attachToParent is true.
    View root = inflater.inflate(R.layout.smkon_faktorial_unique_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonFaktorialUniqueCodeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so if the input is missing, the resource name in the exception
    // identifies it.
    missingId: {
      id = R.id.smkon_fak_code_input;
      FixedHexInputEditText smkonFakCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (smkonFakCodeInput == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException. The input must be
      // a FixedHexInputEditText for the typed lookup above to succeed.
      return new SmkonFaktorialUniqueCodeBinding((LinearLayout) rootView, smkonFakCodeInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
