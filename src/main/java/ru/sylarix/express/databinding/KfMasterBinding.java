/*
 * Binds the kf_master layout to typed fields: inflate builds the view tree and passes its root to
 * bind, which finds three required views by id and stores them with the root. Callers can also
 * call bind directly on a root they already hold. Because bind throws rather than returning a
 * partial result, every public field is non-null once an instance exists.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import jrizani.jrspinner.JRSpinner;

import ru.sylarix.express.R;

public final class KfMasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout kfMasterKeyFragmentContainer;

  @NonNull
  public final JRSpinner kfMasterSpinner;

  @NonNull
  public final TextInputLayout kfMasterSpinnerTextInputLayout;

  /**
   * Only bind calls this, and only after every lookup has found its view.
   */
  private KfMasterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout kfMasterKeyFragmentContainer, @NonNull JRSpinner kfMasterSpinner,
      @NonNull TextInputLayout kfMasterSpinnerTextInputLayout) {
    this.rootView = rootView;
    this.kfMasterKeyFragmentContainer = kfMasterKeyFragmentContainer;
    this.kfMasterSpinner = kfMasterSpinner;
    this.kfMasterSpinnerTextInputLayout = kfMasterSpinnerTextInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfMasterBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, while parent
    // still supplies the layout parameters; attaching is done just below instead.
    View root = inflater.inflate(R.layout.kf_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfMasterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.kf_master_key_fragment_container;
      FrameLayout kfMasterKeyFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (kfMasterKeyFragmentContainer == null) {
        break missingId;
      }

      id = R.id.kf_master_spinner;
      JRSpinner kfMasterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (kfMasterSpinner == null) {
        break missingId;
      }

      id = R.id.kf_master_spinner_text_input_layout;
      TextInputLayout kfMasterSpinnerTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (kfMasterSpinnerTextInputLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new KfMasterBinding((LinearLayout) rootView, kfMasterKeyFragmentContainer,
          kfMasterSpinner, kfMasterSpinnerTextInputLayout);
    }
    // Reached only through a break, with id holding the first failed lookup; a missing spinner,
    // for example, leaves id at R.id.kf_master_spinner, whose full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
