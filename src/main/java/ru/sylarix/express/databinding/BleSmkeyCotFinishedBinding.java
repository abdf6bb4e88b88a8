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

/**
 * Holds typed references to the views of the ble_smkey_cot_finished layout. The layout field is
 * the root itself.
 */
public final class BleSmkeyCotFinishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bleSmkeyCotFinishedEmulateTag;

  @NonNull
  public final TextView bleSmkeyCotFinishedLabel;

  @NonNull
  public final LinearLayout bleSmkeyCotFinishedLayout;

  @NonNull
  public final Button bleSmkeyCotFinishedSaveToDatabase;

  @NonNull
  public final Button bleSmkeyCotFinishedWriteTag;

  private BleSmkeyCotFinishedBinding(@NonNull LinearLayout rootView,
      @NonNull Button bleSmkeyCotFinishedEmulateTag, @NonNull TextView bleSmkeyCotFinishedLabel,
      @NonNull LinearLayout bleSmkeyCotFinishedLayout,
      @NonNull Button bleSmkeyCotFinishedSaveToDatabase,
      @NonNull Button bleSmkeyCotFinishedWriteTag) {
    this.rootView = rootView;
    this.bleSmkeyCotFinishedEmulateTag = bleSmkeyCotFinishedEmulateTag;
    this.bleSmkeyCotFinishedLabel = bleSmkeyCotFinishedLabel;
    this.bleSmkeyCotFinishedLayout = bleSmkeyCotFinishedLayout;
    this.bleSmkeyCotFinishedSaveToDatabase = bleSmkeyCotFinishedSaveToDatabase;
    this.bleSmkeyCotFinishedWriteTag = bleSmkeyCotFinishedWriteTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. If attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ble_smkey_cot_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotFinishedBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // Children are checked in this order: emulate, label, save, write. Only the first missing
      // one is reported.
      id = R.id.ble_smkey_cot_finished_emulate_tag;
      Button bleSmkeyCotFinishedEmulateTag = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotFinishedEmulateTag == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_finished_label;
      TextView bleSmkeyCotFinishedLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotFinishedLabel == null) {
        break missingId;
      }

      // The cast sits between lookups. A missing emulate or label child is reported before a wrong
      // root type fails, but save and write are looked up only after the cast succeeds.
      LinearLayout ble_smkey_cot_finished_layout = (LinearLayout) rootView;

      id = R.id.ble_smkey_cot_finished_save_to_database;
      Button bleSmkeyCotFinishedSaveToDatabase = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotFinishedSaveToDatabase == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_finished_write_tag;
      Button bleSmkeyCotFinishedWriteTag = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotFinishedWriteTag == null) {
        break missingId;
      }

      return new BleSmkeyCotFinishedBinding((LinearLayout) rootView,
          bleSmkeyCotFinishedEmulateTag, bleSmkeyCotFinishedLabel, ble_smkey_cot_finished_layout,
          bleSmkeyCotFinishedSaveToDatabase, bleSmkeyCotFinishedWriteTag);
    }
    // id still holds the last id tried, so the message names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
