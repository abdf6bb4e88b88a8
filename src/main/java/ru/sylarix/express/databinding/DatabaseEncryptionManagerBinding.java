/*
 * Holds typed references to the views of the database_encryption_manager layout, built by bind
 * either after inflation or around an existing view tree. bind checks thirteen required ids in a
 * fixed order, stops at the first absent view and throws a NullPointerException with its resource
 * name. The panel guideline is fetched without a check and may be null. The root is kept as a
 * plain View and is never cast, and the private constructor only copies the arguments into final
 * fields.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class DatabaseEncryptionManagerBinding implements ViewBinding {
  /**
   * Declared as a plain View, so bind accepts whatever root the layout uses without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView dbefDbfEncryptLog;

  @NonNull
  public final TextView dbefDbfNewDbfPath;

  @NonNull
  public final CheckBox dbefDbfRewriteDatabaseFileIfExistsCheck;

  @NonNull
  public final Button dbefDbfRunCipherDbButton;

  @NonNull
  public final Button dbefDbfSendDbButton;

  @NonNull
  public final TextView dbefDbfToEncrypt;

  @NonNull
  public final ImageView dbefDbfToEncryptIco;

  @NonNull
  public final RelativeLayout dbefDbfToEncryptLl;

  @NonNull
  public final ImageView dbefOpenCloseFile;

  @NonNull
  public final Spinner dbefOperationSpinner;

  /**
   * The only nullable field; callers must check it before use, since bind stores null when the
   * layout lacks this guideline.
   */
  @Nullable
  public final Guideline dbefPanelGuideline;

  @NonNull
  public final NoRedLineTextInputEditText dbefPwd;

  @NonNull
  public final Button dbefPwdCopyBtn;

  @NonNull
  public final Button dbefRndPwdBtn;

  /**
   * Private: callers get instances through bind or the inflate overloads, which ensure every
   * argument except the guideline is non-null.
   */
  private DatabaseEncryptionManagerBinding(@NonNull View rootView,
      @NonNull ComposeView dbefDbfEncryptLog, @NonNull TextView dbefDbfNewDbfPath,
      @NonNull CheckBox dbefDbfRewriteDatabaseFileIfExistsCheck,
      @NonNull Button dbefDbfRunCipherDbButton, @NonNull Button dbefDbfSendDbButton,
      @NonNull TextView dbefDbfToEncrypt, @NonNull ImageView dbefDbfToEncryptIco,
      @NonNull RelativeLayout dbefDbfToEncryptLl, @NonNull ImageView dbefOpenCloseFile,
      @NonNull Spinner dbefOperationSpinner, @Nullable Guideline dbefPanelGuideline,
      @NonNull NoRedLineTextInputEditText dbefPwd, @NonNull Button dbefPwdCopyBtn,
      @NonNull Button dbefRndPwdBtn) {
    this.rootView = rootView;
    this.dbefDbfEncryptLog = dbefDbfEncryptLog;
    this.dbefDbfNewDbfPath = dbefDbfNewDbfPath;
    this.dbefDbfRewriteDatabaseFileIfExistsCheck = dbefDbfRewriteDatabaseFileIfExistsCheck;
    this.dbefDbfRunCipherDbButton = dbefDbfRunCipherDbButton;
    this.dbefDbfSendDbButton = dbefDbfSendDbButton;
    this.dbefDbfToEncrypt = dbefDbfToEncrypt;
    this.dbefDbfToEncryptIco = dbefDbfToEncryptIco;
    this.dbefDbfToEncryptLl = dbefDbfToEncryptLl;
    this.dbefOpenCloseFile = dbefOpenCloseFile;
    this.dbefOperationSpinner = dbefOperationSpinner;
    this.dbefPanelGuideline = dbefPanelGuideline;
    this.dbefPwd = dbefPwd;
    this.dbefPwdCopyBtn = dbefPwdCopyBtn;
    this.dbefRndPwdBtn = dbefRndPwdBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent; the returned root is detached and has no container layout
   * params.
   */
  @NonNull
  public static DatabaseEncryptionManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseEncryptionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve layout params; attaching, when requested, happens on the next
    // line, so attachToParent may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.database_encryption_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseEncryptionManagerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each found view is assigned to a local of its concrete type, so a view with the right id but
    // a different class throws a ClassCastException at that assignment rather than the
    // missing-view exception.
    missingId: {
      id = R.id.dbef_dbf_encrypt_log;
      ComposeView dbefDbfEncryptLog = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfEncryptLog == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_new_dbf_path;
      TextView dbefDbfNewDbfPath = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfNewDbfPath == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_rewrite_database_file_if_exists_check;
      CheckBox dbefDbfRewriteDatabaseFileIfExistsCheck = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfRewriteDatabaseFileIfExistsCheck == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_run_cipher_db_button;
      Button dbefDbfRunCipherDbButton = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfRunCipherDbButton == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_send_db_button;
      Button dbefDbfSendDbButton = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfSendDbButton == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_to_encrypt;
      TextView dbefDbfToEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfToEncrypt == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_to_encrypt_ico;
      ImageView dbefDbfToEncryptIco = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfToEncryptIco == null) {
        break missingId;
      }

      id = R.id.dbef_dbf_to_encrypt_ll;
      RelativeLayout dbefDbfToEncryptLl = ViewBindings.findChildViewById(rootView, id);
      if (dbefDbfToEncryptLl == null) {
        break missingId;
      }

      id = R.id.dbef_open_close_file;
      ImageView dbefOpenCloseFile = ViewBindings.findChildViewById(rootView, id);
      if (dbefOpenCloseFile == null) {
        break missingId;
      }

      id = R.id.dbef_operation_spinner;
      Spinner dbefOperationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dbefOperationSpinner == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      Guideline dbefPanelGuideline = ViewBindings.findChildViewById(rootView, R.id.dbef_panel_guideline);

      // The guideline lookup above leaves id untouched and never breaks, so it can never be the
      // reported id; required checks resume here with the password field.
      id = R.id.dbef_pwd;
      NoRedLineTextInputEditText dbefPwd = ViewBindings.findChildViewById(rootView, id);
      if (dbefPwd == null) {
        break missingId;
      }

      id = R.id.dbef_pwd_copy_btn;
      Button dbefPwdCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (dbefPwdCopyBtn == null) {
        break missingId;
      }

      id = R.id.dbef_rnd_pwd_btn;
      Button dbefRndPwdBtn = ViewBindings.findChildViewById(rootView, id);
      if (dbefRndPwdBtn == null) {
        break missingId;
      }

      // Reached only when all thirteen required lookups succeeded; rootView is passed on without a
      // cast.
      return new DatabaseEncryptionManagerBinding(rootView, dbefDbfEncryptLog, dbefDbfNewDbfPath,
          dbefDbfRewriteDatabaseFileIfExistsCheck, dbefDbfRunCipherDbButton, dbefDbfSendDbButton,
          dbefDbfToEncrypt, dbefDbfToEncryptIco, dbefDbfToEncryptLl, dbefOpenCloseFile,
          dbefOperationSpinner, dbefPanelGuideline, dbefPwd, dbefPwdCopyBtn, dbefRndPwdBtn);
    }
    // Only reached through a break, so id names the missing view; getResourceName gives it in
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
