/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the parent itself
 * serves as the binding's root. inflate adds the layout's views to the parent and then binds the
 * parent, which finds five child views by id in a fixed order. The private constructor only stores
 * them in final fields. Any missing id makes bind throw NullPointerException naming it.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MenuRailDrawerBinding implements ViewBinding {
  /**
   * Typed as plain View because in inflate it is the caller's parent, not a view made from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView menuDrawerList;

  @NonNull
  public final LinearLayout menuRail;

  @NonNull
  public final RecyclerView menuRailList;

  @NonNull
  public final TextView menuRailVersion;

  @NonNull
  public final View menuShadow;

  private MenuRailDrawerBinding(@NonNull View rootView, @NonNull RecyclerView menuDrawerList,
      @NonNull LinearLayout menuRail, @NonNull RecyclerView menuRailList,
      @NonNull TextView menuRailVersion, @NonNull View menuShadow) {
    this.rootView = rootView;
    this.menuDrawerList = menuDrawerList;
    this.menuRail = menuRail;
    this.menuRailList = menuRailList;
    this.menuRailVersion = menuRailVersion;
    this.menuShadow = menuShadow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuRailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflation, with the message parent, since inflation and binding
    // both need it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so the layout's views end up inside
    // parent.
    inflater.inflate(R.layout.menu_rail_drawer, parent);
    // Binding the parent rather than the inflated result means getRoot returns the same parent
    // passed in.
    return bind(parent);
  }

  /**
   * Also usable on any view that already contains these five ids; the first one missing in this
   * order is the one reported.
   */
  @NonNull
  public static MenuRailDrawerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.menu_drawer_list;
      RecyclerView menuDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (menuDrawerList == null) {
        break missingId;
      }

      id = R.id.menu_rail;
      LinearLayout menuRail = ViewBindings.findChildViewById(rootView, id);
      if (menuRail == null) {
        break missingId;
      }

      id = R.id.menu_rail_list;
      RecyclerView menuRailList = ViewBindings.findChildViewById(rootView, id);
      if (menuRailList == null) {
        break missingId;
      }

      id = R.id.menu_rail_version;
      TextView menuRailVersion = ViewBindings.findChildViewById(rootView, id);
      if (menuRailVersion == null) {
        break missingId;
      }

      id = R.id.menu_shadow;
      View menuShadow = ViewBindings.findChildViewById(rootView, id);
      if (menuShadow == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type is accepted as the root.
      return new MenuRailDrawerBinding(rootView, menuDrawerList, menuRail, menuRailList,
          menuRailVersion, menuShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
