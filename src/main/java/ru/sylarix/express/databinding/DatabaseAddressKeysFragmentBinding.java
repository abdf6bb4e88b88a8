/*
 * Gives typed, ready-found references to the views of the database_address_keys_fragment layout,
 * so callers reach them without their own id lookups. An instance comes from either inflate
 * overload, which builds the view tree and passes it to bind, or from bind on a tree inflated
 * elsewhere. bind checks each required descendant in a fixed order and stops at the first one it
 * cannot find, reporting its resource name in a NullPointerException. The private constructor runs
 * only after every lookup succeeds. The root must be a SlidingUpPanelLayout, and it is exposed
 * both by getRoot and as the panel field.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Instances do not change after construction, because every reference is final and is set once.
 */
public final class DatabaseAddressKeysFragmentBinding implements ViewBinding {
  /**
   * This is the top of the tree and is returned by getRoot. bind casts the given view to
   * SlidingUpPanelLayout, so a root of any other class fails with a ClassCastException.
   */
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final EllipsizedTextView dbAddressAddressComment;

  @NonNull
  public final ImageView dbAddressAddressCommentIcon;

  @NonNull
  public final TextView dbAddressAddressDate;

  @NonNull
  public final ImageView dbAddressAddressDateIcon;

  @NonNull
  public final LinearLayout dbAddressAddressDateLayout;

  @NonNull
  public final TextView dbAddressAddressDetails;

  @NonNull
  public final ImageView dbAddressAddressHome;

  @NonNull
  public final RelativeLayout dbAddressAddressLayout;

  /**
   * This view is not found by id: bind stores the root view itself here, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final SlidingUpPanelLayout dbAddressAddressPanel;

  @NonNull
  public final ImageView dbAddressConfigureIv;

  @NonNull
  public final LinearLayout dbAddressConfigureLayout;

  @NonNull
  public final TextView dbAddressKeysCheckFilter;

  @NonNull
  public final TextView dbAddressKeysHint;

  /**
   * Because this is a ComposeView, what it shows is set as Compose content with setContent, not
   * through child views in the layout.
   */
  @NonNull
  public final ComposeView dbAddressKeysKeysRv;

  @NonNull
  public final ConstraintLayout dbAddressMainContainer;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressSearch;

  @NonNull
  public final ImageView dbAddressSearchReset;

  @NonNull
  public final TextView dbAddressStreetName;

  @NonNull
  public final FrameLayout filtersFilters;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null; it only stores them.
   */
  private DatabaseAddressKeysFragmentBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull EllipsizedTextView dbAddressAddressComment,
      @NonNull ImageView dbAddressAddressCommentIcon, @NonNull TextView dbAddressAddressDate,
      @NonNull ImageView dbAddressAddressDateIcon,
      @NonNull LinearLayout dbAddressAddressDateLayout, @NonNull TextView dbAddressAddressDetails,
      @NonNull ImageView dbAddressAddressHome, @NonNull RelativeLayout dbAddressAddressLayout,
      @NonNull SlidingUpPanelLayout dbAddressAddressPanel,
      @NonNull ImageView dbAddressConfigureIv, @NonNull LinearLayout dbAddressConfigureLayout,
      @NonNull TextView dbAddressKeysCheckFilter, @NonNull TextView dbAddressKeysHint,
      @NonNull ComposeView dbAddressKeysKeysRv,
      @NonNull ConstraintLayout dbAddressMainContainer,
      @NonNull NoRedLineTextInputEditText dbAddressSearch,
      @NonNull ImageView dbAddressSearchReset, @NonNull TextView dbAddressStreetName,
      @NonNull FrameLayout filtersFilters) {
    this.rootView = rootView;
    this.dbAddressAddressComment = dbAddressAddressComment;
    this.dbAddressAddressCommentIcon = dbAddressAddressCommentIcon;
    this.dbAddressAddressDate = dbAddressAddressDate;
    this.dbAddressAddressDateIcon = dbAddressAddressDateIcon;
    this.dbAddressAddressDateLayout = dbAddressAddressDateLayout;
    this.dbAddressAddressDetails = dbAddressAddressDetails;
    this.dbAddressAddressHome = dbAddressAddressHome;
    this.dbAddressAddressLayout = dbAddressAddressLayout;
    this.dbAddressAddressPanel = dbAddressAddressPanel;
    this.dbAddressConfigureIv = dbAddressConfigureIv;
    this.dbAddressConfigureLayout = dbAddressConfigureLayout;
    this.dbAddressKeysCheckFilter = dbAddressKeysCheckFilter;
    this.dbAddressKeysHint = dbAddressKeysHint;
    this.dbAddressKeysKeysRv = dbAddressKeysKeysRv;
    this.dbAddressMainContainer = dbAddressMainContainer;
    this.dbAddressSearch = dbAddressSearch;
    this.dbAddressSearchReset = dbAddressSearchReset;
    this.dbAddressStreetName = dbAddressStreetName;
    this.filtersFilters = filtersFilters;
  }

  /**
   * The return type is narrowed from View to SlidingUpPanelLayout, so callers can use panel
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseAddressKeysFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the layout_ attributes on the layout's root element are not resolved
    // against any container, and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseAddressKeysFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false, and parent is passed only so the root gets layout
    // parameters that fit that container. With true, inflate would return the parent instead of
    // the new root, so attaching is done separately below.
    View root = inflater.inflate(R.layout.database_address_keys_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseAddressKeysFragmentBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress, so after a break it names exactly the view that
    // was not found.
    int id;
    // A failed lookup leaves this labeled block early and reaches the error path after it; success
    // ends in the return inside the block.
    missingId: {
      id = R.id.db_address_address_comment;
      // findChildViewById searches the descendants of rootView for the id and returns null when
      // none matches. A view of another class with that id would fail this assignment with a
      // ClassCastException.
      EllipsizedTextView dbAddressAddressComment = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressComment == null) {
        // Lookups run in this order, so when several views are missing, only the first one is
        // reported.
        break missingId;
      }

      id = R.id.db_address_address_comment_icon;
      ImageView dbAddressAddressCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressCommentIcon == null) {
        break missingId;
      }

      id = R.id.db_address_address_date;
      TextView dbAddressAddressDate = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressDate == null) {
        break missingId;
      }

      id = R.id.db_address_address_date_icon;
      ImageView dbAddressAddressDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressDateIcon == null) {
        break missingId;
      }

      id = R.id.db_address_address_date_layout;
      LinearLayout dbAddressAddressDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressDateLayout == null) {
        break missingId;
      }

      id = R.id.db_address_address_details;
      TextView dbAddressAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressDetails == null) {
        break missingId;
      }

      id = R.id.db_address_address_home;
      ImageView dbAddressAddressHome = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressHome == null) {
        break missingId;
      }

      id = R.id.db_address_address_layout;
      RelativeLayout dbAddressAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressLayout == null) {
        break missingId;
      }

      // The panel is the root itself, so it needs no lookup or null check. A root that is not a
      // SlidingUpPanelLayout throws here, but only if the eight lookups before it succeeded.
      SlidingUpPanelLayout dbAddressAddressPanel = (SlidingUpPanelLayout) rootView;

      id = R.id.db_address_configure_iv;
      ImageView dbAddressConfigureIv = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressConfigureIv == null) {
        break missingId;
      }

      id = R.id.db_address_configure_layout;
      LinearLayout dbAddressConfigureLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressConfigureLayout == null) {
        break missingId;
      }

      id = R.id.db_address_keys_check_filter;
      TextView dbAddressKeysCheckFilter = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressKeysCheckFilter == null) {
        break missingId;
      }

      id = R.id.db_address_keys_hint;
      TextView dbAddressKeysHint = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressKeysHint == null) {
        break missingId;
      }

      id = R.id.db_address_keys_keys_rv;
      ComposeView dbAddressKeysKeysRv = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressKeysKeysRv == null) {
        break missingId;
      }

      id = R.id.db_address_main_container;
      ConstraintLayout dbAddressMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressMainContainer == null) {
        break missingId;
      }

      id = R.id.db_address_search;
      NoRedLineTextInputEditText dbAddressSearch = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressSearch == null) {
        break missingId;
      }

      id = R.id.db_address_search_reset;
      ImageView dbAddressSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressSearchReset == null) {
        break missingId;
      }

      id = R.id.db_address_street_name;
      TextView dbAddressStreetName = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressStreetName == null) {
        break missingId;
      }

      id = R.id.filters_filters;
      FrameLayout filtersFilters = ViewBindings.findChildViewById(rootView, id);
      if (filtersFilters == null) {
        break missingId;
      }

      // This is reached only when all eighteen lookups found their view. The root goes in twice,
      // as rootView and as the panel.
      return new DatabaseAddressKeysFragmentBinding((SlidingUpPanelLayout) rootView,
          dbAddressAddressComment, dbAddressAddressCommentIcon, dbAddressAddressDate, dbAddressAddressDateIcon,
          dbAddressAddressDateLayout, dbAddressAddressDetails, dbAddressAddressHome, dbAddressAddressLayout,
          dbAddressAddressPanel, dbAddressConfigureIv, dbAddressConfigureLayout, dbAddressKeysCheckFilter,
          dbAddressKeysHint, dbAddressKeysKeysRv, dbAddressMainContainer, dbAddressSearch,
          dbAddressSearchReset, dbAddressStreetName, filtersFilters);
    }
    // getResourceName turns the numeric id into a full name of the form package:id/entry; for
    // example, a missing search field gives a message ending in :id/db_address_search.
    String missingId = rootView.getResources().getResourceName(id);
    // Besides the return above, this throw is the only way out of bind, so a binding is never
    // built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
