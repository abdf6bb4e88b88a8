/*
 * Holds direct references to the 21 views of the ble_ikey_cmd_params layout, whose root is a
 * ScrollView, so callers reach them without repeated id lookups. A caller can inflate the layout
 * through either inflate method, both of which end in bind, or can pass an already inflated root
 * straight to bind. bind looks each view up by id in a fixed order and builds the object only when
 * every lookup succeeds. Otherwise it throws a NullPointerException naming the first missing id.
 * Every field is final and set once in the private constructor, so the object does not change
 * after bind returns.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * The 21 public views form seven groups, and each group is a defaults button, a
 * NoRedLineTextInputEditText and a send button. The groups appear in the same order here as in the
 * constructor and in the lookups in bind.
 */
public final class BleIkeyCmdParamsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the View return type of ViewBinding to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button bicmdCyfralPeriodDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdCyfralPeriodEt;

  @NonNull
  public final Button bicmdCyfralPeriodSendBtn;

  @NonNull
  public final Button bicmdDallasTlowoDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdDallasTlowoEt;

  @NonNull
  public final Button bicmdDallasTlowoSendBtn;

  @NonNull
  public final Button bicmdDallasTpdhDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdDallasTpdhEt;

  @NonNull
  public final Button bicmdDallasTpdhSendBtn;

  @NonNull
  public final Button bicmdDallasTpdlDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdDallasTpdlEt;

  @NonNull
  public final Button bicmdDallasTpdlSendBtn;

  @NonNull
  public final Button bicmdDallasTrstlDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdDallasTrstlEt;

  @NonNull
  public final Button bicmdDallasTrstlSendBtn;

  @NonNull
  public final Button bicmdDallasTsamplDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdDallasTsamplEt;

  @NonNull
  public final Button bicmdDallasTsamplSendBtn;

  @NonNull
  public final Button bicmdMetakomPeriodDefaultsBtn;

  @NonNull
  public final NoRedLineTextInputEditText bicmdMetakomPeriodEt;

  @NonNull
  public final Button bicmdMetakomPeriodSendBtn;

  private BleIkeyCmdParamsBinding(@NonNull ScrollView rootView,
      @NonNull Button bicmdCyfralPeriodDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdCyfralPeriodEt,
      @NonNull Button bicmdCyfralPeriodSendBtn, @NonNull Button bicmdDallasTlowoDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdDallasTlowoEt, @NonNull Button bicmdDallasTlowoSendBtn,
      @NonNull Button bicmdDallasTpdhDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdDallasTpdhEt, @NonNull Button bicmdDallasTpdhSendBtn,
      @NonNull Button bicmdDallasTpdlDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdDallasTpdlEt, @NonNull Button bicmdDallasTpdlSendBtn,
      @NonNull Button bicmdDallasTrstlDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdDallasTrstlEt, @NonNull Button bicmdDallasTrstlSendBtn,
      @NonNull Button bicmdDallasTsamplDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdDallasTsamplEt,
      @NonNull Button bicmdDallasTsamplSendBtn, @NonNull Button bicmdMetakomPeriodDefaultsBtn,
      @NonNull NoRedLineTextInputEditText bicmdMetakomPeriodEt,
      @NonNull Button bicmdMetakomPeriodSendBtn) {
    this.rootView = rootView;
    this.bicmdCyfralPeriodDefaultsBtn = bicmdCyfralPeriodDefaultsBtn;
    this.bicmdCyfralPeriodEt = bicmdCyfralPeriodEt;
    this.bicmdCyfralPeriodSendBtn = bicmdCyfralPeriodSendBtn;
    this.bicmdDallasTlowoDefaultsBtn = bicmdDallasTlowoDefaultsBtn;
    this.bicmdDallasTlowoEt = bicmdDallasTlowoEt;
    this.bicmdDallasTlowoSendBtn = bicmdDallasTlowoSendBtn;
    this.bicmdDallasTpdhDefaultsBtn = bicmdDallasTpdhDefaultsBtn;
    this.bicmdDallasTpdhEt = bicmdDallasTpdhEt;
    this.bicmdDallasTpdhSendBtn = bicmdDallasTpdhSendBtn;
    this.bicmdDallasTpdlDefaultsBtn = bicmdDallasTpdlDefaultsBtn;
    this.bicmdDallasTpdlEt = bicmdDallasTpdlEt;
    this.bicmdDallasTpdlSendBtn = bicmdDallasTpdlSendBtn;
    this.bicmdDallasTrstlDefaultsBtn = bicmdDallasTrstlDefaultsBtn;
    this.bicmdDallasTrstlEt = bicmdDallasTrstlEt;
    this.bicmdDallasTrstlSendBtn = bicmdDallasTrstlSendBtn;
    this.bicmdDallasTsamplDefaultsBtn = bicmdDallasTsamplDefaultsBtn;
    this.bicmdDallasTsamplEt = bicmdDallasTsamplEt;
    this.bicmdDallasTsamplSendBtn = bicmdDallasTsamplSendBtn;
    this.bicmdMetakomPeriodDefaultsBtn = bicmdMetakomPeriodDefaultsBtn;
    this.bicmdMetakomPeriodEt = bicmdMetakomPeriodEt;
    this.bicmdMetakomPeriodSendBtn = bicmdMetakomPeriodSendBtn;
  }

  /**
   * Returns the same root instance that bind received, not a copy, so callers place it in or
   * remove it from a hierarchy through this reference.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must place the returned root into a
   * hierarchy itself.
   */
  @NonNull
  public static BleIkeyCmdParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag leads to
   * parent.addView on it.
   */
  @NonNull
  public static BleIkeyCmdParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, and parent is passed only so the root's layout params
    // are generated from it. Attaching is done by hand below, so bind always receives the layout's
    // own root rather than the parent, which LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.ble_ikey_cmd_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each of the 21 ids under rootView in declaration order. rootView must be the
   * ScrollView root of this layout, because it is cast before the constructor call and any other
   * type throws ClassCastException.
   */
  @NonNull
  public static BleIkeyCmdParamsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the constructor call and
    // falls through to the exception below with id still set. For example, if the cyfral period
    // defaults button is found but bicmd_cyfral_period_et is not, the break leaves id equal to
    // R.id.bicmd_cyfral_period_et, and that name ends up in the message.
    missingId: {
      id = R.id.bicmd_cyfral_period_defaults_btn;
      Button bicmdCyfralPeriodDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdCyfralPeriodDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_cyfral_period_et;
      NoRedLineTextInputEditText bicmdCyfralPeriodEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdCyfralPeriodEt == null) {
        break missingId;
      }

      id = R.id.bicmd_cyfral_period_send_btn;
      Button bicmdCyfralPeriodSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdCyfralPeriodSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tlowo_defaults_btn;
      Button bicmdDallasTlowoDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTlowoDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tlowo_et;
      NoRedLineTextInputEditText bicmdDallasTlowoEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTlowoEt == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tlowo_send_btn;
      Button bicmdDallasTlowoSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTlowoSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdh_defaults_btn;
      Button bicmdDallasTpdhDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdhDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdh_et;
      NoRedLineTextInputEditText bicmdDallasTpdhEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdhEt == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdh_send_btn;
      Button bicmdDallasTpdhSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdhSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdl_defaults_btn;
      Button bicmdDallasTpdlDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdlDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdl_et;
      NoRedLineTextInputEditText bicmdDallasTpdlEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdlEt == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tpdl_send_btn;
      Button bicmdDallasTpdlSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTpdlSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_trstl_defaults_btn;
      Button bicmdDallasTrstlDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTrstlDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_trstl_et;
      NoRedLineTextInputEditText bicmdDallasTrstlEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTrstlEt == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_trstl_send_btn;
      Button bicmdDallasTrstlSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTrstlSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tsampl_defaults_btn;
      Button bicmdDallasTsamplDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTsamplDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tsampl_et;
      NoRedLineTextInputEditText bicmdDallasTsamplEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTsamplEt == null) {
        break missingId;
      }

      id = R.id.bicmd_dallas_tsampl_send_btn;
      Button bicmdDallasTsamplSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdDallasTsamplSendBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_metakom_period_defaults_btn;
      Button bicmdMetakomPeriodDefaultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdMetakomPeriodDefaultsBtn == null) {
        break missingId;
      }

      id = R.id.bicmd_metakom_period_et;
      NoRedLineTextInputEditText bicmdMetakomPeriodEt = ViewBindings.findChildViewById(rootView, id);
      if (bicmdMetakomPeriodEt == null) {
        break missingId;
      }

      // This is the last of the 21 lookups, so passing it proves that every view exists.
      id = R.id.bicmd_metakom_period_send_btn;
      Button bicmdMetakomPeriodSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (bicmdMetakomPeriodSendBtn == null) {
        break missingId;
      }

      // The cast is not checked at compile time and succeeds only when the layout's root element
      // is a ScrollView.
      return new BleIkeyCmdParamsBinding((ScrollView) rootView, bicmdCyfralPeriodDefaultsBtn,
          bicmdCyfralPeriodEt, bicmdCyfralPeriodSendBtn, bicmdDallasTlowoDefaultsBtn,
          bicmdDallasTlowoEt, bicmdDallasTlowoSendBtn, bicmdDallasTpdhDefaultsBtn,
          bicmdDallasTpdhEt, bicmdDallasTpdhSendBtn, bicmdDallasTpdlDefaultsBtn,
          bicmdDallasTpdlEt, bicmdDallasTpdlSendBtn, bicmdDallasTrstlDefaultsBtn,
          bicmdDallasTrstlEt, bicmdDallasTrstlSendBtn, bicmdDallasTsamplDefaultsBtn,
          bicmdDallasTsamplEt, bicmdDallasTsamplSendBtn, bicmdMetakomPeriodDefaultsBtn,
          bicmdMetakomPeriodEt, bicmdMetakomPeriodSendBtn);
    }
    // getResourceName turns the numeric id into its full resource name of the form
    // package:type/entry, so the message names the view instead of giving a number. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never receive a partial binding; a layout that lacks any required view fails here as
    // a whole.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
