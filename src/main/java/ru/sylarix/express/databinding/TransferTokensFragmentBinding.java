/*
 * Holds typed references to the views of the transfer_tokens_fragment layout, so callers reach
 * each widget through a field instead of looking it up by id. Callers get an instance from one of
 * the inflate methods, which build the view tree and hand its root to bind, or they call bind
 * directly on a tree they already have. bind finds twenty required children by id in a fixed order
 * and calls the private constructor only once all of them are found. The first child it cannot
 * find makes it throw, so it never returns a partly filled binding. The root is a ScrollView,
 * exposed through getRoot.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class TransferTokensFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once in the constructor. Each comes from a lookup that
   * bind has already checked for null, so a live binding never holds a null view.
   */
  @NonNull
  public final TextView ttf1000Tokens;

  @NonNull
  public final TextView ttf100Tokens;

  @NonNull
  public final TextView ttf200Tokens;

  @NonNull
  public final TextView ttf20Tokens;

  @NonNull
  public final Button ttfCancelButton;

  @NonNull
  public final TextView ttfDesc;

  @NonNull
  public final NoRedLineTextInputEditText ttfMail;

  @NonNull
  public final TextInputLayout ttfMailHint;

  @NonNull
  public final Button ttfMinusButton;

  @NonNull
  public final Button ttfPlusButton;

  @NonNull
  public final NoRedLineTextInputEditText ttfSerial;

  @NonNull
  public final TextInputLayout ttfSerialHint;

  @NonNull
  public final NoRedLineTextInputEditText ttfTel;

  @NonNull
  public final TextInputLayout ttfTelHint;

  @NonNull
  public final NoRedLineTextInputEditText ttfTokens;

  @NonNull
  public final Button ttfTransferButton;

  @NonNull
  public final AppCompatSpinner ttfTypeSpinner;

  @NonNull
  public final ImageView ttfWarningIco;

  @NonNull
  public final LinearLayout ttfWarningLayout;

  @NonNull
  public final EllipsizedTextView ttfWarningText;

  /**
   * Private so that instances only come from bind, which ensures every argument was found; the
   * constructor checks nothing itself.
   */
  private TransferTokensFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView ttf1000Tokens, @NonNull TextView ttf100Tokens,
      @NonNull TextView ttf200Tokens, @NonNull TextView ttf20Tokens,
      @NonNull Button ttfCancelButton, @NonNull TextView ttfDesc,
      @NonNull NoRedLineTextInputEditText ttfMail, @NonNull TextInputLayout ttfMailHint,
      @NonNull Button ttfMinusButton, @NonNull Button ttfPlusButton,
      @NonNull NoRedLineTextInputEditText ttfSerial, @NonNull TextInputLayout ttfSerialHint,
      @NonNull NoRedLineTextInputEditText ttfTel, @NonNull TextInputLayout ttfTelHint,
      @NonNull NoRedLineTextInputEditText ttfTokens, @NonNull Button ttfTransferButton,
      @NonNull AppCompatSpinner ttfTypeSpinner, @NonNull ImageView ttfWarningIco,
      @NonNull LinearLayout ttfWarningLayout, @NonNull EllipsizedTextView ttfWarningText) {
    this.rootView = rootView;
    this.ttf1000Tokens = ttf1000Tokens;
    this.ttf100Tokens = ttf100Tokens;
    this.ttf200Tokens = ttf200Tokens;
    this.ttf20Tokens = ttf20Tokens;
    this.ttfCancelButton = ttfCancelButton;
    this.ttfDesc = ttfDesc;
    this.ttfMail = ttfMail;
    this.ttfMailHint = ttfMailHint;
    this.ttfMinusButton = ttfMinusButton;
    this.ttfPlusButton = ttfPlusButton;
    this.ttfSerial = ttfSerial;
    this.ttfSerialHint = ttfSerialHint;
    this.ttfTel = ttfTel;
    this.ttfTelHint = ttfTelHint;
    this.ttfTokens = ttfTokens;
    this.ttfTransferButton = ttfTransferButton;
    this.ttfTypeSpinner = ttfTypeSpinner;
    this.ttfWarningIco = ttfWarningIco;
    this.ttfWarningLayout = ttfWarningLayout;
    this.ttfWarningText = ttfWarningText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent layout params and is attached nowhere;
   * the caller must add getRoot to a container.
   */
  @NonNull
  public static TransferTokensFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferTokensFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params for the root, while attachment stays off here
    // and is done by hand below, so bind always receives the layout root rather than the parent.
    // Precondition: parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.transfer_tokens_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attachment, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any tree that has these ids, not only one from inflate. rootView must be a
   * ScrollView, or the cast before the constructor throws ClassCastException.
   */
  @NonNull
  public static TransferTokensFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block is the single failure exit: each null result breaks out to the code after
    // the block, where id still holds the id that failed. For example, if ttf_desc is absent, the
    // four token views and the cancel button are found, id is left at R.id.ttf_desc, and the
    // message names that resource. Only the first missing view in this order is reported, even if
    // several are absent.
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. The
      // result is cast to the declared type, so a view with this id but a different class fails
      // here with ClassCastException instead of giving null.
      id = R.id.ttf_1000_tokens;
      TextView ttf1000Tokens = ViewBindings.findChildViewById(rootView, id);
      if (ttf1000Tokens == null) {
        break missingId;
      }

      id = R.id.ttf_100_tokens;
      TextView ttf100Tokens = ViewBindings.findChildViewById(rootView, id);
      if (ttf100Tokens == null) {
        break missingId;
      }

      id = R.id.ttf_200_tokens;
      TextView ttf200Tokens = ViewBindings.findChildViewById(rootView, id);
      if (ttf200Tokens == null) {
        break missingId;
      }

      id = R.id.ttf_20_tokens;
      TextView ttf20Tokens = ViewBindings.findChildViewById(rootView, id);
      if (ttf20Tokens == null) {
        break missingId;
      }

      id = R.id.ttf_cancel_button;
      Button ttfCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (ttfCancelButton == null) {
        break missingId;
      }

      id = R.id.ttf_desc;
      TextView ttfDesc = ViewBindings.findChildViewById(rootView, id);
      if (ttfDesc == null) {
        break missingId;
      }

      id = R.id.ttf_mail;
      NoRedLineTextInputEditText ttfMail = ViewBindings.findChildViewById(rootView, id);
      if (ttfMail == null) {
        break missingId;
      }

      id = R.id.ttf_mail_hint;
      TextInputLayout ttfMailHint = ViewBindings.findChildViewById(rootView, id);
      if (ttfMailHint == null) {
        break missingId;
      }

      id = R.id.ttf_minus_button;
      Button ttfMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (ttfMinusButton == null) {
        break missingId;
      }

      id = R.id.ttf_plus_button;
      Button ttfPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (ttfPlusButton == null) {
        break missingId;
      }

      id = R.id.ttf_serial;
      NoRedLineTextInputEditText ttfSerial = ViewBindings.findChildViewById(rootView, id);
      if (ttfSerial == null) {
        break missingId;
      }

      id = R.id.ttf_serial_hint;
      TextInputLayout ttfSerialHint = ViewBindings.findChildViewById(rootView, id);
      if (ttfSerialHint == null) {
        break missingId;
      }

      id = R.id.ttf_tel;
      NoRedLineTextInputEditText ttfTel = ViewBindings.findChildViewById(rootView, id);
      if (ttfTel == null) {
        break missingId;
      }

      id = R.id.ttf_tel_hint;
      TextInputLayout ttfTelHint = ViewBindings.findChildViewById(rootView, id);
      if (ttfTelHint == null) {
        break missingId;
      }

      id = R.id.ttf_tokens;
      NoRedLineTextInputEditText ttfTokens = ViewBindings.findChildViewById(rootView, id);
      if (ttfTokens == null) {
        break missingId;
      }

      id = R.id.ttf_transfer_button;
      Button ttfTransferButton = ViewBindings.findChildViewById(rootView, id);
      if (ttfTransferButton == null) {
        break missingId;
      }

      id = R.id.ttf_type_spinner;
      AppCompatSpinner ttfTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ttfTypeSpinner == null) {
        break missingId;
      }

      id = R.id.ttf_warning_ico;
      ImageView ttfWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ttfWarningIco == null) {
        break missingId;
      }

      id = R.id.ttf_warning_layout;
      LinearLayout ttfWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ttfWarningLayout == null) {
        break missingId;
      }

      id = R.id.ttf_warning_text;
      EllipsizedTextView ttfWarningText = ViewBindings.findChildViewById(rootView, id);
      if (ttfWarningText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The arguments must follow the
      // constructor's parameter order, because several parameters share a type and a swap would
      // still compile.
      return new TransferTokensFragmentBinding((ScrollView) rootView, ttf1000Tokens, ttf100Tokens,
          ttf200Tokens, ttf20Tokens, ttfCancelButton, ttfDesc, ttfMail, ttfMailHint, ttfMinusButton,
          ttfPlusButton, ttfSerial, ttfSerialHint, ttfTel, ttfTelHint, ttfTokens, ttfTransferButton,
          ttfTypeSpinner, ttfWarningIco, ttfWarningLayout, ttfWarningText);
    }
    // getResourceName turns the numeric id into its package:type/entry name. Because the
    // NullPointerException follows, bind and inflate never return null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
