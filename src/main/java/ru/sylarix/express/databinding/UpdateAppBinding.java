/*
 * Holds typed references to the two views of the update_app layout: a RelativeLayout root holding
 * a TextView and a CheckBox. inflate builds the tree and passes its root to bind. bind finds both
 * children by id and throws if either is absent, so a returned binding always has both.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class UpdateAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView upappAbout;

  @NonNull
  public final CheckBox upappSkipThisUpdate;

  private UpdateAppBinding(@NonNull RelativeLayout rootView, @NonNull TextView upappAbout,
      @NonNull CheckBox upappSkipThisUpdate) {
    this.rootView = rootView;
    this.upappAbout = upappAbout;
    this.upappSkipThisUpdate = upappSkipThisUpdate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView throws.
   */
  @NonNull
  public static UpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If upapp_about is missing, id is still R.id.upapp_about when the block is left, so the
    // message names that view and the checkbox is never looked up.
    missingId: {
      id = R.id.upapp_about;
      TextView upappAbout = ViewBindings.findChildViewById(rootView, id);
      if (upappAbout == null) {
        break missingId;
      }

      id = R.id.upapp_skip_this_update;
      CheckBox upappSkipThisUpdate = ViewBindings.findChildViewById(rootView, id);
      if (upappSkipThisUpdate == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new UpdateAppBinding((RelativeLayout) rootView, upappAbout, upappSkipThisUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
