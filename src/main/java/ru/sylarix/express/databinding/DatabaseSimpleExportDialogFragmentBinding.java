/*
 * Binds the five views of the database_simple_export_dialog_fragment layout to typed, final
 * fields. inflate creates the layout and hands its root to bind. bind checks each id in order and
 * throws on the first one missing, so a binding is only built when all five are present.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Built only by bind through the private constructor, so all five view fields are non-null and are
 * not updated if the hierarchy changes later.
 */
public final class DatabaseSimpleExportDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dbseCloseButton;

  @NonNull
  public final TextView dbseInfoTv;

  @NonNull
  public final ProgressBar dbseProgressBar;

  @NonNull
  public final Button dbseSaveButton;

  @NonNull
  public final Button dbseShareButton;

  private DatabaseSimpleExportDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button dbseCloseButton, @NonNull TextView dbseInfoTv,
      @NonNull ProgressBar dbseProgressBar, @NonNull Button dbseSaveButton,
      @NonNull Button dbseShareButton) {
    this.rootView = rootView;
    this.dbseCloseButton = dbseCloseButton;
    this.dbseInfoTv = dbseInfoTv;
    this.dbseProgressBar = dbseProgressBar;
    this.dbseSaveButton = dbseSaveButton;
    this.dbseShareButton = dbseShareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseSimpleExportDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseSimpleExportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the new LinearLayout root itself; the parent, if
    // any, only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.database_simple_export_dialog_fragment, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseSimpleExportDialogFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Order matters for the error: if dbse_close_button and dbse_share_button are both absent,
    // only dbse_close_button is named.
    missingId: {
      id = R.id.dbse_close_button;
      Button dbseCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (dbseCloseButton == null) {
        break missingId;
      }

      id = R.id.dbse_info_tv;
      TextView dbseInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (dbseInfoTv == null) {
        break missingId;
      }

      id = R.id.dbse_progress_bar;
      ProgressBar dbseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dbseProgressBar == null) {
        break missingId;
      }

      id = R.id.dbse_save_button;
      Button dbseSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (dbseSaveButton == null) {
        break missingId;
      }

      id = R.id.dbse_share_button;
      Button dbseShareButton = ViewBindings.findChildViewById(rootView, id);
      if (dbseShareButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new DatabaseSimpleExportDialogFragmentBinding((LinearLayout) rootView, dbseCloseButton,
          dbseInfoTv, dbseProgressBar, dbseSaveButton, dbseShareButton);
    }
    // getResourceName turns the failing int id into its full package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
