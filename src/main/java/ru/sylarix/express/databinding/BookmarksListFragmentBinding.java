/*
 * Gives typed access to the views of the bookmarks list layout, whose root is a sliding-up panel.
 * Both inflate overloads inflate the layout and hand its root to bind, which looks up ten required
 * children by id and passes them to the private constructor; bind can also wrap a root inflated
 * elsewhere. The root is stored twice, as rootView and as bmFiltersPanel, so both fields name the
 * same panel. A binding is built only when every required view is found and bind throws otherwise,
 * so callers can use the public fields without null checks.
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
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class BookmarksListFragmentBinding implements ViewBinding {
  @NonNull
  private final SlidingUpPanelLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both constructor
   * arguments.
   */
  @NonNull
  public final SlidingUpPanelLayout bmFiltersPanel;

  @NonNull
  public final LinearLayout bmMain;

  @NonNull
  public final CardView bmMainWarnCard;

  @NonNull
  public final TextView bmMainWarnText;

  @NonNull
  public final ComposeView bmRecycler;

  @NonNull
  public final NoRedLineTextInputEditText bmSearch;

  @NonNull
  public final ImageView bmSearchReset;

  @NonNull
  public final RelativeLayout bmWarningLayout;

  @NonNull
  public final TextView bmWarningTv;

  @NonNull
  public final ConstraintLayout dbMainContainer;

  @NonNull
  public final FrameLayout filtersFilters;

  /**
   * Reached only from bind, after every lookup has succeeded; each argument goes straight into its
   * final field with no further checks.
   */
  private BookmarksListFragmentBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull SlidingUpPanelLayout bmFiltersPanel, @NonNull LinearLayout bmMain,
      @NonNull CardView bmMainWarnCard, @NonNull TextView bmMainWarnText,
      @NonNull ComposeView bmRecycler, @NonNull NoRedLineTextInputEditText bmSearch,
      @NonNull ImageView bmSearchReset, @NonNull RelativeLayout bmWarningLayout,
      @NonNull TextView bmWarningTv, @NonNull ConstraintLayout dbMainContainer,
      @NonNull FrameLayout filtersFilters) {
    this.rootView = rootView;
    this.bmFiltersPanel = bmFiltersPanel;
    this.bmMain = bmMain;
    this.bmMainWarnCard = bmMainWarnCard;
    this.bmMainWarnText = bmMainWarnText;
    this.bmRecycler = bmRecycler;
    this.bmSearch = bmSearch;
    this.bmSearchReset = bmSearchReset;
    this.bmWarningLayout = bmWarningLayout;
    this.bmWarningTv = bmWarningTv;
    this.dbMainContainer = dbMainContainer;
    this.filtersFilters = filtersFilters;
  }

  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarksListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarksListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false because with true the inflater would return parent instead of the
    // layout root, and bind needs the layout root; parent is still passed so layout params can be
    // built for it.
    View root = inflater.inflate(R.layout.bookmarks_list_fragment, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarksListFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a SlidingUpPanelLayout fails with a
      // ClassCastException rather than the missing-view error.
      SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) rootView;

      // Lookups run in this fixed order and stop at the first miss, so only that id reaches the
      // message even when several views are absent.
      id = R.id.bm_main;
      LinearLayout bmMain = ViewBindings.findChildViewById(rootView, id);
      if (bmMain == null) {
        break missingId;
      }

      id = R.id.bm_main_warn_card;
      CardView bmMainWarnCard = ViewBindings.findChildViewById(rootView, id);
      if (bmMainWarnCard == null) {
        break missingId;
      }

      id = R.id.bm_main_warn_text;
      TextView bmMainWarnText = ViewBindings.findChildViewById(rootView, id);
      if (bmMainWarnText == null) {
        break missingId;
      }

      id = R.id.bm_recycler;
      ComposeView bmRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bmRecycler == null) {
        break missingId;
      }

      id = R.id.bm_search;
      NoRedLineTextInputEditText bmSearch = ViewBindings.findChildViewById(rootView, id);
      if (bmSearch == null) {
        break missingId;
      }

      id = R.id.bm_search_reset;
      ImageView bmSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (bmSearchReset == null) {
        break missingId;
      }

      id = R.id.bm_warning_layout;
      RelativeLayout bmWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmWarningLayout == null) {
        break missingId;
      }

      id = R.id.bm_warning_tv;
      TextView bmWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (bmWarningTv == null) {
        break missingId;
      }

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

      // Only reached when all ten lookups returned views.
      return new BookmarksListFragmentBinding((SlidingUpPanelLayout) rootView, slidingUpPanelLayout,
          bmMain, bmMainWarnCard, bmMainWarnText, bmRecycler, bmSearch, bmSearchReset,
          bmWarningLayout, bmWarningTv, dbMainContainer, filtersFilters);
    }
    // The message carries the full resource name. For example, a missing bm_main gives
    // ru.sylarix.express:id/bm_main.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not an inflate or resource error, whenever the layout
    // lacks one of these ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
