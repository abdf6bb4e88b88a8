/*
 * Connects the views of the dbm_filters layout to typed fields, so callers reach them without
 * repeated lookups. Either inflate overload inflates the layout and passes its root to bind. bind
 * looks up seventeen child views by id in a fixed order and builds the binding only when every one
 * is found; the first absent id ends the search and raises a NullPointerException naming that id.
 * The root must be a ConstraintLayout, and getRoot returns it. All fields are final and set once
 * in the private constructor, so a binding refers to the views of exactly one inflated hierarchy.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import jrizani.jrspinner.JRSpinner;

import net.talsaren.ikey.hkb.ArbitraryHexInputEditText;

import ru.sylarix.express.R;

public final class DbmFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView filterDateIcon;

  @NonNull
  public final ImageView filtersCodeReset;

  /**
   * bind assigns the lookup result to this custom hex input type, so a view of another class under
   * this id fails with ClassCastException instead of the absent-view error.
   */
  @NonNull
  public final ArbitraryHexInputEditText filtersCodeSearch;

  @NonNull
  public final TextView filtersDataRangeTitle;

  @NonNull
  public final RelativeLayout filtersDateLayout;

  @NonNull
  public final TextInputEditText filtersDateRange;

  @NonNull
  public final ImageView filtersDumpReset;

  @NonNull
  public final ArbitraryHexInputEditText filtersDumpSearch;

  @NonNull
  public final LinearLayout filtersFilterPanel;

  @NonNull
  public final ImageView filtersIcon;

  @NonNull
  public final JRSpinner filtersKeyTypeSpinner;

  @NonNull
  public final TextInputLayout filtersKeyTypeSpinnerTil;

  @NonNull
  public final Button filtersResetAll;

  @NonNull
  public final AppCompatSpinner filtersSearchBySpinner;

  @NonNull
  public final LinearLayout filtersSearchMatchesLayout;

  @NonNull
  public final RelativeLayout filtersSlidingHeader;

  @NonNull
  public final TextView filtersTitleLabel;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null; callers
   * never see a partly filled binding.
   */
  private DbmFiltersBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView filterDateIcon,
      @NonNull ImageView filtersCodeReset, @NonNull ArbitraryHexInputEditText filtersCodeSearch,
      @NonNull TextView filtersDataRangeTitle, @NonNull RelativeLayout filtersDateLayout,
      @NonNull TextInputEditText filtersDateRange, @NonNull ImageView filtersDumpReset,
      @NonNull ArbitraryHexInputEditText filtersDumpSearch,
      @NonNull LinearLayout filtersFilterPanel, @NonNull ImageView filtersIcon,
      @NonNull JRSpinner filtersKeyTypeSpinner, @NonNull TextInputLayout filtersKeyTypeSpinnerTil,
      @NonNull Button filtersResetAll, @NonNull AppCompatSpinner filtersSearchBySpinner,
      @NonNull LinearLayout filtersSearchMatchesLayout,
      @NonNull RelativeLayout filtersSlidingHeader, @NonNull TextView filtersTitleLabel) {
    this.rootView = rootView;
    this.filterDateIcon = filterDateIcon;
    this.filtersCodeReset = filtersCodeReset;
    this.filtersCodeSearch = filtersCodeSearch;
    this.filtersDataRangeTitle = filtersDataRangeTitle;
    this.filtersDateLayout = filtersDateLayout;
    this.filtersDateRange = filtersDateRange;
    this.filtersDumpReset = filtersDumpReset;
    this.filtersDumpSearch = filtersDumpSearch;
    this.filtersFilterPanel = filtersFilterPanel;
    this.filtersIcon = filtersIcon;
    this.filtersKeyTypeSpinner = filtersKeyTypeSpinner;
    this.filtersKeyTypeSpinnerTil = filtersKeyTypeSpinnerTil;
    this.filtersResetAll = filtersResetAll;
    this.filtersSearchBySpinner = filtersSearchBySpinner;
    this.filtersSearchMatchesLayout = filtersSearchMatchesLayout;
    this.filtersSlidingHeader = filtersSlidingHeader;
    this.filtersTitleLabel = filtersTitleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DbmFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned unattached and gets no LayoutParams from a
    // parent; the caller decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DbmFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. LayoutInflater then returns the
    // layout's own root instead of parent, which is what bind needs, and still builds LayoutParams
    // from parent when parent is non-null.
    View root = inflater.inflate(R.layout.dbm_filters, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DbmFiltersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any failed check breaks out of this labeled block and skips the return, landing on the throw
    // below with id still holding the failed lookup's id.
    missingId: {
      id = R.id.filter_date_icon;
      // findChildViewById searches the root's descendants but not the root itself, and its generic
      // result is cast to the declared type at this assignment.
      ImageView filterDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterDateIcon == null) {
        break missingId;
      }

      id = R.id.filters_code_reset;
      ImageView filtersCodeReset = ViewBindings.findChildViewById(rootView, id);
      if (filtersCodeReset == null) {
        break missingId;
      }

      id = R.id.filters_code_search;
      ArbitraryHexInputEditText filtersCodeSearch = ViewBindings.findChildViewById(rootView, id);
      if (filtersCodeSearch == null) {
        break missingId;
      }

      id = R.id.filters_data_range_title;
      TextView filtersDataRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (filtersDataRangeTitle == null) {
        break missingId;
      }

      id = R.id.filters_date_layout;
      RelativeLayout filtersDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (filtersDateLayout == null) {
        break missingId;
      }

      id = R.id.filters_date_range;
      TextInputEditText filtersDateRange = ViewBindings.findChildViewById(rootView, id);
      if (filtersDateRange == null) {
        break missingId;
      }

      id = R.id.filters_dump_reset;
      ImageView filtersDumpReset = ViewBindings.findChildViewById(rootView, id);
      if (filtersDumpReset == null) {
        break missingId;
      }

      id = R.id.filters_dump_search;
      ArbitraryHexInputEditText filtersDumpSearch = ViewBindings.findChildViewById(rootView, id);
      if (filtersDumpSearch == null) {
        break missingId;
      }

      id = R.id.filters_filter_panel;
      LinearLayout filtersFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filtersFilterPanel == null) {
        break missingId;
      }

      id = R.id.filters_icon;
      ImageView filtersIcon = ViewBindings.findChildViewById(rootView, id);
      if (filtersIcon == null) {
        break missingId;
      }

      id = R.id.filters_key_type_spinner;
      JRSpinner filtersKeyTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (filtersKeyTypeSpinner == null) {
        break missingId;
      }

      id = R.id.filters_key_type_spinner_til;
      TextInputLayout filtersKeyTypeSpinnerTil = ViewBindings.findChildViewById(rootView, id);
      if (filtersKeyTypeSpinnerTil == null) {
        break missingId;
      }

      id = R.id.filters_reset_all;
      Button filtersResetAll = ViewBindings.findChildViewById(rootView, id);
      if (filtersResetAll == null) {
        break missingId;
      }

      id = R.id.filters_search_by_spinner;
      AppCompatSpinner filtersSearchBySpinner = ViewBindings.findChildViewById(rootView, id);
      if (filtersSearchBySpinner == null) {
        break missingId;
      }

      id = R.id.filters_search_matches_layout;
      LinearLayout filtersSearchMatchesLayout = ViewBindings.findChildViewById(rootView, id);
      if (filtersSearchMatchesLayout == null) {
        break missingId;
      }

      id = R.id.filters_sliding_header;
      RelativeLayout filtersSlidingHeader = ViewBindings.findChildViewById(rootView, id);
      if (filtersSlidingHeader == null) {
        break missingId;
      }

      id = R.id.filters_title_label;
      TextView filtersTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (filtersTitleLabel == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. Keep the arguments in the constructor's
      // order: four ImageViews, two LinearLayouts, two RelativeLayouts and two TextViews share
      // types, so a swap would still compile.
      return new DbmFiltersBinding((ConstraintLayout) rootView, filterDateIcon, filtersCodeReset,
          filtersCodeSearch, filtersDataRangeTitle, filtersDateLayout, filtersDateRange,
          filtersDumpReset, filtersDumpSearch, filtersFilterPanel, filtersIcon,
          filtersKeyTypeSpinner, filtersKeyTypeSpinnerTil, filtersResetAll, filtersSearchBySpinner,
          filtersSearchMatchesLayout, filtersSlidingHeader, filtersTitleLabel);
    }
    // getResourceName returns the full name, for example ru.sylarix.express:id/filters_icon when
    // that view is absent; when several are absent, only the first in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout without a required id breaks at bind time rather than later,
    // when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
