/*
 * Collects typed references to the four required views of the imf_with_custom_key layout under a
 * LinearLayout root: two FixedHexInputEditText fields and two containers. Inflating creates the
 * tree and calls bind, which checks each ID in order. It throws a NullPointerException naming the
 * first one absent, or a ClassCastException if the root is not a LinearLayout.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class ImfWithCustomKeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedHexInputEditText iwckCk0;

  @NonNull
  public final FixedHexInputEditText iwckCk14;

  @NonNull
  public final LinearLayout iwckCk14L;

  @NonNull
  public final RelativeLayout iwckCkInputContainer;

  /**
   * Private; only bind constructs instances, after every lookup has returned a view.
   */
  private ImfWithCustomKeyBinding(@NonNull LinearLayout rootView,
      @NonNull FixedHexInputEditText iwckCk0, @NonNull FixedHexInputEditText iwckCk14,
      @NonNull LinearLayout iwckCk14L, @NonNull RelativeLayout iwckCkInputContainer) {
    this.rootView = rootView;
    this.iwckCk0 = iwckCk0;
    this.iwckCk14 = iwckCk14;
    this.iwckCk14L = iwckCk14L;
    this.iwckCkInputContainer = iwckCkInputContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImfWithCustomKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImfWithCustomKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters to the inflater; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.imf_with_custom_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImfWithCustomKeyBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so the message after a break names it. If iwck_ck_14 is missing,
    // iwck_ck_0 passes, id becomes R.id.iwck_ck_14, and the exception reports that entry.
    int id;
    missingId: {
      id = R.id.iwck_ck_0;
      FixedHexInputEditText iwckCk0 = ViewBindings.findChildViewById(rootView, id);
      if (iwckCk0 == null) {
        break missingId;
      }

      id = R.id.iwck_ck_14;
      FixedHexInputEditText iwckCk14 = ViewBindings.findChildViewById(rootView, id);
      if (iwckCk14 == null) {
        break missingId;
      }

      id = R.id.iwck_ck_14_l;
      LinearLayout iwckCk14L = ViewBindings.findChildViewById(rootView, id);
      if (iwckCk14L == null) {
        break missingId;
      }

      id = R.id.iwck_ck_input_container;
      RelativeLayout iwckCkInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (iwckCkInputContainer == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new ImfWithCustomKeyBinding((LinearLayout) rootView, iwckCk0, iwckCk14, iwckCk14L,
          iwckCkInputContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
