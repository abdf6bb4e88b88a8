/*
 * Holds typed references to the views of the kf_icode_8 layout: eight hex dump fields, each with a
 * TextInputLayout wrapper and a lock CheckBox, plus a keycode field and two optional text fields.
 * Callers either use inflate, which creates the view tree and passes it to bind, or call bind
 * directly on an existing tree. bind looks up each id under the root in a fixed order. It then
 * either builds the binding through the private constructor or throws, naming the first required
 * id it could not find. Once built, every reference is final and never changes.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot. The
 * constructor is private, so instances come only from inflate or bind.
 */
public final class KfIcode8Binding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the passed view to LinearLayout, so a layout whose
   * root is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the layout in use has no view with this id, because bind does not check it; callers
   * must null-check before use.
   */
  @Nullable
  public final NoRedLineTextInputEditText kfIcode8CommentField;

  /**
   * First of eight hex fields indexed 0 to 7; each index n has a matching Dump n Til wrapper and
   * DumpLock n checkbox, but the binding links them by name only.
   */
  @NonNull
  public final FixedHexInputEditText kfIcode8Dump0;

  /**
   * The wrapper is required on its own, so a layout that keeps the field but drops this
   * TextInputLayout still fails to bind.
   */
  @NonNull
  public final TextInputLayout kfIcode8Dump0Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump1;

  @NonNull
  public final TextInputLayout kfIcode8Dump1Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump2;

  @NonNull
  public final TextInputLayout kfIcode8Dump2Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump3;

  @NonNull
  public final TextInputLayout kfIcode8Dump3Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump4;

  @NonNull
  public final TextInputLayout kfIcode8Dump4Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump5;

  @NonNull
  public final TextInputLayout kfIcode8Dump5Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump6;

  @NonNull
  public final TextInputLayout kfIcode8Dump6Til;

  @NonNull
  public final FixedHexInputEditText kfIcode8Dump7;

  @NonNull
  public final TextInputLayout kfIcode8Dump7Til;

  /**
   * The eight checkboxes are looked up after all dump fields and wrappers, so an absent one is
   * reported only when every dump view was found.
   */
  @NonNull
  public final CheckBox kfIcode8DumpLock0;

  @NonNull
  public final CheckBox kfIcode8DumpLock1;

  @NonNull
  public final CheckBox kfIcode8DumpLock2;

  @NonNull
  public final CheckBox kfIcode8DumpLock3;

  @NonNull
  public final CheckBox kfIcode8DumpLock4;

  @NonNull
  public final CheckBox kfIcode8DumpLock5;

  @NonNull
  public final CheckBox kfIcode8DumpLock6;

  @NonNull
  public final CheckBox kfIcode8DumpLock7;

  /**
   * Last required view checked in bind; its absence is reported only after all 24 dump, wrapper
   * and lock views were found.
   */
  @NonNull
  public final FixedHexInputEditText kfIcode8KeycodeField;

  /**
   * Optional like the comment field: null when the inflated layout lacks this id.
   */
  @Nullable
  public final NoRedLineTextInputEditText kfUhfSetSizeEt;

  private KfIcode8Binding(@NonNull LinearLayout rootView,
      @Nullable NoRedLineTextInputEditText kfIcode8CommentField,
      @NonNull FixedHexInputEditText kfIcode8Dump0, @NonNull TextInputLayout kfIcode8Dump0Til,
      @NonNull FixedHexInputEditText kfIcode8Dump1, @NonNull TextInputLayout kfIcode8Dump1Til,
      @NonNull FixedHexInputEditText kfIcode8Dump2, @NonNull TextInputLayout kfIcode8Dump2Til,
      @NonNull FixedHexInputEditText kfIcode8Dump3, @NonNull TextInputLayout kfIcode8Dump3Til,
      @NonNull FixedHexInputEditText kfIcode8Dump4, @NonNull TextInputLayout kfIcode8Dump4Til,
      @NonNull FixedHexInputEditText kfIcode8Dump5, @NonNull TextInputLayout kfIcode8Dump5Til,
      @NonNull FixedHexInputEditText kfIcode8Dump6, @NonNull TextInputLayout kfIcode8Dump6Til,
      @NonNull FixedHexInputEditText kfIcode8Dump7, @NonNull TextInputLayout kfIcode8Dump7Til,
      @NonNull CheckBox kfIcode8DumpLock0, @NonNull CheckBox kfIcode8DumpLock1,
      @NonNull CheckBox kfIcode8DumpLock2, @NonNull CheckBox kfIcode8DumpLock3,
      @NonNull CheckBox kfIcode8DumpLock4, @NonNull CheckBox kfIcode8DumpLock5,
      @NonNull CheckBox kfIcode8DumpLock6, @NonNull CheckBox kfIcode8DumpLock7,
      @NonNull FixedHexInputEditText kfIcode8KeycodeField,
      @Nullable NoRedLineTextInputEditText kfUhfSetSizeEt) {
    this.rootView = rootView;
    this.kfIcode8CommentField = kfIcode8CommentField;
    this.kfIcode8Dump0 = kfIcode8Dump0;
    this.kfIcode8Dump0Til = kfIcode8Dump0Til;
    this.kfIcode8Dump1 = kfIcode8Dump1;
    this.kfIcode8Dump1Til = kfIcode8Dump1Til;
    this.kfIcode8Dump2 = kfIcode8Dump2;
    this.kfIcode8Dump2Til = kfIcode8Dump2Til;
    this.kfIcode8Dump3 = kfIcode8Dump3;
    this.kfIcode8Dump3Til = kfIcode8Dump3Til;
    this.kfIcode8Dump4 = kfIcode8Dump4;
    this.kfIcode8Dump4Til = kfIcode8Dump4Til;
    this.kfIcode8Dump5 = kfIcode8Dump5;
    this.kfIcode8Dump5Til = kfIcode8Dump5Til;
    this.kfIcode8Dump6 = kfIcode8Dump6;
    this.kfIcode8Dump6Til = kfIcode8Dump6Til;
    this.kfIcode8Dump7 = kfIcode8Dump7;
    this.kfIcode8Dump7Til = kfIcode8Dump7Til;
    this.kfIcode8DumpLock0 = kfIcode8DumpLock0;
    this.kfIcode8DumpLock1 = kfIcode8DumpLock1;
    this.kfIcode8DumpLock2 = kfIcode8DumpLock2;
    this.kfIcode8DumpLock3 = kfIcode8DumpLock3;
    this.kfIcode8DumpLock4 = kfIcode8DumpLock4;
    this.kfIcode8DumpLock5 = kfIcode8DumpLock5;
    this.kfIcode8DumpLock6 = kfIcode8DumpLock6;
    this.kfIcode8DumpLock7 = kfIcode8DumpLock7;
    this.kfIcode8KeycodeField = kfIcode8KeycodeField;
    this.kfUhfSetSizeEt = kfUhfSetSizeEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, so repeated calls yield one instance.
    return rootView;
  }

  @NonNull
  public static KfIcode8Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build LayoutParams from, so the root's
    // layout_ attributes are not applied until the view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfIcode8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, so the returned View is the layout root itself rather than
    // the parent, while the parent is still used to generate the root's LayoutParams.
    View root = inflater.inflate(R.layout.kf_icode_8, parent, false);
    // Attaching happens by hand after inflation; parent must be non-null when attachToParent is
    // true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed bind throws with the view already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static KfIcode8Binding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup; after a break it still names the view that was null,
    // which the error message relies on.
    int id;
    // The labeled block acts as an early exit: any break jumps past the return to the throw, and
    // only a full pass reaches the constructor.
    missingId: {
      // Optional view: may be absent in some layout variants
      id = R.id.kf_icode_8_comment_field;
      // Not null-checked, so an absent comment view is passed on as null instead of stopping the
      // bind.
      NoRedLineTextInputEditText kfIcode8CommentField = ViewBindings.findChildViewById(rootView, id);

      id = R.id.kf_icode_8_dump_0;
      FixedHexInputEditText kfIcode8Dump0 = ViewBindings.findChildViewById(rootView, id);
      // Required views are checked in declaration order, and the first null ends the search.
      // Example: if kf_icode_8_dump_0 exists but kf_icode_8_dump_0_til does not, the break happens
      // with id set to R.id.kf_icode_8_dump_0_til, and no later view is looked up.
      if (kfIcode8Dump0 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_0_til;
      TextInputLayout kfIcode8Dump0Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump0Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_1;
      FixedHexInputEditText kfIcode8Dump1 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump1 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_1_til;
      TextInputLayout kfIcode8Dump1Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump1Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_2;
      FixedHexInputEditText kfIcode8Dump2 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump2 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_2_til;
      TextInputLayout kfIcode8Dump2Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump2Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_3;
      FixedHexInputEditText kfIcode8Dump3 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump3 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_3_til;
      TextInputLayout kfIcode8Dump3Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump3Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_4;
      FixedHexInputEditText kfIcode8Dump4 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump4 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_4_til;
      TextInputLayout kfIcode8Dump4Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump4Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_5;
      FixedHexInputEditText kfIcode8Dump5 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump5 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_5_til;
      TextInputLayout kfIcode8Dump5Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump5Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_6;
      FixedHexInputEditText kfIcode8Dump6 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump6 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_6_til;
      TextInputLayout kfIcode8Dump6Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump6Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_7;
      FixedHexInputEditText kfIcode8Dump7 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump7 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_7_til;
      TextInputLayout kfIcode8Dump7Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8Dump7Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_0;
      CheckBox kfIcode8DumpLock0 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock0 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_1;
      CheckBox kfIcode8DumpLock1 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock1 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_2;
      CheckBox kfIcode8DumpLock2 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock2 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_3;
      CheckBox kfIcode8DumpLock3 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock3 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_4;
      CheckBox kfIcode8DumpLock4 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock4 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_5;
      CheckBox kfIcode8DumpLock5 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock5 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_6;
      CheckBox kfIcode8DumpLock6 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock6 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_dump_lock_7;
      CheckBox kfIcode8DumpLock7 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8DumpLock7 == null) {
        break missingId;
      }

      id = R.id.kf_icode_8_keycode_field;
      FixedHexInputEditText kfIcode8KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIcode8KeycodeField == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      id = R.id.kf_uhf_set_size_et;
      NoRedLineTextInputEditText kfUhfSetSizeEt = ViewBindings.findChildViewById(rootView, id);

      // Reached only when every required lookup succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new KfIcode8Binding((LinearLayout) rootView, kfIcode8CommentField, kfIcode8Dump0,
          kfIcode8Dump0Til, kfIcode8Dump1, kfIcode8Dump1Til, kfIcode8Dump2, kfIcode8Dump2Til,
          kfIcode8Dump3, kfIcode8Dump3Til, kfIcode8Dump4, kfIcode8Dump4Til, kfIcode8Dump5,
          kfIcode8Dump5Til, kfIcode8Dump6, kfIcode8Dump6Til, kfIcode8Dump7, kfIcode8Dump7Til,
          kfIcode8DumpLock0, kfIcode8DumpLock1, kfIcode8DumpLock2, kfIcode8DumpLock3,
          kfIcode8DumpLock4, kfIcode8DumpLock5, kfIcode8DumpLock6, kfIcode8DumpLock7,
          kfIcode8KeycodeField, kfUhfSetSizeEt);
    }
    // getResourceName gives the full package:type/entry form, so the message reads like
    // ru.sylarix.express:id/kf_icode_8_dump_0_til.
    String missingId = rootView.getResources().getResourceName(id);
    // A required id that is absent surfaces as NullPointerException, so callers that handle layout
    // problems must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
