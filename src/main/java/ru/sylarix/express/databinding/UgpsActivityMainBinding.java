/*
 * Holds typed references to the views of the ugps_activity_main layout, whose root is a
 * CoordinatorLayout. The inflate methods build the tree and pass its root to bind. bind looks up
 * six children by id and uses the root itself as the ikeyMainView entry. It constructs the binding
 * only when every lookup succeeds, and otherwise throws with the resource name of the missing id.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.sylarix.express.R;

public final class UgpsActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ikeyAppBar;

  @NonNull
  public final RelativeLayout ikeyMainContentParent;

  @NonNull
  public final RelativeLayout ikeyMainHexKbContainer;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching for it.
   */
  @NonNull
  public final CoordinatorLayout ikeyMainView;

  @NonNull
  public final Toolbar ikeyToolbar;

  @NonNull
  public final LinearLayout mainMenuHost;

  @NonNull
  public final LinearLayout mainMenuHostContainer;

  @NonNull
  public final FrameLayout ugpsMainFragment;

  private UgpsActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ikeyAppBar, @NonNull RelativeLayout ikeyMainContentParent,
      @NonNull RelativeLayout ikeyMainHexKbContainer, @NonNull CoordinatorLayout ikeyMainView,
      @NonNull Toolbar ikeyToolbar, @NonNull LinearLayout mainMenuHost,
      @NonNull LinearLayout mainMenuHostContainer, @NonNull FrameLayout ugpsMainFragment) {
    this.rootView = rootView;
    this.ikeyAppBar = ikeyAppBar;
    this.ikeyMainContentParent = ikeyMainContentParent;
    this.ikeyMainHexKbContainer = ikeyMainHexKbContainer;
    this.ikeyMainView = ikeyMainView;
    this.ikeyToolbar = ikeyToolbar;
    this.mainMenuHost = mainMenuHost;
    this.mainMenuHostContainer = mainMenuHostContainer;
    this.ugpsMainFragment = ugpsMainFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UgpsActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since the root is added with
   * parent.addView after inflating with attachment off.
   */
  @NonNull
  public static UgpsActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ugps_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout, because it is cast twice: once for ikeyMainView and once
   * for the constructor.
   */
  @NonNull
  public static UgpsActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that was not found,
    // so the error after the block names exactly that view. Only the first missing view in this
    // order is reported.
    missingId: {
      id = R.id.ikey_app_bar;
      AppBarLayout ikeyAppBar = ViewBindings.findChildViewById(rootView, id);
      if (ikeyAppBar == null) {
        break missingId;
      }

      id = R.id.ikey_main_content_parent;
      RelativeLayout ikeyMainContentParent = ViewBindings.findChildViewById(rootView, id);
      if (ikeyMainContentParent == null) {
        break missingId;
      }

      id = R.id.ikey_main_hex_kb_container;
      RelativeLayout ikeyMainHexKbContainer = ViewBindings.findChildViewById(rootView, id);
      if (ikeyMainHexKbContainer == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById only searches below rootView and the root itself
      // is this view. The step leaves id unchanged and cannot fail.
      CoordinatorLayout ikeyMainView = (CoordinatorLayout) rootView;

      id = R.id.ikey_toolbar;
      Toolbar ikeyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ikeyToolbar == null) {
        break missingId;
      }

      id = R.id.main_menu_host;
      LinearLayout mainMenuHost = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuHost == null) {
        break missingId;
      }

      id = R.id.main_menu_host_container;
      LinearLayout mainMenuHostContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuHostContainer == null) {
        break missingId;
      }

      id = R.id.ugps_main_fragment;
      FrameLayout ugpsMainFragment = ViewBindings.findChildViewById(rootView, id);
      if (ugpsMainFragment == null) {
        break missingId;
      }

      return new UgpsActivityMainBinding((CoordinatorLayout) rootView, ikeyAppBar,
          ikeyMainContentParent, ikeyMainHexKbContainer, ikeyMainView, ikeyToolbar,
          mainMenuHost, mainMenuHostContainer, ugpsMainFragment);
    }
    // Converts the failing id into its package:type/entry name before throwing, so the message
    // identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
