/*
 * Holds typed references for the ble_ds199x_support_warning layout. Here the root LinearLayout is
 * itself one of the public fields, next to an icon, a link-style text and an EllipsizedTextView
 * message. inflate inflates the layout detached, optionally attaches it, and then calls bind. bind
 * finds the three child views by id, reuses the root for the layout field, and builds the binding
 * only when all three lookups succeed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;

public final class BleDs199xSupportWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first among the children, so its id is the one reported if it is missing together
   * with others.
   */
  @NonNull
  public final ImageView bleDs199xWarnLayoutIco;

  /**
   * Not a child lookup: it is the same object as the root, so it and getRoot always return the
   * same view.
   */
  @NonNull
  public final LinearLayout bleFeatureDs199xWarnLayout;

  @NonNull
  public final TextView bleFeatureDs199xWarnLayoutKnowMore;

  @NonNull
  public final EllipsizedTextView bleFeatureDs199xWarnLayoutWarningMessage;

  private BleDs199xSupportWarningBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bleDs199xWarnLayoutIco,
      @NonNull LinearLayout bleFeatureDs199xWarnLayout,
      @NonNull TextView bleFeatureDs199xWarnLayoutKnowMore,
      @NonNull EllipsizedTextView bleFeatureDs199xWarnLayoutWarningMessage) {
    this.rootView = rootView;
    this.bleDs199xWarnLayoutIco = bleDs199xWarnLayoutIco;
    this.bleFeatureDs199xWarnLayout = bleFeatureDs199xWarnLayout;
    this.bleFeatureDs199xWarnLayoutKnowMore = bleFeatureDs199xWarnLayoutKnowMore;
    this.bleFeatureDs199xWarnLayoutWarningMessage = bleFeatureDs199xWarnLayoutWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleDs199xSupportWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleDs199xSupportWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout root, which it both searches and stores
    // as a field.
    View root = inflater.inflate(R.layout.ble_ds199x_support_warning, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleDs199xSupportWarningBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view that was not found.
      id = R.id.ble_ds199x_warn_layout_ico;
      ImageView bleDs199xWarnLayoutIco = ViewBindings.findChildViewById(rootView, id);
      if (bleDs199xWarnLayoutIco == null) {
        break missingId;
      }

      // The root needs no lookup and can never be missing, so no id is set and no null check is
      // made. id keeps the icon's value, which is harmless because only a later failure reads it.
      LinearLayout bleFeatureDs199xWarnLayout = (LinearLayout) rootView;

      // If this text view is missing, the break reports its own id and not the icon's, because id
      // is reassigned first.
      id = R.id.ble_feature_ds199x_warn_layout_know_more;
      TextView bleFeatureDs199xWarnLayoutKnowMore = ViewBindings.findChildViewById(rootView, id);
      if (bleFeatureDs199xWarnLayoutKnowMore == null) {
        break missingId;
      }

      // Last lookup. It must succeed before the root can be passed in twice below.
      id = R.id.ble_feature_ds199x_warn_layout_warning_message;
      EllipsizedTextView bleFeatureDs199xWarnLayoutWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleFeatureDs199xWarnLayoutWarningMessage == null) {
        break missingId;
      }

      // rootView goes in twice, once as the private root and once as bleFeatureDs199xWarnLayout.
      // Both casts fail if the layout root is not a LinearLayout.
      return new BleDs199xSupportWarningBinding((LinearLayout) rootView, bleDs199xWarnLayoutIco,
          bleFeatureDs199xWarnLayout, bleFeatureDs199xWarnLayoutKnowMore,
          bleFeatureDs199xWarnLayoutWarningMessage);
    }
    // Only reached after a break, and it always names one of the three child ids, never the
    // root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
