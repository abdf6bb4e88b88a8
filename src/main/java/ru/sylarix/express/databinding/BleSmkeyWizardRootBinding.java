/*
 * Holds typed references to the views of the ble_smkey_wizard_root layout: a LinearLayout root
 * plus six groups of four views, each group an ImageView, a description TextView, a CardView and a
 * title TextView. Callers either inflate the layout through one of the two inflate methods or pass
 * an already inflated view to bind. Both paths end in bind, which looks up every child by id and
 * fails with a NullPointerException naming the first id it cannot find. Once built, the binding
 * only stores the references and never changes the views.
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

/**
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once, so a binding keeps pointing at the views it found when it was built.
 */
public final class BleSmkeyWizardRootBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the view it receives to LinearLayout, so a root of another
   * class throws ClassCastException, and only after all child lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields come in groups of four (ImageView, Desc, Layout, Title) whose ids share one stem,
   * e.g. ble_smkey_wr_copy_on_classic_wizard plus _desc, _layout and _title for this group.
   */
  @NonNull
  public final ImageView bleSmkeyWrCopyOnClassicWizard;

  @NonNull
  public final TextView bleSmkeyWrCopyOnClassicWizardDesc;

  @NonNull
  public final CardView bleSmkeyWrCopyOnClassicWizardLayout;

  @NonNull
  public final TextView bleSmkeyWrCopyOnClassicWizardTitle;

  /**
   * A separate group from the bleSmkeyWrCopyOnImf fields below; the two id stems differ only by
   * the _d segment, ble_smkey_wr_copy_on_imf_d_wizard against ble_smkey_wr_copy_on_imf_wizard, so
   * they are easy to swap by mistake.
   */
  @NonNull
  public final ImageView bleSmkeyWrCopyOnImfDWizard;

  @NonNull
  public final TextView bleSmkeyWrCopyOnImfDWizardDesc;

  @NonNull
  public final CardView bleSmkeyWrCopyOnImfDWizardLayout;

  @NonNull
  public final TextView bleSmkeyWrCopyOnImfDWizardTitle;

  @NonNull
  public final ImageView bleSmkeyWrCopyOnImfWizard;

  @NonNull
  public final TextView bleSmkeyWrCopyOnImfWizardDesc;

  @NonNull
  public final CardView bleSmkeyWrCopyOnImfWizardLayout;

  @NonNull
  public final TextView bleSmkeyWrCopyOnImfWizardTitle;

  @NonNull
  public final ImageView bleSmkeyWrCopyOnTagWizard;

  @NonNull
  public final TextView bleSmkeyWrCopyOnTagWizardDesc;

  @NonNull
  public final CardView bleSmkeyWrCopyOnTagWizardLayout;

  @NonNull
  public final TextView bleSmkeyWrCopyOnTagWizardTitle;

  /**
   * This group's stem has no _wizard part: the ids are ble_smkey_wr_copy_with_emulation_test and
   * the same stem with _desc, _layout and _title.
   */
  @NonNull
  public final ImageView bleSmkeyWrCopyWithEmulationTest;

  @NonNull
  public final TextView bleSmkeyWrCopyWithEmulationTestDesc;

  @NonNull
  public final CardView bleSmkeyWrCopyWithEmulationTestLayout;

  @NonNull
  public final TextView bleSmkeyWrCopyWithEmulationTestTitle;

  @NonNull
  public final ImageView bleSmkeyWrRegistrationCopyWizard;

  @NonNull
  public final TextView bleSmkeyWrRegistrationCopyWizardDesc;

  @NonNull
  public final CardView bleSmkeyWrRegistrationCopyWizardLayout;

  /**
   * Spelled Reqistration in both the field and its id, unlike the other three fields of this
   * group.
   */
  @NonNull
  public final TextView bleSmkeyWrReqistrationCopyWizardTitle;

  /**
   * Takes the root and the 24 child views in field order; bind passes them by position, so adding,
   * removing or reordering a view needs the same change in the fields, this parameter list and the
   * call at the end of bind.
   */
  private BleSmkeyWizardRootBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bleSmkeyWrCopyOnClassicWizard,
      @NonNull TextView bleSmkeyWrCopyOnClassicWizardDesc,
      @NonNull CardView bleSmkeyWrCopyOnClassicWizardLayout,
      @NonNull TextView bleSmkeyWrCopyOnClassicWizardTitle,
      @NonNull ImageView bleSmkeyWrCopyOnImfDWizard,
      @NonNull TextView bleSmkeyWrCopyOnImfDWizardDesc,
      @NonNull CardView bleSmkeyWrCopyOnImfDWizardLayout,
      @NonNull TextView bleSmkeyWrCopyOnImfDWizardTitle,
      @NonNull ImageView bleSmkeyWrCopyOnImfWizard, @NonNull TextView bleSmkeyWrCopyOnImfWizardDesc,
      @NonNull CardView bleSmkeyWrCopyOnImfWizardLayout,
      @NonNull TextView bleSmkeyWrCopyOnImfWizardTitle,
      @NonNull ImageView bleSmkeyWrCopyOnTagWizard, @NonNull TextView bleSmkeyWrCopyOnTagWizardDesc,
      @NonNull CardView bleSmkeyWrCopyOnTagWizardLayout,
      @NonNull TextView bleSmkeyWrCopyOnTagWizardTitle,
      @NonNull ImageView bleSmkeyWrCopyWithEmulationTest,
      @NonNull TextView bleSmkeyWrCopyWithEmulationTestDesc,
      @NonNull CardView bleSmkeyWrCopyWithEmulationTestLayout,
      @NonNull TextView bleSmkeyWrCopyWithEmulationTestTitle,
      @NonNull ImageView bleSmkeyWrRegistrationCopyWizard,
      @NonNull TextView bleSmkeyWrRegistrationCopyWizardDesc,
      @NonNull CardView bleSmkeyWrRegistrationCopyWizardLayout,
      @NonNull TextView bleSmkeyWrReqistrationCopyWizardTitle) {
    this.rootView = rootView;
    this.bleSmkeyWrCopyOnClassicWizard = bleSmkeyWrCopyOnClassicWizard;
    this.bleSmkeyWrCopyOnClassicWizardDesc = bleSmkeyWrCopyOnClassicWizardDesc;
    this.bleSmkeyWrCopyOnClassicWizardLayout = bleSmkeyWrCopyOnClassicWizardLayout;
    this.bleSmkeyWrCopyOnClassicWizardTitle = bleSmkeyWrCopyOnClassicWizardTitle;
    this.bleSmkeyWrCopyOnImfDWizard = bleSmkeyWrCopyOnImfDWizard;
    this.bleSmkeyWrCopyOnImfDWizardDesc = bleSmkeyWrCopyOnImfDWizardDesc;
    this.bleSmkeyWrCopyOnImfDWizardLayout = bleSmkeyWrCopyOnImfDWizardLayout;
    this.bleSmkeyWrCopyOnImfDWizardTitle = bleSmkeyWrCopyOnImfDWizardTitle;
    this.bleSmkeyWrCopyOnImfWizard = bleSmkeyWrCopyOnImfWizard;
    this.bleSmkeyWrCopyOnImfWizardDesc = bleSmkeyWrCopyOnImfWizardDesc;
    this.bleSmkeyWrCopyOnImfWizardLayout = bleSmkeyWrCopyOnImfWizardLayout;
    this.bleSmkeyWrCopyOnImfWizardTitle = bleSmkeyWrCopyOnImfWizardTitle;
    this.bleSmkeyWrCopyOnTagWizard = bleSmkeyWrCopyOnTagWizard;
    this.bleSmkeyWrCopyOnTagWizardDesc = bleSmkeyWrCopyOnTagWizardDesc;
    this.bleSmkeyWrCopyOnTagWizardLayout = bleSmkeyWrCopyOnTagWizardLayout;
    this.bleSmkeyWrCopyOnTagWizardTitle = bleSmkeyWrCopyOnTagWizardTitle;
    this.bleSmkeyWrCopyWithEmulationTest = bleSmkeyWrCopyWithEmulationTest;
    this.bleSmkeyWrCopyWithEmulationTestDesc = bleSmkeyWrCopyWithEmulationTestDesc;
    this.bleSmkeyWrCopyWithEmulationTestLayout = bleSmkeyWrCopyWithEmulationTestLayout;
    this.bleSmkeyWrCopyWithEmulationTestTitle = bleSmkeyWrCopyWithEmulationTestTitle;
    this.bleSmkeyWrRegistrationCopyWizard = bleSmkeyWrRegistrationCopyWizard;
    this.bleSmkeyWrRegistrationCopyWizardDesc = bleSmkeyWrRegistrationCopyWizardDesc;
    this.bleSmkeyWrRegistrationCopyWizardLayout = bleSmkeyWrRegistrationCopyWizardLayout;
    this.bleSmkeyWrReqistrationCopyWizardTitle = bleSmkeyWrReqistrationCopyWizardTitle;
  }

  /**
   * Returns the same view bind received, typed as LinearLayout so callers need no cast; this is
   * the view to place in a window or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static BleSmkeyWizardRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static BleSmkeyWizardRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params suited to it; attaching is done by hand
    // below, so the inflater always returns the inflated root itself rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.ble_smkey_wizard_root, parent, false);
    // The root is added before bind runs, so if a child is missing the exception is thrown while
    // the root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each of the 24 ids in field order and stops at the first
   * absent one, so with several views missing the error names only the earliest in that order.
   */
  @NonNull
  public static BleSmkeyWizardRootBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.ble_smkey_wr_copy_on_classic_wizard;
      // findChildViewById gives null when no descendant has the id; the result is assigned to the
      // declared type unchecked, so a view of another class under this id ends in
      // ClassCastException instead of the missing-view error.
      ImageView bleSmkeyWrCopyOnClassicWizard = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnClassicWizard == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_classic_wizard_desc;
      TextView bleSmkeyWrCopyOnClassicWizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnClassicWizardDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_classic_wizard_layout;
      CardView bleSmkeyWrCopyOnClassicWizardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnClassicWizardLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_classic_wizard_title;
      TextView bleSmkeyWrCopyOnClassicWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnClassicWizardTitle == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_d_wizard;
      ImageView bleSmkeyWrCopyOnImfDWizard = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfDWizard == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_d_wizard_desc;
      TextView bleSmkeyWrCopyOnImfDWizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfDWizardDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_d_wizard_layout;
      CardView bleSmkeyWrCopyOnImfDWizardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfDWizardLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_d_wizard_title;
      TextView bleSmkeyWrCopyOnImfDWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfDWizardTitle == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_wizard;
      ImageView bleSmkeyWrCopyOnImfWizard = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfWizard == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_wizard_desc;
      TextView bleSmkeyWrCopyOnImfWizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfWizardDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_wizard_layout;
      CardView bleSmkeyWrCopyOnImfWizardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfWizardLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_imf_wizard_title;
      TextView bleSmkeyWrCopyOnImfWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnImfWizardTitle == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_tag_wizard;
      ImageView bleSmkeyWrCopyOnTagWizard = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnTagWizard == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_tag_wizard_desc;
      TextView bleSmkeyWrCopyOnTagWizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnTagWizardDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_tag_wizard_layout;
      CardView bleSmkeyWrCopyOnTagWizardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnTagWizardLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_on_tag_wizard_title;
      TextView bleSmkeyWrCopyOnTagWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyOnTagWizardTitle == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_with_emulation_test;
      ImageView bleSmkeyWrCopyWithEmulationTest = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyWithEmulationTest == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_with_emulation_test_desc;
      TextView bleSmkeyWrCopyWithEmulationTestDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyWithEmulationTestDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_with_emulation_test_layout;
      CardView bleSmkeyWrCopyWithEmulationTestLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyWithEmulationTestLayout == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_copy_with_emulation_test_title;
      TextView bleSmkeyWrCopyWithEmulationTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrCopyWithEmulationTestTitle == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_registration_copy_wizard;
      ImageView bleSmkeyWrRegistrationCopyWizard = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrRegistrationCopyWizard == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_registration_copy_wizard_desc;
      TextView bleSmkeyWrRegistrationCopyWizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrRegistrationCopyWizardDesc == null) {
        break missingId;
      }

      id = R.id.ble_smkey_wr_registration_copy_wizard_layout;
      CardView bleSmkeyWrRegistrationCopyWizardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrRegistrationCopyWizardLayout == null) {
        break missingId;
      }

      // Looked up under the reqistration stem while the three lookups before it use registration;
      // a layout that spells this id the other way ends bind here with the error naming
      // ble_smkey_wr_reqistration_copy_wizard_title.
      id = R.id.ble_smkey_wr_reqistration_copy_wizard_title;
      TextView bleSmkeyWrReqistrationCopyWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyWrReqistrationCopyWizardTitle == null) {
        break missingId;
      }

      // Reached only when all 24 lookups found a view; the cast needs the layout's root to be a
      // LinearLayout, matching the return type of getRoot.
      return new BleSmkeyWizardRootBinding((LinearLayout) rootView, bleSmkeyWrCopyOnClassicWizard,
          bleSmkeyWrCopyOnClassicWizardDesc, bleSmkeyWrCopyOnClassicWizardLayout,
          bleSmkeyWrCopyOnClassicWizardTitle, bleSmkeyWrCopyOnImfDWizard,
          bleSmkeyWrCopyOnImfDWizardDesc, bleSmkeyWrCopyOnImfDWizardLayout,
          bleSmkeyWrCopyOnImfDWizardTitle, bleSmkeyWrCopyOnImfWizard,
          bleSmkeyWrCopyOnImfWizardDesc, bleSmkeyWrCopyOnImfWizardLayout,
          bleSmkeyWrCopyOnImfWizardTitle, bleSmkeyWrCopyOnTagWizard,
          bleSmkeyWrCopyOnTagWizardDesc, bleSmkeyWrCopyOnTagWizardLayout,
          bleSmkeyWrCopyOnTagWizardTitle, bleSmkeyWrCopyWithEmulationTest,
          bleSmkeyWrCopyWithEmulationTestDesc, bleSmkeyWrCopyWithEmulationTestLayout,
          bleSmkeyWrCopyWithEmulationTestTitle, bleSmkeyWrRegistrationCopyWizard,
          bleSmkeyWrRegistrationCopyWizardDesc, bleSmkeyWrRegistrationCopyWizardLayout,
          bleSmkeyWrReqistrationCopyWizardTitle);
    }
    // Reached only through a break, so id holds the lookup that failed. The name comes back as
    // package:type/entry, e.g. ru.sylarix.express:id/ble_smkey_wr_copy_on_tag_wizard.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and both inflate methods never hand back null;
    // a broken layout fails when the binding is built rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
