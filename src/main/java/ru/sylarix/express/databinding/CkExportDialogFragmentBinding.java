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
 * Binding for the ck_export_dialog_fragment layout: progress, info text and the save, share and close buttons.
 */
public final class CkExportDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button mckeCloseButton;

  @NonNull
  public final TextView mckeInfoTv;

  @NonNull
  public final ProgressBar mckeProgressBar;

  @NonNull
  public final Button mckeSaveButton;

  @NonNull
  public final Button mckeShareButton;

  private CkExportDialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button mckeCloseButton, @NonNull TextView mckeInfoTv, @NonNull ProgressBar mckeProgressBar, @NonNull Button mckeSaveButton, @NonNull Button mckeShareButton) {
    this.rootView = rootView;
    this.mckeCloseButton = mckeCloseButton;
    this.mckeInfoTv = mckeInfoTv;
    this.mckeProgressBar = mckeProgressBar;
    this.mckeSaveButton = mckeSaveButton;
    this.mckeShareButton = mckeShareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CkExportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CkExportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ck_export_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CkExportDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mcke_close_button;
      Button mckeCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (mckeCloseButton == null) {
        break missingId;
      }

      id = R.id.mcke_info_tv;
      TextView mckeInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (mckeInfoTv == null) {
        break missingId;
      }

      id = R.id.mcke_progress_bar;
      ProgressBar mckeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mckeProgressBar == null) {
        break missingId;
      }

      id = R.id.mcke_save_button;
      Button mckeSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (mckeSaveButton == null) {
        break missingId;
      }

      id = R.id.mcke_share_button;
      Button mckeShareButton = ViewBindings.findChildViewById(rootView, id);
      if (mckeShareButton == null) {
        break missingId;
      }

      return new CkExportDialogFragmentBinding((LinearLayout) rootView, mckeCloseButton, mckeInfoTv, mckeProgressBar, mckeSaveButton, mckeShareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
