/*
 * Holds typed references to the views of the ble_tmd5s_archive layout, whose root is a
 * RelativeLayout. Two of its entries are included sub-layouts, which bind wraps in their own
 * bindings, SimpleKeyViewBinding and BleTmd5sArchiveRecordsRangeBinding, by calling their bind on
 * the found view. The other six are plain views, among them two Buttons and a ComposeView. Both
 * inflate methods end in bind, which fails with a NullPointerException naming the first id it
 * cannot find.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleTmd5sArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding built from the view with id ble_tmd5s_archive_include_key_view, so the
   * included layout's children are reached through its fields.
   */
  @NonNull
  public final SimpleKeyViewBinding bleTmd5sArchiveIncludeKeyView;

  @NonNull
  public final BleTmd5sArchiveRecordsRangeBinding bleTmd5sArchiveIncludeRangeSelector;

  @NonNull
  public final View bleTmd5sArchiveRecordsAnchor;

  @NonNull
  public final Button bleTmd5sArchiveRecordsExportButton;

  @NonNull
  public final LinearLayout bleTmd5sArchiveRecordsExportLayout;

  @NonNull
  public final Button bleTmd5sArchiveRecordsExportSelectAllButton;

  @NonNull
  public final RelativeLayout bleTmd5sArchiveRecordsListLayout;

  @NonNull
  public final ComposeView bleTmd5sArchiveRecordsListRecycler;

  /**
   * Takes the root, the two nested bindings and the six views in field order; the call at the end
   * of bind passes them by position, so all three lists must change together.
   */
  private BleTmd5sArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleKeyViewBinding bleTmd5sArchiveIncludeKeyView,
      @NonNull BleTmd5sArchiveRecordsRangeBinding bleTmd5sArchiveIncludeRangeSelector,
      @NonNull View bleTmd5sArchiveRecordsAnchor,
      @NonNull Button bleTmd5sArchiveRecordsExportButton,
      @NonNull LinearLayout bleTmd5sArchiveRecordsExportLayout,
      @NonNull Button bleTmd5sArchiveRecordsExportSelectAllButton,
      @NonNull RelativeLayout bleTmd5sArchiveRecordsListLayout,
      @NonNull ComposeView bleTmd5sArchiveRecordsListRecycler) {
    this.rootView = rootView;
    this.bleTmd5sArchiveIncludeKeyView = bleTmd5sArchiveIncludeKeyView;
    this.bleTmd5sArchiveIncludeRangeSelector = bleTmd5sArchiveIncludeRangeSelector;
    this.bleTmd5sArchiveRecordsAnchor = bleTmd5sArchiveRecordsAnchor;
    this.bleTmd5sArchiveRecordsExportButton = bleTmd5sArchiveRecordsExportButton;
    this.bleTmd5sArchiveRecordsExportLayout = bleTmd5sArchiveRecordsExportLayout;
    this.bleTmd5sArchiveRecordsExportSelectAllButton = bleTmd5sArchiveRecordsExportSelectAllButton;
    this.bleTmd5sArchiveRecordsListLayout = bleTmd5sArchiveRecordsListLayout;
    this.bleTmd5sArchiveRecordsListRecycler = bleTmd5sArchiveRecordsListRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleTmd5sArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleTmd5sArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below, so the inflater returns the
    // root itself, and with attachToParent true parent must not be null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.ble_tmd5s_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eight ids in field order and stops at the first absent one, so only that id
   * appears in the error.
   */
  @NonNull
  public static BleTmd5sArchiveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.ble_tmd5s_archive_include_key_view;
      View bleTmd5sArchiveIncludeKeyView = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveIncludeKeyView == null) {
        break missingId;
      }
      // Built as soon as the include is found, so the nested binding's lookups run before any
      // later id of this layout is checked.
      SimpleKeyViewBinding binding_bleTmd5sArchiveIncludeKeyView = SimpleKeyViewBinding.bind(bleTmd5sArchiveIncludeKeyView);

      id = R.id.ble_tmd5s_archive_include_range_selector;
      View bleTmd5sArchiveIncludeRangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveIncludeRangeSelector == null) {
        break missingId;
      }
      BleTmd5sArchiveRecordsRangeBinding binding_bleTmd5sArchiveIncludeRangeSelector = BleTmd5sArchiveRecordsRangeBinding.bind(bleTmd5sArchiveIncludeRangeSelector);

      id = R.id.ble_tmd5s_archive_records_anchor;
      View bleTmd5sArchiveRecordsAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsAnchor == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_archive_records_export_button;
      Button bleTmd5sArchiveRecordsExportButton = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsExportButton == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_archive_records_export_layout;
      LinearLayout bleTmd5sArchiveRecordsExportLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsExportLayout == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_archive_records_export_select_all_button;
      Button bleTmd5sArchiveRecordsExportSelectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsExportSelectAllButton == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_archive_records_list_layout;
      RelativeLayout bleTmd5sArchiveRecordsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsListLayout == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_archive_records_list_recycler;
      // Assigned unchecked as ComposeView, so a view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      ComposeView bleTmd5sArchiveRecordsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sArchiveRecordsListRecycler == null) {
        break missingId;
      }

      // The nested bindings go in place of the include views; the cast needs the layout's root to
      // be a RelativeLayout, matching getRoot.
      return new BleTmd5sArchiveBinding((RelativeLayout) rootView, binding_bleTmd5sArchiveIncludeKeyView, binding_bleTmd5sArchiveIncludeRangeSelector, bleTmd5sArchiveRecordsAnchor, bleTmd5sArchiveRecordsExportButton, bleTmd5sArchiveRecordsExportLayout, bleTmd5sArchiveRecordsExportSelectAllButton, bleTmd5sArchiveRecordsListLayout, bleTmd5sArchiveRecordsListRecycler);
    }
    // Turns the failing id into its package:type/entry name, e.g.
    // ru.sylarix.express:id/ble_tmd5s_archive_records_anchor when the anchor is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
