/*
 * Gives typed access to the views of the bookmark places list layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate that layout and pass its root to bind, which
 * looks up fourteen required children by id in a fixed order and hands them to the private
 * constructor. bind also accepts a root inflated elsewhere, provided it holds every id. The
 * binding exists only when all fourteen views are found, so the public fields are never null;
 * otherwise bind throws naming the first id it could not find.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class BookmarksPlacesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EllipsizedTextView bmpBookmarkComment;

  @NonNull
  public final ImageView bmpBookmarkCommentIcon;

  @NonNull
  public final LinearLayout bmpBookmarkCommentLayout;

  @NonNull
  public final ImageView bmpBookmarkIcon;

  @NonNull
  public final TextView bmpBookmarkKey;

  @NonNull
  public final RelativeLayout bmpBookmarkLayout;

  @NonNull
  public final TextView bmpBookmarkName;

  @NonNull
  public final LinearLayout bmpMain;

  @NonNull
  public final TextView bmpPlacesListHintTv;

  @NonNull
  public final ComposeView bmpRecycler;

  @NonNull
  public final NoRedLineTextInputEditText bmpSearch;

  @NonNull
  public final ImageView bmpSearchReset;

  @NonNull
  public final RelativeLayout bmpWarningLayout;

  @NonNull
  public final TextView bmpWarningTv;

  /**
   * Called only from bind once every lookup has succeeded; each argument goes straight into its
   * final field.
   */
  private BookmarksPlacesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EllipsizedTextView bmpBookmarkComment, @NonNull ImageView bmpBookmarkCommentIcon,
      @NonNull LinearLayout bmpBookmarkCommentLayout, @NonNull ImageView bmpBookmarkIcon,
      @NonNull TextView bmpBookmarkKey, @NonNull RelativeLayout bmpBookmarkLayout,
      @NonNull TextView bmpBookmarkName, @NonNull LinearLayout bmpMain,
      @NonNull TextView bmpPlacesListHintTv, @NonNull ComposeView bmpRecycler,
      @NonNull NoRedLineTextInputEditText bmpSearch, @NonNull ImageView bmpSearchReset,
      @NonNull RelativeLayout bmpWarningLayout, @NonNull TextView bmpWarningTv) {
    this.rootView = rootView;
    this.bmpBookmarkComment = bmpBookmarkComment;
    this.bmpBookmarkCommentIcon = bmpBookmarkCommentIcon;
    this.bmpBookmarkCommentLayout = bmpBookmarkCommentLayout;
    this.bmpBookmarkIcon = bmpBookmarkIcon;
    this.bmpBookmarkKey = bmpBookmarkKey;
    this.bmpBookmarkLayout = bmpBookmarkLayout;
    this.bmpBookmarkName = bmpBookmarkName;
    this.bmpMain = bmpMain;
    this.bmpPlacesListHintTv = bmpPlacesListHintTv;
    this.bmpRecycler = bmpRecycler;
    this.bmpSearch = bmpSearch;
    this.bmpSearchReset = bmpSearchReset;
    this.bmpWarningLayout = bmpWarningLayout;
    this.bmpWarningTv = bmpWarningTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarksPlacesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent-derived layout params, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarksPlacesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root itself rather than the parent;
    // attaching, when asked for, is done in the branch below before bind runs.
    View root = inflater.inflate(R.layout.bookmarks_places_list, parent, false);
    // A true attachToParent with a null parent fails on addView, so the flag needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarksPlacesListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root is not cast until the constructor call, so a root of the wrong type is only
      // detected after all fourteen lookups succeed.
      id = R.id.bmp_bookmark_comment;
      // findChildViewById is generic, so the assignment to this local checks the type: the view
      // under this id must be an EllipsizedTextView or a ClassCastException is thrown here.
      EllipsizedTextView bmpBookmarkComment = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkComment == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_comment_icon;
      ImageView bmpBookmarkCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkCommentIcon == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_comment_layout;
      LinearLayout bmpBookmarkCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkCommentLayout == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_icon;
      ImageView bmpBookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkIcon == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_key;
      TextView bmpBookmarkKey = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkKey == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_layout;
      RelativeLayout bmpBookmarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkLayout == null) {
        break missingId;
      }

      id = R.id.bmp_bookmark_name;
      TextView bmpBookmarkName = ViewBindings.findChildViewById(rootView, id);
      if (bmpBookmarkName == null) {
        break missingId;
      }

      id = R.id.bmp_main;
      LinearLayout bmpMain = ViewBindings.findChildViewById(rootView, id);
      if (bmpMain == null) {
        break missingId;
      }

      id = R.id.bmp_places_list_hint_tv;
      TextView bmpPlacesListHintTv = ViewBindings.findChildViewById(rootView, id);
      if (bmpPlacesListHintTv == null) {
        break missingId;
      }

      id = R.id.bmp_recycler;
      // The view under bmp_recycler must be a ComposeView; any other class fails at this
      // assignment rather than at the null check.
      ComposeView bmpRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bmpRecycler == null) {
        break missingId;
      }

      id = R.id.bmp_search;
      NoRedLineTextInputEditText bmpSearch = ViewBindings.findChildViewById(rootView, id);
      if (bmpSearch == null) {
        break missingId;
      }

      id = R.id.bmp_search_reset;
      ImageView bmpSearchReset = ViewBindings.findChildViewById(rootView, id);
      if (bmpSearchReset == null) {
        break missingId;
      }

      id = R.id.bmp_warning_layout;
      RelativeLayout bmpWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpWarningLayout == null) {
        break missingId;
      }

      id = R.id.bmp_warning_tv;
      TextView bmpWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (bmpWarningTv == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after every lookup has found its view.
      return new BookmarksPlacesListBinding((ConstraintLayout) rootView, bmpBookmarkComment,
          bmpBookmarkCommentIcon, bmpBookmarkCommentLayout, bmpBookmarkIcon, bmpBookmarkKey,
          bmpBookmarkLayout, bmpBookmarkName, bmpMain, bmpPlacesListHintTv, bmpRecycler, bmpSearch,
          bmpSearchReset, bmpWarningLayout, bmpWarningTv);
    }
    // Only the first missing id appears in the message, as a full resource name such as
    // ru.sylarix.express:id/bmp_search.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException, so callers catching inflate or resource errors will
    // not catch this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
