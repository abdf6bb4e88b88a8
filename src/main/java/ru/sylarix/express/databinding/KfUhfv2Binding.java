/*
 * Binds the kf_uhfv2 layout to typed references for twenty child views of a LinearLayout root.
 * These are a comment field and a hex keycode field, plus, for each of the epc, tid and user
 * groups, a size spinner, a lines LinearLayout, a set-size button, a size edit text with its hint
 * layout, and a set-size LinearLayout. The inflate overloads inflate the layout detached,
 * optionally attach it to a parent, and pass the root to bind. bind resolves every id in a fixed
 * order and stops at the first absent one to throw with its resource name. Otherwise it returns a
 * binding whose final fields never change.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;
import ru.sylarix.express.view.SameSelectionSpinner;

public final class KfUhfv2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUhfCommentField;

  /**
   * findChildViewById casts to the declared type, so the view in kf_uhfv2 with this id must be a
   * SameSelectionSpinner, or bind throws ClassCastException at the assignment.
   */
  @NonNull
  public final SameSelectionSpinner kfUhfEpcFieldSize;

  /**
   * This is held as a LinearLayout container. bind only checks that it exists, not what it
   * contains, so an empty container passes.
   */
  @NonNull
  public final LinearLayout kfUhfEpcLines;

  @NonNull
  public final FixedHexInputEditText kfUhfKeycodeField;

  @NonNull
  public final Button kfUhfSetEpcSizeButton;

  @NonNull
  public final NoRedLineTextInputEditText kfUhfSetEpcSizeEt;

  @NonNull
  public final TextInputLayout kfUhfSetEpcSizeEtHint;

  @NonNull
  public final LinearLayout kfUhfSetEpcSizeLayout;

  @NonNull
  public final Button kfUhfSetTidSizeButton;

  @NonNull
  public final NoRedLineTextInputEditText kfUhfSetTidSizeEt;

  @NonNull
  public final TextInputLayout kfUhfSetTidSizeEtHint;

  @NonNull
  public final LinearLayout kfUhfSetTidSizeLayout;

  @NonNull
  public final Button kfUhfSetUserSizeButton;

  @NonNull
  public final TextInputLayout kfUhfSetUserSizeEtHint;

  @NonNull
  public final LinearLayout kfUhfSetUserSizeLayout;

  @NonNull
  public final SameSelectionSpinner kfUhfTidFieldSize;

  @NonNull
  public final LinearLayout kfUhfTidLines;

  @NonNull
  public final SameSelectionSpinner kfUhfUserFieldSize;

  @NonNull
  public final LinearLayout kfUhfUserLines;

  /**
   * Its id is kf_uhf_user_size_et, without the set_ prefix that the epc and tid edit texts use, so
   * renames must follow each id as written.
   */
  @NonNull
  public final NoRedLineTextInputEditText kfUhfUserSizeEt;

  /**
   * The parameters follow the same alphabetical-by-id order as bind's lookups. Several share a
   * type, such as the three Buttons and the three TextInputLayouts, so a swapped argument compiles
   * and silently crosses two views.
   */
  private KfUhfv2Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUhfCommentField,
      @NonNull SameSelectionSpinner kfUhfEpcFieldSize, @NonNull LinearLayout kfUhfEpcLines,
      @NonNull FixedHexInputEditText kfUhfKeycodeField, @NonNull Button kfUhfSetEpcSizeButton,
      @NonNull NoRedLineTextInputEditText kfUhfSetEpcSizeEt,
      @NonNull TextInputLayout kfUhfSetEpcSizeEtHint,
      @NonNull LinearLayout kfUhfSetEpcSizeLayout, @NonNull Button kfUhfSetTidSizeButton,
      @NonNull NoRedLineTextInputEditText kfUhfSetTidSizeEt,
      @NonNull TextInputLayout kfUhfSetTidSizeEtHint,
      @NonNull LinearLayout kfUhfSetTidSizeLayout, @NonNull Button kfUhfSetUserSizeButton,
      @NonNull TextInputLayout kfUhfSetUserSizeEtHint,
      @NonNull LinearLayout kfUhfSetUserSizeLayout, @NonNull SameSelectionSpinner kfUhfTidFieldSize,
      @NonNull LinearLayout kfUhfTidLines, @NonNull SameSelectionSpinner kfUhfUserFieldSize,
      @NonNull LinearLayout kfUhfUserLines,
      @NonNull NoRedLineTextInputEditText kfUhfUserSizeEt) {
    this.rootView = rootView;
    this.kfUhfCommentField = kfUhfCommentField;
    this.kfUhfEpcFieldSize = kfUhfEpcFieldSize;
    this.kfUhfEpcLines = kfUhfEpcLines;
    this.kfUhfKeycodeField = kfUhfKeycodeField;
    this.kfUhfSetEpcSizeButton = kfUhfSetEpcSizeButton;
    this.kfUhfSetEpcSizeEt = kfUhfSetEpcSizeEt;
    this.kfUhfSetEpcSizeEtHint = kfUhfSetEpcSizeEtHint;
    this.kfUhfSetEpcSizeLayout = kfUhfSetEpcSizeLayout;
    this.kfUhfSetTidSizeButton = kfUhfSetTidSizeButton;
    this.kfUhfSetTidSizeEt = kfUhfSetTidSizeEt;
    this.kfUhfSetTidSizeEtHint = kfUhfSetTidSizeEtHint;
    this.kfUhfSetTidSizeLayout = kfUhfSetTidSizeLayout;
    this.kfUhfSetUserSizeButton = kfUhfSetUserSizeButton;
    this.kfUhfSetUserSizeEtHint = kfUhfSetUserSizeEtHint;
    this.kfUhfSetUserSizeLayout = kfUhfSetUserSizeLayout;
    this.kfUhfTidFieldSize = kfUhfTidFieldSize;
    this.kfUhfTidLines = kfUhfTidLines;
    this.kfUhfUserFieldSize = kfUhfUserFieldSize;
    this.kfUhfUserLines = kfUhfUserLines;
    this.kfUhfUserSizeEt = kfUhfUserSizeEt;
  }

  /**
   * Returns the same LinearLayout that was passed to bind; this is the view to add to a window or
   * parent when inflate did not attach it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfUhfv2Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived layout parameters, so the caller must
    // add getRoot() somewhere to show it.
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws on addView. Otherwise the inflater uses the
   * parent only for the root's layout parameters.
   */
  @NonNull
  public static KfUhfv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kf_uhfv2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search the subtree under rootView, so nested views such as the hint layouts and
   * size edit texts are found as well as direct children.
   */
  @NonNull
  public static KfUhfv2Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // With twenty lookups, only the first absent view is named. If both the tid spinner and the
    // user lines are missing, id is R.id.kf_uhf_tid_field_size at the break.
    missingId: {
      id = R.id.kf_uhf_comment_field;
      NoRedLineTextInputEditText kfUhfCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfCommentField == null) {
        break missingId;
      }

      id = R.id.kf_uhf_epc_field_size;
      SameSelectionSpinner kfUhfEpcFieldSize = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfEpcFieldSize == null) {
        break missingId;
      }

      id = R.id.kf_uhf_epc_lines;
      LinearLayout kfUhfEpcLines = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfEpcLines == null) {
        break missingId;
      }

      id = R.id.kf_uhf_keycode_field;
      FixedHexInputEditText kfUhfKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_epc_size_button;
      Button kfUhfSetEpcSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetEpcSizeButton == null) {
        break missingId;
      }

      // The edit text and its TextInputLayout hint are looked up separately, so each must carry
      // its own id in the layout.
      id = R.id.kf_uhf_set_epc_size_et;
      NoRedLineTextInputEditText kfUhfSetEpcSizeEt = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetEpcSizeEt == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_epc_size_et_hint;
      TextInputLayout kfUhfSetEpcSizeEtHint = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetEpcSizeEtHint == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_epc_size_layout;
      LinearLayout kfUhfSetEpcSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetEpcSizeLayout == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_tid_size_button;
      Button kfUhfSetTidSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetTidSizeButton == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_tid_size_et;
      NoRedLineTextInputEditText kfUhfSetTidSizeEt = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetTidSizeEt == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_tid_size_et_hint;
      TextInputLayout kfUhfSetTidSizeEtHint = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetTidSizeEtHint == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_tid_size_layout;
      LinearLayout kfUhfSetTidSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetTidSizeLayout == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_user_size_button;
      Button kfUhfSetUserSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetUserSizeButton == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_user_size_et_hint;
      TextInputLayout kfUhfSetUserSizeEtHint = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetUserSizeEtHint == null) {
        break missingId;
      }

      id = R.id.kf_uhf_set_user_size_layout;
      LinearLayout kfUhfSetUserSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfSetUserSizeLayout == null) {
        break missingId;
      }

      id = R.id.kf_uhf_tid_field_size;
      SameSelectionSpinner kfUhfTidFieldSize = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfTidFieldSize == null) {
        break missingId;
      }

      id = R.id.kf_uhf_tid_lines;
      LinearLayout kfUhfTidLines = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfTidLines == null) {
        break missingId;
      }

      id = R.id.kf_uhf_user_field_size;
      SameSelectionSpinner kfUhfUserFieldSize = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfUserFieldSize == null) {
        break missingId;
      }

      id = R.id.kf_uhf_user_lines;
      LinearLayout kfUhfUserLines = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfUserLines == null) {
        break missingId;
      }

      id = R.id.kf_uhf_user_size_et;
      NoRedLineTextInputEditText kfUhfUserSizeEt = ViewBindings.findChildViewById(rootView, id);
      if (kfUhfUserSizeEt == null) {
        break missingId;
      }

      // The root cast requires the top view of kf_uhfv2 to be a LinearLayout, and the argument
      // list must follow the constructor's order exactly.
      return new KfUhfv2Binding((LinearLayout) rootView, kfUhfCommentField, kfUhfEpcFieldSize,
          kfUhfEpcLines, kfUhfKeycodeField, kfUhfSetEpcSizeButton, kfUhfSetEpcSizeEt,
          kfUhfSetEpcSizeEtHint, kfUhfSetEpcSizeLayout, kfUhfSetTidSizeButton, kfUhfSetTidSizeEt,
          kfUhfSetTidSizeEtHint, kfUhfSetTidSizeLayout, kfUhfSetUserSizeButton,
          kfUhfSetUserSizeEtHint, kfUhfSetUserSizeLayout, kfUhfTidFieldSize, kfUhfTidLines,
          kfUhfUserFieldSize, kfUhfUserLines, kfUhfUserSizeEt);
    }
    // The message carries the full resource name, such as one ending in
    // id/kf_uhf_set_tid_size_et_hint, rather than the raw int, so the missing view can be located
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
