/*
 * Binds the map2_adapter_fragment layout: a LinearLayout root holding a Material TabLayout and a
 * DynamicHeightViewPager. inflate builds the tree, and bind finds both children by id. bind then
 * returns a holder with final references to them and the root, or throws if either is absent. The
 * holder only exposes the two views; nothing here links the tabs to the pager.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.DynamicHeightViewPager;

public final class Map2AdapterFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout maTabs;

  @NonNull
  public final DynamicHeightViewPager maViewpager;

  private Map2AdapterFragmentBinding(@NonNull LinearLayout rootView, @NonNull TabLayout maTabs,
      @NonNull DynamicHeightViewPager maViewpager) {
    this.rootView = rootView;
    this.maTabs = maTabs;
    this.maViewpager = maViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Map2AdapterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Map2AdapterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the new root as the return value. Attaching happens below
    // only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.map2_adapter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Map2AdapterFragmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    // The tabs are checked before the pager, so the message names ma_tabs when both are missing.
    missingId: {
      id = R.id.ma_tabs;
      TabLayout maTabs = ViewBindings.findChildViewById(rootView, id);
      if (maTabs == null) {
        break missingId;
      }

      id = R.id.ma_viewpager;
      DynamicHeightViewPager maViewpager = ViewBindings.findChildViewById(rootView, id);
      if (maViewpager == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a LinearLayout; otherwise a
      // ClassCastException follows, even though both lookups succeeded.
      return new Map2AdapterFragmentBinding((LinearLayout) rootView, maTabs, maViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
