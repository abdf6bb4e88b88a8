/*
 * Holds the views of the smkon_error layout: a LinearLayout root with an icon and a label. Both
 * inflate overloads load the layout and hand the root to bind. bind finds each child by id and
 * builds the instance. bind can also be called directly on a view that was inflated elsewhere.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class SmkonErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView smkonErrorIcon;

  @NonNull
  public final TextView smkonErrorLabel;

  @NonNull
  public final LinearLayout smkonErrorLayout;

  private SmkonErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView smkonErrorIcon,
      @NonNull TextView smkonErrorLabel, @NonNull LinearLayout smkonErrorLayout) {
    this.rootView = rootView;
    this.smkonErrorIcon = smkonErrorIcon;
    this.smkonErrorLabel = smkonErrorLabel;
    this.smkonErrorLayout = smkonErrorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never adds the view. The parent only
    // supplies layout params, and the addView below attaches the view when asked.
    View root = inflater.inflate(R.layout.smkon_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. Breaking out of this block therefore leaves id naming
    // the first missing child, and the exception message reports that child.
    missingId: {
      id = R.id.smkon_error_icon;
      ImageView smkonErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (smkonErrorIcon == null) {
        break missingId;
      }

      id = R.id.smkon_error_label;
      TextView smkonErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (smkonErrorLabel == null) {
        break missingId;
      }

      // The root doubles as smkonErrorLayout. If bind gets a view that is not a LinearLayout, this
      // cast throws ClassCastException.
      LinearLayout smkonErrorLayout = (LinearLayout) rootView;

      return new SmkonErrorBinding((LinearLayout) rootView, smkonErrorIcon, smkonErrorLabel,
          smkonErrorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
