/*
 * Gives typed access to the eltis_warning_layout views: an ImageView and a TextView inside a
 * RelativeLayout root that is also exposed under its own ID name. The inflate overloads inflate
 * the layout and hand the root to bind. bind finds both children by ID, then casts the root, and
 * throws, naming the absent ID, if either child is missing.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class EltisWarningLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView eltisWarningIcon;

  @NonNull
  public final TextView eltisWarningLayoutLink;

  /**
   * The same object as rootView, since bind takes it from the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout eltisWarningLayoutRoot;

  /**
   * Private; bind creates every instance.
   */
  private EltisWarningLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView eltisWarningIcon, @NonNull TextView eltisWarningLayoutLink,
      @NonNull RelativeLayout eltisWarningLayoutRoot) {
    this.rootView = rootView;
    this.eltisWarningIcon = eltisWarningIcon;
    this.eltisWarningLayoutLink = eltisWarningLayoutLink;
    this.eltisWarningLayoutRoot = eltisWarningLayoutRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EltisWarningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EltisWarningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself. When attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.eltis_warning_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EltisWarningLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in order and id tracks the current one. If the icon is missing, the
    // link is never looked up and the icon's ID is reported.
    missingId: {
      id = R.id.eltis_warning_icon;
      ImageView eltisWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (eltisWarningIcon == null) {
        break missingId;
      }

      id = R.id.eltis_warning_layout_link;
      TextView eltisWarningLayoutLink = ViewBindings.findChildViewById(rootView, id);
      if (eltisWarningLayoutLink == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing child is reported before a root of the
      // wrong type raises ClassCastException.
      RelativeLayout eltisWarningLayoutRoot = (RelativeLayout) rootView;

      return new EltisWarningLayoutBinding((RelativeLayout) rootView, eltisWarningIcon,
          eltisWarningLayoutLink, eltisWarningLayoutRoot);
    }
    // Turns the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
