/*
 * Holds typed references to the views of the ultralight_password_layout layout, whose root is a
 * LinearLayout. inflate builds the tree and hands its root to bind. bind looks up five children by
 * id and uses the root itself for uplMainId. If any lookup returns null, bind throws instead of
 * building a binding.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class UltralightPasswordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioRealButton uplCustomPwdBtn;

  /**
   * Refers to the same LinearLayout as rootView; bind fills it by a cast rather than a lookup.
   */
  @NonNull
  public final LinearLayout uplMainId;

  @NonNull
  public final CardView uplMessageCard;

  @NonNull
  public final RadioRealButtonGroup uplOptionButtonGroup;

  @NonNull
  public final FixedHexInputEditText uplPasswordEt;

  @NonNull
  public final RadioRealButton uplPwdFromDumpBtn;

  @NonNull
  public final Button uplSendPwdButton;

  private UltralightPasswordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioRealButton uplCustomPwdBtn, @NonNull LinearLayout uplMainId,
      @NonNull CardView uplMessageCard, @NonNull RadioRealButtonGroup uplOptionButtonGroup,
      @NonNull FixedHexInputEditText uplPasswordEt, @NonNull RadioRealButton uplPwdFromDumpBtn,
      @NonNull Button uplSendPwdButton) {
    this.rootView = rootView;
    this.uplCustomPwdBtn = uplCustomPwdBtn;
    this.uplMainId = uplMainId;
    this.uplMessageCard = uplMessageCard;
    this.uplOptionButtonGroup = uplOptionButtonGroup;
    this.uplPasswordEt = uplPasswordEt;
    this.uplPwdFromDumpBtn = uplPwdFromDumpBtn;
    this.uplSendPwdButton = uplSendPwdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UltralightPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the method adds the root with
   * parent.addView after inflating without attachment.
   */
  @NonNull
  public static UltralightPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ultralight_password_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UltralightPasswordLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block, and id then still holds the failed id, which the
    // code below turns into a resource name for the exception. For example, if upl_password_et is
    // missing, the first three views are found, id stays at R.id.upl_password_et, and that name
    // appears in the message.
    missingId: {
      id = R.id.upl_custom_pwd_btn;
      RadioRealButton uplCustomPwdBtn = ViewBindings.findChildViewById(rootView, id);
      if (uplCustomPwdBtn == null) {
        break missingId;
      }

      // Needs no null check: this is the root that was passed in, so it cannot be missing, and the
      // step leaves id unchanged. A root that is not a LinearLayout throws ClassCastException
      // here.
      LinearLayout uplMainId = (LinearLayout) rootView;

      id = R.id.upl_message_card;
      CardView uplMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (uplMessageCard == null) {
        break missingId;
      }

      id = R.id.upl_option_button_group;
      RadioRealButtonGroup uplOptionButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (uplOptionButtonGroup == null) {
        break missingId;
      }

      // The found view is cast to FixedHexInputEditText. A view with this id but another class
      // fails at this assignment with ClassCastException rather than giving null.
      id = R.id.upl_password_et;
      FixedHexInputEditText uplPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (uplPasswordEt == null) {
        break missingId;
      }

      id = R.id.upl_pwd_from_dump_btn;
      RadioRealButton uplPwdFromDumpBtn = ViewBindings.findChildViewById(rootView, id);
      if (uplPwdFromDumpBtn == null) {
        break missingId;
      }

      id = R.id.upl_send_pwd_button;
      Button uplSendPwdButton = ViewBindings.findChildViewById(rootView, id);
      if (uplSendPwdButton == null) {
        break missingId;
      }

      return new UltralightPasswordLayoutBinding((LinearLayout) rootView, uplCustomPwdBtn,
          uplMainId, uplMessageCard, uplOptionButtonGroup, uplPasswordEt, uplPwdFromDumpBtn,
          uplSendPwdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
