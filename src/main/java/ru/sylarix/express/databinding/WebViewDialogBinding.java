/*
 * Binds the web_view_dialog layout, exposing its RelativeLayout root, a Button and a WebView as
 * final fields. The inflate overloads inflate the layout and pass its root to bind. bind resolves
 * the button first and then the web view. It builds the holder only when both exist, and otherwise
 * throws with the name of the first missing ID.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class WebViewDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button webViewDialogButton;

  @NonNull
  public final WebView webWiewDialogWebView;

  private WebViewDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button webViewDialogButton, @NonNull WebView webWiewDialogWebView) {
    this.rootView = rootView;
    this.webViewDialogButton = webViewDialogButton;
    this.webWiewDialogWebView = webWiewDialogWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root rather than the parent;
    // attachment, when asked for, happens just below.
    View root = inflater.inflate(R.layout.web_view_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewDialogBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks to the throw after this block, with id left at that view's ID.
    missingId: {
      id = R.id.web_view_dialog_button;
      Button webViewDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewDialogButton == null) {
        break missingId;
      }

      id = R.id.web_wiew_dialog_web_view;
      WebView webWiewDialogWebView = ViewBindings.findChildViewById(rootView, id);
      if (webWiewDialogWebView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout.
      return new WebViewDialogBinding((RelativeLayout) rootView, webViewDialogButton,
          webWiewDialogWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
