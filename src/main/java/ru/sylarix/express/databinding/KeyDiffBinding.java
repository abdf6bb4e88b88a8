/*
 * Gives typed access to the views of the key_diff layout. Either inflate method builds
 * R.layout.key_diff and passes the new root to bind, and bind also works on a root that was
 * inflated elsewhere. bind looks up seventeen child views by id in a fixed order and creates the
 * binding only when every lookup finds a view. The first id that finds nothing ends the lookup
 * with a NullPointerException naming that resource. The root must be a LinearLayout, which getRoot
 * returns, and once built the binding holds only these final references.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.ArbitraryHexInputEditText;

import ru.sylarix.express.R;

/**
 * A view binding class for the layout key_diff.xml
 */
public final class KeyDiffBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is set once by the constructor with a view that bind has already
   * checked against null, so callers can use it without null checks for the life of the binding.
   */
  @NonNull
  public final TextView kdDiffKey1A;

  @NonNull
  public final ImageView kdDiffKey1AIcon;

  @NonNull
  public final ImageView kdDiffKey1Icon;

  @NonNull
  public final RelativeLayout kdDiffKey1Layout;

  @NonNull
  public final TextView kdDiffKey1Message;

  @NonNull
  public final TextView kdDiffKey2B;

  @NonNull
  public final ImageView kdDiffKey2BIcon;

  @NonNull
  public final ImageView kdDiffKey2Icon;

  @NonNull
  public final RelativeLayout kdDiffKey2Layout;

  @NonNull
  public final TextView kdDiffKey2Message;

  @NonNull
  public final TextView kdDiffLabel;

  @NonNull
  public final LinearLayout kdDiffLabelLayout;

  @NonNull
  public final View kdDummy;

  @NonNull
  public final ComposeView kdKeyComparisonRecycler;

  @NonNull
  public final ArbitraryHexInputEditText kdSearch;

  @NonNull
  public final ConstraintLayout kdSearchLayout;

  @NonNull
  public final ImageView kdSearchReset;

  /**
   * Private, so bind is the only way to build a binding; the constructor stores its arguments as
   * given and checks nothing itself.
   */
  private KeyDiffBinding(@NonNull LinearLayout rootView, @NonNull TextView kdDiffKey1A,
      @NonNull ImageView kdDiffKey1AIcon, @NonNull ImageView kdDiffKey1Icon,
      @NonNull RelativeLayout kdDiffKey1Layout, @NonNull TextView kdDiffKey1Message,
      @NonNull TextView kdDiffKey2B, @NonNull ImageView kdDiffKey2BIcon,
      @NonNull ImageView kdDiffKey2Icon, @NonNull RelativeLayout kdDiffKey2Layout,
      @NonNull TextView kdDiffKey2Message, @NonNull TextView kdDiffLabel,
      @NonNull LinearLayout kdDiffLabelLayout, @NonNull View kdDummy,
      @NonNull ComposeView kdKeyComparisonRecycler, @NonNull ArbitraryHexInputEditText kdSearch,
      @NonNull ConstraintLayout kdSearchLayout, @NonNull ImageView kdSearchReset) {
    this.rootView = rootView;
    this.kdDiffKey1A = kdDiffKey1A;
    this.kdDiffKey1AIcon = kdDiffKey1AIcon;
    this.kdDiffKey1Icon = kdDiffKey1Icon;
    this.kdDiffKey1Layout = kdDiffKey1Layout;
    this.kdDiffKey1Message = kdDiffKey1Message;
    this.kdDiffKey2B = kdDiffKey2B;
    this.kdDiffKey2BIcon = kdDiffKey2BIcon;
    this.kdDiffKey2Icon = kdDiffKey2Icon;
    this.kdDiffKey2Layout = kdDiffKey2Layout;
    this.kdDiffKey2Message = kdDiffKey2Message;
    this.kdDiffLabel = kdDiffLabel;
    this.kdDiffLabelLayout = kdDiffLabelLayout;
    this.kdDummy = kdDummy;
    this.kdKeyComparisonRecycler = kdKeyComparisonRecycler;
    this.kdSearch = kdSearch;
    this.kdSearchLayout = kdSearchLayout;
    this.kdSearchReset = kdSearchReset;
  }

  /**
   * Returns the same LinearLayout that bind received, so adding this view to a container shows the
   * whole key_diff tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no container-derived layout parameters until it is
   * added somewhere; use the three-argument form when the container is known.
   */
  @NonNull
  public static KeyDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because the attach step
   * calls parent.addView directly.
   */
  @NonNull
  public static KeyDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to obtain its layout parameters, with attachment off so that
    // inflate returns the layout's own root rather than the parent; bind needs that root to search
    // its children and to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.key_diff, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, keeps root as the inflated view while still placing it in
      // parent when asked.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout holding views with all seventeen ids; a
   * root of another type fails with ClassCastException at construction, after every lookup has
   * succeeded.
   */
  @NonNull
  public static KeyDiffBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id being looked up, so after a break it still names the view that was
    // not found; for example, if kd_diff_key_1_a is found but kd_diff_key_1_a_icon is not, id
    // equals R.id.kd_diff_key_1_a_icon when control reaches the throw.
    missingId: {
      id = R.id.kd_diff_key_1_a;
      // findChildViewById returns null when no view under rootView has the id; assigning the
      // result to a typed local relies on that view having this type, and a view of another type
      // raises ClassCastException instead.
      TextView kdDiffKey1A = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey1A == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_1_a_icon;
      ImageView kdDiffKey1AIcon = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey1AIcon == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_1_icon;
      ImageView kdDiffKey1Icon = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey1Icon == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_1_layout;
      RelativeLayout kdDiffKey1Layout = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey1Layout == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_1_message;
      TextView kdDiffKey1Message = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey1Message == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_2_b;
      TextView kdDiffKey2B = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey2B == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_2_b_icon;
      ImageView kdDiffKey2BIcon = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey2BIcon == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_2_icon;
      ImageView kdDiffKey2Icon = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey2Icon == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_2_layout;
      RelativeLayout kdDiffKey2Layout = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey2Layout == null) {
        break missingId;
      }

      id = R.id.kd_diff_key_2_message;
      TextView kdDiffKey2Message = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffKey2Message == null) {
        break missingId;
      }

      id = R.id.kd_diff_label;
      TextView kdDiffLabel = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffLabel == null) {
        break missingId;
      }

      id = R.id.kd_diff_label_layout;
      LinearLayout kdDiffLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (kdDiffLabelLayout == null) {
        break missingId;
      }

      id = R.id.kd_dummy;
      View kdDummy = ViewBindings.findChildViewById(rootView, id);
      if (kdDummy == null) {
        break missingId;
      }

      id = R.id.kd_key_comparison_recycler;
      ComposeView kdKeyComparisonRecycler = ViewBindings.findChildViewById(rootView, id);
      if (kdKeyComparisonRecycler == null) {
        break missingId;
      }

      id = R.id.kd_search;
      ArbitraryHexInputEditText kdSearch = ViewBindings.findChildViewById(rootView, id);
      if (kdSearch == null) {
        break missingId;
      }

      id = R.id.kd_search_layout;
      ConstraintLayout kdSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (kdSearchLayout == null) {
        break missingId;
      }

      id = R.id.kd_search_reset;
      ImageView kdSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (kdSearchReset == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every constructor argument is
      // non-null.
      return new KeyDiffBinding((LinearLayout) rootView, kdDiffKey1A, kdDiffKey1AIcon,
          kdDiffKey1Icon, kdDiffKey1Layout, kdDiffKey1Message, kdDiffKey2B, kdDiffKey2BIcon,
          kdDiffKey2Icon, kdDiffKey2Layout, kdDiffKey2Message, kdDiffLabel, kdDiffLabelLayout,
          kdDummy, kdKeyComparisonRecycler, kdSearch, kdSearchLayout, kdSearchReset);
    }
    // getResourceName turns the numeric id into its full resource name, so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
