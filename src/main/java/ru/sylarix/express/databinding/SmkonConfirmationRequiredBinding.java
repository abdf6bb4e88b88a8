/*
 * Holds typed references to the views of the smkon_confirmation_required layout: the root
 * container, a message, and two pairs of buttons, one pair inside a horizontal container and one
 * inside a vertical container. inflate builds the tree and always hands it to bind. bind resolves
 * each child by id in a fixed order and throws on the first one missing, so every instance has all
 * nine references set. The root LinearLayout is exposed twice, as getRoot and as
 * smkonConfirmationRequiredLayout.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class SmkonConfirmationRequiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout smkonConfirmationButtonsHorizontal;

  @NonNull
  public final LinearLayout smkonConfirmationButtonsVertical;

  /**
   * The h and v buttons are separate views. Both the horizontal and the vertical pair must exist
   * in the layout for bind to succeed.
   */
  @NonNull
  public final Button smkonConfirmationRequiredB1h;

  @NonNull
  public final Button smkonConfirmationRequiredB1v;

  @NonNull
  public final Button smkonConfirmationRequiredB2h;

  @NonNull
  public final Button smkonConfirmationRequiredB2v;

  @NonNull
  public final LinearLayout smkonConfirmationRequiredLayout;

  @NonNull
  public final TextView smkonConfirmationRequiredMessage;

  /**
   * Private: only bind constructs it, after every child has been found.
   */
  private SmkonConfirmationRequiredBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout smkonConfirmationButtonsHorizontal,
      @NonNull LinearLayout smkonConfirmationButtonsVertical,
      @NonNull Button smkonConfirmationRequiredB1h, @NonNull Button smkonConfirmationRequiredB1v,
      @NonNull Button smkonConfirmationRequiredB2h, @NonNull Button smkonConfirmationRequiredB2v,
      @NonNull LinearLayout smkonConfirmationRequiredLayout,
      @NonNull TextView smkonConfirmationRequiredMessage) {
    this.rootView = rootView;
    this.smkonConfirmationButtonsHorizontal = smkonConfirmationButtonsHorizontal;
    this.smkonConfirmationButtonsVertical = smkonConfirmationButtonsVertical;
    this.smkonConfirmationRequiredB1h = smkonConfirmationRequiredB1h;
    this.smkonConfirmationRequiredB1v = smkonConfirmationRequiredB1v;
    this.smkonConfirmationRequiredB2h = smkonConfirmationRequiredB2h;
    this.smkonConfirmationRequiredB2v = smkonConfirmationRequiredB2v;
    this.smkonConfirmationRequiredLayout = smkonConfirmationRequiredLayout;
    this.smkonConfirmationRequiredMessage = smkonConfirmationRequiredMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonConfirmationRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonConfirmationRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params from that parent.
    // Attaching happens separately below, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.smkon_confirmation_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonConfirmationRequiredBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.smkon_confirmation_buttons_horizontal;
      // Lookups run in this fixed order, so when several views are missing only the first in this
      // order is reported.
      LinearLayout smkonConfirmationButtonsHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationButtonsHorizontal == null) {
        break missingId;
      }

      id = R.id.smkon_confirmation_buttons_vertical;
      LinearLayout smkonConfirmationButtonsVertical = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationButtonsVertical == null) {
        break missingId;
      }

      id = R.id.smkon_confirmation_required_b1h;
      Button smkonConfirmationRequiredB1h = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequiredB1h == null) {
        break missingId;
      }

      id = R.id.smkon_confirmation_required_b1v;
      Button smkonConfirmationRequiredB1v = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequiredB1v == null) {
        break missingId;
      }

      id = R.id.smkon_confirmation_required_b2h;
      Button smkonConfirmationRequiredB2h = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequiredB2h == null) {
        break missingId;
      }

      id = R.id.smkon_confirmation_required_b2v;
      Button smkonConfirmationRequiredB2v = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequiredB2v == null) {
        break missingId;
      }

      // The root container needs no lookup because it is the root view itself, cast directly. A
      // root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      LinearLayout smkonConfirmationRequiredLayout = (LinearLayout) rootView;

      id = R.id.smkon_confirmation_required_message;
      TextView smkonConfirmationRequiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequiredMessage == null) {
        break missingId;
      }

      return new SmkonConfirmationRequiredBinding((LinearLayout) rootView,
          smkonConfirmationButtonsHorizontal, smkonConfirmationButtonsVertical,
          smkonConfirmationRequiredB1h, smkonConfirmationRequiredB1v, smkonConfirmationRequiredB2h,
          smkonConfirmationRequiredB2v, smkonConfirmationRequiredLayout,
          smkonConfirmationRequiredMessage);
    }
    // Builds the message from the resource name of the first missing id and reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
