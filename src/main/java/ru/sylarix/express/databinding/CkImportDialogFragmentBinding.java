/*
 * Binds the ck_import_dialog_fragment layout: inflate builds the view tree from the layout
 * resource, optionally adds it to a parent, and hands the root to bind. bind finds the close
 * button and the info text and wraps them, with the LinearLayout root, in one holder whose fields
 * are final. Callers that already have an inflated tree call bind directly, and getRoot returns
 * the top view to place in a dialog or container.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class CkImportDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ickdfCloseButton;

  @NonNull
  public final TextView ickdfInfoTv;

  private CkImportDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button ickdfCloseButton, @NonNull TextView ickdfInfoTv) {
    this.rootView = rootView;
    this.ickdfCloseButton = ickdfCloseButton;
    this.ickdfInfoTv = ickdfInfoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CkImportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CkImportDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, since
    // attachToRoot is false; attaching is done by hand below, so a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.ck_import_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CkImportDialogFragmentBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ickdf_close_button;
      Button ickdfCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ickdfCloseButton == null) {
        break missingId;
      }

      id = R.id.ickdf_info_tv;
      TextView ickdfInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (ickdfInfoTv == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout throws ClassCastException
      // instead of the missing-view exception.
      return new CkImportDialogFragmentBinding((LinearLayout) rootView, ickdfCloseButton,
          ickdfInfoTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
