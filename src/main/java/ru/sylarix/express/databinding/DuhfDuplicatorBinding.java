/*
 * Gives typed access to the views of the duhf_duplicator layout: its LinearLayout root, a
 * FrameLayout, a LinearLayout that groups buttons, and three Buttons. The inflate overloads
 * inflate the layout, optionally attach it to a parent, and pass the root to bind. bind casts the
 * root, then finds each child by ID, and builds the binding only if every lookup succeeds.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DuhfDuplicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; the layout root is exposed under its own ID name.
   */
  @NonNull
  public final LinearLayout duhfDuplicatorRoot;

  @NonNull
  public final FrameLayout duhfdKeySelector;

  @NonNull
  public final LinearLayout duhfdRwButtons;

  @NonNull
  public final Button duhfdRwReadButton;

  @NonNull
  public final Button duhfdRwWriteButton;

  @NonNull
  public final Button duhfdToDbButton;

  /**
   * Private, so only bind creates instances, once all six views are known to be non-null.
   */
  private DuhfDuplicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout duhfDuplicatorRoot, @NonNull FrameLayout duhfdKeySelector,
      @NonNull LinearLayout duhfdRwButtons, @NonNull Button duhfdRwReadButton,
      @NonNull Button duhfdRwWriteButton, @NonNull Button duhfdToDbButton) {
    this.rootView = rootView;
    this.duhfDuplicatorRoot = duhfDuplicatorRoot;
    this.duhfdKeySelector = duhfdKeySelector;
    this.duhfdRwButtons = duhfdRwButtons;
    this.duhfdRwReadButton = duhfdRwReadButton;
    this.duhfdRwWriteButton = duhfdRwWriteButton;
    this.duhfdToDbButton = duhfdToDbButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DuhfDuplicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DuhfDuplicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root. A true attachToParent
    // then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.duhf_duplicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DuhfDuplicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing child can be reported.
      LinearLayout duhfDuplicatorRoot = (LinearLayout) rootView;

      // id is updated before each lookup, so a break leaves the ID of the first absent view in it.
      // For example, when the read and write buttons are both missing, only the read button is
      // named.
      id = R.id.duhfd_key_selector;
      FrameLayout duhfdKeySelector = ViewBindings.findChildViewById(rootView, id);
      if (duhfdKeySelector == null) {
        break missingId;
      }

      id = R.id.duhfd_rw_buttons;
      LinearLayout duhfdRwButtons = ViewBindings.findChildViewById(rootView, id);
      if (duhfdRwButtons == null) {
        break missingId;
      }

      id = R.id.duhfd_rw_read_button;
      Button duhfdRwReadButton = ViewBindings.findChildViewById(rootView, id);
      if (duhfdRwReadButton == null) {
        break missingId;
      }

      id = R.id.duhfd_rw_write_button;
      Button duhfdRwWriteButton = ViewBindings.findChildViewById(rootView, id);
      if (duhfdRwWriteButton == null) {
        break missingId;
      }

      id = R.id.duhfd_to_db_button;
      Button duhfdToDbButton = ViewBindings.findChildViewById(rootView, id);
      if (duhfdToDbButton == null) {
        break missingId;
      }

      return new DuhfDuplicatorBinding((LinearLayout) rootView, duhfDuplicatorRoot,
          duhfdKeySelector, duhfdRwButtons, duhfdRwReadButton, duhfdRwWriteButton,
          duhfdToDbButton);
    }
    // Builds the NullPointerException message from the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
