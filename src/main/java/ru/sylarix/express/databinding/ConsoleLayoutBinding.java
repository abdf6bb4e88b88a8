/*
 * Gives typed access to the console screen's views: the device info text, the hex input field, the
 * ComposeView list, the send button and its image, and the control and warning containers. inflate
 * creates the tree from console_layout and calls bind, which checks the eleven children one after
 * another. bind either builds the holder through the private constructor or throws with the name
 * of the first absent id. Every reference is final, so one binding stays tied to the tree it was
 * bound from, and getRoot returns the LinearLayout root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.ArbitraryHexInputEditText;

import ru.sylarix.express.R;

public final class ConsoleLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragConsoleAboutDevice;

  @NonNull
  public final LinearLayout fragConsoleControls;

  @NonNull
  public final RelativeLayout fragConsoleControlsWarning;

  @NonNull
  public final ImageView fragConsoleControlsWarningIcon;

  @NonNull
  public final TextView fragConsoleControlsWarningLabel;

  /**
   * The lookup result is cast to this imported hex input class, so bind throws ClassCastException
   * if the layout declares another view class for this id.
   */
  @NonNull
  public final ArbitraryHexInputEditText fragConsoleInput;

  @NonNull
  public final RelativeLayout fragConsoleMainLayout;

  @NonNull
  public final RelativeLayout fragConsoleRealControls;

  @NonNull
  public final ComposeView fragConsoleRecycler;

  @NonNull
  public final LinearLayout fragConsoleSendBtn;

  @NonNull
  public final ImageView fragConsoleSendBtnImg;

  private ConsoleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragConsoleAboutDevice, @NonNull LinearLayout fragConsoleControls,
      @NonNull RelativeLayout fragConsoleControlsWarning,
      @NonNull ImageView fragConsoleControlsWarningIcon,
      @NonNull TextView fragConsoleControlsWarningLabel,
      @NonNull ArbitraryHexInputEditText fragConsoleInput,
      @NonNull RelativeLayout fragConsoleMainLayout,
      @NonNull RelativeLayout fragConsoleRealControls, @NonNull ComposeView fragConsoleRecycler,
      @NonNull LinearLayout fragConsoleSendBtn, @NonNull ImageView fragConsoleSendBtnImg) {
    this.rootView = rootView;
    this.fragConsoleAboutDevice = fragConsoleAboutDevice;
    this.fragConsoleControls = fragConsoleControls;
    this.fragConsoleControlsWarning = fragConsoleControlsWarning;
    this.fragConsoleControlsWarningIcon = fragConsoleControlsWarningIcon;
    this.fragConsoleControlsWarningLabel = fragConsoleControlsWarningLabel;
    this.fragConsoleInput = fragConsoleInput;
    this.fragConsoleMainLayout = fragConsoleMainLayout;
    this.fragConsoleRealControls = fragConsoleRealControls;
    this.fragConsoleRecycler = fragConsoleRecycler;
    this.fragConsoleSendBtn = fragConsoleSendBtn;
    this.fragConsoleSendBtnImg = fragConsoleSendBtnImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsoleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsoleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; adding happens
    // in the next step, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.console_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsoleLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw while id still holds
    // the id just tried; the successful path returns from inside the block.
    missingId: {
      id = R.id.frag_console_about_device;
      TextView fragConsoleAboutDevice = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleAboutDevice == null) {
        break missingId;
      }

      id = R.id.frag_console_controls;
      LinearLayout fragConsoleControls = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleControls == null) {
        break missingId;
      }

      // The warning container, its icon and its label are each required on their own; a layout
      // with the container but no label still fails, naming the label id.
      id = R.id.frag_console_controls_warning;
      RelativeLayout fragConsoleControlsWarning = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleControlsWarning == null) {
        break missingId;
      }

      id = R.id.frag_console_controls_warning_icon;
      ImageView fragConsoleControlsWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleControlsWarningIcon == null) {
        break missingId;
      }

      id = R.id.frag_console_controls_warning_label;
      TextView fragConsoleControlsWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleControlsWarningLabel == null) {
        break missingId;
      }

      id = R.id.frag_console_input;
      ArbitraryHexInputEditText fragConsoleInput = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleInput == null) {
        break missingId;
      }

      id = R.id.frag_console_main_layout;
      RelativeLayout fragConsoleMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleMainLayout == null) {
        break missingId;
      }

      id = R.id.frag_console_real_controls;
      RelativeLayout fragConsoleRealControls = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleRealControls == null) {
        break missingId;
      }

      // The ComposeView is checked like any other view; its content is not set here, so callers
      // must supply it after binding.
      id = R.id.frag_console_recycler;
      ComposeView fragConsoleRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleRecycler == null) {
        break missingId;
      }

      id = R.id.frag_console_send_btn;
      LinearLayout fragConsoleSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleSendBtn == null) {
        break missingId;
      }

      id = R.id.frag_console_send_btn_img;
      ImageView fragConsoleSendBtnImg = ViewBindings.findChildViewById(rootView, id);
      if (fragConsoleSendBtnImg == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order because several share a type
      // (three RelativeLayouts, two ImageViews, two TextViews, two LinearLayouts besides the
      // root), so a swap would compile but bind the wrong view.
      return new ConsoleLayoutBinding((LinearLayout) rootView, fragConsoleAboutDevice,
          fragConsoleControls, fragConsoleControlsWarning, fragConsoleControlsWarningIcon,
          fragConsoleControlsWarningLabel, fragConsoleInput, fragConsoleMainLayout,
          fragConsoleRealControls, fragConsoleRecycler, fragConsoleSendBtn, fragConsoleSendBtnImg);
    }
    // Example: if frag_console_input is absent, the first five lookups succeed, id holds
    // R.id.frag_console_input, and the message ends with :id/frag_console_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
