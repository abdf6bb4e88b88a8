/*
 * Binds the views of the database_streets_fragment layout to typed, final fields under a
 * RelativeLayout root. inflate creates the layout and hands its root to bind, which looks up
 * fifteen ids in a fixed order. The first id that is not found stops the search and causes a
 * NullPointerException naming it. Only when all are found does bind call the private constructor,
 * so every field of a binding is non-null. Several fields use library classes or the app's own
 * view class, and the layout must declare those exact classes or subclasses for their ids.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

import com.mikepenz.iconics.view.IconicsTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Instances come only from bind, so each field holds the view found at bind time; the fields are
 * final and are not refreshed if the views are replaced.
 */
public final class DatabaseStreetsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout dbMainContainer;

  @NonNull
  public final FrameLayout dbStreetsConnectionState;

  @NonNull
  public final TextView dbStreetsDatabaseName;

  @NonNull
  public final LinearLayout dbStreetsMain;

  /**
   * Typed as SlidingUpPanelLayout; if the layout uses another class for db_streets_panel, bind
   * fails with ClassCastException instead of a missing-view error.
   */
  @NonNull
  public final SlidingUpPanelLayout dbStreetsPanel;

  @NonNull
  public final ImageView dbStreetsPermissionsIcon;

  @NonNull
  public final TextView dbStreetsPermissionsLabel;

  @NonNull
  public final RelativeLayout dbStreetsPermissionsPanel;

  @NonNull
  public final Button dbStreetsPermissionsProvideButton;

  /**
   * Declared as a ComposeView, so the view with id db_streets_recycler must be a ComposeView or
   * subclass for bind to succeed.
   */
  @NonNull
  public final ComposeView dbStreetsRecycler;

  /**
   * Typed as NoRedLineTextInputEditText, so the layout must use that class or a subclass for
   * db_streets_search.
   */
  @NonNull
  public final NoRedLineTextInputEditText dbStreetsSearch;

  @NonNull
  public final ImageView dbStreetsSearchReset;

  @NonNull
  public final RelativeLayout dbStreetsWarningLayout;

  @NonNull
  public final IconicsTextView dbStreetsWarningTv;

  @NonNull
  public final FrameLayout filtersFilters;

  private DatabaseStreetsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout dbMainContainer,
      @NonNull FrameLayout dbStreetsConnectionState, @NonNull TextView dbStreetsDatabaseName,
      @NonNull LinearLayout dbStreetsMain, @NonNull SlidingUpPanelLayout dbStreetsPanel,
      @NonNull ImageView dbStreetsPermissionsIcon, @NonNull TextView dbStreetsPermissionsLabel,
      @NonNull RelativeLayout dbStreetsPermissionsPanel,
      @NonNull Button dbStreetsPermissionsProvideButton, @NonNull ComposeView dbStreetsRecycler,
      @NonNull NoRedLineTextInputEditText dbStreetsSearch,
      @NonNull ImageView dbStreetsSearchReset, @NonNull RelativeLayout dbStreetsWarningLayout,
      @NonNull IconicsTextView dbStreetsWarningTv, @NonNull FrameLayout filtersFilters) {
    this.rootView = rootView;
    this.dbMainContainer = dbMainContainer;
    this.dbStreetsConnectionState = dbStreetsConnectionState;
    this.dbStreetsDatabaseName = dbStreetsDatabaseName;
    this.dbStreetsMain = dbStreetsMain;
    this.dbStreetsPanel = dbStreetsPanel;
    this.dbStreetsPermissionsIcon = dbStreetsPermissionsIcon;
    this.dbStreetsPermissionsLabel = dbStreetsPermissionsLabel;
    this.dbStreetsPermissionsPanel = dbStreetsPermissionsPanel;
    this.dbStreetsPermissionsProvideButton = dbStreetsPermissionsProvideButton;
    this.dbStreetsRecycler = dbStreetsRecycler;
    this.dbStreetsSearch = dbStreetsSearch;
    this.dbStreetsSearchReset = dbStreetsSearchReset;
    this.dbStreetsWarningLayout = dbStreetsWarningLayout;
    this.dbStreetsWarningTv = dbStreetsWarningTv;
    this.filtersFilters = filtersFilters;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseStreetsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseStreetsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the new root rather than the parent, while a
    // non-null parent still supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.database_streets_fragment, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout; the cast happens only after all fifteen lookups succeed.
   */
  @NonNull
  public static DatabaseStreetsFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Lookups run in field order and stop at the first null, so when db_streets_panel and
    // filters_filters are both absent, only db_streets_panel is reported.
    missingId: {
      id = R.id.db_main_container;
      ConstraintLayout dbMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbMainContainer == null) {
        break missingId;
      }

      id = R.id.db_streets_connection_state;
      FrameLayout dbStreetsConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsConnectionState == null) {
        break missingId;
      }

      id = R.id.db_streets_database_name;
      TextView dbStreetsDatabaseName = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsDatabaseName == null) {
        break missingId;
      }

      id = R.id.db_streets_main;
      LinearLayout dbStreetsMain = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsMain == null) {
        break missingId;
      }

      id = R.id.db_streets_panel;
      SlidingUpPanelLayout dbStreetsPanel = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsPanel == null) {
        break missingId;
      }

      id = R.id.db_streets_permissions_icon;
      ImageView dbStreetsPermissionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsPermissionsIcon == null) {
        break missingId;
      }

      id = R.id.db_streets_permissions_label;
      TextView dbStreetsPermissionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsPermissionsLabel == null) {
        break missingId;
      }

      id = R.id.db_streets_permissions_panel;
      RelativeLayout dbStreetsPermissionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsPermissionsPanel == null) {
        break missingId;
      }

      id = R.id.db_streets_permissions_provide_button;
      Button dbStreetsPermissionsProvideButton = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsPermissionsProvideButton == null) {
        break missingId;
      }

      id = R.id.db_streets_recycler;
      ComposeView dbStreetsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsRecycler == null) {
        break missingId;
      }

      id = R.id.db_streets_search;
      NoRedLineTextInputEditText dbStreetsSearch = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsSearch == null) {
        break missingId;
      }

      id = R.id.db_streets_search_reset;
      ImageView dbStreetsSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsSearchReset == null) {
        break missingId;
      }

      id = R.id.db_streets_warning_layout;
      RelativeLayout dbStreetsWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsWarningLayout == null) {
        break missingId;
      }

      id = R.id.db_streets_warning_tv;
      IconicsTextView dbStreetsWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (dbStreetsWarningTv == null) {
        break missingId;
      }

      // Looked up from the same root as the db_streets ids; its different prefix does not change
      // how it is found or checked.
      id = R.id.filters_filters;
      FrameLayout filtersFilters = ViewBindings.findChildViewById(rootView, id);
      if (filtersFilters == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new DatabaseStreetsFragmentBinding((RelativeLayout) rootView,
          dbMainContainer, dbStreetsConnectionState, dbStreetsDatabaseName, dbStreetsMain,
          dbStreetsPanel, dbStreetsPermissionsIcon, dbStreetsPermissionsLabel,
          dbStreetsPermissionsPanel, dbStreetsPermissionsProvideButton, dbStreetsRecycler,
          dbStreetsSearch, dbStreetsSearchReset, dbStreetsWarningLayout, dbStreetsWarningTv,
          filtersFilters);
    }
    // Reached only through a break; getResourceName gives the full package:id/entry name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
