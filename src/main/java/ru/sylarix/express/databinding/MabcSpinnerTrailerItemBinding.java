/*
 * Binds the mabc_spinner_trailer_item layout: a LinearLayout root holding a TextView, a nested
 * LinearLayout and an ImageView under the mabct ids. Both inflate overloads lead into bind. bind
 * resolves the three children and returns them with the root in one holder, or throws a
 * NullPointerException naming the first id it could not find. It matches the block item binding
 * field for field, with its own layout and ids.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class MabcSpinnerTrailerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mabctAbout;

  @NonNull
  public final LinearLayout mabctMain;

  @NonNull
  public final ImageView mabctWarn;

  /**
   * Private; bind is the only caller and passes only views it has already checked for null.
   */
  private MabcSpinnerTrailerItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mabctAbout, @NonNull LinearLayout mabctMain, @NonNull ImageView mabctWarn) {
    this.rootView = rootView;
    this.mabctAbout = mabctAbout;
    this.mabctMain = mabctMain;
    this.mabctWarn = mabctWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets null as parent, so layout_ attributes on the root are not turned into layout
   * parameters and the view is left unattached.
   */
  @NonNull
  public static MabcSpinnerTrailerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MabcSpinnerTrailerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mabc_spinner_trailer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MabcSpinnerTrailerItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    // Lookups run about, main, warn; if about and warn are both missing, the message names
    // mabct_about.
    missingId: {
      id = R.id.mabct_about;
      TextView mabctAbout = ViewBindings.findChildViewById(rootView, id);
      if (mabctAbout == null) {
        break missingId;
      }

      id = R.id.mabct_main;
      LinearLayout mabctMain = ViewBindings.findChildViewById(rootView, id);
      if (mabctMain == null) {
        break missingId;
      }

      id = R.id.mabct_warn;
      ImageView mabctWarn = ViewBindings.findChildViewById(rootView, id);
      if (mabctWarn == null) {
        break missingId;
      }

      return new MabcSpinnerTrailerItemBinding((LinearLayout) rootView, mabctAbout, mabctMain,
          mabctWarn);
    }
    // Turns the int id into its full resource name for the message; for an id with no name this
    // call itself throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
