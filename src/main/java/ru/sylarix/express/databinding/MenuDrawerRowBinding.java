/*
 * Gives typed access to the views of a row layout whose root is a LinearLayout. inflate builds the
 * layout and passes the root to bind, which finds five child views by id in a fixed order and
 * passes them to the private constructor. The root itself is also exposed as menuRowRoot, so it
 * can be reached under two names. Any missing id makes bind throw NullPointerException naming that
 * id.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import ru.sylarix.express.R;

public final class MenuDrawerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuRowBadge;

  @NonNull
  public final TextView menuRowDesc;

  @NonNull
  public final ImageView menuRowIcon;

  /**
   * The same object as rootView, because bind takes it from the root by cast rather than by id
   * lookup.
   */
  @NonNull
  public final LinearLayout menuRowRoot;

  @NonNull
  public final SwitchMaterial menuRowSwitch;

  @NonNull
  public final TextView menuRowTitle;

  private MenuDrawerRowBinding(@NonNull LinearLayout rootView, @NonNull TextView menuRowBadge,
      @NonNull TextView menuRowDesc, @NonNull ImageView menuRowIcon,
      @NonNull LinearLayout menuRowRoot, @NonNull SwitchMaterial menuRowSwitch,
      @NonNull TextView menuRowTitle) {
    this.rootView = rootView;
    this.menuRowBadge = menuRowBadge;
    this.menuRowDesc = menuRowDesc;
    this.menuRowIcon = menuRowIcon;
    this.menuRowRoot = menuRowRoot;
    this.menuRowSwitch = menuRowSwitch;
    this.menuRowTitle = menuRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuDrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuDrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_drawer_row, parent, false);
    // When attachToParent is true, parent must not be null or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuDrawerRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.menu_row_badge;
      TextView menuRowBadge = ViewBindings.findChildViewById(rootView, id);
      if (menuRowBadge == null) {
        break missingId;
      }

      id = R.id.menu_row_desc;
      TextView menuRowDesc = ViewBindings.findChildViewById(rootView, id);
      if (menuRowDesc == null) {
        break missingId;
      }

      id = R.id.menu_row_icon;
      ImageView menuRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuRowIcon == null) {
        break missingId;
      }

      // No lookup is done for the root, so no id is stored and no break can happen at this step;
      // the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout menuRowRoot = (LinearLayout) rootView;

      id = R.id.menu_row_switch;
      SwitchMaterial menuRowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (menuRowSwitch == null) {
        break missingId;
      }

      id = R.id.menu_row_title;
      TextView menuRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuRowTitle == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as menuRowRoot.
      return new MenuDrawerRowBinding((LinearLayout) rootView, menuRowBadge, menuRowDesc,
          menuRowIcon, menuRowRoot, menuRowSwitch, menuRowTitle);
    }
    // A missing menu_row_switch, for example, produces a message ending in id/menu_row_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
