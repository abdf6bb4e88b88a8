/*
 * Keeps typed references to the views of R.layout.ble_smkey_cell_list_fragment, either by
 * inflating that layout or by binding an existing root. Both inflate overloads end in bind. bind
 * requires all eleven child views and throws on the first one absent, so none of the public fields
 * can be null. The root must be a RelativeLayout and is reachable only through getRoot.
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
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.mvp.device.smkey.cell.WrappingCellGridView;
import ru.sylarix.express.view.MotionDispatcherSwipeRefreshLayout;

public final class BleSmkeyCellListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout sclCellFilterLayout;

  @NonNull
  public final WrappingCellGridView sclCellSelectionGrid;

  @NonNull
  public final Button sclDeleteSelectedButton;

  @NonNull
  public final CardView sclFilterCard;

  @NonNull
  public final Button sclLoadSelectedButton;

  /**
   * Held as a ComposeView. If the layout put another view class under this id, the lookup in bind
   * would throw ClassCastException.
   */
  @NonNull
  public final ComposeView sclRecycler;

  @NonNull
  public final Button sclSelectDeselectAllButton;

  @NonNull
  public final Button sclSniff14Button;

  @NonNull
  public final FixedHexInputEditText sclSniff14Input;

  @NonNull
  public final LinearLayout sclSnifferLayout;

  @NonNull
  public final MotionDispatcherSwipeRefreshLayout sclUpdateLastSniffedData;

  /**
   * Called only from bind after each argument has been checked for null, so the fields are
   * assigned without further checks.
   */
  private BleSmkeyCellListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout sclCellFilterLayout,
      @NonNull WrappingCellGridView sclCellSelectionGrid,
      @NonNull Button sclDeleteSelectedButton, @NonNull CardView sclFilterCard,
      @NonNull Button sclLoadSelectedButton, @NonNull ComposeView sclRecycler,
      @NonNull Button sclSelectDeselectAllButton, @NonNull Button sclSniff14Button,
      @NonNull FixedHexInputEditText sclSniff14Input, @NonNull LinearLayout sclSnifferLayout,
      @NonNull MotionDispatcherSwipeRefreshLayout sclUpdateLastSniffedData) {
    this.rootView = rootView;
    this.sclCellFilterLayout = sclCellFilterLayout;
    this.sclCellSelectionGrid = sclCellSelectionGrid;
    this.sclDeleteSelectedButton = sclDeleteSelectedButton;
    this.sclFilterCard = sclFilterCard;
    this.sclLoadSelectedButton = sclLoadSelectedButton;
    this.sclRecycler = sclRecycler;
    this.sclSelectDeselectAllButton = sclSelectDeselectAllButton;
    this.sclSniff14Button = sclSniff14Button;
    this.sclSniff14Input = sclSniff14Input;
    this.sclSnifferLayout = sclSnifferLayout;
    this.sclUpdateLastSniffedData = sclUpdateLastSniffedData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCellListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left unattached and without parent-derived layout params, so the
    // caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCellListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects, while the
    // parent still supplies suitable layout params.
    View root = inflater.inflate(R.layout.ble_smkey_cell_list_fragment, parent, false);
    // If attachToParent is true, parent must be non-null; otherwise addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCellListFragmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // Every lookup in this block is required. A null from any of them breaks out with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.scl_cell_filter_layout;
      LinearLayout sclCellFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (sclCellFilterLayout == null) {
        break missingId;
      }

      id = R.id.scl_cell_selection_grid;
      WrappingCellGridView sclCellSelectionGrid = ViewBindings.findChildViewById(rootView, id);
      if (sclCellSelectionGrid == null) {
        break missingId;
      }

      id = R.id.scl_delete_selected_button;
      Button sclDeleteSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (sclDeleteSelectedButton == null) {
        break missingId;
      }

      id = R.id.scl_filter_card;
      CardView sclFilterCard = ViewBindings.findChildViewById(rootView, id);
      if (sclFilterCard == null) {
        break missingId;
      }

      id = R.id.scl_load_selected_button;
      Button sclLoadSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (sclLoadSelectedButton == null) {
        break missingId;
      }

      id = R.id.scl_recycler;
      ComposeView sclRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sclRecycler == null) {
        break missingId;
      }

      id = R.id.scl_select_deselect_all_button;
      Button sclSelectDeselectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (sclSelectDeselectAllButton == null) {
        break missingId;
      }

      id = R.id.scl_sniff_14_button;
      Button sclSniff14Button = ViewBindings.findChildViewById(rootView, id);
      if (sclSniff14Button == null) {
        break missingId;
      }

      id = R.id.scl_sniff_14_input;
      FixedHexInputEditText sclSniff14Input = ViewBindings.findChildViewById(rootView, id);
      if (sclSniff14Input == null) {
        break missingId;
      }

      id = R.id.scl_sniffer_layout;
      LinearLayout sclSnifferLayout = ViewBindings.findChildViewById(rootView, id);
      if (sclSnifferLayout == null) {
        break missingId;
      }

      id = R.id.scl_update_last_sniffed_data;
      MotionDispatcherSwipeRefreshLayout sclUpdateLastSniffedData = ViewBindings.findChildViewById(rootView, id);
      if (sclUpdateLastSniffedData == null) {
        break missingId;
      }

      // Reached only when all eleven checks passed. The cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new BleSmkeyCellListFragmentBinding((RelativeLayout) rootView, sclCellFilterLayout,
          sclCellSelectionGrid, sclDeleteSelectedButton, sclFilterCard, sclLoadSelectedButton,
          sclRecycler, sclSelectDeselectAllButton, sclSniff14Button, sclSniff14Input,
          sclSnifferLayout, sclUpdateLastSniffedData);
    }
    // For example, a null from the R.id.scl_recycler lookup leaves id at that value, so the
    // message ends with a name of the form package:id/scl_recycler. Later missing views are not
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
