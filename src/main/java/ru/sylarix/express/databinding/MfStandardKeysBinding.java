/*
 * Holds typed references to the views of mf_standard_keys: two buttons, a LinearLayout that
 * contains buttons, and a ComposeView, all under a RelativeLayout root. inflate creates the tree
 * and passes its root to bind. bind looks up the four children in order and throws on the first
 * absent one. The root is exposed both through getRoot and as mfstdStandardKeysLayout.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MfStandardKeysBinding implements ViewBinding {
  /**
   * Same reference as mfstdStandardKeysLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button mfstdAddStandardKey;

  @NonNull
  public final LinearLayout mfstdButtons;

  @NonNull
  public final Button mfstdSaveStandardKeys;

  @NonNull
  public final ComposeView mfstdStandardKeys;

  @NonNull
  public final RelativeLayout mfstdStandardKeysLayout;

  /**
   * Reached only from bind after every lookup succeeded; it stores references and does no view
   * work of its own.
   */
  private MfStandardKeysBinding(@NonNull RelativeLayout rootView,
      @NonNull Button mfstdAddStandardKey, @NonNull LinearLayout mfstdButtons,
      @NonNull Button mfstdSaveStandardKeys, @NonNull ComposeView mfstdStandardKeys,
      @NonNull RelativeLayout mfstdStandardKeysLayout) {
    this.rootView = rootView;
    this.mfstdAddStandardKey = mfstdAddStandardKey;
    this.mfstdButtons = mfstdButtons;
    this.mfstdSaveStandardKeys = mfstdSaveStandardKeys;
    this.mfstdStandardKeys = mfstdStandardKeys;
    this.mfstdStandardKeysLayout = mfstdStandardKeysLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfStandardKeysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfStandardKeysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back for bind; attaching happens
    // below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mf_standard_keys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfStandardKeysBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the first ID not found, which the
    // message then reports.
    missingId: {
      id = R.id.mfstd_add_standard_key;
      Button mfstdAddStandardKey = ViewBindings.findChildViewById(rootView, id);
      if (mfstdAddStandardKey == null) {
        break missingId;
      }

      id = R.id.mfstd_buttons;
      // findChildViewById calls findViewById on each child, which also searches that child's
      // descendants, so views nested inside this container are found too.
      LinearLayout mfstdButtons = ViewBindings.findChildViewById(rootView, id);
      if (mfstdButtons == null) {
        break missingId;
      }

      id = R.id.mfstd_save_standard_keys;
      Button mfstdSaveStandardKeys = ViewBindings.findChildViewById(rootView, id);
      if (mfstdSaveStandardKeys == null) {
        break missingId;
      }

      id = R.id.mfstd_standard_keys;
      // The binding only keeps the ComposeView reference; bind does not set its content.
      ComposeView mfstdStandardKeys = ViewBindings.findChildViewById(rootView, id);
      if (mfstdStandardKeys == null) {
        break missingId;
      }

      // Casting instead of searching, because the lookups cover only the root's children; a
      // non-RelativeLayout root throws ClassCastException here.
      RelativeLayout mfstdStandardKeysLayout = (RelativeLayout) rootView;

      return new MfStandardKeysBinding((RelativeLayout) rootView, mfstdAddStandardKey, mfstdButtons,
          mfstdSaveStandardKeys, mfstdStandardKeys, mfstdStandardKeysLayout);
    }
    // Only a break reaches this line; getResourceName turns id into a package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
