/*
 * Wraps the bubble layout, whose root is the app's BubbleView, and exposes its one required
 * TextView; inflate hands the inflated root to bind, which throws naming the id if that text view
 * is absent.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.BubbleView;

public final class BubbleViewBinding implements ViewBinding {
  @NonNull
  private final BubbleView rootView;

  @NonNull
  public final TextView bubbleTextView;

  /**
   * Reached only from bind after the text view was found.
   */
  private BubbleViewBinding(@NonNull BubbleView rootView, @NonNull TextView bubbleTextView) {
    this.rootView = rootView;
    this.bubbleTextView = bubbleTextView;
  }

  @Override
  @NonNull
  public BubbleView getRoot() {
    return rootView;
  }

  @NonNull
  public static BubbleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BubbleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the BubbleView itself; attaching to parent, which
    // must then be non-null, is done below.
    View root = inflater.inflate(R.layout.bubble_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BubbleViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.bubble_text_view;
      TextView bubbleTextView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTextView == null) {
        break missingId;
      }

      // The BubbleView cast runs after the lookup, so a wrong root type surfaces as a
      // ClassCastException only once the text view is found.
      return new BubbleViewBinding((BubbleView) rootView, bubbleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
