/*
 * Gives typed access to the views of the duhf_state_layout layout: a CardView and three TextViews
 * under a LinearLayout root. Both inflate paths, and any caller holding an inflated view, go
 * through bind. bind finds each child by ID and returns a binding only when all four are present;
 * otherwise it throws, naming the first absent ID.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DuhfStateLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView duhfsCard;

  @NonNull
  public final TextView duhfsStateLabel;

  @NonNull
  public final TextView duhfsStateRssiIconTv;

  @NonNull
  public final TextView duhfsStateRssiLabel;

  /**
   * Private; bind is the only caller, and it passes only non-null views.
   */
  private DuhfStateLayoutBinding(@NonNull LinearLayout rootView, @NonNull CardView duhfsCard,
      @NonNull TextView duhfsStateLabel, @NonNull TextView duhfsStateRssiIconTv,
      @NonNull TextView duhfsStateRssiLabel) {
    this.rootView = rootView;
    this.duhfsCard = duhfsCard;
    this.duhfsStateLabel = duhfsStateLabel;
    this.duhfsStateRssiIconTv = duhfsStateRssiIconTv;
    this.duhfsStateRssiLabel = duhfsStateRssiLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DuhfStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout attributes are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DuhfStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the result is always the layout root that
    // bind expects. Setting attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.duhf_state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DuhfStateLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in a fixed order, and id always holds the ID being searched for. The
    // first null therefore leaves that ID for the error message: if duhfs_card is missing, the
    // later views are not searched at all.
    missingId: {
      id = R.id.duhfs_card;
      CardView duhfsCard = ViewBindings.findChildViewById(rootView, id);
      if (duhfsCard == null) {
        break missingId;
      }

      id = R.id.duhfs_state_label;
      TextView duhfsStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (duhfsStateLabel == null) {
        break missingId;
      }

      id = R.id.duhfs_state_rssi_icon_tv;
      TextView duhfsStateRssiIconTv = ViewBindings.findChildViewById(rootView, id);
      if (duhfsStateRssiIconTv == null) {
        break missingId;
      }

      id = R.id.duhfs_state_rssi_label;
      TextView duhfsStateRssiLabel = ViewBindings.findChildViewById(rootView, id);
      if (duhfsStateRssiLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // children have been found.
      return new DuhfStateLayoutBinding((LinearLayout) rootView, duhfsCard, duhfsStateLabel,
          duhfsStateRssiIconTv, duhfsStateRssiLabel);
    }
    // Converts the failing numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
