/*
 * Gives typed access to the views of the database_houses_fragment layout, whose root is a
 * SlidingUpPanelLayout. Either inflate overload hands the inflated tree to bind. bind casts the
 * root, looks up fourteen child ids in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. The panel field is not looked up: it is the root itself, so rootView
 * and dbHousesPanel refer to the same object. The private constructor only stores what bind found,
 * and the fields stay fixed afterwards.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;
import ru.sylarix.express.view.TextInputAutoCompleteTextView;

public final class DatabaseHousesFragmentBinding implements ViewBinding {
  /**
   * Same object as dbHousesPanel; the typed return of getRoot lets callers use panel methods
   * without casting.
   */
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final CardView dbHousesCars;

  @NonNull
  public final FrameLayout dbHousesConnectionState;

  @NonNull
  public final TextView dbHousesDatabaseName;

  @NonNull
  public final TextView dbHousesNothingToShow;

  /**
   * Filled from the root cast rather than a child search, so it can never be the view named in the
   * missing-view exception.
   */
  @NonNull
  public final SlidingUpPanelLayout dbHousesPanel;

  @NonNull
  public final ComposeView dbHousesRv;

  /**
   * Its declared type is a custom text-input class, so the layout must use that class or the typed
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final NoRedLineTextInputEditText dbHousesSearch;

  @NonNull
  public final ImageView dbHousesSearchReset;

  @NonNull
  public final ImageView dbHousesStreetDeleteCancelIcons;

  @NonNull
  public final LinearLayout dbHousesStreetDeleteCancelLayout;

  @NonNull
  public final ImageView dbHousesStreetEditSaveIcons;

  @NonNull
  public final LinearLayout dbHousesStreetEditSaveLayout;

  @NonNull
  public final TextInputAutoCompleteTextView dbHousesStreetEt;

  @NonNull
  public final ConstraintLayout dbMainContainer;

  @NonNull
  public final FrameLayout filtersFilters;

  /**
   * Private; instances come only from bind, after which every field is non-null.
   */
  private DatabaseHousesFragmentBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull CardView dbHousesCars, @NonNull FrameLayout dbHousesConnectionState,
      @NonNull TextView dbHousesDatabaseName, @NonNull TextView dbHousesNothingToShow,
      @NonNull SlidingUpPanelLayout dbHousesPanel, @NonNull ComposeView dbHousesRv,
      @NonNull NoRedLineTextInputEditText dbHousesSearch, @NonNull ImageView dbHousesSearchReset,
      @NonNull ImageView dbHousesStreetDeleteCancelIcons,
      @NonNull LinearLayout dbHousesStreetDeleteCancelLayout,
      @NonNull ImageView dbHousesStreetEditSaveIcons,
      @NonNull LinearLayout dbHousesStreetEditSaveLayout,
      @NonNull TextInputAutoCompleteTextView dbHousesStreetEt,
      @NonNull ConstraintLayout dbMainContainer, @NonNull FrameLayout filtersFilters) {
    this.rootView = rootView;
    this.dbHousesCars = dbHousesCars;
    this.dbHousesConnectionState = dbHousesConnectionState;
    this.dbHousesDatabaseName = dbHousesDatabaseName;
    this.dbHousesNothingToShow = dbHousesNothingToShow;
    this.dbHousesPanel = dbHousesPanel;
    this.dbHousesRv = dbHousesRv;
    this.dbHousesSearch = dbHousesSearch;
    this.dbHousesSearchReset = dbHousesSearchReset;
    this.dbHousesStreetDeleteCancelIcons = dbHousesStreetDeleteCancelIcons;
    this.dbHousesStreetDeleteCancelLayout = dbHousesStreetDeleteCancelLayout;
    this.dbHousesStreetEditSaveIcons = dbHousesStreetEditSaveIcons;
    this.dbHousesStreetEditSaveLayout = dbHousesStreetEditSaveLayout;
    this.dbHousesStreetEt = dbHousesStreetEt;
    this.dbMainContainer = dbMainContainer;
    this.filtersFilters = filtersFilters;
  }

  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without container layout params, leaving the caller to decide where the
   * root goes.
   */
  @NonNull
  public static DatabaseHousesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseHousesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately below, so
    // attachToParent may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.database_houses_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseHousesFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // A break anywhere in this block skips the return and lands on the exception code below, with
    // id naming the lookup that failed.
    missingId: {
      id = R.id.db_houses_cars;
      // Checks run in this order, so when several views are absent only the first in the sequence
      // is reported; for example, with both db_houses_cars and filters_filters missing, the
      // message names db_houses_cars.
      CardView dbHousesCars = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesCars == null) {
        break missingId;
      }

      id = R.id.db_houses_connection_state;
      FrameLayout dbHousesConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesConnectionState == null) {
        break missingId;
      }

      id = R.id.db_houses_database_name;
      TextView dbHousesDatabaseName = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesDatabaseName == null) {
        break missingId;
      }

      id = R.id.db_houses_nothing_to_show;
      TextView dbHousesNothingToShow = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesNothingToShow == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the panel, being the root, is
      // obtained by casting; a root of another type throws a ClassCastException here before any
      // later lookup runs.
      SlidingUpPanelLayout dbHousesPanel = (SlidingUpPanelLayout) rootView;

      id = R.id.db_houses_rv;
      ComposeView dbHousesRv = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesRv == null) {
        break missingId;
      }

      id = R.id.db_houses_search;
      NoRedLineTextInputEditText dbHousesSearch = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesSearch == null) {
        break missingId;
      }

      id = R.id.db_houses_search_reset;
      ImageView dbHousesSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesSearchReset == null) {
        break missingId;
      }

      id = R.id.db_houses_street_delete_cancel_icons;
      ImageView dbHousesStreetDeleteCancelIcons = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesStreetDeleteCancelIcons == null) {
        break missingId;
      }

      id = R.id.db_houses_street_delete_cancel_layout;
      LinearLayout dbHousesStreetDeleteCancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesStreetDeleteCancelLayout == null) {
        break missingId;
      }

      id = R.id.db_houses_street_edit_save_icons;
      ImageView dbHousesStreetEditSaveIcons = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesStreetEditSaveIcons == null) {
        break missingId;
      }

      id = R.id.db_houses_street_edit_save_layout;
      LinearLayout dbHousesStreetEditSaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesStreetEditSaveLayout == null) {
        break missingId;
      }

      id = R.id.db_houses_street_et;
      TextInputAutoCompleteTextView dbHousesStreetEt = ViewBindings.findChildViewById(rootView, id);
      if (dbHousesStreetEt == null) {
        break missingId;
      }

      // Found through the same child search as the other views, so this container must sit below
      // the panel rather than be the root.
      id = R.id.db_main_container;
      ConstraintLayout dbMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbMainContainer == null) {
        break missingId;
      }

      id = R.id.filters_filters;
      FrameLayout filtersFilters = ViewBindings.findChildViewById(rootView, id);
      if (filtersFilters == null) {
        break missingId;
      }

      // rootView is cast again here, but the same cast already succeeded for dbHousesPanel, so it
      // cannot fail at this point.
      return new DatabaseHousesFragmentBinding((SlidingUpPanelLayout) rootView, dbHousesCars,
          dbHousesConnectionState, dbHousesDatabaseName, dbHousesNothingToShow, dbHousesPanel,
          dbHousesRv, dbHousesSearch, dbHousesSearchReset, dbHousesStreetDeleteCancelIcons,
          dbHousesStreetDeleteCancelLayout, dbHousesStreetEditSaveIcons, dbHousesStreetEditSaveLayout,
          dbHousesStreetEt, dbMainContainer, filtersFilters);
    }
    // getResourceName yields the full package:type/name form for the id left by the failing check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
