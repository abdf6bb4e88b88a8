/*
 * Binds a layout with a LinearLayout root to a comment field, a FixedHexInputEditText keycode
 * field and two project input fields of types EmMarinSerial1InputEditText and
 * EmMarinSerial2InputEditText. inflate builds the view tree from R.layout.kf_em_marin and passes
 * it to bind, which looks up all four views by ID in order. Any absent view ends bind with a
 * NullPointerException carrying that view's resource name.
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
import ru.sylarix.express.mvp.keys.keys.emmarin.EmMarinSerial1InputEditText;
import ru.sylarix.express.mvp.keys.keys.emmarin.EmMarinSerial2InputEditText;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfEmMarinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfEmMarinCommentField;

  @NonNull
  public final FixedHexInputEditText kfEmMarinKeycodeField;

  /**
   * Its exact type is required: if the view under this ID has another class, the generic lookup in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final EmMarinSerial1InputEditText kfEmmarinS1;

  @NonNull
  public final EmMarinSerial2InputEditText kfEmmarinS2;

  /**
   * Stores the four references as given; null checks live in bind.
   */
  private KfEmMarinBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfEmMarinCommentField,
      @NonNull FixedHexInputEditText kfEmMarinKeycodeField,
      @NonNull EmMarinSerial1InputEditText kfEmmarinS1,
      @NonNull EmMarinSerial2InputEditText kfEmmarinS2) {
    this.rootView = rootView;
    this.kfEmMarinCommentField = kfEmMarinCommentField;
    this.kfEmMarinKeycodeField = kfEmMarinKeycodeField;
    this.kfEmmarinS1 = kfEmmarinS1;
    this.kfEmmarinS2 = kfEmmarinS2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfEmMarinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfEmMarinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout's own root, then attaches
    // by hand if asked.
    View root = inflater.inflate(R.layout.kf_em_marin, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfEmMarinBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the failing ID in place for the error message.
    missingId: {
      id = R.id.kf_em_marin_comment_field;
      NoRedLineTextInputEditText kfEmMarinCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfEmMarinCommentField == null) {
        break missingId;
      }

      id = R.id.kf_em_marin_keycode_field;
      FixedHexInputEditText kfEmMarinKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfEmMarinKeycodeField == null) {
        break missingId;
      }

      // The two input fields are found by IDs that differ from the other two fields' naming, and
      // the search uses the ID as written.
      id = R.id.kf_emmarin_s1;
      EmMarinSerial1InputEditText kfEmmarinS1 = ViewBindings.findChildViewById(rootView, id);
      if (kfEmmarinS1 == null) {
        break missingId;
      }

      id = R.id.kf_emmarin_s2;
      EmMarinSerial2InputEditText kfEmmarinS2 = ViewBindings.findChildViewById(rootView, id);
      if (kfEmmarinS2 == null) {
        break missingId;
      }

      return new KfEmMarinBinding((LinearLayout) rootView, kfEmMarinCommentField,
          kfEmMarinKeycodeField, kfEmmarinS1, kfEmmarinS2);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry,
    // which makes the exception point at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
