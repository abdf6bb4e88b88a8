/*
 * Holds direct references to the views of the database_connection_fragment layout, so callers
 * reach them as typed fields instead of repeated id lookups. Either inflate method builds the view
 * tree from that layout and hands its root to bind. bind looks up each required child by id under
 * the root and throws before construction if any is absent. The private constructor only stores
 * what bind found, so every field of an instance is non-null and fixed for its lifetime. getRoot
 * returns the same LinearLayout that bind received, which is the view a caller should display.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Implements ViewBinding so code that accepts any binding can call getRoot on it.
 */
public final class DatabaseConnectionFragmentBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed by a cast to LinearLayout; private and exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the child that bind found under the matching R.id constant, for
   * example cdconCardMain for R.id.cdcon_card_main. bind throws instead of constructing when one
   * is absent, so none of these fields is null and all are final.
   */
  @NonNull
  public final RelativeLayout cdcTextOnlyLayout;

  @NonNull
  public final ImageView cdconActionIcon;

  @NonNull
  public final RelativeLayout cdconBdErrorLayout;

  @NonNull
  public final RelativeLayout cdconBdLayout;

  @NonNull
  public final RelativeLayout cdconBdLayoutLittle;

  @NonNull
  public final CardView cdconCardError;

  @NonNull
  public final CardView cdconCardLittle;

  @NonNull
  public final CardView cdconCardMain;

  @NonNull
  public final CardView cdconCipherCard;

  @NonNull
  public final Button cdconDatabaseErrorAcceptButton;

  @NonNull
  public final Button cdconDatabaseErrorCloseButton;

  @NonNull
  public final TextView cdconDatabaseErrorPathString;

  @NonNull
  public final TextView cdconDatabaseErrorString;

  @NonNull
  public final ImageView cdconDatabaseInternalExternalIcon;

  @NonNull
  public final ImageView cdconDatabaseStatusLittle;

  @NonNull
  public final TextView cdconDatabaseStatusString;

  @NonNull
  public final TextView cdconDatabaseStatusStringDescription;

  @NonNull
  public final TextView cdconDatabaseStatusStringLittle;

  @NonNull
  public final ImageView cdconErrorIcon;

  @NonNull
  public final LinearLayout cdconLayout;

  @NonNull
  public final ImageView cdconOpenCloseIcon;

  @NonNull
  public final RelativeLayout cdconSecuredKeySelect;

  @NonNull
  public final ImageView cdconSkeyItemIcon;

  @NonNull
  public final TextView cdconSkeyItemName;

  @NonNull
  public final TextView cdconSkeyItemRestrictions;

  @NonNull
  public final TextView cdconSkeyItemTime;

  private DatabaseConnectionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout cdcTextOnlyLayout, @NonNull ImageView cdconActionIcon,
      @NonNull RelativeLayout cdconBdErrorLayout, @NonNull RelativeLayout cdconBdLayout,
      @NonNull RelativeLayout cdconBdLayoutLittle, @NonNull CardView cdconCardError,
      @NonNull CardView cdconCardLittle, @NonNull CardView cdconCardMain,
      @NonNull CardView cdconCipherCard, @NonNull Button cdconDatabaseErrorAcceptButton,
      @NonNull Button cdconDatabaseErrorCloseButton,
      @NonNull TextView cdconDatabaseErrorPathString, @NonNull TextView cdconDatabaseErrorString,
      @NonNull ImageView cdconDatabaseInternalExternalIcon,
      @NonNull ImageView cdconDatabaseStatusLittle, @NonNull TextView cdconDatabaseStatusString,
      @NonNull TextView cdconDatabaseStatusStringDescription,
      @NonNull TextView cdconDatabaseStatusStringLittle, @NonNull ImageView cdconErrorIcon,
      @NonNull LinearLayout cdconLayout, @NonNull ImageView cdconOpenCloseIcon,
      @NonNull RelativeLayout cdconSecuredKeySelect, @NonNull ImageView cdconSkeyItemIcon,
      @NonNull TextView cdconSkeyItemName, @NonNull TextView cdconSkeyItemRestrictions,
      @NonNull TextView cdconSkeyItemTime) {
    this.rootView = rootView;
    this.cdcTextOnlyLayout = cdcTextOnlyLayout;
    this.cdconActionIcon = cdconActionIcon;
    this.cdconBdErrorLayout = cdconBdErrorLayout;
    this.cdconBdLayout = cdconBdLayout;
    this.cdconBdLayoutLittle = cdconBdLayoutLittle;
    this.cdconCardError = cdconCardError;
    this.cdconCardLittle = cdconCardLittle;
    this.cdconCardMain = cdconCardMain;
    this.cdconCipherCard = cdconCipherCard;
    this.cdconDatabaseErrorAcceptButton = cdconDatabaseErrorAcceptButton;
    this.cdconDatabaseErrorCloseButton = cdconDatabaseErrorCloseButton;
    this.cdconDatabaseErrorPathString = cdconDatabaseErrorPathString;
    this.cdconDatabaseErrorString = cdconDatabaseErrorString;
    this.cdconDatabaseInternalExternalIcon = cdconDatabaseInternalExternalIcon;
    this.cdconDatabaseStatusLittle = cdconDatabaseStatusLittle;
    this.cdconDatabaseStatusString = cdconDatabaseStatusString;
    this.cdconDatabaseStatusStringDescription = cdconDatabaseStatusStringDescription;
    this.cdconDatabaseStatusStringLittle = cdconDatabaseStatusStringLittle;
    this.cdconErrorIcon = cdconErrorIcon;
    this.cdconLayout = cdconLayout;
    this.cdconOpenCloseIcon = cdconOpenCloseIcon;
    this.cdconSecuredKeySelect = cdconSecuredKeySelect;
    this.cdconSkeyItemIcon = cdconSkeyItemIcon;
    this.cdconSkeyItemName = cdconSkeyItemName;
    this.cdconSkeyItemRestrictions = cdconSkeyItemRestrictions;
    this.cdconSkeyItemTime = cdconSkeyItemTime;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers can use
   * LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: with a null parent the inflater applies none of the root's layout_
   * attributes, since those need a parent to produce LayoutParams; use the three-argument form
   * when a container is known.
   */
  @NonNull
  public static DatabaseConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets LayoutParams suited to that container, but always
   * passes false to the inflater, because attaching there would make inflate return the parent
   * instead of the layout's root; attachment, when requested, is done by addView. Passing
   * attachToParent as true requires a non-null parent, otherwise addView is called on null and a
   * NullPointerException follows.
   */
  @NonNull
  public static DatabaseConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_connection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one produced by inflate, provided all 26 required
   * ids exist below the root and the root is a LinearLayout; otherwise the cast at construction
   * throws ClassCastException.
   */
  @NonNull
  public static DatabaseConnectionFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block acts as a single error exit: any break skips the return and falls through
    // to the exception, with id still holding the id whose lookup failed. Lookups run in a fixed
    // order and stop at the first miss, so only the earliest missing view is named; if
    // cdcon_card_main and cdcon_layout are both absent, seven lookups succeed, the eighth breaks,
    // and only cdcon_card_main is reported.
    missingId: {
      id = R.id.cdc_text_only_layout;
      // findChildViewById searches the views below rootView, not rootView itself, and the
      // assignment to a typed local casts the match; a view with this id but a different class
      // throws ClassCastException here rather than being reported as missing.
      RelativeLayout cdcTextOnlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdcTextOnlyLayout == null) {
        break missingId;
      }

      id = R.id.cdcon_action_icon;
      ImageView cdconActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (cdconActionIcon == null) {
        break missingId;
      }

      id = R.id.cdcon_bd_error_layout;
      RelativeLayout cdconBdErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdconBdErrorLayout == null) {
        break missingId;
      }

      id = R.id.cdcon_bd_layout;
      RelativeLayout cdconBdLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdconBdLayout == null) {
        break missingId;
      }

      id = R.id.cdcon_bd_layout_little;
      RelativeLayout cdconBdLayoutLittle = ViewBindings.findChildViewById(rootView, id);
      if (cdconBdLayoutLittle == null) {
        break missingId;
      }

      id = R.id.cdcon_card_error;
      CardView cdconCardError = ViewBindings.findChildViewById(rootView, id);
      if (cdconCardError == null) {
        break missingId;
      }

      id = R.id.cdcon_card_little;
      CardView cdconCardLittle = ViewBindings.findChildViewById(rootView, id);
      if (cdconCardLittle == null) {
        break missingId;
      }

      id = R.id.cdcon_card_main;
      CardView cdconCardMain = ViewBindings.findChildViewById(rootView, id);
      if (cdconCardMain == null) {
        break missingId;
      }

      id = R.id.cdcon_cipher_card;
      CardView cdconCipherCard = ViewBindings.findChildViewById(rootView, id);
      if (cdconCipherCard == null) {
        break missingId;
      }

      id = R.id.cdcon_database_error_accept_button;
      Button cdconDatabaseErrorAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseErrorAcceptButton == null) {
        break missingId;
      }

      id = R.id.cdcon_database_error_close_button;
      Button cdconDatabaseErrorCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseErrorCloseButton == null) {
        break missingId;
      }

      id = R.id.cdcon_database_error_path_string;
      TextView cdconDatabaseErrorPathString = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseErrorPathString == null) {
        break missingId;
      }

      id = R.id.cdcon_database_error_string;
      TextView cdconDatabaseErrorString = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseErrorString == null) {
        break missingId;
      }

      id = R.id.cdcon_database_internal_external_icon;
      ImageView cdconDatabaseInternalExternalIcon = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseInternalExternalIcon == null) {
        break missingId;
      }

      id = R.id.cdcon_database_status_little;
      ImageView cdconDatabaseStatusLittle = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseStatusLittle == null) {
        break missingId;
      }

      id = R.id.cdcon_database_status_string;
      TextView cdconDatabaseStatusString = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseStatusString == null) {
        break missingId;
      }

      id = R.id.cdcon_database_status_string_description;
      TextView cdconDatabaseStatusStringDescription = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseStatusStringDescription == null) {
        break missingId;
      }

      id = R.id.cdcon_database_status_string_little;
      TextView cdconDatabaseStatusStringLittle = ViewBindings.findChildViewById(rootView, id);
      if (cdconDatabaseStatusStringLittle == null) {
        break missingId;
      }

      id = R.id.cdcon_error_icon;
      ImageView cdconErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (cdconErrorIcon == null) {
        break missingId;
      }

      id = R.id.cdcon_layout;
      LinearLayout cdconLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdconLayout == null) {
        break missingId;
      }

      id = R.id.cdcon_open_close_icon;
      ImageView cdconOpenCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (cdconOpenCloseIcon == null) {
        break missingId;
      }

      id = R.id.cdcon_secured_key_select;
      RelativeLayout cdconSecuredKeySelect = ViewBindings.findChildViewById(rootView, id);
      if (cdconSecuredKeySelect == null) {
        break missingId;
      }

      id = R.id.cdcon_skey_item_icon;
      ImageView cdconSkeyItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (cdconSkeyItemIcon == null) {
        break missingId;
      }

      id = R.id.cdcon_skey_item_name;
      TextView cdconSkeyItemName = ViewBindings.findChildViewById(rootView, id);
      if (cdconSkeyItemName == null) {
        break missingId;
      }

      id = R.id.cdcon_skey_item_restrictions;
      TextView cdconSkeyItemRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (cdconSkeyItemRestrictions == null) {
        break missingId;
      }

      id = R.id.cdcon_skey_item_time;
      TextView cdconSkeyItemTime = ViewBindings.findChildViewById(rootView, id);
      if (cdconSkeyItemTime == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded. The cast of rootView to LinearLayout happens
      // here, after every lookup, so a missing child is reported before a wrong root type.
      return new DatabaseConnectionFragmentBinding((LinearLayout) rootView, cdcTextOnlyLayout,
          cdconActionIcon, cdconBdErrorLayout, cdconBdLayout, cdconBdLayoutLittle, cdconCardError,
          cdconCardLittle, cdconCardMain, cdconCipherCard, cdconDatabaseErrorAcceptButton,
          cdconDatabaseErrorCloseButton, cdconDatabaseErrorPathString, cdconDatabaseErrorString,
          cdconDatabaseInternalExternalIcon, cdconDatabaseStatusLittle, cdconDatabaseStatusString,
          cdconDatabaseStatusStringDescription, cdconDatabaseStatusStringLittle, cdconErrorIcon,
          cdconLayout, cdconOpenCloseIcon, cdconSecuredKeySelect, cdconSkeyItemIcon,
          cdconSkeyItemName, cdconSkeyItemRestrictions, cdconSkeyItemTime);
    }
    // getResourceName yields the "package:type/entry" form, e.g.
    // "ru.sylarix.express:id/cdcon_layout", which names the absent view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound instance; the
    // message carries the full resource name resolved on the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
