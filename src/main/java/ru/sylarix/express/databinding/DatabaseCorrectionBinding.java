/*
 * Binds the database_correction layout to typed fields, following the same inflate-then-bind path:
 * bind looks up each child by id under the root and throws on the first required one that is
 * absent. Unlike the other bindings here, the root is kept as a plain View with no cast, so any
 * root view type is accepted, and one field, dbcPanelGuideline, may be null.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;

public final class DatabaseCorrectionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView dbcAbout;

  @NonNull
  public final ComposeView dbcLogRw;

  /**
   * The only field allowed to be null; code using it must check for null first, since bind stores
   * whatever the lookup returned.
   */
  @Nullable
  public final Guideline dbcPanelGuideline;

  @NonNull
  public final AppCompatCheckBox dbcRebuildSearchIndexes;

  @NonNull
  public final Button dbcStart;

  @NonNull
  public final ImageView dbcWarningIcon;

  @NonNull
  public final LinearLayout dbcWarningLayout;

  @NonNull
  public final EllipsizedTextView dbcWarningMessage;

  private DatabaseCorrectionBinding(@NonNull View rootView, @NonNull CardView dbcAbout,
      @NonNull ComposeView dbcLogRw, @Nullable Guideline dbcPanelGuideline,
      @NonNull AppCompatCheckBox dbcRebuildSearchIndexes, @NonNull Button dbcStart,
      @NonNull ImageView dbcWarningIcon, @NonNull LinearLayout dbcWarningLayout,
      @NonNull EllipsizedTextView dbcWarningMessage) {
    this.rootView = rootView;
    this.dbcAbout = dbcAbout;
    this.dbcLogRw = dbcLogRw;
    this.dbcPanelGuideline = dbcPanelGuideline;
    this.dbcRebuildSearchIndexes = dbcRebuildSearchIndexes;
    this.dbcStart = dbcStart;
    this.dbcWarningIcon = dbcWarningIcon;
    this.dbcWarningLayout = dbcWarningLayout;
    this.dbcWarningMessage = dbcWarningMessage;
  }

  /**
   * Returns a plain View because bind performs no cast on the root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams but attaches separately, so the binding wraps the
    // layout's root rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.database_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseCorrectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the exception below, with id naming the failed lookup.
    // For example, if only dbc_start is missing, the lookups for dbc_about and dbc_log_rw succeed,
    // the guideline is looked up, dbc_rebuild_search_indexes succeeds, and the message names
    // dbc_start.
    missingId: {
      id = R.id.dbc_about;
      CardView dbcAbout = ViewBindings.findChildViewById(rootView, id);
      if (dbcAbout == null) {
        break missingId;
      }

      id = R.id.dbc_log_rw;
      ComposeView dbcLogRw = ViewBindings.findChildViewById(rootView, id);
      if (dbcLogRw == null) {
        break missingId;
      }

      // Optional view, may be absent from the layout.
      Guideline dbcPanelGuideline = ViewBindings.findChildViewById(rootView, R.id.dbc_panel_guideline);

      // id is not assigned for the guideline lookup, so that lookup never takes part in the error
      // report and a missing guideline never stops binding.
      id = R.id.dbc_rebuild_search_indexes;
      AppCompatCheckBox dbcRebuildSearchIndexes = ViewBindings.findChildViewById(rootView, id);
      if (dbcRebuildSearchIndexes == null) {
        break missingId;
      }

      id = R.id.dbc_start;
      Button dbcStart = ViewBindings.findChildViewById(rootView, id);
      if (dbcStart == null) {
        break missingId;
      }

      id = R.id.dbc_warning_icon;
      ImageView dbcWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbcWarningIcon == null) {
        break missingId;
      }

      id = R.id.dbc_warning_layout;
      LinearLayout dbcWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbcWarningLayout == null) {
        break missingId;
      }

      id = R.id.dbc_warning_message;
      EllipsizedTextView dbcWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (dbcWarningMessage == null) {
        break missingId;
      }

      // Passes the guideline through even when null; every other argument is non-null by this
      // point.
      return new DatabaseCorrectionBinding(rootView, dbcAbout, dbcLogRw, dbcPanelGuideline,
          dbcRebuildSearchIndexes, dbcStart, dbcWarningIcon, dbcWarningLayout, dbcWarningMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
