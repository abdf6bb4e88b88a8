/*
 * Gives typed access to the ble_dfu_stub layout: a RelativeLayout root with a button, an icon and
 * a message text. inflate inflates the layout without attaching, adds the root to parent on
 * request, and then calls bind. bind finds all three children in declared order and builds the
 * binding only if none is missing. Otherwise it throws a NullPointerException naming the first id
 * that was absent.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleDfuStubBinding implements ViewBinding {
  /**
   * Returned by getRoot. Its type is RelativeLayout because bind casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bleDfuGagGoToDfuButton;

  @NonNull
  public final ImageView bleDfuGagIcon;

  @NonNull
  public final TextView bleDfuGagMessage;

  private BleDfuStubBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bleDfuGagGoToDfuButton, @NonNull ImageView bleDfuGagIcon,
      @NonNull TextView bleDfuGagMessage) {
    this.rootView = rootView;
    this.bleDfuGagGoToDfuButton = bleDfuGagGoToDfuButton;
    this.bleDfuGagIcon = bleDfuGagIcon;
    this.bleDfuGagMessage = bleDfuGagMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleDfuStubBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no parent is ever touched on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleDfuStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the returned view is the layout root and not parent, which bind
    // depends on.
    View root = inflater.inflate(R.layout.ble_dfu_stub, parent, false);
    // addView is called on parent, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleDfuStubBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The button is looked up first. If the button and the message were both missing, the
      // button's id would be the one reported.
      id = R.id.ble_dfu_gag_go_to_dfu_button;
      Button bleDfuGagGoToDfuButton = ViewBindings.findChildViewById(rootView, id);
      if (bleDfuGagGoToDfuButton == null) {
        break missingId;
      }

      // Each assignment overwrites id before the lookup, so after a break id holds exactly the id
      // that just failed.
      id = R.id.ble_dfu_gag_icon;
      ImageView bleDfuGagIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleDfuGagIcon == null) {
        break missingId;
      }

      id = R.id.ble_dfu_gag_message;
      TextView bleDfuGagMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleDfuGagMessage == null) {
        break missingId;
      }

      // All three views were found by this point. The root is cast without a check, so it must
      // really be a RelativeLayout.
      return new BleDfuStubBinding((RelativeLayout) rootView, bleDfuGagGoToDfuButton, bleDfuGagIcon,
          bleDfuGagMessage);
    }
    // Resolves the failing id to its resource name for the exception text, so the message names
    // the entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
