/*
 * Holds typed references to the views of the smkon2a_nested layout, built either by inflating that
 * layout or by binding an existing view tree. The root view also serves as smkon2aMain. bind
 * resolves the six child views by id and stops at the first one it cannot find. inflate always
 * goes through bind, so a layout lacking any of those children fails right after inflation.
 */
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

public final class Smkon2aNestedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout smkon2aMain;

  @NonNull
  public final TextView smkon2aMessage;

  @NonNull
  public final ConstraintLayout smkon2aOpLayout;

  @NonNull
  public final ProgressBar smkon2aPg;

  @NonNull
  public final TextView smkon2aSpinnerMessage;

  @NonNull
  public final TextView smkon2aSpinnerProgressMessage;

  @NonNull
  public final TextView smkon2aStepTitle;

  /**
   * Private, so instances only come from bind after every view has been located.
   */
  private Smkon2aNestedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout smkon2aMain, @NonNull TextView smkon2aMessage,
      @NonNull ConstraintLayout smkon2aOpLayout, @NonNull ProgressBar smkon2aPg,
      @NonNull TextView smkon2aSpinnerMessage, @NonNull TextView smkon2aSpinnerProgressMessage,
      @NonNull TextView smkon2aStepTitle) {
    this.rootView = rootView;
    this.smkon2aMain = smkon2aMain;
    this.smkon2aMessage = smkon2aMessage;
    this.smkon2aOpLayout = smkon2aOpLayout;
    this.smkon2aPg = smkon2aPg;
    this.smkon2aSpinnerMessage = smkon2aSpinnerMessage;
    this.smkon2aSpinnerProgressMessage = smkon2aSpinnerProgressMessage;
    this.smkon2aStepTitle = smkon2aStepTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Smkon2aNestedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Smkon2aNestedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is never used to attach here. Attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.smkon2a_nested, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Smkon2aNestedBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The root itself is the main layout. A root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout smkon2aMain = (ConstraintLayout) rootView;

      id = R.id.smkon2a_message;
      // Lookups search below rootView in this fixed order, so when several views are missing the
      // error names only the first of them.
      TextView smkon2aMessage = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aMessage == null) {
        break missingId;
      }

      id = R.id.smkon2a_op_layout;
      ConstraintLayout smkon2aOpLayout = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aOpLayout == null) {
        break missingId;
      }

      id = R.id.smkon2a_pg;
      ProgressBar smkon2aPg = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aPg == null) {
        break missingId;
      }

      id = R.id.smkon2a_spinner_message;
      TextView smkon2aSpinnerMessage = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aSpinnerMessage == null) {
        break missingId;
      }

      id = R.id.smkon2a_spinner_progress_message;
      TextView smkon2aSpinnerProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aSpinnerProgressMessage == null) {
        break missingId;
      }

      id = R.id.smkon2a_step_title;
      TextView smkon2aStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aStepTitle == null) {
        break missingId;
      }

      return new Smkon2aNestedBinding((ConstraintLayout) rootView, smkon2aMain, smkon2aMessage,
          smkon2aOpLayout, smkon2aPg, smkon2aSpinnerMessage, smkon2aSpinnerProgressMessage,
          smkon2aStepTitle);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
