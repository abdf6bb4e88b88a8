/*
 * Gives typed, named access to the views of the kf_icode layout: a LinearLayout root with a
 * comment field, sixteen hex dump fields numbered 0 to 15 (each wrapped in a TextInputLayout and
 * paired with a lock CheckBox), a keycode hex field, two optional TextViews, and a spinner with
 * two buttons. Callers get an instance from inflate, which inflates R.layout.kf_icode and passes
 * the root to bind, or they call bind directly on a view that is already inflated. bind looks up
 * each id under the root. It then either builds the binding with every reference or throws a
 * NullPointerException that names the first required id it could not find. All fields are final,
 * so an instance keeps the views found at bind time and never looks them up again.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances only come
 * from bind, because the constructor is private.
 */
public final class KfIcodeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. getRoot returns it and nothing else reads it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required free-text view of type NoRedLineTextInputEditText. bind fails if the layout lacks
   * kf_icode_comment_field.
   */
  @NonNull
  public final NoRedLineTextInputEditText kfIcodeCommentField;

  /**
   * First of sixteen FixedHexInputEditText dump fields. Field n has a TextInputLayout named with
   * the Til suffix and a CheckBox named DumpLock with the same n. Fields are ordered by name
   * rather than by number (0, 1, 10 to 15, 2 to 9), so neighbouring declarations are not
   * consecutive indexes.
   */
  @NonNull
  public final FixedHexInputEditText kfIcodeDump0;

  /**
   * Wrapper for dump field 0. bind requires the wrapper id separately from the field id, so a
   * layout that keeps the field but drops the wrapper's id still fails to bind.
   */
  @NonNull
  public final TextInputLayout kfIcodeDump0Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump1;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump10;

  @NonNull
  public final TextInputLayout kfIcodeDump10Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump11;

  @NonNull
  public final TextInputLayout kfIcodeDump11Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump12;

  @NonNull
  public final TextInputLayout kfIcodeDump12Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump13;

  @NonNull
  public final TextInputLayout kfIcodeDump13Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump14;

  @NonNull
  public final TextInputLayout kfIcodeDump14Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump15;

  @NonNull
  public final TextInputLayout kfIcodeDump15Til;

  /**
   * Sorts after the Dump15 pair because ordering is by name. The constructor parameters and the
   * lookups in bind follow the same order, and adding a view means keeping all three lists
   * aligned.
   */
  @NonNull
  public final TextInputLayout kfIcodeDump1Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump2;

  @NonNull
  public final TextInputLayout kfIcodeDump2Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump3;

  @NonNull
  public final TextInputLayout kfIcodeDump3Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump4;

  @NonNull
  public final TextInputLayout kfIcodeDump4Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump5;

  @NonNull
  public final TextInputLayout kfIcodeDump5Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump6;

  @NonNull
  public final TextInputLayout kfIcodeDump6Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump7;

  @NonNull
  public final TextInputLayout kfIcodeDump7Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump8;

  @NonNull
  public final TextInputLayout kfIcodeDump8Til;

  @NonNull
  public final FixedHexInputEditText kfIcodeDump9;

  @NonNull
  public final TextInputLayout kfIcodeDump9Til;

  /**
   * First of sixteen required lock CheckBoxes, one per dump index. They follow the same name
   * ordering as the dump fields, so Lock10 to Lock15 come before Lock2.
   */
  @NonNull
  public final CheckBox kfIcodeDumpLock0;

  @NonNull
  public final CheckBox kfIcodeDumpLock1;

  @NonNull
  public final CheckBox kfIcodeDumpLock10;

  @NonNull
  public final CheckBox kfIcodeDumpLock11;

  @NonNull
  public final CheckBox kfIcodeDumpLock12;

  @NonNull
  public final CheckBox kfIcodeDumpLock13;

  @NonNull
  public final CheckBox kfIcodeDumpLock14;

  @NonNull
  public final CheckBox kfIcodeDumpLock15;

  @NonNull
  public final CheckBox kfIcodeDumpLock2;

  @NonNull
  public final CheckBox kfIcodeDumpLock3;

  @NonNull
  public final CheckBox kfIcodeDumpLock4;

  @NonNull
  public final CheckBox kfIcodeDumpLock5;

  @NonNull
  public final CheckBox kfIcodeDumpLock6;

  @NonNull
  public final CheckBox kfIcodeDumpLock7;

  @NonNull
  public final CheckBox kfIcodeDumpLock8;

  @NonNull
  public final CheckBox kfIcodeDumpLock9;

  /**
   * Required hex field separate from the sixteen dump fields, bound from kf_icode_keycode_field.
   */
  @NonNull
  public final FixedHexInputEditText kfIcodeKeycodeField;

  /**
   * The only nullable fields here. bind stores whatever the lookup returned without checking it,
   * so code that touches this view must test for null first.
   */
  @Nullable
  public final TextView kfIcodeLockEnd;

  /**
   * Nullable for the same reason as kfIcodeLockEnd. A layout without kf_icode_lock_start still
   * binds, and this field is then null.
   */
  @Nullable
  public final TextView kfIcodeLockStart;

  /**
   * Required Button. Together with the spinner and the start button, it is the last group that
   * bind looks up.
   */
  @NonNull
  public final Button kfIcodeSectorEnd;

  /**
   * Required Spinner. Its adapter and selection are not set here and are left to the code using
   * the binding.
   */
  @NonNull
  public final Spinner kfIcodeSectorSpinner;

  @NonNull
  public final Button kfIcodeSectorStart;

  /**
   * Takes every view positionally. Many parameters share a type (sixteen FixedHexInputEditText,
   * sixteen CheckBox), so passing two of them in swapped order still compiles and silently binds
   * the wrong views. The argument order in bind must match this list exactly.
   */
  private KfIcodeBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfIcodeCommentField,
      @NonNull FixedHexInputEditText kfIcodeDump0, @NonNull TextInputLayout kfIcodeDump0Til,
      @NonNull FixedHexInputEditText kfIcodeDump1, @NonNull FixedHexInputEditText kfIcodeDump10,
      @NonNull TextInputLayout kfIcodeDump10Til, @NonNull FixedHexInputEditText kfIcodeDump11,
      @NonNull TextInputLayout kfIcodeDump11Til, @NonNull FixedHexInputEditText kfIcodeDump12,
      @NonNull TextInputLayout kfIcodeDump12Til, @NonNull FixedHexInputEditText kfIcodeDump13,
      @NonNull TextInputLayout kfIcodeDump13Til, @NonNull FixedHexInputEditText kfIcodeDump14,
      @NonNull TextInputLayout kfIcodeDump14Til, @NonNull FixedHexInputEditText kfIcodeDump15,
      @NonNull TextInputLayout kfIcodeDump15Til, @NonNull TextInputLayout kfIcodeDump1Til,
      @NonNull FixedHexInputEditText kfIcodeDump2, @NonNull TextInputLayout kfIcodeDump2Til,
      @NonNull FixedHexInputEditText kfIcodeDump3, @NonNull TextInputLayout kfIcodeDump3Til,
      @NonNull FixedHexInputEditText kfIcodeDump4, @NonNull TextInputLayout kfIcodeDump4Til,
      @NonNull FixedHexInputEditText kfIcodeDump5, @NonNull TextInputLayout kfIcodeDump5Til,
      @NonNull FixedHexInputEditText kfIcodeDump6, @NonNull TextInputLayout kfIcodeDump6Til,
      @NonNull FixedHexInputEditText kfIcodeDump7, @NonNull TextInputLayout kfIcodeDump7Til,
      @NonNull FixedHexInputEditText kfIcodeDump8, @NonNull TextInputLayout kfIcodeDump8Til,
      @NonNull FixedHexInputEditText kfIcodeDump9, @NonNull TextInputLayout kfIcodeDump9Til,
      @NonNull CheckBox kfIcodeDumpLock0, @NonNull CheckBox kfIcodeDumpLock1,
      @NonNull CheckBox kfIcodeDumpLock10, @NonNull CheckBox kfIcodeDumpLock11,
      @NonNull CheckBox kfIcodeDumpLock12, @NonNull CheckBox kfIcodeDumpLock13,
      @NonNull CheckBox kfIcodeDumpLock14, @NonNull CheckBox kfIcodeDumpLock15,
      @NonNull CheckBox kfIcodeDumpLock2, @NonNull CheckBox kfIcodeDumpLock3,
      @NonNull CheckBox kfIcodeDumpLock4, @NonNull CheckBox kfIcodeDumpLock5,
      @NonNull CheckBox kfIcodeDumpLock6, @NonNull CheckBox kfIcodeDumpLock7,
      @NonNull CheckBox kfIcodeDumpLock8, @NonNull CheckBox kfIcodeDumpLock9,
      @NonNull FixedHexInputEditText kfIcodeKeycodeField, @Nullable TextView kfIcodeLockEnd,
      @Nullable TextView kfIcodeLockStart, @NonNull Button kfIcodeSectorEnd,
      @NonNull Spinner kfIcodeSectorSpinner, @NonNull Button kfIcodeSectorStart) {
    this.rootView = rootView;
    this.kfIcodeCommentField = kfIcodeCommentField;
    this.kfIcodeDump0 = kfIcodeDump0;
    this.kfIcodeDump0Til = kfIcodeDump0Til;
    this.kfIcodeDump1 = kfIcodeDump1;
    this.kfIcodeDump10 = kfIcodeDump10;
    this.kfIcodeDump10Til = kfIcodeDump10Til;
    this.kfIcodeDump11 = kfIcodeDump11;
    this.kfIcodeDump11Til = kfIcodeDump11Til;
    this.kfIcodeDump12 = kfIcodeDump12;
    this.kfIcodeDump12Til = kfIcodeDump12Til;
    this.kfIcodeDump13 = kfIcodeDump13;
    this.kfIcodeDump13Til = kfIcodeDump13Til;
    this.kfIcodeDump14 = kfIcodeDump14;
    this.kfIcodeDump14Til = kfIcodeDump14Til;
    this.kfIcodeDump15 = kfIcodeDump15;
    this.kfIcodeDump15Til = kfIcodeDump15Til;
    this.kfIcodeDump1Til = kfIcodeDump1Til;
    this.kfIcodeDump2 = kfIcodeDump2;
    this.kfIcodeDump2Til = kfIcodeDump2Til;
    this.kfIcodeDump3 = kfIcodeDump3;
    this.kfIcodeDump3Til = kfIcodeDump3Til;
    this.kfIcodeDump4 = kfIcodeDump4;
    this.kfIcodeDump4Til = kfIcodeDump4Til;
    this.kfIcodeDump5 = kfIcodeDump5;
    this.kfIcodeDump5Til = kfIcodeDump5Til;
    this.kfIcodeDump6 = kfIcodeDump6;
    this.kfIcodeDump6Til = kfIcodeDump6Til;
    this.kfIcodeDump7 = kfIcodeDump7;
    this.kfIcodeDump7Til = kfIcodeDump7Til;
    this.kfIcodeDump8 = kfIcodeDump8;
    this.kfIcodeDump8Til = kfIcodeDump8Til;
    this.kfIcodeDump9 = kfIcodeDump9;
    this.kfIcodeDump9Til = kfIcodeDump9Til;
    this.kfIcodeDumpLock0 = kfIcodeDumpLock0;
    this.kfIcodeDumpLock1 = kfIcodeDumpLock1;
    this.kfIcodeDumpLock10 = kfIcodeDumpLock10;
    this.kfIcodeDumpLock11 = kfIcodeDumpLock11;
    this.kfIcodeDumpLock12 = kfIcodeDumpLock12;
    this.kfIcodeDumpLock13 = kfIcodeDumpLock13;
    this.kfIcodeDumpLock14 = kfIcodeDumpLock14;
    this.kfIcodeDumpLock15 = kfIcodeDumpLock15;
    this.kfIcodeDumpLock2 = kfIcodeDumpLock2;
    this.kfIcodeDumpLock3 = kfIcodeDumpLock3;
    this.kfIcodeDumpLock4 = kfIcodeDumpLock4;
    this.kfIcodeDumpLock5 = kfIcodeDumpLock5;
    this.kfIcodeDumpLock6 = kfIcodeDumpLock6;
    this.kfIcodeDumpLock7 = kfIcodeDumpLock7;
    this.kfIcodeDumpLock8 = kfIcodeDumpLock8;
    this.kfIcodeDumpLock9 = kfIcodeDumpLock9;
    this.kfIcodeKeycodeField = kfIcodeKeycodeField;
    // Stored as received, which may be null, unlike every other field.
    this.kfIcodeLockEnd = kfIcodeLockEnd;
    this.kfIcodeLockStart = kfIcodeLockStart;
    this.kfIcodeSectorEnd = kfIcodeSectorEnd;
    this.kfIcodeSectorSpinner = kfIcodeSectorSpinner;
    this.kfIcodeSectorStart = kfIcodeSectorStart;
  }

  /**
   * Returns the same LinearLayout instance on every call, narrowing the ViewBinding return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfIcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach. Without a parent, the inflater has nothing to build
    // LayoutParams from, so the root element's layout attributes are not applied until the caller
    // adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfIcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false, even when the caller asked to attach. With true, inflate
    // would return the parent instead of the layout root, and bind would then search the parent
    // and try to cast it to LinearLayout. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.kf_icode, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. parent must then be non-null, or this call
      // throws a NullPointerException after inflation has already happened.
      parent.addView(root);
    }
    // Binding happens after attaching, so the returned object references views that are already
    // inside parent when the caller asked for that.
    return bind(root);
  }

  /**
   * Resolves every view in one pass over a fixed list of ids. Any required view that is missing
   * ends the pass and raises an error instead of returning a partial binding.
   */
  @NonNull
  public static KfIcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every break leaves this labeled block and skips the return, falling through to the error
    // path below. The variable id still holds the id being looked up when the break happened.
    missingId: {
      // id is assigned before each lookup so that a later break reports this exact id. A lookup
      // written without updating id would make the message name the previous view instead.
      id = R.id.kf_icode_comment_field;
      // findChildViewById returns a view typed by the variable it is assigned to. A view with this
      // id but of another type throws ClassCastException at the assignment rather than taking the
      // break.
      NoRedLineTextInputEditText kfIcodeCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeCommentField == null) {
        break missingId;
      }

      // Lookups run in field order, and only the first failure is reported. For example, if both
      // kf_icode_dump_2 and kf_icode_dump_10 are missing, the message names kf_icode_dump_10,
      // because 10 is looked up before 2 in this sequence.
      id = R.id.kf_icode_dump_0;
      FixedHexInputEditText kfIcodeDump0 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump0 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_0_til;
      TextInputLayout kfIcodeDump0Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump0Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_1;
      FixedHexInputEditText kfIcodeDump1 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump1 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_10;
      FixedHexInputEditText kfIcodeDump10 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump10 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_10_til;
      TextInputLayout kfIcodeDump10Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump10Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_11;
      FixedHexInputEditText kfIcodeDump11 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump11 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_11_til;
      TextInputLayout kfIcodeDump11Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump11Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_12;
      FixedHexInputEditText kfIcodeDump12 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump12 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_12_til;
      TextInputLayout kfIcodeDump12Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump12Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_13;
      FixedHexInputEditText kfIcodeDump13 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump13 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_13_til;
      TextInputLayout kfIcodeDump13Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump13Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_14;
      FixedHexInputEditText kfIcodeDump14 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump14 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_14_til;
      TextInputLayout kfIcodeDump14Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump14Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_15;
      FixedHexInputEditText kfIcodeDump15 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump15 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_15_til;
      TextInputLayout kfIcodeDump15Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump15Til == null) {
        break missingId;
      }

      // Comes after the Dump15 pair, matching the constructor order. Checking a dump field and its
      // wrapper separately means either one alone can cause the failure.
      id = R.id.kf_icode_dump_1_til;
      TextInputLayout kfIcodeDump1Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump1Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_2;
      FixedHexInputEditText kfIcodeDump2 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump2 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_2_til;
      TextInputLayout kfIcodeDump2Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump2Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_3;
      FixedHexInputEditText kfIcodeDump3 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump3 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_3_til;
      TextInputLayout kfIcodeDump3Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump3Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_4;
      FixedHexInputEditText kfIcodeDump4 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump4 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_4_til;
      TextInputLayout kfIcodeDump4Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump4Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_5;
      FixedHexInputEditText kfIcodeDump5 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump5 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_5_til;
      TextInputLayout kfIcodeDump5Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump5Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_6;
      FixedHexInputEditText kfIcodeDump6 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump6 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_6_til;
      TextInputLayout kfIcodeDump6Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump6Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_7;
      FixedHexInputEditText kfIcodeDump7 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump7 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_7_til;
      TextInputLayout kfIcodeDump7Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump7Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_8;
      FixedHexInputEditText kfIcodeDump8 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump8 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_8_til;
      TextInputLayout kfIcodeDump8Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump8Til == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_9;
      FixedHexInputEditText kfIcodeDump9 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump9 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_9_til;
      TextInputLayout kfIcodeDump9Til = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDump9Til == null) {
        break missingId;
      }

      // The sixteen lock CheckBox lookups start here, in the same name order as their fields. Each
      // one is required.
      id = R.id.kf_icode_dump_lock_0;
      CheckBox kfIcodeDumpLock0 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock0 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_1;
      CheckBox kfIcodeDumpLock1 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock1 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_10;
      CheckBox kfIcodeDumpLock10 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock10 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_11;
      CheckBox kfIcodeDumpLock11 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock11 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_12;
      CheckBox kfIcodeDumpLock12 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock12 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_13;
      CheckBox kfIcodeDumpLock13 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock13 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_14;
      CheckBox kfIcodeDumpLock14 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock14 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_15;
      CheckBox kfIcodeDumpLock15 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock15 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_2;
      CheckBox kfIcodeDumpLock2 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock2 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_3;
      CheckBox kfIcodeDumpLock3 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock3 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_4;
      CheckBox kfIcodeDumpLock4 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock4 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_5;
      CheckBox kfIcodeDumpLock5 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock5 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_6;
      CheckBox kfIcodeDumpLock6 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock6 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_7;
      CheckBox kfIcodeDumpLock7 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock7 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_8;
      CheckBox kfIcodeDumpLock8 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock8 == null) {
        break missingId;
      }

      id = R.id.kf_icode_dump_lock_9;
      CheckBox kfIcodeDumpLock9 = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeDumpLock9 == null) {
        break missingId;
      }

      // Last required lookup before the two optional views.
      id = R.id.kf_icode_keycode_field;
      FixedHexInputEditText kfIcodeKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeKeycodeField == null) {
        break missingId;
      }

      // Optional views: may be absent from some layout variants.
      TextView kfIcodeLockEnd = ViewBindings.findChildViewById(rootView, R.id.kf_icode_lock_end);

      // These two lookups leave id unchanged and have no null check, so an absent view just yields
      // a null field. Neither view can ever be named in the error message.
      TextView kfIcodeLockStart = ViewBindings.findChildViewById(rootView, R.id.kf_icode_lock_start);

      // id is reassigned here, so a missing sector control is reported by its own id and not by
      // the keycode field's id.
      id = R.id.kf_icode_sector_end;
      Button kfIcodeSectorEnd = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeSectorEnd == null) {
        break missingId;
      }

      // Required Spinner lookup. As with the rest, a view with this id of another type fails at
      // the assignment.
      id = R.id.kf_icode_sector_spinner;
      Spinner kfIcodeSectorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeSectorSpinner == null) {
        break missingId;
      }

      // Final lookup. Passing it means every required id was found.
      id = R.id.kf_icode_sector_start;
      Button kfIcodeSectorStart = ViewBindings.findChildViewById(rootView, id);
      if (kfIcodeSectorStart == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A root that is not a LinearLayout
      // therefore throws ClassCastException here, and not the missing-view exception.
      return new KfIcodeBinding((LinearLayout) rootView, kfIcodeCommentField, kfIcodeDump0,
          kfIcodeDump0Til, kfIcodeDump1, kfIcodeDump10, kfIcodeDump10Til, kfIcodeDump11,
          kfIcodeDump11Til, kfIcodeDump12, kfIcodeDump12Til, kfIcodeDump13, kfIcodeDump13Til,
          kfIcodeDump14, kfIcodeDump14Til, kfIcodeDump15, kfIcodeDump15Til, kfIcodeDump1Til,
          kfIcodeDump2, kfIcodeDump2Til, kfIcodeDump3, kfIcodeDump3Til, kfIcodeDump4, kfIcodeDump4Til,
          kfIcodeDump5, kfIcodeDump5Til, kfIcodeDump6, kfIcodeDump6Til, kfIcodeDump7, kfIcodeDump7Til,
          kfIcodeDump8, kfIcodeDump8Til, kfIcodeDump9, kfIcodeDump9Til, kfIcodeDumpLock0,
          kfIcodeDumpLock1, kfIcodeDumpLock10, kfIcodeDumpLock11, kfIcodeDumpLock12, kfIcodeDumpLock13,
          kfIcodeDumpLock14, kfIcodeDumpLock15, kfIcodeDumpLock2, kfIcodeDumpLock3, kfIcodeDumpLock4,
          kfIcodeDumpLock5, kfIcodeDumpLock6, kfIcodeDumpLock7, kfIcodeDumpLock8, kfIcodeDumpLock9,
          kfIcodeKeycodeField, kfIcodeLockEnd, kfIcodeLockStart, kfIcodeSectorEnd,
          kfIcodeSectorSpinner, kfIcodeSectorStart);
    }
    // Only reached after a break. getResourceName returns the full package:type/entry form, for
    // example ru.sylarix.express:id/kf_icode_dump_0 when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view. Callers that catch exceptions from bind see
    // this type with the resource name in the message, and nothing is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
