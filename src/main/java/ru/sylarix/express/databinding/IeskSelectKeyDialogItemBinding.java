/*
 * Binds the iesk_select_key_dialog_item layout, whose root is itself a CheckedTextView. text1 and
 * the root refer to the same view, so bind does no child lookups and cannot fail on a missing ID.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylarix.express.R;

public final class IeskSelectKeyDialogItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Set to the same object as rootView by bind.
   */
  @NonNull
  public final CheckedTextView text1;

  private IeskSelectKeyDialogItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IeskSelectKeyDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeskSelectKeyDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iesk_select_key_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IeskSelectKeyDialogItemBinding bind(@NonNull View rootView) {
    // Guards the later cast, which would otherwise leave text1 and the root null instead of
    // throwing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than CheckedTextView throws ClassCastException here.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new IeskSelectKeyDialogItemBinding((CheckedTextView) rootView, text1);
  }
}
