package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Binding for the nfc_tag_info layout, included by nfc_main: the tag icon, its id and type, and one block per NFC technology.
 */
public final class NfcTagInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView nfcTiIcon;

  @NonNull
  public final TextView nfcTiIdCopyLabel;

  @NonNull
  public final LinearLayout nfcTiInfoMifareSize;

  @NonNull
  public final TextView nfcTiInfoMifareSizeText;

  @NonNull
  public final LinearLayout nfcTiInfoNfcA;

  @NonNull
  public final TextView nfcTiInfoNfcAText;

  @NonNull
  public final LinearLayout nfcTiInfoNfcB;

  @NonNull
  public final TextView nfcTiInfoNfcBAppDataLabel;

  @NonNull
  public final TextView nfcTiInfoNfcBAppDataText;

  @NonNull
  public final TextView nfcTiInfoNfcBMaxTrLengthText;

  @NonNull
  public final TextView nfcTiInfoNfcBProtocolInfoLabel;

  @NonNull
  public final TextView nfcTiInfoNfcBProtocolInfoText;

  @NonNull
  public final LinearLayout nfcTiInfoNfcF;

  @NonNull
  public final TextView nfcTiInfoNfcFManufacturerLabel;

  @NonNull
  public final TextView nfcTiInfoNfcFManufacturerText;

  @NonNull
  public final TextView nfcTiInfoNfcFMaxTrLengthText;

  @NonNull
  public final TextView nfcTiInfoNfcFSystemCodeLabel;

  @NonNull
  public final TextView nfcTiInfoNfcFSystemCodeText;

  @NonNull
  public final LinearLayout nfcTiInfoNfcIsodep;

  @NonNull
  public final TextView nfcTiInfoNfcIsodepHlrLabel;

  @NonNull
  public final TextView nfcTiInfoNfcIsodepHlrText;

  @NonNull
  public final TextView nfcTiInfoNfcIsodepMaxTrLengthText;

  @NonNull
  public final TextView nfcTiInfoNfcIsodepRatsLabel;

  @NonNull
  public final TextView nfcTiInfoNfcIsodepRatsText;

  @NonNull
  public final LinearLayout nfcTiInfoNfcV;

  @NonNull
  public final TextView nfcTiInfoNfcVText;

  @NonNull
  public final TextView nfcTiInfoTagId;

  @NonNull
  public final TextView nfcTiInfoTagType;

  private NfcTagInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView nfcTiIcon, @NonNull TextView nfcTiIdCopyLabel, @NonNull LinearLayout nfcTiInfoMifareSize, @NonNull TextView nfcTiInfoMifareSizeText, @NonNull LinearLayout nfcTiInfoNfcA, @NonNull TextView nfcTiInfoNfcAText, @NonNull LinearLayout nfcTiInfoNfcB, @NonNull TextView nfcTiInfoNfcBAppDataLabel, @NonNull TextView nfcTiInfoNfcBAppDataText, @NonNull TextView nfcTiInfoNfcBMaxTrLengthText, @NonNull TextView nfcTiInfoNfcBProtocolInfoLabel, @NonNull TextView nfcTiInfoNfcBProtocolInfoText, @NonNull LinearLayout nfcTiInfoNfcF, @NonNull TextView nfcTiInfoNfcFManufacturerLabel, @NonNull TextView nfcTiInfoNfcFManufacturerText, @NonNull TextView nfcTiInfoNfcFMaxTrLengthText, @NonNull TextView nfcTiInfoNfcFSystemCodeLabel, @NonNull TextView nfcTiInfoNfcFSystemCodeText, @NonNull LinearLayout nfcTiInfoNfcIsodep, @NonNull TextView nfcTiInfoNfcIsodepHlrLabel, @NonNull TextView nfcTiInfoNfcIsodepHlrText, @NonNull TextView nfcTiInfoNfcIsodepMaxTrLengthText, @NonNull TextView nfcTiInfoNfcIsodepRatsLabel, @NonNull TextView nfcTiInfoNfcIsodepRatsText, @NonNull LinearLayout nfcTiInfoNfcV, @NonNull TextView nfcTiInfoNfcVText, @NonNull TextView nfcTiInfoTagId, @NonNull TextView nfcTiInfoTagType) {
    this.rootView = rootView;
    this.nfcTiIcon = nfcTiIcon;
    this.nfcTiIdCopyLabel = nfcTiIdCopyLabel;
    this.nfcTiInfoMifareSize = nfcTiInfoMifareSize;
    this.nfcTiInfoMifareSizeText = nfcTiInfoMifareSizeText;
    this.nfcTiInfoNfcA = nfcTiInfoNfcA;
    this.nfcTiInfoNfcAText = nfcTiInfoNfcAText;
    this.nfcTiInfoNfcB = nfcTiInfoNfcB;
    this.nfcTiInfoNfcBAppDataLabel = nfcTiInfoNfcBAppDataLabel;
    this.nfcTiInfoNfcBAppDataText = nfcTiInfoNfcBAppDataText;
    this.nfcTiInfoNfcBMaxTrLengthText = nfcTiInfoNfcBMaxTrLengthText;
    this.nfcTiInfoNfcBProtocolInfoLabel = nfcTiInfoNfcBProtocolInfoLabel;
    this.nfcTiInfoNfcBProtocolInfoText = nfcTiInfoNfcBProtocolInfoText;
    this.nfcTiInfoNfcF = nfcTiInfoNfcF;
    this.nfcTiInfoNfcFManufacturerLabel = nfcTiInfoNfcFManufacturerLabel;
    this.nfcTiInfoNfcFManufacturerText = nfcTiInfoNfcFManufacturerText;
    this.nfcTiInfoNfcFMaxTrLengthText = nfcTiInfoNfcFMaxTrLengthText;
    this.nfcTiInfoNfcFSystemCodeLabel = nfcTiInfoNfcFSystemCodeLabel;
    this.nfcTiInfoNfcFSystemCodeText = nfcTiInfoNfcFSystemCodeText;
    this.nfcTiInfoNfcIsodep = nfcTiInfoNfcIsodep;
    this.nfcTiInfoNfcIsodepHlrLabel = nfcTiInfoNfcIsodepHlrLabel;
    this.nfcTiInfoNfcIsodepHlrText = nfcTiInfoNfcIsodepHlrText;
    this.nfcTiInfoNfcIsodepMaxTrLengthText = nfcTiInfoNfcIsodepMaxTrLengthText;
    this.nfcTiInfoNfcIsodepRatsLabel = nfcTiInfoNfcIsodepRatsLabel;
    this.nfcTiInfoNfcIsodepRatsText = nfcTiInfoNfcIsodepRatsText;
    this.nfcTiInfoNfcV = nfcTiInfoNfcV;
    this.nfcTiInfoNfcVText = nfcTiInfoNfcVText;
    this.nfcTiInfoTagId = nfcTiInfoTagId;
    this.nfcTiInfoTagType = nfcTiInfoTagType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nfc_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcTagInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nfc_ti_icon;
      ImageView nfcTiIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiIcon == null) {
        break missingId;
      }

      id = R.id.nfc_ti_id_copy_label;
      TextView nfcTiIdCopyLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiIdCopyLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_mifare_size;
      LinearLayout nfcTiInfoMifareSize = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoMifareSize == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_mifare_size_text;
      TextView nfcTiInfoMifareSizeText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoMifareSizeText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_a;
      LinearLayout nfcTiInfoNfcA = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcA == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_aText;
      TextView nfcTiInfoNfcAText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcAText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_b;
      LinearLayout nfcTiInfoNfcB = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcB == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_bApp_data_label;
      TextView nfcTiInfoNfcBAppDataLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcBAppDataLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_bApp_data_text;
      TextView nfcTiInfoNfcBAppDataText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcBAppDataText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_bMax_tr_length_text;
      TextView nfcTiInfoNfcBMaxTrLengthText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcBMaxTrLengthText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_bProtocol_info_label;
      TextView nfcTiInfoNfcBProtocolInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcBProtocolInfoLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_bProtocol_info_text;
      TextView nfcTiInfoNfcBProtocolInfoText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcBProtocolInfoText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_f;
      LinearLayout nfcTiInfoNfcF = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcF == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_fManufacturer_label;
      TextView nfcTiInfoNfcFManufacturerLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcFManufacturerLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_fManufacturer_text;
      TextView nfcTiInfoNfcFManufacturerText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcFManufacturerText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_fMax_tr_length_text;
      TextView nfcTiInfoNfcFMaxTrLengthText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcFMaxTrLengthText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_fSystem_code_label;
      TextView nfcTiInfoNfcFSystemCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcFSystemCodeLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_fSystem_code_text;
      TextView nfcTiInfoNfcFSystemCodeText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcFSystemCodeText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep;
      LinearLayout nfcTiInfoNfcIsodep = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodep == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep_hlr_label;
      TextView nfcTiInfoNfcIsodepHlrLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodepHlrLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep_hlr_text;
      TextView nfcTiInfoNfcIsodepHlrText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodepHlrText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep_max_tr_length_text;
      TextView nfcTiInfoNfcIsodepMaxTrLengthText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodepMaxTrLengthText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep_rats_label;
      TextView nfcTiInfoNfcIsodepRatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodepRatsLabel == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_isodep_rats_text;
      TextView nfcTiInfoNfcIsodepRatsText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcIsodepRatsText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_v;
      LinearLayout nfcTiInfoNfcV = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcV == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_nfc_vText;
      TextView nfcTiInfoNfcVText = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoNfcVText == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_tag_id;
      TextView nfcTiInfoTagId = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoTagId == null) {
        break missingId;
      }

      id = R.id.nfc_ti_info_tag_type;
      TextView nfcTiInfoTagType = ViewBindings.findChildViewById(rootView, id);
      if (nfcTiInfoTagType == null) {
        break missingId;
      }

      return new NfcTagInfoBinding((LinearLayout) rootView, nfcTiIcon, nfcTiIdCopyLabel, nfcTiInfoMifareSize, nfcTiInfoMifareSizeText, nfcTiInfoNfcA, nfcTiInfoNfcAText, nfcTiInfoNfcB, nfcTiInfoNfcBAppDataLabel, nfcTiInfoNfcBAppDataText, nfcTiInfoNfcBMaxTrLengthText, nfcTiInfoNfcBProtocolInfoLabel, nfcTiInfoNfcBProtocolInfoText, nfcTiInfoNfcF, nfcTiInfoNfcFManufacturerLabel, nfcTiInfoNfcFManufacturerText, nfcTiInfoNfcFMaxTrLengthText, nfcTiInfoNfcFSystemCodeLabel, nfcTiInfoNfcFSystemCodeText, nfcTiInfoNfcIsodep, nfcTiInfoNfcIsodepHlrLabel, nfcTiInfoNfcIsodepHlrText, nfcTiInfoNfcIsodepMaxTrLengthText, nfcTiInfoNfcIsodepRatsLabel, nfcTiInfoNfcIsodepRatsText, nfcTiInfoNfcV, nfcTiInfoNfcVText, nfcTiInfoTagId, nfcTiInfoTagType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
