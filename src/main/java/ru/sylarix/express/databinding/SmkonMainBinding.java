/*
 * Binds the smkon_main ConstraintLayout, whose children are mostly included sub-layouts, each
 * wrapped in its own binding class, plus two plain views. bind finds each child by ID in a fixed
 * order. Each included view found is handed straight to that layout's own bind, so the result is a
 * tree of bindings that reaches every sub-screen's widgets through one object. A missing top-level
 * ID throws here. An ID missing inside an included layout throws from that nested bind with its
 * own message, and the children after it are never looked up.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class SmkonMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field typed as a binding class wraps an included layout. Its getRoot() is the child view
   * found under the matching ID in bind.
   */
  @NonNull
  public final Smkon2aNestedBinding smkon2aNested;

  @NonNull
  public final SmkonConfirmationRequiredBinding smkonConfirmationRequired;

  @NonNull
  public final SmkonErrorBinding smkonError;

  @NonNull
  public final SmkonFinishedBinding smkonFinished;

  /**
   * No binding class is made for this child, so only the bare View is exposed.
   */
  @NonNull
  public final View smkonNotStarted;

  @NonNull
  public final SmkonRequestPurchaseBinding smkonRequestPurchase;

  /**
   * Kept only as a View, because nothing inside it is bound.
   */
  @NonNull
  public final View smkonSpacer;

  @NonNull
  public final SmkonUlregFinishedBinding smkonUlregFinished;

  private SmkonMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Smkon2aNestedBinding smkon2aNested,
      @NonNull SmkonConfirmationRequiredBinding smkonConfirmationRequired,
      @NonNull SmkonErrorBinding smkonError, @NonNull SmkonFinishedBinding smkonFinished,
      @NonNull View smkonNotStarted, @NonNull SmkonRequestPurchaseBinding smkonRequestPurchase,
      @NonNull View smkonSpacer, @NonNull SmkonUlregFinishedBinding smkonUlregFinished) {
    this.rootView = rootView;
    this.smkon2aNested = smkon2aNested;
    this.smkonConfirmationRequired = smkonConfirmationRequired;
    this.smkonError = smkonError;
    this.smkonFinished = smkonFinished;
    this.smkonNotStarted = smkonNotStarted;
    this.smkonRequestPurchase = smkonRequestPurchase;
    this.smkonSpacer = smkonSpacer;
    this.smkonUlregFinished = smkonUlregFinished;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand afterwards. attachToParent true with a null parent
    // throws a NullPointerException from addView.
    View root = inflater.inflate(R.layout.smkon_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so a break leaves id at the child that was missing, and the
    // code after the block reports it.
    missingId: {
      id = R.id.smkon2a_nested;
      View smkon2aNested = ViewBindings.findChildViewById(rootView, id);
      if (smkon2aNested == null) {
        break missingId;
      }
      // The nested bind runs right after its own lookup and before the next ID is checked. If it
      // throws, the binding stops there with the nested layout's missing ID, not one from this
      // layout.
      Smkon2aNestedBinding binding_smkon2aNested = Smkon2aNestedBinding.bind(smkon2aNested);

      id = R.id.smkon_confirmation_required;
      View smkonConfirmationRequired = ViewBindings.findChildViewById(rootView, id);
      if (smkonConfirmationRequired == null) {
        break missingId;
      }
      SmkonConfirmationRequiredBinding binding_smkonConfirmationRequired = SmkonConfirmationRequiredBinding.bind(smkonConfirmationRequired);

      id = R.id.smkon_error;
      View smkonError = ViewBindings.findChildViewById(rootView, id);
      if (smkonError == null) {
        break missingId;
      }
      SmkonErrorBinding binding_smkonError = SmkonErrorBinding.bind(smkonError);

      id = R.id.smkon_finished;
      View smkonFinished = ViewBindings.findChildViewById(rootView, id);
      if (smkonFinished == null) {
        break missingId;
      }
      SmkonFinishedBinding binding_smkonFinished = SmkonFinishedBinding.bind(smkonFinished);

      // This child has no nested binding, so only its presence is checked.
      id = R.id.smkon_not_started;
      View smkonNotStarted = ViewBindings.findChildViewById(rootView, id);
      if (smkonNotStarted == null) {
        break missingId;
      }

      id = R.id.smkon_request_purchase;
      View smkonRequestPurchase = ViewBindings.findChildViewById(rootView, id);
      if (smkonRequestPurchase == null) {
        break missingId;
      }
      SmkonRequestPurchaseBinding binding_smkonRequestPurchase = SmkonRequestPurchaseBinding.bind(smkonRequestPurchase);

      // Also a plain view. It only has to exist.
      id = R.id.smkon_spacer;
      View smkonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (smkonSpacer == null) {
        break missingId;
      }

      id = R.id.smkon_ulreg_finished;
      View smkonUlregFinished = ViewBindings.findChildViewById(rootView, id);
      if (smkonUlregFinished == null) {
        break missingId;
      }
      SmkonUlregFinishedBinding binding_smkonUlregFinished = SmkonUlregFinishedBinding.bind(smkonUlregFinished);

      // The root is cast, not looked up. A root of any other type fails with ClassCastException.
      return new SmkonMainBinding((ConstraintLayout) rootView, binding_smkon2aNested,
          binding_smkonConfirmationRequired, binding_smkonError, binding_smkonFinished,
          smkonNotStarted, binding_smkonRequestPurchase, smkonSpacer,
          binding_smkonUlregFinished);
    }
    // Reached only by a break, with id naming the top-level child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
