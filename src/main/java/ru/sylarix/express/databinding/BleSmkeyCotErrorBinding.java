package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Holds typed references to the views of the ble_smkey_cot_error layout. Once bind returns, every
 * field is non-null.
 */
public final class BleSmkeyCotErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bleSmkeyCotErrorIcon;

  @NonNull
  public final TextView bleSmkeyCotErrorLabel;

  @NonNull
  public final LinearLayout bleSmkeyCotErrorLayout;

  private BleSmkeyCotErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bleSmkeyCotErrorIcon, @NonNull TextView bleSmkeyCotErrorLabel,
      @NonNull LinearLayout bleSmkeyCotErrorLayout) {
    this.rootView = rootView;
    this.bleSmkeyCotErrorIcon = bleSmkeyCotErrorIcon;
    this.bleSmkeyCotErrorLabel = bleSmkeyCotErrorLabel;
    this.bleSmkeyCotErrorLayout = bleSmkeyCotErrorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. If attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ble_smkey_cot_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotErrorBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // The icon is checked before the label, so if both are missing the icon's id is reported.
      id = R.id.ble_smkey_cot_error_icon;
      ImageView bleSmkeyCotErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotErrorIcon == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_error_label;
      TextView bleSmkeyCotErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotErrorLabel == null) {
        break missingId;
      }

      // The root cast comes after both lookups. A missing child is reported before a wrong root
      // type would raise ClassCastException.
      LinearLayout ble_smkey_cot_error_layout = (LinearLayout) rootView;

      return new BleSmkeyCotErrorBinding((LinearLayout) rootView, bleSmkeyCotErrorIcon,
          bleSmkeyCotErrorLabel, ble_smkey_cot_error_layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
