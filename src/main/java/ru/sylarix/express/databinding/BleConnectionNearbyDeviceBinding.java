/*
 * Binds the ble_connection_nearby_device layout, a LinearLayout root holding one ComposeView, to
 * typed fields. inflate creates the layout detached, adds it to a parent when asked, and passes
 * the root to bind. bind returns a binding only if that single ComposeView is found. Otherwise it
 * throws with the view's resource name.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleConnectionNearbyDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child reference. Its Compose content is not set by this binding.
   */
  @NonNull
  public final ComposeView bleConnectionNearbyDeviceRv;

  private BleConnectionNearbyDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView bleConnectionNearbyDeviceRv) {
    this.rootView = rootView;
    this.bleConnectionNearbyDeviceRv = bleConnectionNearbyDeviceRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleConnectionNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleConnectionNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because an attaching inflate returns
    // parent and bind needs the layout root. When parent is non-null it still shapes the layout
    // params.
    View root = inflater.inflate(R.layout.ble_connection_nearby_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleConnectionNearbyDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // With only one lookup, a failure here always reports ble_connection_nearby_device_rv.
      id = R.id.ble_connection_nearby_device_rv;
      ComposeView bleConnectionNearbyDeviceRv = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionNearbyDeviceRv == null) {
        break missingId;
      }

      // The unchecked cast means the inflated root must be a LinearLayout, or a ClassCastException
      // is thrown here.
      return new BleConnectionNearbyDeviceBinding((LinearLayout) rootView,
          bleConnectionNearbyDeviceRv);
    }
    // Only reached after the break above, so id always holds the id of the ComposeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
