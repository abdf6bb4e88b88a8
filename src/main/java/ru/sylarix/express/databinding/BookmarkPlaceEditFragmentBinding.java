/*
 * Gives typed access to the bookmark place edit layout. Its LinearLayout root holds, among others,
 * a MotionDispatcherScrollView, a map container, two text inputs for the place, a bookmark card,
 * and delete and save buttons. Unlike the bookmark edit binding, the scroll view here is a child
 * looked up by id, not the root. Inflation and binding both funnel into bind, which must find all
 * sixteen children before the constructor stores them, so a returned instance has every field
 * filled.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.MotionDispatcherScrollView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class BookmarkPlaceEditFragmentBinding implements ViewBinding {
  /**
   * Root view returned by getRoot. It is not exposed as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView bmpeBookmarkCard;

  @NonNull
  public final EllipsizedTextView bmpeBookmarkComment;

  @NonNull
  public final ImageView bmpeBookmarkCommentIcon;

  @NonNull
  public final LinearLayout bmpeBookmarkCommentLayout;

  @NonNull
  public final ImageView bmpeBookmarkIcon;

  @NonNull
  public final TextView bmpeBookmarkKey;

  @NonNull
  public final RelativeLayout bmpeBookmarkLayout;

  @NonNull
  public final TextView bmpeBookmarkName;

  @NonNull
  public final Button bmpeButtonDelete;

  @NonNull
  public final Button bmpeButtonSave;

  @NonNull
  public final LinearLayout bmpeButtonsLayout;

  /**
   * A child of the root, resolved by id like the others, not the root itself.
   */
  @NonNull
  public final MotionDispatcherScrollView bmpeMain;

  /**
   * Only the container is bound here; none of its children are reached through this class.
   */
  @NonNull
  public final FrameLayout bmpeMapContainer;

  @NonNull
  public final LinearLayout bmpeNameCommentLayout;

  @NonNull
  public final NoRedLineTextInputEditText bmpePlaceComment;

  @NonNull
  public final NoRedLineTextInputEditText bmpePlaceName;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private BookmarkPlaceEditFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView bmpeBookmarkCard, @NonNull EllipsizedTextView bmpeBookmarkComment,
      @NonNull ImageView bmpeBookmarkCommentIcon,
      @NonNull LinearLayout bmpeBookmarkCommentLayout, @NonNull ImageView bmpeBookmarkIcon,
      @NonNull TextView bmpeBookmarkKey, @NonNull RelativeLayout bmpeBookmarkLayout,
      @NonNull TextView bmpeBookmarkName, @NonNull Button bmpeButtonDelete,
      @NonNull Button bmpeButtonSave, @NonNull LinearLayout bmpeButtonsLayout,
      @NonNull MotionDispatcherScrollView bmpeMain, @NonNull FrameLayout bmpeMapContainer,
      @NonNull LinearLayout bmpeNameCommentLayout,
      @NonNull NoRedLineTextInputEditText bmpePlaceComment,
      @NonNull NoRedLineTextInputEditText bmpePlaceName) {
    this.rootView = rootView;
    this.bmpeBookmarkCard = bmpeBookmarkCard;
    this.bmpeBookmarkComment = bmpeBookmarkComment;
    this.bmpeBookmarkCommentIcon = bmpeBookmarkCommentIcon;
    this.bmpeBookmarkCommentLayout = bmpeBookmarkCommentLayout;
    this.bmpeBookmarkIcon = bmpeBookmarkIcon;
    this.bmpeBookmarkKey = bmpeBookmarkKey;
    this.bmpeBookmarkLayout = bmpeBookmarkLayout;
    this.bmpeBookmarkName = bmpeBookmarkName;
    this.bmpeButtonDelete = bmpeButtonDelete;
    this.bmpeButtonSave = bmpeButtonSave;
    this.bmpeButtonsLayout = bmpeButtonsLayout;
    this.bmpeMain = bmpeMain;
    this.bmpeMapContainer = bmpeMapContainer;
    this.bmpeNameCommentLayout = bmpeNameCommentLayout;
    this.bmpePlaceComment = bmpePlaceComment;
    this.bmpePlaceName = bmpePlaceName;
  }

  /**
   * Returns the root typed as LinearLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and attachToParent false: the view comes back detached.
   */
  @NonNull
  public static BookmarkPlaceEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static BookmarkPlaceEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of parent. bind needs that
    // root, so any attaching happens in the next step.
    View root = inflater.inflate(R.layout.bookmark_place_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves sixteen ids in the order the fields are declared and stops at the first miss. Views
   * after that point are not looked up.
   */
  @NonNull
  public static BookmarkPlaceEditFragmentBinding bind(@NonNull View rootView) {
    // Records the id of the current lookup so the throw after the block can name it.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path.
    missingId: {
      id = R.id.bmpe_bookmark_card;
      CardView bmpeBookmarkCard = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkCard == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_comment;
      EllipsizedTextView bmpeBookmarkComment = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkComment == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_comment_icon;
      ImageView bmpeBookmarkCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkCommentIcon == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_comment_layout;
      LinearLayout bmpeBookmarkCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkCommentLayout == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_icon;
      ImageView bmpeBookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkIcon == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_key;
      TextView bmpeBookmarkKey = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkKey == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_layout;
      RelativeLayout bmpeBookmarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkLayout == null) {
        break missingId;
      }

      id = R.id.bmpe_bookmark_name;
      TextView bmpeBookmarkName = ViewBindings.findChildViewById(rootView, id);
      if (bmpeBookmarkName == null) {
        break missingId;
      }

      id = R.id.bmpe_button_delete;
      Button bmpeButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (bmpeButtonDelete == null) {
        break missingId;
      }

      id = R.id.bmpe_button_save;
      Button bmpeButtonSave = ViewBindings.findChildViewById(rootView, id);
      if (bmpeButtonSave == null) {
        break missingId;
      }

      id = R.id.bmpe_buttons_layout;
      LinearLayout bmpeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpeButtonsLayout == null) {
        break missingId;
      }

      id = R.id.bmpe_main;
      // The view with this id is assigned to a MotionDispatcherScrollView variable. A view of
      // another class under this id fails that assignment with ClassCastException rather than the
      // missing-id error.
      MotionDispatcherScrollView bmpeMain = ViewBindings.findChildViewById(rootView, id);
      if (bmpeMain == null) {
        break missingId;
      }

      id = R.id.bmpe_map_container;
      FrameLayout bmpeMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (bmpeMapContainer == null) {
        break missingId;
      }

      id = R.id.bmpe_name_comment_layout;
      LinearLayout bmpeNameCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmpeNameCommentLayout == null) {
        break missingId;
      }

      id = R.id.bmpe_place_comment;
      NoRedLineTextInputEditText bmpePlaceComment = ViewBindings.findChildViewById(rootView, id);
      if (bmpePlaceComment == null) {
        break missingId;
      }

      id = R.id.bmpe_place_name;
      NoRedLineTextInputEditText bmpePlaceName = ViewBindings.findChildViewById(rootView, id);
      if (bmpePlaceName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so another root type throws
      // ClassCastException here.
      return new BookmarkPlaceEditFragmentBinding((LinearLayout) rootView, bmpeBookmarkCard,
          bmpeBookmarkComment, bmpeBookmarkCommentIcon, bmpeBookmarkCommentLayout, bmpeBookmarkIcon,
          bmpeBookmarkKey, bmpeBookmarkLayout, bmpeBookmarkName, bmpeButtonDelete, bmpeButtonSave,
          bmpeButtonsLayout, bmpeMain, bmpeMapContainer, bmpeNameCommentLayout, bmpePlaceComment,
          bmpePlaceName);
    }
    // For example, if only bmpe_place_name is absent, fifteen lookups succeed, the last one
    // breaks, and the message ends with the resource name of bmpe_place_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
