/*
 * Binds the database_device_actions layout, whose LinearLayout root contains four plain views and
 * one included sub-layout. bind finds the four views by id, then finds the include's root and
 * hands it to the included layout's own binding class. The resulting nested binding is stored as a
 * field, so the include's views are reached through it rather than directly.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DatabaseDeviceActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout ddaInteractions;

  @NonNull
  public final ImageView ddaWarningIco;

  @NonNull
  public final TextView ddaWarningLabel;

  @NonNull
  public final CardView ddaWarningLayout;

  /**
   * Holds a binding object rather than a view: the included layout's children are reached through
   * it, and its root is the view found under the include's id.
   */
  @NonNull
  public final EltisWarningLayoutBinding eltisWarningLayout;

  private DatabaseDeviceActionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout ddaInteractions, @NonNull ImageView ddaWarningIco,
      @NonNull TextView ddaWarningLabel, @NonNull CardView ddaWarningLayout,
      @NonNull EltisWarningLayoutBinding eltisWarningLayout) {
    this.rootView = rootView;
    this.ddaInteractions = ddaInteractions;
    this.ddaWarningIco = ddaWarningIco;
    this.ddaWarningLabel = ddaWarningLabel;
    this.ddaWarningLayout = ddaWarningLayout;
    this.eltisWarningLayout = eltisWarningLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseDeviceActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_device_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dda_interactions;
      FrameLayout ddaInteractions = ViewBindings.findChildViewById(rootView, id);
      if (ddaInteractions == null) {
        break missingId;
      }

      id = R.id.dda_warning_ico;
      ImageView ddaWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddaWarningIco == null) {
        break missingId;
      }

      id = R.id.dda_warning_label;
      TextView ddaWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddaWarningLabel == null) {
        break missingId;
      }

      id = R.id.dda_warning_layout;
      CardView ddaWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaWarningLayout == null) {
        break missingId;
      }

      id = R.id.eltis_warning_layout;
      // Looked up as a plain View because only its presence is checked here; its type and children
      // are handled by the nested bind call below.
      View eltisWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (eltisWarningLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method, since nothing here
      // catches it.
      EltisWarningLayoutBinding binding_eltisWarningLayout = EltisWarningLayoutBinding.bind(eltisWarningLayout);

      // Constructed only after the nested binding exists; the root is cast to LinearLayout here,
      // after all lookups have succeeded.
      return new DatabaseDeviceActionsBinding((LinearLayout) rootView, ddaInteractions, ddaWarningIco,
          ddaWarningLabel, ddaWarningLayout, binding_eltisWarningLayout);
    }
    // id still holds the id of the failed lookup, including the include's own id when the included
    // root itself is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
