/*
 * Holds typed references to the views of the menu_rail_item layout. Both inflate overloads build
 * the view tree and hand its root to bind. Calling bind directly wraps a tree that was inflated
 * elsewhere. bind looks up the badge and icon children by ID and stores them, with the root, in
 * final fields. If a required child is absent, bind throws at once with that view's resource name,
 * so a returned binding never has a null field.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MenuRailItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView menuRailItemBadge;

  @NonNull
  public final ImageView menuRailItemIcon;

  @NonNull
  public final FrameLayout menuRailItemRoot;

  private MenuRailItemBinding(@NonNull FrameLayout rootView, @NonNull TextView menuRailItemBadge,
      @NonNull ImageView menuRailItemIcon, @NonNull FrameLayout menuRailItemRoot) {
    this.rootView = rootView;
    this.menuRailItemBadge = menuRailItemBadge;
    this.menuRailItemIcon = menuRailItemIcon;
    this.menuRailItemRoot = menuRailItemRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuRailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuRailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the layout's own root rather than
    // parent, and bind needs that root; parent then only supplies layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.menu_rail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuRailItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves id holding the first view
    // that was not found.
    missingId: {
      id = R.id.menu_rail_item_badge;
      TextView menuRailItemBadge = ViewBindings.findChildViewById(rootView, id);
      if (menuRailItemBadge == null) {
        break missingId;
      }

      id = R.id.menu_rail_item_icon;
      ImageView menuRailItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuRailItemIcon == null) {
        break missingId;
      }

      // The root is taken by casting rather than by lookup because findChildViewById searches only
      // the root's children; this field and getRoot return the same object.
      FrameLayout menuRailItemRoot = (FrameLayout) rootView;

      return new MenuRailItemBinding((FrameLayout) rootView, menuRailItemBadge, menuRailItemIcon,
          menuRailItemRoot);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
