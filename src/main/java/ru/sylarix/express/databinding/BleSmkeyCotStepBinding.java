package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Holds typed references to the views of the ble_smkey_cot_step layout. There are two
 * ConstraintLayout fields: the root itself and a nested op layout found by id.
 */
public final class BleSmkeyCotStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, with no lookup. bleSmkeyCotStepOpLayout is a separate
   * descendant.
   */
  @NonNull
  public final ConstraintLayout bleSmkeyCotStepLayout;

  @NonNull
  public final TextView bleSmkeyCotStepMessage;

  @NonNull
  public final ConstraintLayout bleSmkeyCotStepOpLayout;

  @NonNull
  public final ProgressBar bleSmkeyCotStepPg;

  @NonNull
  public final TextView bleSmkeyCotStepSpinnerMessage;

  @NonNull
  public final TextView bleSmkeyCotStepSpinnerProgressMessage;

  @NonNull
  public final TextView bleSmkeyCotStepTitle;

  private BleSmkeyCotStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bleSmkeyCotStepLayout, @NonNull TextView bleSmkeyCotStepMessage,
      @NonNull ConstraintLayout bleSmkeyCotStepOpLayout, @NonNull ProgressBar bleSmkeyCotStepPg,
      @NonNull TextView bleSmkeyCotStepSpinnerMessage,
      @NonNull TextView bleSmkeyCotStepSpinnerProgressMessage,
      @NonNull TextView bleSmkeyCotStepTitle) {
    this.rootView = rootView;
    this.bleSmkeyCotStepLayout = bleSmkeyCotStepLayout;
    this.bleSmkeyCotStepMessage = bleSmkeyCotStepMessage;
    this.bleSmkeyCotStepOpLayout = bleSmkeyCotStepOpLayout;
    this.bleSmkeyCotStepPg = bleSmkeyCotStepPg;
    this.bleSmkeyCotStepSpinnerMessage = bleSmkeyCotStepSpinnerMessage;
    this.bleSmkeyCotStepSpinnerProgressMessage = bleSmkeyCotStepSpinnerProgressMessage;
    this.bleSmkeyCotStepTitle = bleSmkeyCotStepTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.ble_smkey_cot_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotStepBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view message.
      ConstraintLayout ble_smkey_cot_step_layout = (ConstraintLayout) rootView;

      id = R.id.ble_smkey_cot_step_message;
      TextView bleSmkeyCotStepMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepMessage == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_step_op_layout;
      // The op layout must be found as a ConstraintLayout descendant. The root's own id does not
      // satisfy this lookup.
      ConstraintLayout bleSmkeyCotStepOpLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepOpLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_step_pg;
      ProgressBar bleSmkeyCotStepPg = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepPg == null) {
        break missingId;
      }

      // The two spinner texts are separate views. Both must be present even if only one is shown
      // at a time.
      id = R.id.ble_smkey_cot_step_spinner_message;
      TextView bleSmkeyCotStepSpinnerMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepSpinnerMessage == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_step_spinner_progress_message;
      TextView bleSmkeyCotStepSpinnerProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepSpinnerProgressMessage == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_step_title;
      TextView bleSmkeyCotStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStepTitle == null) {
        break missingId;
      }

      return new BleSmkeyCotStepBinding((ConstraintLayout) rootView, ble_smkey_cot_step_layout,
          bleSmkeyCotStepMessage, bleSmkeyCotStepOpLayout, bleSmkeyCotStepPg,
          bleSmkeyCotStepSpinnerMessage, bleSmkeyCotStepSpinnerProgressMessage,
          bleSmkeyCotStepTitle);
    }
    // id still holds the last id tried. For example, if the title is the only missing view, all
    // five earlier lookups succeed and the title's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
