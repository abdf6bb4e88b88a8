/*
 * Gives typed access to the views of the smkon_create_usr_tag_with_mt layout without data binding:
 * there is no bound value, and nothing is observed or refreshed. inflate always inflates without
 * attaching, optionally adds the root to the parent itself, and then hands the tree to bind. bind
 * looks up each required child by id in a fixed order and builds the instance only when all ten
 * are found. The first missing child ends the search and raises an exception that names its
 * resource. The instance holds only final view references and keeps no other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class SmkonCreateUsrTagWithMtBinding implements ViewBinding {
  /**
   * The view passed to bind, returned as-is by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button smkonCutwmtBackButton;

  @NonNull
  public final CardView smkonCutwmtCard;

  @NonNull
  public final Button smkonCutwmtGoButton;

  @NonNull
  public final ImageView smkonCutwmtKeyIcon;

  @NonNull
  public final RelativeLayout smkonCutwmtKeyLayout;

  @NonNull
  public final TextView smkonCutwmtKeyMessage;

  @NonNull
  public final ImageView smkonCutwmtKeySourceIcon;

  @NonNull
  public final TextView smkonCutwmtMessage1;

  @NonNull
  public final TextView smkonCutwmtMessage2;

  @NonNull
  public final TextView smkonCutwmtMessage3;

  /**
   * Private: instances come only from bind, after every required view was found.
   */
  private SmkonCreateUsrTagWithMtBinding(@NonNull ScrollView rootView,
      @NonNull Button smkonCutwmtBackButton, @NonNull CardView smkonCutwmtCard,
      @NonNull Button smkonCutwmtGoButton, @NonNull ImageView smkonCutwmtKeyIcon,
      @NonNull RelativeLayout smkonCutwmtKeyLayout, @NonNull TextView smkonCutwmtKeyMessage,
      @NonNull ImageView smkonCutwmtKeySourceIcon, @NonNull TextView smkonCutwmtMessage1,
      @NonNull TextView smkonCutwmtMessage2, @NonNull TextView smkonCutwmtMessage3) {
    this.rootView = rootView;
    this.smkonCutwmtBackButton = smkonCutwmtBackButton;
    this.smkonCutwmtCard = smkonCutwmtCard;
    this.smkonCutwmtGoButton = smkonCutwmtGoButton;
    this.smkonCutwmtKeyIcon = smkonCutwmtKeyIcon;
    this.smkonCutwmtKeyLayout = smkonCutwmtKeyLayout;
    this.smkonCutwmtKeyMessage = smkonCutwmtKeyMessage;
    this.smkonCutwmtKeySourceIcon = smkonCutwmtKeySourceIcon;
    this.smkonCutwmtMessage1 = smkonCutwmtMessage1;
    this.smkonCutwmtMessage2 = smkonCutwmtMessage2;
    this.smkonCutwmtMessage3 = smkonCutwmtMessage3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmkonCreateUsrTagWithMtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmkonCreateUsrTagWithMtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets LayoutInflater attach, since it would then return the parent instead of the
    // layout root that bind needs. parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.smkon_create_usr_tag_with_mt, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; otherwise this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmkonCreateUsrTagWithMtBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any break skips the constructor call and falls through to the error path. Lookups stop at
    // the first miss; for example, with the card absent, only the back button has been looked up
    // before id names the card.
    missingId: {
      id = R.id.smkon_cutwmt_back_button;
      // findChildViewById searches the children of rootView, not rootView itself.
      Button smkonCutwmtBackButton = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtBackButton == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_card;
      CardView smkonCutwmtCard = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtCard == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_go_button;
      Button smkonCutwmtGoButton = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtGoButton == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_key_icon;
      ImageView smkonCutwmtKeyIcon = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtKeyIcon == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_key_layout;
      RelativeLayout smkonCutwmtKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtKeyLayout == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_key_message;
      TextView smkonCutwmtKeyMessage = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtKeyMessage == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_key_source_icon;
      ImageView smkonCutwmtKeySourceIcon = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtKeySourceIcon == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_message_1;
      TextView smkonCutwmtMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtMessage1 == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_message_2;
      TextView smkonCutwmtMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtMessage2 == null) {
        break missingId;
      }

      id = R.id.smkon_cutwmt_message_3;
      TextView smkonCutwmtMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (smkonCutwmtMessage3 == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView; another root type throws
      // ClassCastException here.
      return new SmkonCreateUsrTagWithMtBinding((ScrollView) rootView, smkonCutwmtBackButton,
          smkonCutwmtCard, smkonCutwmtGoButton, smkonCutwmtKeyIcon, smkonCutwmtKeyLayout,
          smkonCutwmtKeyMessage, smkonCutwmtKeySourceIcon, smkonCutwmtMessage1, smkonCutwmtMessage2,
          smkonCutwmtMessage3);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout lacking any required view fails at bind time rather
    // than later when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
