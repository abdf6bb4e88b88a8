/*
 * Binds the smkon_request_purchase layout to typed fields: a LinearLayout root holding a purchase
 * text and yes/no buttons. Both inflate overloads build the view and delegate to bind. bind treats
 * the root itself as smkon3Layout and checks the three child IDs in a fixed order. It returns a
 * binding only when all three exist, and otherwise throws with the first absent ID.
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

public final class SmkonRequestPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout smkon3Layout;

  @NonNull
  public final Button smkon3No;

  @NonNull
  public final TextView smkon3PurchaseText;

  @NonNull
  public final Button smkon3Yes;

  private SmkonRequestPurchaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout smkon3Layout, @NonNull Button smkon3No,
      @NonNull TextView smkon3PurchaseText, @NonNull Button smkon3Yes) {
    this.rootView = rootView;
    this.smkon3Layout = smkon3Layout;
    this.smkon3No = smkon3No;
    this.smkon3PurchaseText = smkon3PurchaseText;
    this.smkon3Yes = smkon3Yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonRequestPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonRequestPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added manually. attachToParent true requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.smkon_request_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonRequestPurchaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any lookup. If the root is not a LinearLayout, it fails with
      // ClassCastException, not the missing-ID exception, so id is never read in that case.
      LinearLayout smkon3Layout = (LinearLayout) rootView;

      // Each lookup sets id first, so after a break, id names the child that was not found.
      id = R.id.smkon3_no;
      Button smkon3No = ViewBindings.findChildViewById(rootView, id);
      if (smkon3No == null) {
        break missingId;
      }

      id = R.id.smkon3_purchase_text;
      TextView smkon3PurchaseText = ViewBindings.findChildViewById(rootView, id);
      if (smkon3PurchaseText == null) {
        break missingId;
      }

      id = R.id.smkon3_yes;
      Button smkon3Yes = ViewBindings.findChildViewById(rootView, id);
      if (smkon3Yes == null) {
        break missingId;
      }

      return new SmkonRequestPurchaseBinding((LinearLayout) rootView, smkon3Layout, smkon3No,
          smkon3PurchaseText, smkon3Yes);
    }
    // Turns the failing ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
