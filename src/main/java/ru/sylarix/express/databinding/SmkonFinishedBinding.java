/*
 * Binds the views of the smkon_finished layout to typed fields: a LinearLayout root that holds a
 * label and two buttons. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up each child by ID and either returns a binding or throws, naming the first ID it could
 * not find. The root also serves as smkon4Layout, so rootView and smkon4Layout refer to the same
 * object.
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

public final class SmkonFinishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView smkon4Label;

  @NonNull
  public final LinearLayout smkon4Layout;

  @NonNull
  public final Button smkon4SaveToDatabase;

  @NonNull
  public final Button smkon4WriteTag;

  private SmkonFinishedBinding(@NonNull LinearLayout rootView, @NonNull TextView smkon4Label,
      @NonNull LinearLayout smkon4Layout, @NonNull Button smkon4SaveToDatabase,
      @NonNull Button smkon4WriteTag) {
    this.rootView = rootView;
    this.smkon4Label = smkon4Label;
    this.smkon4Layout = smkon4Layout;
    this.smkon4SaveToDatabase = smkon4SaveToDatabase;
    this.smkon4WriteTag = smkon4WriteTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with parent used only for layout params, and is
    // then added by hand. So attachToParent true needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.smkon_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonFinishedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup fails and breaks out of this block, id still
    // holds the failing resource ID for the error message below.
    missingId: {
      id = R.id.smkon4_label;
      TextView smkon4Label = ViewBindings.findChildViewById(rootView, id);
      if (smkon4Label == null) {
        break missingId;
      }

      // The root itself is this layout, so no lookup happens here. A root that is not a
      // LinearLayout fails with ClassCastException rather than the missing-ID error.
      LinearLayout smkon4Layout = (LinearLayout) rootView;

      id = R.id.smkon4_save_to_database;
      Button smkon4SaveToDatabase = ViewBindings.findChildViewById(rootView, id);
      if (smkon4SaveToDatabase == null) {
        break missingId;
      }

      id = R.id.smkon4_write_tag;
      Button smkon4WriteTag = ViewBindings.findChildViewById(rootView, id);
      if (smkon4WriteTag == null) {
        break missingId;
      }

      return new SmkonFinishedBinding((LinearLayout) rootView, smkon4Label, smkon4Layout,
          smkon4SaveToDatabase, smkon4WriteTag);
    }
    // getResourceName turns the int ID into its full resource name, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
