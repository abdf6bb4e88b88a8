/*
 * Holds typed references to the four child views of the device_interactions_spinner_selected_item
 * layout, whose root is a RelativeLayout. Both inflate overloads end in bind, and an existing view
 * can also be passed to bind directly. bind looks up each child by ID and throws on the first one
 * that is absent, so a returned binding always has every field set.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DeviceInteractionsSpinnerSelectedItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView disiArrayDown;

  @NonNull
  public final TextView disiDescription;

  @NonNull
  public final ImageView disiIcon;

  @NonNull
  public final TextView disiTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private DeviceInteractionsSpinnerSelectedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView disiArrayDown, @NonNull TextView disiDescription,
      @NonNull ImageView disiIcon, @NonNull TextView disiTitle) {
    this.rootView = rootView;
    this.disiArrayDown = disiArrayDown;
    this.disiDescription = disiDescription;
    this.disiIcon = disiIcon;
    this.disiTitle = disiTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInteractionsSpinnerSelectedItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater nothing to build layout params from, so the root's layout
    // attributes from the XML are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInteractionsSpinnerSelectedItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing here, so it returns the layout root and not the parent;
    // parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.device_interactions_spinner_selected_item, parent, false);
    // A true attachToParent needs a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInteractionsSpinnerSelectedItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the ID of the first missing view.
    // Views are checked in the order below: if disi_icon and disi_title are both absent, only
    // disi_icon is reported.
    missingId: {
      id = R.id.disi_array_down;
      ImageView disiArrayDown = ViewBindings.findChildViewById(rootView, id);
      if (disiArrayDown == null) {
        break missingId;
      }

      id = R.id.disi_description;
      TextView disiDescription = ViewBindings.findChildViewById(rootView, id);
      if (disiDescription == null) {
        break missingId;
      }

      id = R.id.disi_icon;
      ImageView disiIcon = ViewBindings.findChildViewById(rootView, id);
      if (disiIcon == null) {
        break missingId;
      }

      id = R.id.disi_title;
      TextView disiTitle = ViewBindings.findChildViewById(rootView, id);
      if (disiTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException even when all
      // four children were found.
      return new DeviceInteractionsSpinnerSelectedItemBinding((RelativeLayout) rootView,
          disiArrayDown, disiDescription, disiIcon, disiTitle);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
