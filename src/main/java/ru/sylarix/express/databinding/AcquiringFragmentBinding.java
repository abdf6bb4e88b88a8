/*
 * Holds typed references to the views of the acquiring_fragment layout, so callers read fields
 * instead of repeating id lookups. You get a binding in one of two ways: inflate, which inflates
 * the layout and then calls bind, or bind alone on a view that already has this layout. bind looks
 * up all thirteen child views by id and builds the binding only when every one of them is found.
 * The root must be a ScrollView, and getRoot hands it back for display.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class AcquiringFragmentBinding implements ViewBinding {
  /**
   * The top view of the inflated layout. It stays private and is exposed only through getRoot,
   * typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView af1000Tokens;

  @NonNull
  public final TextView af100Tokens;

  @NonNull
  public final TextView af200Tokens;

  @NonNull
  public final TextView af20Tokens;

  @NonNull
  public final Button afCancelButton;

  @NonNull
  public final TextView afDesc;

  @NonNull
  public final NoRedLineTextInputEditText afMail;

  @NonNull
  public final Button afMinusButton;

  @NonNull
  public final Button afPayButton;

  @NonNull
  public final Button afPlusButton;

  @NonNull
  public final NoRedLineTextInputEditText afTel;

  @NonNull
  public final TextInputLayout afTelHint;

  @NonNull
  public final NoRedLineTextInputEditText afTokens;

  private AcquiringFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView af1000Tokens,
      @NonNull TextView af100Tokens, @NonNull TextView af200Tokens, @NonNull TextView af20Tokens,
      @NonNull Button afCancelButton, @NonNull TextView afDesc,
      @NonNull NoRedLineTextInputEditText afMail, @NonNull Button afMinusButton,
      @NonNull Button afPayButton, @NonNull Button afPlusButton,
      @NonNull NoRedLineTextInputEditText afTel, @NonNull TextInputLayout afTelHint,
      @NonNull NoRedLineTextInputEditText afTokens) {
    this.rootView = rootView;
    this.af1000Tokens = af1000Tokens;
    this.af100Tokens = af100Tokens;
    this.af200Tokens = af200Tokens;
    this.af20Tokens = af20Tokens;
    this.afCancelButton = afCancelButton;
    this.afDesc = afDesc;
    this.afMail = afMail;
    this.afMinusButton = afMinusButton;
    this.afPayButton = afPayButton;
    this.afPlusButton = afPlusButton;
    this.afTel = afTel;
    this.afTelHint = afTelHint;
    this.afTokens = afTokens;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AcquiringFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout attributes from the XML are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcquiringFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. With attach set, inflate would return parent instead of the
    // layout root, and bind would then search and cast the wrong view. Passing parent still lets
    // the inflater create layout params that suit that container.
    View root = inflater.inflate(R.layout.acquiring_fragment, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns either a complete binding or an exception, never a binding with some fields empty.
   * Every field is NonNull, so a layout that lacks any of these ids ends in a NullPointerException
   * instead of a null field later on.
   */
  @NonNull
  public static AcquiringFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Leaving this labeled block early skips the constructor and falls through to the error path,
    // with id still holding the id that was not found. Lookups run in field order, so if both
    // af_1000_tokens and af_tel are missing, only af_1000_tokens is reported.
    missingId: {
      id = R.id.af_1000_tokens;
      TextView af1000Tokens = ViewBindings.findChildViewById(rootView, id);
      if (af1000Tokens == null) {
        break missingId;
      }

      id = R.id.af_100_tokens;
      TextView af100Tokens = ViewBindings.findChildViewById(rootView, id);
      if (af100Tokens == null) {
        break missingId;
      }

      id = R.id.af_200_tokens;
      TextView af200Tokens = ViewBindings.findChildViewById(rootView, id);
      if (af200Tokens == null) {
        break missingId;
      }

      id = R.id.af_20_tokens;
      TextView af20Tokens = ViewBindings.findChildViewById(rootView, id);
      if (af20Tokens == null) {
        break missingId;
      }

      id = R.id.af_cancel_button;
      Button afCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (afCancelButton == null) {
        break missingId;
      }

      id = R.id.af_desc;
      TextView afDesc = ViewBindings.findChildViewById(rootView, id);
      if (afDesc == null) {
        break missingId;
      }

      id = R.id.af_mail;
      NoRedLineTextInputEditText afMail = ViewBindings.findChildViewById(rootView, id);
      if (afMail == null) {
        break missingId;
      }

      id = R.id.af_minus_button;
      Button afMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (afMinusButton == null) {
        break missingId;
      }

      id = R.id.af_pay_button;
      Button afPayButton = ViewBindings.findChildViewById(rootView, id);
      if (afPayButton == null) {
        break missingId;
      }

      id = R.id.af_plus_button;
      Button afPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (afPlusButton == null) {
        break missingId;
      }

      id = R.id.af_tel;
      NoRedLineTextInputEditText afTel = ViewBindings.findChildViewById(rootView, id);
      if (afTel == null) {
        break missingId;
      }

      id = R.id.af_tel_hint;
      TextInputLayout afTelHint = ViewBindings.findChildViewById(rootView, id);
      if (afTelHint == null) {
        break missingId;
      }

      id = R.id.af_tokens;
      NoRedLineTextInputEditText afTokens = ViewBindings.findChildViewById(rootView, id);
      if (afTokens == null) {
        break missingId;
      }

      // rootView is cast without a check, so binding a view whose top is not a ScrollView throws
      // ClassCastException, and only after all thirteen lookups have succeeded.
      return new AcquiringFragmentBinding((ScrollView) rootView, af1000Tokens, af100Tokens,
          af200Tokens, af20Tokens, afCancelButton, afDesc, afMail, afMinusButton, afPayButton,
          afPlusButton, afTel, afTelHint, afTokens);
    }
    // getResourceName turns the numeric id back into its resource name, so the message ends with a
    // readable entry such as id/af_desc instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
