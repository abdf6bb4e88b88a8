package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Typed handles to the children of skey_dialog_fragmment, whose root must be a RelativeLayout.
 * Each field is set once in the constructor and is never null.
 */
public final class SkeyDialogFragmmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button skesCancelBtn;

  @NonNull
  public final ComposeView skesKeys;

  @NonNull
  public final RelativeLayout skesSeparator;

  @NonNull
  public final RelativeLayout skesWarning;

  @NonNull
  public final TextView skesWarningLabel;

  private SkeyDialogFragmmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button skesCancelBtn, @NonNull ComposeView skesKeys,
      @NonNull RelativeLayout skesSeparator, @NonNull RelativeLayout skesWarning,
      @NonNull TextView skesWarningLabel) {
    this.rootView = rootView;
    this.skesCancelBtn = skesCancelBtn;
    this.skesKeys = skesKeys;
    this.skesSeparator = skesSeparator;
    this.skesWarning = skesWarning;
    this.skesWarningLabel = skesWarningLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeyDialogFragmmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeyDialogFragmmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned view is the layout's own root rather than the
    // parent. Attaching happens separately below.
    View root = inflater.inflate(R.layout.skey_dialog_fragmment, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeyDialogFragmmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.skes_cancel_btn;
      Button skesCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (skesCancelBtn == null) {
        break missingId;
      }

      id = R.id.skes_keys;
      ComposeView skesKeys = ViewBindings.findChildViewById(rootView, id);
      if (skesKeys == null) {
        break missingId;
      }

      id = R.id.skes_separator;
      RelativeLayout skesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (skesSeparator == null) {
        break missingId;
      }

      id = R.id.skes_warning;
      RelativeLayout skesWarning = ViewBindings.findChildViewById(rootView, id);
      if (skesWarning == null) {
        break missingId;
      }

      id = R.id.skes_warning_label;
      TextView skesWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (skesWarningLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout. That check runs
      // only after all five children are found.
      return new SkeyDialogFragmmentBinding((RelativeLayout) rootView, skesCancelBtn, skesKeys,
          skesSeparator, skesWarning, skesWarningLabel);
    }
    // id still holds the lookup that failed, because each step sets it just before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
