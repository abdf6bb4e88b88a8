/*
 * Binds the views of the smkon_ulreg_finished layout to typed fields: a LinearLayout root with a
 * label and two buttons. The inflate overloads build the view tree and hand it to bind. bind finds
 * each child by ID and returns the binding, or throws naming the first absent ID. The root doubles
 * as smkon5Layout, so rootView and smkon5Layout are one object.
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

public final class SmkonUlregFinishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView smkon5Label;

  @NonNull
  public final LinearLayout smkon5Layout;

  @NonNull
  public final Button smkon5SaveToDatabase;

  @NonNull
  public final Button smkon5StartOver;

  private SmkonUlregFinishedBinding(@NonNull LinearLayout rootView, @NonNull TextView smkon5Label,
      @NonNull LinearLayout smkon5Layout, @NonNull Button smkon5SaveToDatabase,
      @NonNull Button smkon5StartOver) {
    this.rootView = rootView;
    this.smkon5Label = smkon5Label;
    this.smkon5Layout = smkon5Layout;
    this.smkon5SaveToDatabase = smkon5SaveToDatabase;
    this.smkon5StartOver = smkon5StartOver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonUlregFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonUlregFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and parent only supplies layout params. It is added by
    // hand when asked, so attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.smkon_ulreg_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonUlregFinishedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id before searching. Breaking out of this block therefore
    // leaves id set to the missing child for the message after it.
    missingId: {
      id = R.id.smkon5_label;
      TextView smkon5Label = ViewBindings.findChildViewById(rootView, id);
      if (smkon5Label == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup. A non-LinearLayout root gives
      // ClassCastException instead of the missing-ID exception.
      LinearLayout smkon5Layout = (LinearLayout) rootView;

      id = R.id.smkon5_save_to_database;
      Button smkon5SaveToDatabase = ViewBindings.findChildViewById(rootView, id);
      if (smkon5SaveToDatabase == null) {
        break missingId;
      }

      id = R.id.smkon5_start_over;
      Button smkon5StartOver = ViewBindings.findChildViewById(rootView, id);
      if (smkon5StartOver == null) {
        break missingId;
      }

      return new SmkonUlregFinishedBinding((LinearLayout) rootView, smkon5Label, smkon5Layout,
          smkon5SaveToDatabase, smkon5StartOver);
    }
    // The int ID is converted to its resource name so the exception message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
