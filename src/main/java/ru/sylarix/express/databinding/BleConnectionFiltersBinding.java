/*
 * Holds typed references to the five child views of the ble_connection_filters layout, whose root
 * is a LinearLayout. inflate inflates the layout detached, optionally adds it to a parent, and
 * then calls bind. bind resolves each id in turn and returns a binding only when all five views
 * are present, so every public field is usable once a binding exists. Among the fields,
 * bleConnectionFiltersRv is a ComposeView, so its content is supplied through Compose rather than
 * through this binding.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.SilentSwitch;

public final class BleConnectionFiltersBinding implements ViewBinding {
  /**
   * The root kept for getRoot. The constructor takes it already typed as LinearLayout, so it is
   * narrowed once in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SilentSwitch bleConnectionFiltersExcludeDevicesNotInFilters;

  /**
   * A ComposeView. The binding only locates it, and whatever it shows has to be set on it by the
   * caller.
   */
  @NonNull
  public final ComposeView bleConnectionFiltersRv;

  @NonNull
  public final CardView bleConnectionFiltersWarningCard;

  @NonNull
  public final ImageView bleConnectionFiltersWarningIcon;

  @NonNull
  public final TextView bleConnectionFiltersWarningTitle;

  private BleConnectionFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull SilentSwitch bleConnectionFiltersExcludeDevicesNotInFilters,
      @NonNull ComposeView bleConnectionFiltersRv,
      @NonNull CardView bleConnectionFiltersWarningCard,
      @NonNull ImageView bleConnectionFiltersWarningIcon,
      @NonNull TextView bleConnectionFiltersWarningTitle) {
    this.rootView = rootView;
    this.bleConnectionFiltersExcludeDevicesNotInFilters = bleConnectionFiltersExcludeDevicesNotInFilters;
    this.bleConnectionFiltersRv = bleConnectionFiltersRv;
    this.bleConnectionFiltersWarningCard = bleConnectionFiltersWarningCard;
    this.bleConnectionFiltersWarningIcon = bleConnectionFiltersWarningIcon;
    this.bleConnectionFiltersWarningTitle = bleConnectionFiltersWarningTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleConnectionFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, which leaves the returned root without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleConnectionFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument stays false so that the returned view is the layout root that bind
    // expects, not parent.
    View root = inflater.inflate(R.layout.ble_connection_filters, parent, false);
    // A true flag with a null parent throws at addView, so attach only when a parent is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleConnectionFiltersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order the fields are declared, and the first failure breaks out with id
    // set to that view's id. If the switch and the warning title were both absent, the switch id
    // would be the one reported.
    missingId: {
      id = R.id.ble_connection_filters_exclude_devices_not_in_filters;
      SilentSwitch bleConnectionFiltersExcludeDevicesNotInFilters = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionFiltersExcludeDevicesNotInFilters == null) {
        break missingId;
      }

      id = R.id.ble_connection_filters_rv;
      ComposeView bleConnectionFiltersRv = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionFiltersRv == null) {
        break missingId;
      }

      id = R.id.ble_connection_filters_warning_card;
      CardView bleConnectionFiltersWarningCard = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionFiltersWarningCard == null) {
        break missingId;
      }

      id = R.id.ble_connection_filters_warning_icon;
      ImageView bleConnectionFiltersWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionFiltersWarningIcon == null) {
        break missingId;
      }

      id = R.id.ble_connection_filters_warning_title;
      TextView bleConnectionFiltersWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionFiltersWarningTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. The cast requires the layout root to be a
      // LinearLayout.
      return new BleConnectionFiltersBinding((LinearLayout) rootView,
          bleConnectionFiltersExcludeDevicesNotInFilters, bleConnectionFiltersRv,
          bleConnectionFiltersWarningCard, bleConnectionFiltersWarningIcon,
          bleConnectionFiltersWarningTitle);
    }
    // The numeric id is turned into its resource name so that the exception message points to the
    // missing view in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
