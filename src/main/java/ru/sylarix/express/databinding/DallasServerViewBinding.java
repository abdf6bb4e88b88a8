/*
 * Binds the views of the dallas_server_view layout. inflate builds the layout from XML and hands
 * its root to bind. bind looks up sixteen required children by id and either wraps them, together
 * with the root, in a new instance or throws. Every field is final and is set once by the private
 * constructor, which only bind calls, so a caller holding an instance can use any public field
 * without a null check. The root must be a LinearLayout, because bind casts it before constructing
 * the instance.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DallasServerViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout to match the cast in bind, so getRoot can return it without widening.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dallserActionRequiredWriteAnyway;

  @NonNull
  public final Button dallserWritingCodeSkip;

  @NonNull
  public final LinearLayout dalserActionRequired;

  @NonNull
  public final TextView dalserActionRequiredErrors;

  @NonNull
  public final TextView dalserActionRequiredHex;

  @NonNull
  public final TextView dalserAddressLabel;

  @NonNull
  public final LinearLayout dalserAwaitingCode;

  @NonNull
  public final CardView dalserCard;

  @NonNull
  public final TextView dalserClientAmountLabel;

  @NonNull
  public final TextView dalserIsRunningLabel;

  @NonNull
  public final TextView dalserLastDallasLabel;

  @NonNull
  public final TextView dalserTitleLabel;

  @NonNull
  public final LinearLayout dalserWritingCode;

  @NonNull
  public final TextView dalserWritingCodeCrcTransmitted;

  @NonNull
  public final TextView dalserWritingCodeHex;

  @NonNull
  public final TextView dalserWritingCodeIdTransmitted;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned a non-null
   * view; that is what makes the NonNull annotations on the fields hold.
   */
  private DallasServerViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button dallserActionRequiredWriteAnyway, @NonNull Button dallserWritingCodeSkip,
      @NonNull LinearLayout dalserActionRequired, @NonNull TextView dalserActionRequiredErrors,
      @NonNull TextView dalserActionRequiredHex, @NonNull TextView dalserAddressLabel,
      @NonNull LinearLayout dalserAwaitingCode, @NonNull CardView dalserCard,
      @NonNull TextView dalserClientAmountLabel, @NonNull TextView dalserIsRunningLabel,
      @NonNull TextView dalserLastDallasLabel, @NonNull TextView dalserTitleLabel,
      @NonNull LinearLayout dalserWritingCode, @NonNull TextView dalserWritingCodeCrcTransmitted,
      @NonNull TextView dalserWritingCodeHex, @NonNull TextView dalserWritingCodeIdTransmitted) {
    this.rootView = rootView;
    this.dallserActionRequiredWriteAnyway = dallserActionRequiredWriteAnyway;
    this.dallserWritingCodeSkip = dallserWritingCodeSkip;
    this.dalserActionRequired = dalserActionRequired;
    this.dalserActionRequiredErrors = dalserActionRequiredErrors;
    this.dalserActionRequiredHex = dalserActionRequiredHex;
    this.dalserAddressLabel = dalserAddressLabel;
    this.dalserAwaitingCode = dalserAwaitingCode;
    this.dalserCard = dalserCard;
    this.dalserClientAmountLabel = dalserClientAmountLabel;
    this.dalserIsRunningLabel = dalserIsRunningLabel;
    this.dalserLastDallasLabel = dalserLastDallasLabel;
    this.dalserTitleLabel = dalserTitleLabel;
    this.dalserWritingCode = dalserWritingCode;
    this.dalserWritingCodeCrcTransmitted = dalserWritingCodeCrcTransmitted;
    this.dalserWritingCodeHex = dalserWritingCodeHex;
    this.dalserWritingCodeIdTransmitted = dalserWritingCodeIdTransmitted;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from XML get no LayoutParams until
   * the caller attaches it somewhere.
   */
  @NonNull
  public static DallasServerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DallasServerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent
    // instead of the inflated root and bind would search from the wrong view. The parent is still
    // passed so the root gets LayoutParams built from its XML attributes.
    View root = inflater.inflate(R.layout.dallas_server_view, parent, false);
    // Attaching is done by hand instead. If attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so if a required view is missing, the exception is thrown while the
    // root is already attached to the parent.
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and reports only the first one that is missing. For example,
   * if dalser_card is absent, the seven lookups before it succeed, id holds R.id.dalser_card, and
   * the message ends with the full resource name of that id.
   */
  @NonNull
  public static DallasServerViewBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    // Each lookup assigns id before searching, so when a break leaves the block, id is exactly the
    // id that failed, and the code after the block uses it.
    missingId: {
      id = R.id.dallser_action_required_write_anyway;
      Button dallserActionRequiredWriteAnyway = ViewBindings.findChildViewById(rootView, id);
      if (dallserActionRequiredWriteAnyway == null) {
        break missingId;
      }

      id = R.id.dallser_writing_code_skip;
      Button dallserWritingCodeSkip = ViewBindings.findChildViewById(rootView, id);
      if (dallserWritingCodeSkip == null) {
        break missingId;
      }

      id = R.id.dalser_action_required;
      LinearLayout dalserActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (dalserActionRequired == null) {
        break missingId;
      }

      id = R.id.dalser_action_required_errors;
      TextView dalserActionRequiredErrors = ViewBindings.findChildViewById(rootView, id);
      if (dalserActionRequiredErrors == null) {
        break missingId;
      }

      id = R.id.dalser_action_required_hex;
      TextView dalserActionRequiredHex = ViewBindings.findChildViewById(rootView, id);
      if (dalserActionRequiredHex == null) {
        break missingId;
      }

      id = R.id.dalser_address_label;
      TextView dalserAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (dalserAddressLabel == null) {
        break missingId;
      }

      id = R.id.dalser_awaiting_code;
      LinearLayout dalserAwaitingCode = ViewBindings.findChildViewById(rootView, id);
      if (dalserAwaitingCode == null) {
        break missingId;
      }

      id = R.id.dalser_card;
      CardView dalserCard = ViewBindings.findChildViewById(rootView, id);
      if (dalserCard == null) {
        break missingId;
      }

      id = R.id.dalser_client_amount_label;
      TextView dalserClientAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (dalserClientAmountLabel == null) {
        break missingId;
      }

      id = R.id.dalser_is_running_label;
      TextView dalserIsRunningLabel = ViewBindings.findChildViewById(rootView, id);
      if (dalserIsRunningLabel == null) {
        break missingId;
      }

      id = R.id.dalser_last_dallas_label;
      TextView dalserLastDallasLabel = ViewBindings.findChildViewById(rootView, id);
      if (dalserLastDallasLabel == null) {
        break missingId;
      }

      id = R.id.dalser_title_label;
      TextView dalserTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (dalserTitleLabel == null) {
        break missingId;
      }

      id = R.id.dalser_writing_code;
      LinearLayout dalserWritingCode = ViewBindings.findChildViewById(rootView, id);
      if (dalserWritingCode == null) {
        break missingId;
      }

      id = R.id.dalser_writing_code_crc_transmitted;
      TextView dalserWritingCodeCrcTransmitted = ViewBindings.findChildViewById(rootView, id);
      if (dalserWritingCodeCrcTransmitted == null) {
        break missingId;
      }

      id = R.id.dalser_writing_code_hex;
      TextView dalserWritingCodeHex = ViewBindings.findChildViewById(rootView, id);
      if (dalserWritingCodeHex == null) {
        break missingId;
      }

      id = R.id.dalser_writing_code_id_transmitted;
      TextView dalserWritingCodeIdTransmitted = ViewBindings.findChildViewById(rootView, id);
      if (dalserWritingCodeIdTransmitted == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException,
      // rather than the missing-view error, if the bound root is not a LinearLayout.
      return new DallasServerViewBinding((LinearLayout) rootView, dallserActionRequiredWriteAnyway,
          dallserWritingCodeSkip, dalserActionRequired, dalserActionRequiredErrors,
          dalserActionRequiredHex, dalserAddressLabel, dalserAwaitingCode, dalserCard,
          dalserClientAmountLabel, dalserIsRunningLabel, dalserLastDallasLabel, dalserTitleLabel,
          dalserWritingCode, dalserWritingCodeCrcTransmitted, dalserWritingCodeHex,
          dalserWritingCodeIdTransmitted);
    }
    // getResourceName gives the package:type/entry form, which names the missing view more
    // readably than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
