/*
 * Holds the single ComposeView of the common_requirements_rv layout together with its LinearLayout
 * root. inflate builds the tree and passes it to bind, which looks up the ComposeView under the
 * root and throws a NullPointerException naming the resource when it is absent. The fields are
 * final and set once in the private constructor, so a binding always refers to one inflated tree.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class CommonRequirementsRvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView ieskComponentsRv;

  private CommonRequirementsRvBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView ieskComponentsRv) {
    this.rootView = rootView;
    this.ieskComponentsRv = ieskComponentsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRequirementsRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonRequirementsRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_requirements_rv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonRequirementsRvBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iesk_components_rv;
      // findChildViewById searches only the root's descendants, so an id carried by the root
      // itself is never matched here.
      ComposeView ieskComponentsRv = ViewBindings.findChildViewById(rootView, id);
      if (ieskComponentsRv == null) {
        break missingId;
      }

      return new CommonRequirementsRvBinding((LinearLayout) rootView, ieskComponentsRv);
    }
    // Reached only through the break; getResourceName yields a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
