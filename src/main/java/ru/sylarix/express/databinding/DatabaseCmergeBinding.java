/*
 * Finds the views of the database_cmerge layout once and exposes them as typed, non-null fields:
 * cards, status texts, icons, a spinner, a progress bar, start and stop buttons, and a Compose
 * host. The inflate overloads create the tree and pass it to bind; bind can also wrap a tree built
 * by other code from this layout. bind looks up each required id in a fixed sequence inside a
 * labeled block, and the first miss leaves the block and ends in a NullPointerException naming
 * that id. The root must be a SlidingUpPanelLayout; it is returned by getRoot and also stored as
 * the merge panel.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;

/**
 * Every reference is final and assigned only in the private constructor, so one instance always
 * points at the same views.
 */
public final class DatabaseCmergeBinding implements ViewBinding {
  /**
   * This is the top of the tree returned by getRoot. bind casts the given view to this type, so
   * other root classes are rejected with a ClassCastException.
   */
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final CardView dbmergeAbout;

  @NonNull
  public final FrameLayout dbmergeConnectionContainer;

  @NonNull
  public final TextView dbmergeLastStatusTest;

  /**
   * This is a ComposeView, so its content comes from Compose through setContent, not from child
   * views in the layout.
   */
  @NonNull
  public final ComposeView dbmergeLogRw;

  @NonNull
  public final ImageView dbmergeMergeActionIcon;

  @NonNull
  public final TextView dbmergeMergeDatabaseStatusString;

  @NonNull
  public final TextView dbmergeMergeDatabaseStatusStringDescription;

  @NonNull
  public final ImageView dbmergeMergeInternalExternalIcon;

  @NonNull
  public final RelativeLayout dbmergeMergeLayout;

  @NonNull
  public final RelativeLayout dbmergeMergeTextOnlyLayout;

  @NonNull
  public final Spinner dbmergeOnConflictActionSpinner;

  @NonNull
  public final ProgressBar dbmergeProgressBar;

  @NonNull
  public final CardView dbmergeProgressCard;

  @NonNull
  public final Button dbmergeStart;

  @NonNull
  public final Button dbmergeStop;

  @NonNull
  public final ImageView dbmergeWarningIcon;

  @NonNull
  public final LinearLayout dbmergeWarningLayout;

  @NonNull
  public final EllipsizedTextView dbmergeWarningMessage;

  /**
   * The merge panel is the same object as rootView, because bind assigns the root here instead of
   * searching for an id.
   */
  @NonNull
  public final SlidingUpPanelLayout mergePanel;

  @NonNull
  public final RelativeLayout mergeSlidingHeader;

  @NonNull
  public final TextView mergeSlidingTitleLabel;

  @NonNull
  public final RelativeLayout mergeStatusPanel;

  /**
   * Only bind calls this constructor, after a null check on every view, so the constructor does no
   * checks of its own.
   */
  private DatabaseCmergeBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull CardView dbmergeAbout, @NonNull FrameLayout dbmergeConnectionContainer,
      @NonNull TextView dbmergeLastStatusTest, @NonNull ComposeView dbmergeLogRw,
      @NonNull ImageView dbmergeMergeActionIcon,
      @NonNull TextView dbmergeMergeDatabaseStatusString,
      @NonNull TextView dbmergeMergeDatabaseStatusStringDescription,
      @NonNull ImageView dbmergeMergeInternalExternalIcon, @NonNull RelativeLayout dbmergeMergeLayout,
      @NonNull RelativeLayout dbmergeMergeTextOnlyLayout, @NonNull Spinner dbmergeOnConflictActionSpinner,
      @NonNull ProgressBar dbmergeProgressBar, @NonNull CardView dbmergeProgressCard,
      @NonNull Button dbmergeStart, @NonNull Button dbmergeStop, @NonNull ImageView dbmergeWarningIcon,
      @NonNull LinearLayout dbmergeWarningLayout,
      @NonNull EllipsizedTextView dbmergeWarningMessage,
      @NonNull SlidingUpPanelLayout mergePanel,
      @NonNull RelativeLayout mergeSlidingHeader, @NonNull TextView mergeSlidingTitleLabel,
      @NonNull RelativeLayout mergeStatusPanel) {
    this.rootView = rootView;
    this.dbmergeAbout = dbmergeAbout;
    this.dbmergeConnectionContainer = dbmergeConnectionContainer;
    this.dbmergeLastStatusTest = dbmergeLastStatusTest;
    this.dbmergeLogRw = dbmergeLogRw;
    this.dbmergeMergeActionIcon = dbmergeMergeActionIcon;
    this.dbmergeMergeDatabaseStatusString = dbmergeMergeDatabaseStatusString;
    this.dbmergeMergeDatabaseStatusStringDescription = dbmergeMergeDatabaseStatusStringDescription;
    this.dbmergeMergeInternalExternalIcon = dbmergeMergeInternalExternalIcon;
    this.dbmergeMergeLayout = dbmergeMergeLayout;
    this.dbmergeMergeTextOnlyLayout = dbmergeMergeTextOnlyLayout;
    this.dbmergeOnConflictActionSpinner = dbmergeOnConflictActionSpinner;
    this.dbmergeProgressBar = dbmergeProgressBar;
    this.dbmergeProgressCard = dbmergeProgressCard;
    this.dbmergeStart = dbmergeStart;
    this.dbmergeStop = dbmergeStop;
    this.dbmergeWarningIcon = dbmergeWarningIcon;
    this.dbmergeWarningLayout = dbmergeWarningLayout;
    this.dbmergeWarningMessage = dbmergeWarningMessage;
    this.mergePanel = mergePanel;
    this.mergeSlidingHeader = mergeSlidingHeader;
    this.mergeSlidingTitleLabel = mergeSlidingTitleLabel;
    this.mergeStatusPanel = mergeStatusPanel;
  }

  /**
   * The override returns SlidingUpPanelLayout instead of View, so panel methods are available on
   * the root without a cast.
   */
  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseCmergeBinding inflate(@NonNull LayoutInflater inflater) {
    // It delegates with a null parent and no attaching, so the root element's layout_ attributes
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseCmergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, inflate would return the parent instead of the
    // new root. parent is still passed so the root gets layout parameters that suit that
    // container.
    View root = inflater.inflate(R.layout.database_cmerge, parent, false);
    // Attaching is done by hand, and only on request. A null parent together with attachToParent
    // true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so they apply the same checks as a direct call to bind.
    return bind(root);
  }

  @NonNull
  public static DatabaseCmergeBinding bind(@NonNull View rootView) {
    // The id being searched is kept outside the block, so after any break it still names the view
    // that was missing.
    int id;
    // Each failed check breaks out of this labeled block and falls to the resource-name lookup and
    // throw below; full success returns from inside it.
    missingId: {
      id = R.id.dbmerge_about;
      // findChildViewById walks the descendants of rootView and returns null when no view has the
      // id. A view of an unexpected class would instead fail this typed assignment with a
      // ClassCastException.
      CardView dbmergeAbout = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeAbout == null) {
        // Checks stop at the first missing view, so when several views are absent, the message
        // names the earliest one in this sequence.
        break missingId;
      }

      id = R.id.dbmerge_connection_container;
      FrameLayout dbmergeConnectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeConnectionContainer == null) {
        break missingId;
      }

      id = R.id.dbmerge_last_status_test;
      TextView dbmergeLastStatusTest = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeLastStatusTest == null) {
        break missingId;
      }

      id = R.id.dbmerge_log_rw;
      ComposeView dbmergeLogRw = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeLogRw == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_action_icon;
      ImageView dbmergeMergeActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeActionIcon == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_database_status_string;
      TextView dbmergeMergeDatabaseStatusString = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeDatabaseStatusString == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_database_status_string_description;
      TextView dbmergeMergeDatabaseStatusStringDescription = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeDatabaseStatusStringDescription == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_internal_external_icon;
      ImageView dbmergeMergeInternalExternalIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeInternalExternalIcon == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_layout;
      RelativeLayout dbmergeMergeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeLayout == null) {
        break missingId;
      }

      id = R.id.dbmerge_merge_text_only_layout;
      RelativeLayout dbmergeMergeTextOnlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeMergeTextOnlyLayout == null) {
        break missingId;
      }

      id = R.id.dbmerge_on_conflict_action_spinner;
      Spinner dbmergeOnConflictActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeOnConflictActionSpinner == null) {
        break missingId;
      }

      id = R.id.dbmerge_progress_bar;
      ProgressBar dbmergeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeProgressBar == null) {
        break missingId;
      }

      id = R.id.dbmerge_progress_card;
      CardView dbmergeProgressCard = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeProgressCard == null) {
        break missingId;
      }

      id = R.id.dbmerge_start;
      Button dbmergeStart = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeStart == null) {
        break missingId;
      }

      id = R.id.dbmerge_stop;
      Button dbmergeStop = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeStop == null) {
        break missingId;
      }

      id = R.id.dbmerge_warning_icon;
      ImageView dbmergeWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeWarningIcon == null) {
        break missingId;
      }

      id = R.id.dbmerge_warning_layout;
      LinearLayout dbmergeWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeWarningLayout == null) {
        break missingId;
      }

      id = R.id.dbmerge_warning_message;
      EllipsizedTextView dbmergeWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (dbmergeWarningMessage == null) {
        break missingId;
      }

      // No lookup is made for the panel because it is the root. This cast throws only if all
      // eighteen earlier lookups succeeded; otherwise a missing-view error comes first.
      SlidingUpPanelLayout mergePanel = (SlidingUpPanelLayout) rootView;

      // Lookups go on after the root is assigned. A missing header, title or status panel is
      // reported only when every view before it was found.
      id = R.id.merge_sliding_header;
      RelativeLayout mergeSlidingHeader = ViewBindings.findChildViewById(rootView, id);
      if (mergeSlidingHeader == null) {
        break missingId;
      }

      id = R.id.merge_sliding_title_label;
      TextView mergeSlidingTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (mergeSlidingTitleLabel == null) {
        break missingId;
      }

      id = R.id.merge_status_panel;
      RelativeLayout mergeStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (mergeStatusPanel == null) {
        break missingId;
      }

      // This is reached after all twenty-one lookups succeed. rootView is passed twice, as the
      // root and as mergePanel, which makes the two fields the same object.
      return new DatabaseCmergeBinding((SlidingUpPanelLayout) rootView, dbmergeAbout, dbmergeConnectionContainer,
          dbmergeLastStatusTest, dbmergeLogRw, dbmergeMergeActionIcon, dbmergeMergeDatabaseStatusString,
          dbmergeMergeDatabaseStatusStringDescription, dbmergeMergeInternalExternalIcon, dbmergeMergeLayout,
          dbmergeMergeTextOnlyLayout, dbmergeOnConflictActionSpinner, dbmergeProgressBar, dbmergeProgressCard,
          dbmergeStart, dbmergeStop, dbmergeWarningIcon, dbmergeWarningLayout, dbmergeWarningMessage,
          mergePanel, mergeSlidingHeader, mergeSlidingTitleLabel, mergeStatusPanel);
    }
    // The failing id is turned into its full name, package:id/entry; for example, a missing stop
    // button gives a message ending in :id/dbmerge_stop.
    String missingId = rootView.getResources().getResourceName(id);
    // This throw and the return above are the only ways bind ends, so a binding with a null view
    // field cannot exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
