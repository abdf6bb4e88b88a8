/*
 * Binds the bookmark export dialog layout, a LinearLayout root with three buttons, an info text
 * and a progress bar, to typed fields. Both inflate overloads end in bind. bind resolves every
 * child before constructing the instance, so no field is ever null.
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

public final class BookmarkExportDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bedfCloseButton;

  @NonNull
  public final TextView bedfInfoTv;

  @NonNull
  public final ProgressBar bedfProgressBar;

  @NonNull
  public final Button bedfSaveButton;

  @NonNull
  public final Button bedfShareButton;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private BookmarkExportDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button bedfCloseButton, @NonNull TextView bedfInfoTv,
      @NonNull ProgressBar bedfProgressBar, @NonNull Button bedfSaveButton,
      @NonNull Button bedfShareButton) {
    this.rootView = rootView;
    this.bedfCloseButton = bedfCloseButton;
    this.bedfInfoTv = bedfInfoTv;
    this.bedfProgressBar = bedfProgressBar;
    this.bedfSaveButton = bedfSaveButton;
    this.bedfShareButton = bedfShareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static BookmarkExportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent makes addView throw.
   */
  @NonNull
  public static BookmarkExportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated LinearLayout rather than parent,
    // while parent can still size it.
    View root = inflater.inflate(R.layout.bookmark_export_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in declared order: close, info, progress, save, share. The first absent one is
   * reported, even if later ones are absent too.
   */
  @NonNull
  public static BookmarkExportDialogFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the throw after the block knows which view failed.
    int id;
    missingId: {
      id = R.id.bedf_close_button;
      Button bedfCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bedfCloseButton == null) {
        break missingId;
      }

      id = R.id.bedf_info_tv;
      TextView bedfInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (bedfInfoTv == null) {
        break missingId;
      }

      id = R.id.bedf_progress_bar;
      ProgressBar bedfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bedfProgressBar == null) {
        break missingId;
      }

      id = R.id.bedf_save_button;
      Button bedfSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (bedfSaveButton == null) {
        break missingId;
      }

      id = R.id.bedf_share_button;
      Button bedfShareButton = ViewBindings.findChildViewById(rootView, id);
      if (bedfShareButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a different root type fails with
      // ClassCastException.
      return new BookmarkExportDialogFragmentBinding((LinearLayout) rootView, bedfCloseButton,
          bedfInfoTv, bedfProgressBar, bedfSaveButton, bedfShareButton);
    }
    // id still holds the failed lookup, so the message names exactly that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
