package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Typed handles to the seven required children of skey_fragment; the root must be a
 * RelativeLayout. Fields are set once in the constructor and are never null.
 */
public final class SkeyFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button skefCreateNewKeyBtn;

  @NonNull
  public final ComposeView skefKeys;

  @NonNull
  public final TextView skefKeysLabel;

  @NonNull
  public final LinearLayout skefMain;

  @NonNull
  public final RelativeLayout skefNoKeys;

  @NonNull
  public final LinearLayout skefWarning;

  @NonNull
  public final ImageView skefWarningIcon;

  private SkeyFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button skefCreateNewKeyBtn, @NonNull ComposeView skefKeys,
      @NonNull TextView skefKeysLabel, @NonNull LinearLayout skefMain,
      @NonNull RelativeLayout skefNoKeys, @NonNull LinearLayout skefWarning,
      @NonNull ImageView skefWarningIcon) {
    this.rootView = rootView;
    this.skefCreateNewKeyBtn = skefCreateNewKeyBtn;
    this.skefKeys = skefKeys;
    this.skefKeysLabel = skefKeysLabel;
    this.skefMain = skefMain;
    this.skefNoKeys = skefNoKeys;
    this.skefWarning = skefWarning;
    this.skefWarningIcon = skefWarningIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root pointing at the layout's own root, which is what bind expects.
    // Attaching is a separate step.
    View root = inflater.inflate(R.layout.skey_fragment, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeyFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.skef_create_new_key_btn;
      Button skefCreateNewKeyBtn = ViewBindings.findChildViewById(rootView, id);
      if (skefCreateNewKeyBtn == null) {
        break missingId;
      }

      id = R.id.skef_keys;
      ComposeView skefKeys = ViewBindings.findChildViewById(rootView, id);
      if (skefKeys == null) {
        break missingId;
      }

      id = R.id.skef_keys_label;
      TextView skefKeysLabel = ViewBindings.findChildViewById(rootView, id);
      if (skefKeysLabel == null) {
        break missingId;
      }

      id = R.id.skef_main;
      LinearLayout skefMain = ViewBindings.findChildViewById(rootView, id);
      if (skefMain == null) {
        break missingId;
      }

      id = R.id.skef_no_keys;
      RelativeLayout skefNoKeys = ViewBindings.findChildViewById(rootView, id);
      if (skefNoKeys == null) {
        break missingId;
      }

      id = R.id.skef_warning;
      LinearLayout skefWarning = ViewBindings.findChildViewById(rootView, id);
      if (skefWarning == null) {
        break missingId;
      }

      id = R.id.skef_warning_icon;
      ImageView skefWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (skefWarningIcon == null) {
        break missingId;
      }

      // The RelativeLayout cast is checked only after every child lookup succeeds. A wrong root
      // type therefore surfaces as ClassCastException, not as a missing-view error.
      return new SkeyFragmentBinding((RelativeLayout) rootView, skefCreateNewKeyBtn, skefKeys,
          skefKeysLabel, skefMain, skefNoKeys, skefWarning, skefWarningIcon);
    }
    // id names the lookup that just failed, since each step assigns it before searching.
    // getResourceName turns it into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
