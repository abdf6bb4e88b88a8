/*
 * Gives typed access to the thirteen child views of R.layout.database_device_actions_tmd5s. These
 * are two AppCompatCheckBoxes, three LinearLayouts, four Buttons, a CardView, ImageView and
 * TextView used for a warning, and one included layout wrapped in BleTmd5sPlusWarningBinding. Both
 * inflate overloads delegate to bind, which also serves trees inflated elsewhere. bind resolves
 * each id under the root in a fixed order. It then builds the object through the private
 * constructor or throws on the first id it cannot find, so a returned instance has every field
 * set.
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

public final class DatabaseDeviceActionsTmd5sBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its id, ble_tmd5_mf_plus_write_current_sector, is the first one bind looks up, so a tree
   * lacking it is reported under that name before any other gap.
   */
  @NonNull
  public final AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector;

  /**
   * A nested binding for an included layout, not a single view; its children are reached through
   * this object's own fields.
   */
  @NonNull
  public final BleTmd5sPlusWarningBinding bleTmd5sPlusWarning;

  @NonNull
  public final LinearLayout ddatmd5sActionLayout;

  @NonNull
  public final LinearLayout ddatmd5sActionMfPlusButtonsLayout;

  @NonNull
  public final LinearLayout ddatmd5sActionMfPlusLayout;

  /**
   * A separate checkbox from bleTmd5MfPlusWriteCurrentSector, found under its own id, so the two
   * can be read and set independently.
   */
  @NonNull
  public final AppCompatCheckBox ddatmd5sMfClassicWriteCurrentSector;

  @NonNull
  public final Button ddatmd5sNbEmulateKeyButton;

  @NonNull
  public final Button ddatmd5sNbEmulateKeyMfPlusButtonsButton;

  @NonNull
  public final Button ddatmd5sNbMoreActionsBtn;

  @NonNull
  public final Button ddatmd5sNbReadWithKeysMfPlusButtonsBtn;

  @NonNull
  public final ImageView ddatmd5sWarningIco;

  @NonNull
  public final TextView ddatmd5sWarningLabel;

  @NonNull
  public final CardView ddatmd5sWarningLayout;

  /**
   * Private, so every instance passes through bind's thirteen null checks; the argument order
   * mirrors the lookup order.
   */
  private DatabaseDeviceActionsTmd5sBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector,
      @NonNull BleTmd5sPlusWarningBinding bleTmd5sPlusWarning,
      @NonNull LinearLayout ddatmd5sActionLayout,
      @NonNull LinearLayout ddatmd5sActionMfPlusButtonsLayout,
      @NonNull LinearLayout ddatmd5sActionMfPlusLayout,
      @NonNull AppCompatCheckBox ddatmd5sMfClassicWriteCurrentSector,
      @NonNull Button ddatmd5sNbEmulateKeyButton,
      @NonNull Button ddatmd5sNbEmulateKeyMfPlusButtonsButton,
      @NonNull Button ddatmd5sNbMoreActionsBtn,
      @NonNull Button ddatmd5sNbReadWithKeysMfPlusButtonsBtn,
      @NonNull ImageView ddatmd5sWarningIco, @NonNull TextView ddatmd5sWarningLabel,
      @NonNull CardView ddatmd5sWarningLayout) {
    this.rootView = rootView;
    this.bleTmd5MfPlusWriteCurrentSector = bleTmd5MfPlusWriteCurrentSector;
    this.bleTmd5sPlusWarning = bleTmd5sPlusWarning;
    this.ddatmd5sActionLayout = ddatmd5sActionLayout;
    this.ddatmd5sActionMfPlusButtonsLayout = ddatmd5sActionMfPlusButtonsLayout;
    this.ddatmd5sActionMfPlusLayout = ddatmd5sActionMfPlusLayout;
    this.ddatmd5sMfClassicWriteCurrentSector = ddatmd5sMfClassicWriteCurrentSector;
    this.ddatmd5sNbEmulateKeyButton = ddatmd5sNbEmulateKeyButton;
    this.ddatmd5sNbEmulateKeyMfPlusButtonsButton = ddatmd5sNbEmulateKeyMfPlusButtonsButton;
    this.ddatmd5sNbMoreActionsBtn = ddatmd5sNbMoreActionsBtn;
    this.ddatmd5sNbReadWithKeysMfPlusButtonsBtn = ddatmd5sNbReadWithKeysMfPlusButtonsBtn;
    this.ddatmd5sWarningIco = ddatmd5sWarningIco;
    this.ddatmd5sWarningLabel = ddatmd5sWarningLabel;
    this.ddatmd5sWarningLayout = ddatmd5sWarningLayout;
  }

  /**
   * Returns LinearLayout rather than View, which is valid because bind casts the root to
   * LinearLayout before calling the constructor.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseDeviceActionsTmd5sBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container layout parameters are generated for the inflated root, and
    // the caller must attach it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsTmd5sBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back instead of the parent; a non-null
    // parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.database_device_actions_tmd5s, parent, false);
    // parent must not be null when attachToParent is true, because addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsTmd5sBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ble_tmd5_mf_plus_write_current_sector;
      AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5MfPlusWriteCurrentSector == null) {
        break missingId;
      }

      id = R.id.ble_tmd5s_plus_warning;
      // The include is looked up as a plain View because its type is only known to the nested
      // binding that wraps it next.
      View bleTmd5sPlusWarning = ViewBindings.findChildViewById(rootView, id);
      if (bleTmd5sPlusWarning == null) {
        break missingId;
      }
      // Binding the include here means its own required children are resolved before the remaining
      // lookups in this method continue.
      BleTmd5sPlusWarningBinding binding_bleTmd5sPlusWarning = BleTmd5sPlusWarningBinding.bind(bleTmd5sPlusWarning);

      id = R.id.ddatmd5s_action_layout;
      LinearLayout ddatmd5sActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sActionLayout == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_action_mf_plus_buttons_layout;
      LinearLayout ddatmd5sActionMfPlusButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sActionMfPlusButtonsLayout == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_action_mf_plus_layout;
      LinearLayout ddatmd5sActionMfPlusLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sActionMfPlusLayout == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_mf_classic_write_current_sector;
      AppCompatCheckBox ddatmd5sMfClassicWriteCurrentSector = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sMfClassicWriteCurrentSector == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_nb_emulate_key_button;
      Button ddatmd5sNbEmulateKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sNbEmulateKeyButton == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_nb_emulate_key_mf_plus_buttons_button;
      Button ddatmd5sNbEmulateKeyMfPlusButtonsButton = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sNbEmulateKeyMfPlusButtonsButton == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_nb_more_actions_btn;
      Button ddatmd5sNbMoreActionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sNbMoreActionsBtn == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_nb_read_with_keys_mf_plus_buttons_btn;
      Button ddatmd5sNbReadWithKeysMfPlusButtonsBtn = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sNbReadWithKeysMfPlusButtonsBtn == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_warning_ico;
      ImageView ddatmd5sWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sWarningIco == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_warning_label;
      TextView ddatmd5sWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sWarningLabel == null) {
        break missingId;
      }

      id = R.id.ddatmd5s_warning_layout;
      CardView ddatmd5sWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddatmd5sWarningLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; if the bound tree's root is not a
      // LinearLayout, this cast throws ClassCastException.
      return new DatabaseDeviceActionsTmd5sBinding((LinearLayout) rootView,
          bleTmd5MfPlusWriteCurrentSector, binding_bleTmd5sPlusWarning, ddatmd5sActionLayout,
          ddatmd5sActionMfPlusButtonsLayout, ddatmd5sActionMfPlusLayout,
          ddatmd5sMfClassicWriteCurrentSector, ddatmd5sNbEmulateKeyButton,
          ddatmd5sNbEmulateKeyMfPlusButtonsButton, ddatmd5sNbMoreActionsBtn,
          ddatmd5sNbReadWithKeysMfPlusButtonsBtn, ddatmd5sWarningIco, ddatmd5sWarningLabel,
          ddatmd5sWarningLayout);
    }
    // The name carries package and type, e.g. "ru.sylarix.express:id/ddatmd5s_warning_label" if the
    // warning label is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull result; concat appends the resolved name right after the
    // prefix's trailing space.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
