/*
 * Gives typed access to the nine child views of R.layout.database_device_actions_smkey. These are
 * two LinearLayouts, an AppCompatCheckBox, three Buttons, and a CardView, ImageView and TextView
 * used for a warning. Callers either inflate the layout through an inflate overload or wrap an
 * existing tree with bind, and both routes end in the same lookup sequence. bind either returns a
 * fully populated instance or throws, so once an object exists none of its fields is null.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DatabaseDeviceActionsSmkeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ddasmkeyActionButtonsLayout;

  @NonNull
  public final LinearLayout ddasmkeyActionLayout;

  /**
   * Typed as AppCompatCheckBox, so the view found at this id must be of that type or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox ddasmkeyMfClassicWriteCurrentSector;

  @NonNull
  public final Button ddasmkeyNbEmulateBtn;

  @NonNull
  public final Button ddasmkeyNbMoreActionsBtn;

  @NonNull
  public final Button ddasmkeyNbWriteBtn;

  @NonNull
  public final ImageView ddasmkeyWarningIco;

  @NonNull
  public final TextView ddasmkeyWarningLabel;

  @NonNull
  public final CardView ddasmkeyWarningLayout;

  /**
   * Private, so instances come only from bind after all nine null checks have passed.
   */
  private DatabaseDeviceActionsSmkeyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ddasmkeyActionButtonsLayout,
      @NonNull LinearLayout ddasmkeyActionLayout,
      @NonNull AppCompatCheckBox ddasmkeyMfClassicWriteCurrentSector,
      @NonNull Button ddasmkeyNbEmulateBtn, @NonNull Button ddasmkeyNbMoreActionsBtn,
      @NonNull Button ddasmkeyNbWriteBtn, @NonNull ImageView ddasmkeyWarningIco,
      @NonNull TextView ddasmkeyWarningLabel, @NonNull CardView ddasmkeyWarningLayout) {
    this.rootView = rootView;
    this.ddasmkeyActionButtonsLayout = ddasmkeyActionButtonsLayout;
    this.ddasmkeyActionLayout = ddasmkeyActionLayout;
    this.ddasmkeyMfClassicWriteCurrentSector = ddasmkeyMfClassicWriteCurrentSector;
    this.ddasmkeyNbEmulateBtn = ddasmkeyNbEmulateBtn;
    this.ddasmkeyNbMoreActionsBtn = ddasmkeyNbMoreActionsBtn;
    this.ddasmkeyNbWriteBtn = ddasmkeyNbWriteBtn;
    this.ddasmkeyWarningIco = ddasmkeyWarningIco;
    this.ddasmkeyWarningLabel = ddasmkeyWarningLabel;
    this.ddasmkeyWarningLayout = ddasmkeyWarningLayout;
  }

  /**
   * Covariant override: returns LinearLayout instead of View, matching the cast bind applies to
   * the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseDeviceActionsSmkeyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflated root without container layout parameters until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsSmkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root itself, while a non-null parent
    // still shapes its layout parameters; attachment follows by hand.
    View root = inflater.inflate(R.layout.database_device_actions_smkey, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsSmkeyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ddasmkey_action_buttons_layout;
      LinearLayout ddasmkeyActionButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyActionButtonsLayout == null) {
        break missingId;
      }

      id = R.id.ddasmkey_action_layout;
      LinearLayout ddasmkeyActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyActionLayout == null) {
        break missingId;
      }

      id = R.id.ddasmkey_mf_classic_write_current_sector;
      AppCompatCheckBox ddasmkeyMfClassicWriteCurrentSector = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyMfClassicWriteCurrentSector == null) {
        break missingId;
      }

      id = R.id.ddasmkey_nb_emulate_btn;
      Button ddasmkeyNbEmulateBtn = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyNbEmulateBtn == null) {
        break missingId;
      }

      id = R.id.ddasmkey_nb_more_actions_btn;
      Button ddasmkeyNbMoreActionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyNbMoreActionsBtn == null) {
        break missingId;
      }

      id = R.id.ddasmkey_nb_write_btn;
      Button ddasmkeyNbWriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyNbWriteBtn == null) {
        break missingId;
      }

      id = R.id.ddasmkey_warning_ico;
      ImageView ddasmkeyWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyWarningIco == null) {
        break missingId;
      }

      id = R.id.ddasmkey_warning_label;
      TextView ddasmkeyWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyWarningLabel == null) {
        break missingId;
      }

      id = R.id.ddasmkey_warning_layout;
      CardView ddasmkeyWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddasmkeyWarningLayout == null) {
        break missingId;
      }

      // Runs only after all nine views were found; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new DatabaseDeviceActionsSmkeyBinding((LinearLayout) rootView,
          ddasmkeyActionButtonsLayout, ddasmkeyActionLayout, ddasmkeyMfClassicWriteCurrentSector,
          ddasmkeyNbEmulateBtn, ddasmkeyNbMoreActionsBtn, ddasmkeyNbWriteBtn, ddasmkeyWarningIco,
          ddasmkeyWarningLabel, ddasmkeyWarningLayout);
    }
    // Produces a full resource name such as "ru.sylarix.express:id/ddasmkey_nb_write_btn" for use in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null so that callers of the @NonNull bind never receive an
    // empty result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
