/*
 * Gives typed access to the seven child views of the dump_view layout under a RelativeLayout root.
 * These include a ComposeView, a hex input field from an external library, save controls and
 * search controls. Inflating through either inflate overload, or passing an existing view, reaches
 * bind. bind resolves every child by ID before constructing the binding, and it throws on the
 * first absent child.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.ArbitraryHexInputEditText;

import ru.sylarix.express.R;

public final class DumpViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so this lookup accepts any view type that carries the dview_dummy ID.
   */
  @NonNull
  public final View dviewDummy;

  @NonNull
  public final ComposeView dviewDumpRecycler;

  @NonNull
  public final LinearLayout dviewSaveControls;

  @NonNull
  public final Button dviewSaveToDatabaseButton;

  @NonNull
  public final ArbitraryHexInputEditText dviewSearch;

  @NonNull
  public final ConstraintLayout dviewSearchLayout;

  @NonNull
  public final ImageView dviewSearchReset;

  /**
   * Private; only bind calls it, and only with all seven views non-null.
   */
  private DumpViewBinding(@NonNull RelativeLayout rootView, @NonNull View dviewDummy,
      @NonNull ComposeView dviewDumpRecycler, @NonNull LinearLayout dviewSaveControls,
      @NonNull Button dviewSaveToDatabaseButton, @NonNull ArbitraryHexInputEditText dviewSearch,
      @NonNull ConstraintLayout dviewSearchLayout, @NonNull ImageView dviewSearchReset) {
    this.rootView = rootView;
    this.dviewDummy = dviewDummy;
    this.dviewDumpRecycler = dviewDumpRecycler;
    this.dviewSaveControls = dviewSaveControls;
    this.dviewSaveToDatabaseButton = dviewSaveToDatabaseButton;
    this.dviewSearch = dviewSearch;
    this.dviewSearchLayout = dviewSearchLayout;
    this.dviewSearchReset = dviewSearchReset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DumpViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root keeps no layout params derived from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DumpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root. Attaching happens
    // afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dump_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DumpViewBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so on a break it names the first missing view in this
    // order. For instance, a layout lacking both dview_search and dview_search_reset is reported
    // only for dview_search.
    missingId: {
      id = R.id.dview_dummy;
      View dviewDummy = ViewBindings.findChildViewById(rootView, id);
      if (dviewDummy == null) {
        break missingId;
      }

      id = R.id.dview_dump_recycler;
      ComposeView dviewDumpRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dviewDumpRecycler == null) {
        break missingId;
      }

      id = R.id.dview_save_controls;
      LinearLayout dviewSaveControls = ViewBindings.findChildViewById(rootView, id);
      if (dviewSaveControls == null) {
        break missingId;
      }

      id = R.id.dview_save_to_database_button;
      Button dviewSaveToDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (dviewSaveToDatabaseButton == null) {
        break missingId;
      }

      id = R.id.dview_search;
      // The assignment casts the found view to ArbitraryHexInputEditText. A view of another class
      // with this ID throws ClassCastException rather than being reported as missing.
      ArbitraryHexInputEditText dviewSearch = ViewBindings.findChildViewById(rootView, id);
      if (dviewSearch == null) {
        break missingId;
      }

      id = R.id.dview_search_layout;
      ConstraintLayout dviewSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (dviewSearchLayout == null) {
        break missingId;
      }

      id = R.id.dview_search_reset;
      ImageView dviewSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (dviewSearchReset == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new DumpViewBinding((RelativeLayout) rootView, dviewDummy, dviewDumpRecycler,
          dviewSaveControls, dviewSaveToDatabaseButton, dviewSearch, dviewSearchLayout,
          dviewSearchReset);
    }
    // The exception message uses the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
