/*
 * Binds the create_secured_key layout, which holds name and password fields, a valid-by date field
 * with its icon and container, three option check boxes, presets and create buttons, and a warning
 * block. inflate builds the tree and hands it to bind, which resolves the fourteen children in
 * order. bind stops at the first absent child with a NullPointerException naming it. Unlike the
 * other holders in this package, the root is kept as a plain View, so any root view class is
 * accepted.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class CreateSecuredKeyBinding implements ViewBinding {
  /**
   * Typed as View, so bind needs no cast and getRoot returns a View; callers that need
   * layout-specific methods must cast it themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button cskCreateNewKeyBtn;

  @NonNull
  public final AppCompatCheckBox cskDatabaseMergeEnable;

  @NonNull
  public final AppCompatCheckBox cskDatabaseShareEnabled;

  @NonNull
  public final AppCompatCheckBox cskDatabaseTransitionsToBookmarksEnable;

  @NonNull
  public final ImageView cskDateIcon;

  @NonNull
  public final RelativeLayout cskDateLayout;

  @NonNull
  public final LinearLayout cskMain;

  /**
   * cskName and cskPwd use NoRedLineTextInputEditText from the app's view package, while
   * cskValidBy is a plain TextInputEditText; bind throws ClassCastException if the layout declares
   * a different class for these ids.
   */
  @NonNull
  public final NoRedLineTextInputEditText cskName;

  @NonNull
  public final TextView cskOptionsLabel;

  @NonNull
  public final Button cskPresetsBtn;

  @NonNull
  public final NoRedLineTextInputEditText cskPwd;

  @NonNull
  public final TextInputEditText cskValidBy;

  @NonNull
  public final LinearLayout cskWarning;

  @NonNull
  public final ImageView cskWarningIcon;

  /**
   * Parameters follow the alphabetical order of their ids, the same order bind looks them up in;
   * several share a type, so a swapped argument would compile but store the wrong view.
   */
  private CreateSecuredKeyBinding(@NonNull View rootView, @NonNull Button cskCreateNewKeyBtn,
      @NonNull AppCompatCheckBox cskDatabaseMergeEnable,
      @NonNull AppCompatCheckBox cskDatabaseShareEnabled,
      @NonNull AppCompatCheckBox cskDatabaseTransitionsToBookmarksEnable,
      @NonNull ImageView cskDateIcon, @NonNull RelativeLayout cskDateLayout,
      @NonNull LinearLayout cskMain, @NonNull NoRedLineTextInputEditText cskName,
      @NonNull TextView cskOptionsLabel, @NonNull Button cskPresetsBtn,
      @NonNull NoRedLineTextInputEditText cskPwd, @NonNull TextInputEditText cskValidBy,
      @NonNull LinearLayout cskWarning, @NonNull ImageView cskWarningIcon) {
    this.rootView = rootView;
    this.cskCreateNewKeyBtn = cskCreateNewKeyBtn;
    this.cskDatabaseMergeEnable = cskDatabaseMergeEnable;
    this.cskDatabaseShareEnabled = cskDatabaseShareEnabled;
    this.cskDatabaseTransitionsToBookmarksEnable = cskDatabaseTransitionsToBookmarksEnable;
    this.cskDateIcon = cskDateIcon;
    this.cskDateLayout = cskDateLayout;
    this.cskMain = cskMain;
    this.cskName = cskName;
    this.cskOptionsLabel = cskOptionsLabel;
    this.cskPresetsBtn = cskPresetsBtn;
    this.cskPwd = cskPwd;
    this.cskValidBy = cskValidBy;
    this.cskWarning = cskWarning;
    this.cskWarningIcon = cskWarningIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSecuredKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSecuredKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params; attaching happens next, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.create_secured_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSecuredKeyBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by its id.
    int id;
    // Each step assigns id before its lookup, so when a break leaves the block, the throw below
    // names exactly the view that failed.
    missingId: {
      id = R.id.csk_create_new_key_btn;
      Button cskCreateNewKeyBtn = ViewBindings.findChildViewById(rootView, id);
      if (cskCreateNewKeyBtn == null) {
        break missingId;
      }

      // The variable type inserts a cast, so the view found under each of the three check box ids
      // must be an AppCompatCheckBox or a subclass, or a ClassCastException is thrown.
      id = R.id.csk_database_merge_enable;
      AppCompatCheckBox cskDatabaseMergeEnable = ViewBindings.findChildViewById(rootView, id);
      if (cskDatabaseMergeEnable == null) {
        break missingId;
      }

      id = R.id.csk_database_share_enabled;
      AppCompatCheckBox cskDatabaseShareEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cskDatabaseShareEnabled == null) {
        break missingId;
      }

      id = R.id.csk_database_transitions_to_bookmarks_enable;
      AppCompatCheckBox cskDatabaseTransitionsToBookmarksEnable = ViewBindings.findChildViewById(rootView, id);
      if (cskDatabaseTransitionsToBookmarksEnable == null) {
        break missingId;
      }

      id = R.id.csk_date_icon;
      ImageView cskDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (cskDateIcon == null) {
        break missingId;
      }

      id = R.id.csk_date_layout;
      RelativeLayout cskDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (cskDateLayout == null) {
        break missingId;
      }

      // csk_main is looked up as a descendant, so it must sit below the root and cannot be the
      // root itself.
      id = R.id.csk_main;
      LinearLayout cskMain = ViewBindings.findChildViewById(rootView, id);
      if (cskMain == null) {
        break missingId;
      }

      id = R.id.csk_name;
      NoRedLineTextInputEditText cskName = ViewBindings.findChildViewById(rootView, id);
      if (cskName == null) {
        break missingId;
      }

      id = R.id.csk_options_label;
      TextView cskOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (cskOptionsLabel == null) {
        break missingId;
      }

      id = R.id.csk_presets_btn;
      Button cskPresetsBtn = ViewBindings.findChildViewById(rootView, id);
      if (cskPresetsBtn == null) {
        break missingId;
      }

      id = R.id.csk_pwd;
      NoRedLineTextInputEditText cskPwd = ViewBindings.findChildViewById(rootView, id);
      if (cskPwd == null) {
        break missingId;
      }

      id = R.id.csk_valid_by;
      TextInputEditText cskValidBy = ViewBindings.findChildViewById(rootView, id);
      if (cskValidBy == null) {
        break missingId;
      }

      id = R.id.csk_warning;
      LinearLayout cskWarning = ViewBindings.findChildViewById(rootView, id);
      if (cskWarning == null) {
        break missingId;
      }

      id = R.id.csk_warning_icon;
      ImageView cskWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (cskWarningIcon == null) {
        break missingId;
      }

      // rootView is passed uncast, so this path can throw ClassCastException only for the
      // children, never for the root.
      return new CreateSecuredKeyBinding(rootView, cskCreateNewKeyBtn, cskDatabaseMergeEnable,
          cskDatabaseShareEnabled, cskDatabaseTransitionsToBookmarksEnable, cskDateIcon,
          cskDateLayout, cskMain, cskName, cskOptionsLabel, cskPresetsBtn, cskPwd, cskValidBy,
          cskWarning, cskWarningIcon);
    }
    // Example: with every view present except csk_pwd, ten lookups succeed and the eleventh breaks
    // out with id set to R.id.csk_pwd, so the message is Missing required view with ID: followed
    // by that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
