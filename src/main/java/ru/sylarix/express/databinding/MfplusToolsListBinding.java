/*
 * Holds typed references to the views of mfplus_tools_list: two CardView entries, each with an
 * ImageView and description TextView, plus a cryptokeys title and a further title TextView.
 * inflate builds the tree and always delegates to bind. bind resolves all eight children by ID in
 * a fixed order and throws on the first one missing. Unlike bindings whose root also appears as a
 * named field, here the root LinearLayout is reachable only through getRoot.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MfplusToolsListBinding implements ViewBinding {
  /**
   * The only reference to the root; no public field duplicates it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it stays bound to the same view
   * for the life of the binding.
   */
  @NonNull
  public final ImageView mfplusToolsCryptokeys;

  @NonNull
  public final TextView mfplusToolsCryptokeysDesc;

  @NonNull
  public final CardView mfplusToolsCryptokeysLayout;

  @NonNull
  public final TextView mfplusToolsCryptokeysTitle;

  @NonNull
  public final ImageView mfplusToolsSlmode;

  @NonNull
  public final TextView mfplusToolsSlmodeDesc;

  @NonNull
  public final CardView mfplusToolsSlmodeLayout;

  @NonNull
  public final TextView mfplusToolsWrReqistrationCopyWizardTitle;

  /**
   * Private; bind calls it only after all eight lookups succeed, so every field is non-null.
   */
  private MfplusToolsListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView mfplusToolsCryptokeys, @NonNull TextView mfplusToolsCryptokeysDesc,
      @NonNull CardView mfplusToolsCryptokeysLayout,
      @NonNull TextView mfplusToolsCryptokeysTitle, @NonNull ImageView mfplusToolsSlmode,
      @NonNull TextView mfplusToolsSlmodeDesc, @NonNull CardView mfplusToolsSlmodeLayout,
      @NonNull TextView mfplusToolsWrReqistrationCopyWizardTitle) {
    this.rootView = rootView;
    this.mfplusToolsCryptokeys = mfplusToolsCryptokeys;
    this.mfplusToolsCryptokeysDesc = mfplusToolsCryptokeysDesc;
    this.mfplusToolsCryptokeysLayout = mfplusToolsCryptokeysLayout;
    this.mfplusToolsCryptokeysTitle = mfplusToolsCryptokeysTitle;
    this.mfplusToolsSlmode = mfplusToolsSlmode;
    this.mfplusToolsSlmodeDesc = mfplusToolsSlmodeDesc;
    this.mfplusToolsSlmodeLayout = mfplusToolsSlmodeLayout;
    this.mfplusToolsWrReqistrationCopyWizardTitle = mfplusToolsWrReqistrationCopyWizardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfplusToolsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller places getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfplusToolsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns this layout's root rather than parent; with
    // true, bind would receive parent and look up children in the wrong tree.
    View root = inflater.inflate(R.layout.mfplus_tools_list, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfplusToolsListBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in this order, with id assigned before each one. If mfplus_tools_slmode_desc
    // is missing, the five earlier lookups succeed, the sixth returns null, and id still holds
    // R.id.mfplus_tools_slmode_desc.
    missingId: {
      id = R.id.mfplus_tools_cryptokeys;
      ImageView mfplusToolsCryptokeys = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsCryptokeys == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_cryptokeys_desc;
      TextView mfplusToolsCryptokeysDesc = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsCryptokeysDesc == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_cryptokeys_layout;
      // The CardView and the views inside it are found independently; each lookup searches the
      // whole tree under the root, not inside this card.
      CardView mfplusToolsCryptokeysLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsCryptokeysLayout == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_cryptokeys_title;
      TextView mfplusToolsCryptokeysTitle = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsCryptokeysTitle == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_slmode;
      ImageView mfplusToolsSlmode = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsSlmode == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_slmode_desc;
      TextView mfplusToolsSlmodeDesc = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsSlmodeDesc == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_slmode_layout;
      CardView mfplusToolsSlmodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsSlmodeLayout == null) {
        break missingId;
      }

      id = R.id.mfplus_tools_wr_reqistration_copy_wizard_title;
      // Like every lookup, the result is cast to the declared type by the assignment; a view of
      // another class under this ID throws ClassCastException.
      TextView mfplusToolsWrReqistrationCopyWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (mfplusToolsWrReqistrationCopyWizardTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at construction, so a root of another type is
      // detected after all child lookups pass.
      return new MfplusToolsListBinding((LinearLayout) rootView, mfplusToolsCryptokeys,
          mfplusToolsCryptokeysDesc, mfplusToolsCryptokeysLayout, mfplusToolsCryptokeysTitle,
          mfplusToolsSlmode, mfplusToolsSlmodeDesc, mfplusToolsSlmodeLayout,
          mfplusToolsWrReqistrationCopyWizardTitle);
    }
    // Reached only via break; the message carries the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
