/*
 * Holds typed references to the six views of the kf_indala layout: a comment field, a credentials
 * field, a hex keycode field, and a warning row with its icon and message. inflate builds the tree
 * and hands it to bind, which requires every view, so none of these references can be null. Lookup
 * stops at the first absent id and throws, naming it.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.mvp.keys.keys.indala.IndalaCredentialsInputEditText;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfIndalaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfIndalaCommentField;

  @NonNull
  public final IndalaCredentialsInputEditText kfIndalaFcserialCodeField;

  @NonNull
  public final FixedHexInputEditText kfIndalaKeycodeField;

  /**
   * Warning container; its icon and message are looked up from rootView, not from this container,
   * so bind succeeds wherever they sit under the root.
   */
  @NonNull
  public final LinearLayout kfIndalaWarning;

  @NonNull
  public final ImageView kfIndalaWarningIco;

  @NonNull
  public final EllipsizedTextView kfIndalaWarningMessage;

  private KfIndalaBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfIndalaCommentField,
      @NonNull IndalaCredentialsInputEditText kfIndalaFcserialCodeField,
      @NonNull FixedHexInputEditText kfIndalaKeycodeField, @NonNull LinearLayout kfIndalaWarning,
      @NonNull ImageView kfIndalaWarningIco,
      @NonNull EllipsizedTextView kfIndalaWarningMessage) {
    this.rootView = rootView;
    this.kfIndalaCommentField = kfIndalaCommentField;
    this.kfIndalaFcserialCodeField = kfIndalaFcserialCodeField;
    this.kfIndalaKeycodeField = kfIndalaKeycodeField;
    this.kfIndalaWarning = kfIndalaWarning;
    this.kfIndalaWarningIco = kfIndalaWarningIco;
    this.kfIndalaWarningMessage = kfIndalaWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfIndalaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfIndalaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand below, so the returned view is the layout
    // root; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.kf_indala, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfIndalaBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup in this block is required; the first null breaks out with id still holding that
    // view's id. Example: if only kf_indala_warning_ico is absent, the first four lookups succeed
    // and the message names kf_indala_warning_ico.
    missingId: {
      id = R.id.kf_indala_comment_field;
      NoRedLineTextInputEditText kfIndalaCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaCommentField == null) {
        break missingId;
      }

      id = R.id.kf_indala_fcserial_code_field;
      IndalaCredentialsInputEditText kfIndalaFcserialCodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaFcserialCodeField == null) {
        break missingId;
      }

      id = R.id.kf_indala_keycode_field;
      FixedHexInputEditText kfIndalaKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_indala_warning;
      LinearLayout kfIndalaWarning = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaWarning == null) {
        break missingId;
      }

      id = R.id.kf_indala_warning_ico;
      ImageView kfIndalaWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaWarningIco == null) {
        break missingId;
      }

      id = R.id.kf_indala_warning_message;
      EllipsizedTextView kfIndalaWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (kfIndalaWarningMessage == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException for any other root type.
      return new KfIndalaBinding((LinearLayout) rootView, kfIndalaCommentField,
          kfIndalaFcserialCodeField, kfIndalaKeycodeField, kfIndalaWarning, kfIndalaWarningIco,
          kfIndalaWarningMessage);
    }
    // The name is resolved only on failure, so a successful bind never pays for the resource
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
