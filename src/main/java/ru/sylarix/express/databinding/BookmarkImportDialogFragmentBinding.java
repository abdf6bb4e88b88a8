/*
 * Binds the bookmark import dialog layout to typed fields for its close button, info text and
 * progress bar, with a LinearLayout as root. Both inflate overloads inflate the layout and pass
 * the result to bind. bind resolves all three children before the private constructor runs.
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

public final class BookmarkImportDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bidfCloseButton;

  @NonNull
  public final TextView bidfInfoTv;

  @NonNull
  public final ProgressBar bidfProgressBar;

  private BookmarkImportDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button bidfCloseButton, @NonNull TextView bidfInfoTv,
      @NonNull ProgressBar bidfProgressBar) {
    this.rootView = rootView;
    this.bidfCloseButton = bidfCloseButton;
    this.bidfInfoTv = bidfInfoTv;
    this.bidfProgressBar = bidfProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the view is neither attached nor given parent layout params.
   */
  @NonNull
  public static BookmarkImportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static BookmarkImportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with false returns the layout root itself. Attaching afterwards keeps bind pointed
    // at that root rather than at parent.
    View root = inflater.inflate(R.layout.bookmark_import_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is close button, info text, progress bar. If the info text is missing, the close
   * button is found first and bidf_info_tv is the id reported.
   */
  @NonNull
  public static BookmarkImportDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bidf_close_button;
      Button bidfCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bidfCloseButton == null) {
        break missingId;
      }

      id = R.id.bidf_info_tv;
      TextView bidfInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (bidfInfoTv == null) {
        break missingId;
      }

      id = R.id.bidf_progress_bar;
      ProgressBar bidfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bidfProgressBar == null) {
        break missingId;
      }

      // Reached only after all three lookups have returned views. The unchecked cast requires the
      // root to be a LinearLayout.
      return new BookmarkImportDialogFragmentBinding((LinearLayout) rootView, bidfCloseButton,
          bidfInfoTv, bidfProgressBar);
    }
    // Converts the remaining id to its resource name before building the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
