/*
 * Connects the four child views of the device_interactions_spinner_item layout, under a
 * RelativeLayout root, to typed fields. The inflate overloads inflate that layout and call bind,
 * which finds each child by id in turn and throws a NullPointerException naming the first absent
 * one.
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

public final class DeviceInteractionsSpinnerItemBinding implements ViewBinding {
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
   * Private; bind is the only caller and passes only non-null views.
   */
  private DeviceInteractionsSpinnerItemBinding(@NonNull RelativeLayout rootView,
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
  public static DeviceInteractionsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInteractionsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the item root itself is returned, with LayoutParams built from
    // parent when one is given.
    View root = inflater.inflate(R.layout.device_interactions_spinner_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInteractionsSpinnerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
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

      // Two ImageViews and two TextViews share types, so keep the constructor's order; a swap
      // would compile but bind the wrong views.
      return new DeviceInteractionsSpinnerItemBinding((RelativeLayout) rootView, disiArrayDown,
          disiDescription, disiIcon, disiTitle);
    }
    // Example: an absent disi_title yields a message ending in ru.sylarix.express:id/disi_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
