/*
 * Binds the mabc_spinner_block_item layout: a LinearLayout root holding a TextView, a nested
 * LinearLayout and an ImageView. inflate creates the tree and passes its root to bind. bind finds
 * the three children by id and wraps them with the root in a holder, or throws if one is missing.
 * The fields are set once in the constructor and never reassigned.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MabcSpinnerBlockItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mabcbAbout;

  /**
   * Not the view getRoot returns; this one is found by the id mabcb_main, while getRoot returns
   * the view given to bind.
   */
  @NonNull
  public final LinearLayout mabcbMain;

  @NonNull
  public final ImageView mabcbWarn;

  private MabcSpinnerBlockItemBinding(@NonNull LinearLayout rootView, @NonNull TextView mabcbAbout,
      @NonNull LinearLayout mabcbMain, @NonNull ImageView mabcbWarn) {
    this.rootView = rootView;
    this.mabcbAbout = mabcbAbout;
    this.mabcbMain = mabcbMain;
    this.mabcbWarn = mabcbWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MabcSpinnerBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives the root its layout parameters, but the inflater does not attach it. addView does
   * the attaching, so the root, not parent, reaches bind. parent must be non-null if
   * attachToParent is true.
   */
  @NonNull
  public static MabcSpinnerBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mabc_spinner_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MabcSpinnerBlockItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    // Lookups run about, main, warn; the first one that is absent is named in the exception.
    missingId: {
      id = R.id.mabcb_about;
      TextView mabcbAbout = ViewBindings.findChildViewById(rootView, id);
      if (mabcbAbout == null) {
        break missingId;
      }

      id = R.id.mabcb_main;
      LinearLayout mabcbMain = ViewBindings.findChildViewById(rootView, id);
      if (mabcbMain == null) {
        break missingId;
      }

      id = R.id.mabcb_warn;
      ImageView mabcbWarn = ViewBindings.findChildViewById(rootView, id);
      if (mabcbWarn == null) {
        break missingId;
      }

      // All three views are non-null here. The cast fails with ClassCastException if the root is
      // not a LinearLayout.
      return new MabcSpinnerBlockItemBinding((LinearLayout) rootView, mabcbAbout, mabcbMain,
          mabcbWarn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
