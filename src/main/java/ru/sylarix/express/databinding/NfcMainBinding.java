/*
 * Gives typed access to the views of the nfc_main resource: plain views as final fields, and the
 * two included sub-layouts as their own binding objects. Both inflate overloads build the tree and
 * hand its root to bind. bind looks each required id up in a fixed order and wraps the two include
 * roots through NfcTagInfoBinding.bind and NfcTagReadBinding.bind. It returns one instance only
 * when every lookup succeeds, and otherwise throws NullPointerException naming the first id
 * missing in that order. An instance only holds references and keeps no other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;

public final class NfcMainBinding implements ViewBinding {
  /**
   * The RelativeLayout at the top of the tree, returned by getRoot; it is the object bind
   * received, not a child found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout nfcActionsLayout;

  /**
   * Both dividers are fetched separately and each must exist, though neither has a narrower type
   * than View.
   */
  @NonNull
  public final View nfcBringTagDivider1;

  @NonNull
  public final View nfcBringTagDivider2;

  @NonNull
  public final ImageView nfcBringTagIcon;

  @NonNull
  public final TextView nfcBringTagLabel;

  @NonNull
  public final RelativeLayout nfcBringTagMessage;

  @NonNull
  public final CardView nfcInfoCard;

  @NonNull
  public final ScrollView nfcInfoControls;

  @NonNull
  public final LinearLayout nfcIsOffLayout;

  @NonNull
  public final ImageView nfcIsOffLayoutErrorIco;

  @NonNull
  public final EllipsizedTextView nfcIsOffLayoutErrorMsg;

  @NonNull
  public final RelativeLayout nfcIsOffLayoutMsgLayout;

  @NonNull
  public final ImageView nfcIsOffLayoutNavigateSettingsIcon;

  /**
   * Found by id below the root, so it is a different view from rootView even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout nfcMainLayout;

  @NonNull
  public final ImageView nfcNotPresentIcon;

  @NonNull
  public final TextView nfcNotPresentLabel;

  @NonNull
  public final RelativeLayout nfcNotPresentLayout;

  @NonNull
  public final CardView nfcTagDataCard;

  /**
   * A nested binding for the included layout under nfc_tag_nfo; the views inside that include are
   * reached through this object, not through fields of this class.
   */
  @NonNull
  public final NfcTagInfoBinding nfcTagNfo;

  @NonNull
  public final Button nfcToolsReadUltralight;

  @NonNull
  public final LinearLayout nfcToolsSaveUid;

  @NonNull
  public final LinearLayout nfcToolsUid4b;

  @NonNull
  public final Button nfcToolsUid4bSaveAs1k;

  @NonNull
  public final Button nfcToolsUid4bSaveAsSector;

  @NonNull
  public final LinearLayout nfcToolsUid7b;

  @NonNull
  public final Button nfcToolsUid7bSaveAs1k;

  @NonNull
  public final Button nfcToolsUid7bSaveAsSector;

  @NonNull
  public final Button nfcToolsUid7bSaveAsUl;

  @NonNull
  public final Button nfcToolsUidSaveToDatabase;

  /**
   * Nested binding for the include under ngc_tag_read, built the same way as nfcTagNfo.
   */
  @NonNull
  public final NfcTagReadBinding ngcTagRead;

  /**
   * Private, so instances come only from bind, which has checked every view argument for null
   * before calling here.
   */
  private NfcMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout nfcActionsLayout,
      @NonNull View nfcBringTagDivider1, @NonNull View nfcBringTagDivider2,
      @NonNull ImageView nfcBringTagIcon, @NonNull TextView nfcBringTagLabel,
      @NonNull RelativeLayout nfcBringTagMessage, @NonNull CardView nfcInfoCard,
      @NonNull ScrollView nfcInfoControls, @NonNull LinearLayout nfcIsOffLayout,
      @NonNull ImageView nfcIsOffLayoutErrorIco, @NonNull EllipsizedTextView nfcIsOffLayoutErrorMsg,
      @NonNull RelativeLayout nfcIsOffLayoutMsgLayout,
      @NonNull ImageView nfcIsOffLayoutNavigateSettingsIcon,
      @NonNull RelativeLayout nfcMainLayout, @NonNull ImageView nfcNotPresentIcon,
      @NonNull TextView nfcNotPresentLabel, @NonNull RelativeLayout nfcNotPresentLayout,
      @NonNull CardView nfcTagDataCard, @NonNull NfcTagInfoBinding nfcTagNfo,
      @NonNull Button nfcToolsReadUltralight, @NonNull LinearLayout nfcToolsSaveUid,
      @NonNull LinearLayout nfcToolsUid4b, @NonNull Button nfcToolsUid4bSaveAs1k,
      @NonNull Button nfcToolsUid4bSaveAsSector, @NonNull LinearLayout nfcToolsUid7b,
      @NonNull Button nfcToolsUid7bSaveAs1k, @NonNull Button nfcToolsUid7bSaveAsSector,
      @NonNull Button nfcToolsUid7bSaveAsUl, @NonNull Button nfcToolsUidSaveToDatabase,
      @NonNull NfcTagReadBinding ngcTagRead) {
    this.rootView = rootView;
    this.nfcActionsLayout = nfcActionsLayout;
    this.nfcBringTagDivider1 = nfcBringTagDivider1;
    this.nfcBringTagDivider2 = nfcBringTagDivider2;
    this.nfcBringTagIcon = nfcBringTagIcon;
    this.nfcBringTagLabel = nfcBringTagLabel;
    this.nfcBringTagMessage = nfcBringTagMessage;
    this.nfcInfoCard = nfcInfoCard;
    this.nfcInfoControls = nfcInfoControls;
    this.nfcIsOffLayout = nfcIsOffLayout;
    this.nfcIsOffLayoutErrorIco = nfcIsOffLayoutErrorIco;
    this.nfcIsOffLayoutErrorMsg = nfcIsOffLayoutErrorMsg;
    this.nfcIsOffLayoutMsgLayout = nfcIsOffLayoutMsgLayout;
    this.nfcIsOffLayoutNavigateSettingsIcon = nfcIsOffLayoutNavigateSettingsIcon;
    this.nfcMainLayout = nfcMainLayout;
    this.nfcNotPresentIcon = nfcNotPresentIcon;
    this.nfcNotPresentLabel = nfcNotPresentLabel;
    this.nfcNotPresentLayout = nfcNotPresentLayout;
    this.nfcTagDataCard = nfcTagDataCard;
    this.nfcTagNfo = nfcTagNfo;
    this.nfcToolsReadUltralight = nfcToolsReadUltralight;
    this.nfcToolsSaveUid = nfcToolsSaveUid;
    this.nfcToolsUid4b = nfcToolsUid4b;
    this.nfcToolsUid4bSaveAs1k = nfcToolsUid4bSaveAs1k;
    this.nfcToolsUid4bSaveAsSector = nfcToolsUid4bSaveAsSector;
    this.nfcToolsUid7b = nfcToolsUid7b;
    this.nfcToolsUid7bSaveAs1k = nfcToolsUid7bSaveAs1k;
    this.nfcToolsUid7bSaveAsSector = nfcToolsUid7bSaveAsSector;
    this.nfcToolsUid7bSaveAsUl = nfcToolsUid7bSaveAsUl;
    this.nfcToolsUidSaveToDatabase = nfcToolsUidSaveToDatabase;
    this.ngcTagRead = ngcTagRead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the result is detached, the layout params of the resource root
    // are not resolved against any parent, and the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so LayoutInflater returns the new root rather than the parent,
    // which is what bind needs. Attaching, when asked, happens on the next line and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.nfc_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root was already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static NfcMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the order decides which id is reported when several
      // are absent.
      id = R.id.nfc_actions_layout;
      LinearLayout nfcActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (nfcActionsLayout == null) {
        break missingId;
      }

      id = R.id.nfc_bring_tag_divider_1;
      // Typed as plain View, so a view of any class under this id is accepted and no cast can fail
      // for it.
      View nfcBringTagDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (nfcBringTagDivider1 == null) {
        break missingId;
      }

      id = R.id.nfc_bring_tag_divider_2;
      View nfcBringTagDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (nfcBringTagDivider2 == null) {
        break missingId;
      }

      id = R.id.nfc_bring_tag_icon;
      ImageView nfcBringTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfcBringTagIcon == null) {
        break missingId;
      }

      id = R.id.nfc_bring_tag_label;
      TextView nfcBringTagLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcBringTagLabel == null) {
        break missingId;
      }

      id = R.id.nfc_bring_tag_message;
      RelativeLayout nfcBringTagMessage = ViewBindings.findChildViewById(rootView, id);
      if (nfcBringTagMessage == null) {
        break missingId;
      }

      id = R.id.nfc_info_card;
      CardView nfcInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (nfcInfoCard == null) {
        break missingId;
      }

      id = R.id.nfc_info_controls;
      ScrollView nfcInfoControls = ViewBindings.findChildViewById(rootView, id);
      if (nfcInfoControls == null) {
        break missingId;
      }

      id = R.id.nfc_is_off_layout;
      LinearLayout nfcIsOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (nfcIsOffLayout == null) {
        break missingId;
      }

      id = R.id.nfc_is_off_layout_error_ico;
      ImageView nfcIsOffLayoutErrorIco = ViewBindings.findChildViewById(rootView, id);
      if (nfcIsOffLayoutErrorIco == null) {
        break missingId;
      }

      id = R.id.nfc_is_off_layout_error_msg;
      // findChildViewById is generic, so the cast to EllipsizedTextView happens at this
      // assignment. A view of another class under this id throws ClassCastException here instead
      // of taking the missing-id path.
      EllipsizedTextView nfcIsOffLayoutErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (nfcIsOffLayoutErrorMsg == null) {
        break missingId;
      }

      id = R.id.nfc_is_off_layout_msg_layout;
      RelativeLayout nfcIsOffLayoutMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (nfcIsOffLayoutMsgLayout == null) {
        break missingId;
      }

      id = R.id.nfc_is_off_layout_navigate_settings_icon;
      ImageView nfcIsOffLayoutNavigateSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfcIsOffLayoutNavigateSettingsIcon == null) {
        break missingId;
      }

      id = R.id.nfc_main_layout;
      RelativeLayout nfcMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (nfcMainLayout == null) {
        break missingId;
      }

      id = R.id.nfc_not_present_icon;
      ImageView nfcNotPresentIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfcNotPresentIcon == null) {
        break missingId;
      }

      id = R.id.nfc_not_present_label;
      TextView nfcNotPresentLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcNotPresentLabel == null) {
        break missingId;
      }

      id = R.id.nfc_not_present_layout;
      RelativeLayout nfcNotPresentLayout = ViewBindings.findChildViewById(rootView, id);
      if (nfcNotPresentLayout == null) {
        break missingId;
      }

      id = R.id.nfc_tag_data_card;
      CardView nfcTagDataCard = ViewBindings.findChildViewById(rootView, id);
      if (nfcTagDataCard == null) {
        break missingId;
      }

      id = R.id.nfc_tag_nfo;
      // Only the include's root is checked here; the views inside it are handled by
      // NfcTagInfoBinding.bind just below.
      View nfcTagNfo = ViewBindings.findChildViewById(rootView, id);
      if (nfcTagNfo == null) {
        break missingId;
      }
      // Keeps the binding that NfcTagInfoBinding.bind returns instead of the raw view, and that
      // binding is what the nfcTagNfo field holds.
      NfcTagInfoBinding binding_nfcTagNfo = NfcTagInfoBinding.bind(nfcTagNfo);

      id = R.id.nfc_tools_read_ultralight;
      Button nfcToolsReadUltralight = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsReadUltralight == null) {
        break missingId;
      }

      id = R.id.nfc_tools_save_uid;
      LinearLayout nfcToolsSaveUid = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsSaveUid == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_4b;
      LinearLayout nfcToolsUid4b = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid4b == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_4b_save_as_1k;
      Button nfcToolsUid4bSaveAs1k = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid4bSaveAs1k == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_4b_save_as_sector;
      Button nfcToolsUid4bSaveAsSector = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid4bSaveAsSector == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_7b;
      LinearLayout nfcToolsUid7b = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid7b == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_7b_save_as_1k;
      Button nfcToolsUid7bSaveAs1k = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid7bSaveAs1k == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_7b_save_as_sector;
      Button nfcToolsUid7bSaveAsSector = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid7bSaveAsSector == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_7b_save_as_ul;
      Button nfcToolsUid7bSaveAsUl = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUid7bSaveAsUl == null) {
        break missingId;
      }

      id = R.id.nfc_tools_uid_save_to_database;
      Button nfcToolsUidSaveToDatabase = ViewBindings.findChildViewById(rootView, id);
      if (nfcToolsUidSaveToDatabase == null) {
        break missingId;
      }

      id = R.id.ngc_tag_read;
      View ngcTagRead = ViewBindings.findChildViewById(rootView, id);
      if (ngcTagRead == null) {
        break missingId;
      }
      // As with nfcTagNfo, the found root is replaced by the binding from NfcTagReadBinding.bind.
      NfcTagReadBinding binding_ngcTagRead = NfcTagReadBinding.bind(ngcTagRead);

      // Reached only when no break ran, so every local is non-null. The root is cast to
      // RelativeLayout, and a root of another type fails with ClassCastException rather than the
      // missing-id message.
      return new NfcMainBinding((RelativeLayout) rootView, nfcActionsLayout, nfcBringTagDivider1,
          nfcBringTagDivider2, nfcBringTagIcon, nfcBringTagLabel, nfcBringTagMessage, nfcInfoCard,
          nfcInfoControls, nfcIsOffLayout, nfcIsOffLayoutErrorIco, nfcIsOffLayoutErrorMsg,
          nfcIsOffLayoutMsgLayout, nfcIsOffLayoutNavigateSettingsIcon, nfcMainLayout,
          nfcNotPresentIcon, nfcNotPresentLabel, nfcNotPresentLayout, nfcTagDataCard,
          binding_nfcTagNfo, nfcToolsReadUltralight, nfcToolsSaveUid, nfcToolsUid4b,
          nfcToolsUid4bSaveAs1k, nfcToolsUid4bSaveAsSector, nfcToolsUid7b, nfcToolsUid7bSaveAs1k,
          nfcToolsUid7bSaveAsSector, nfcToolsUid7bSaveAsUl, nfcToolsUidSaveToDatabase,
          binding_ngcTagRead);
    }
    // id still holds the last id tried. For example, if nfc_bring_tag_icon is missing, the three
    // lookups before it succeed and id is left at R.id.nfc_bring_tag_icon. The message names that
    // entry even if later ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a caller of inflate or bind never gets a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
