/*
 * Gives typed access to the child views of one fixed layout resource, so callers do not look views
 * up by id themselves. Both inflate methods build that layout and hand its root to bind. bind
 * looks up all seventeen child views by id in a fixed order and passes them to the private
 * constructor, which only stores them. The fields are final, so they keep pointing at the views
 * found when bind ran. The root must be a CardView and every id must be found, or bind throws
 * before any binding object exists.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherMapView;

public final class Map2GoogleFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it is given to CardView,
   * so a layout whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView map2LocationWarning;

  @NonNull
  public final TextView mgCoordinatesDelete;

  @NonNull
  public final LinearLayout mgCoordinatesDeleteLl;

  @NonNull
  public final TextView mgCoordinatesFromGps;

  @NonNull
  public final LinearLayout mgCoordinatesFromGpsLl;

  @NonNull
  public final TextView mgCoordinatesLabel;

  @NonNull
  public final TextView mgCoordinatesRevert;

  @NonNull
  public final LinearLayout mgCoordinatesRevertLl;

  @NonNull
  public final LinearLayout mgLoadingLl;

  @NonNull
  public final ProgressBar mgLoadingPb;

  @NonNull
  public final TextView mgLoadingTv;

  /**
   * findChildViewById is generic, so assigning its result to this type in bind throws
   * ClassCastException if the view with id mg_map_view is of another class; the same holds for
   * every field's declared type.
   */
  @NonNull
  public final MotionDispatcherMapView mgMapView;

  @NonNull
  public final LinearLayout mgMapsControls;

  @NonNull
  public final LinearLayout mgNoGoogleServices;

  @NonNull
  public final Button mgNoGoogleServicesFixButton;

  @NonNull
  public final LinearLayout mgNoLocationView;

  @NonNull
  public final Button mgNotLocationFixButton;

  /**
   * bind is the only caller; all lookups and null checks happen there, so this constructor never
   * receives a missing view.
   */
  private Map2GoogleFragmentBinding(@NonNull CardView rootView, @NonNull TextView map2LocationWarning,
      @NonNull TextView mgCoordinatesDelete, @NonNull LinearLayout mgCoordinatesDeleteLl,
      @NonNull TextView mgCoordinatesFromGps, @NonNull LinearLayout mgCoordinatesFromGpsLl,
      @NonNull TextView mgCoordinatesLabel, @NonNull TextView mgCoordinatesRevert,
      @NonNull LinearLayout mgCoordinatesRevertLl, @NonNull LinearLayout mgLoadingLl,
      @NonNull ProgressBar mgLoadingPb, @NonNull TextView mgLoadingTv,
      @NonNull MotionDispatcherMapView mgMapView, @NonNull LinearLayout mgMapsControls,
      @NonNull LinearLayout mgNoGoogleServices, @NonNull Button mgNoGoogleServicesFixButton,
      @NonNull LinearLayout mgNoLocationView, @NonNull Button mgNotLocationFixButton) {
    this.rootView = rootView;
    this.map2LocationWarning = map2LocationWarning;
    this.mgCoordinatesDelete = mgCoordinatesDelete;
    this.mgCoordinatesDeleteLl = mgCoordinatesDeleteLl;
    this.mgCoordinatesFromGps = mgCoordinatesFromGps;
    this.mgCoordinatesFromGpsLl = mgCoordinatesFromGpsLl;
    this.mgCoordinatesLabel = mgCoordinatesLabel;
    this.mgCoordinatesRevert = mgCoordinatesRevert;
    this.mgCoordinatesRevertLl = mgCoordinatesRevertLl;
    this.mgLoadingLl = mgLoadingLl;
    this.mgLoadingPb = mgLoadingPb;
    this.mgLoadingTv = mgLoadingTv;
    this.mgMapView = mgMapView;
    this.mgMapsControls = mgMapsControls;
    this.mgNoGoogleServices = mgNoGoogleServices;
    this.mgNoGoogleServicesFixButton = mgNoGoogleServicesFixButton;
    this.mgNoLocationView = mgNoLocationView;
    this.mgNotLocationFixButton = mgNotLocationFixButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static Map2GoogleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Map2GoogleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params from the
    // parent without adding it; attachment is then done by hand, which means attachToParent true
    // needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.map2_google_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached, so the returned fields work in both cases.
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated from this layout by other means; each lookup is checked
   * before the next, so when several ids are absent the one earliest in this order is reported.
   */
  @NonNull
  public static Map2GoogleFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that was not found
      // and the code after the block can name it.
      id = R.id.map2_location_warning;
      TextView map2LocationWarning = ViewBindings.findChildViewById(rootView, id);
      if (map2LocationWarning == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_delete;
      TextView mgCoordinatesDelete = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesDelete == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_delete_ll;
      LinearLayout mgCoordinatesDeleteLl = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesDeleteLl == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_from_gps;
      TextView mgCoordinatesFromGps = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesFromGps == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_from_gps_ll;
      LinearLayout mgCoordinatesFromGpsLl = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesFromGpsLl == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_label;
      TextView mgCoordinatesLabel = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesLabel == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_revert;
      TextView mgCoordinatesRevert = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesRevert == null) {
        break missingId;
      }

      id = R.id.mg_coordinates_revert_ll;
      LinearLayout mgCoordinatesRevertLl = ViewBindings.findChildViewById(rootView, id);
      if (mgCoordinatesRevertLl == null) {
        break missingId;
      }

      id = R.id.mg_loading_ll;
      LinearLayout mgLoadingLl = ViewBindings.findChildViewById(rootView, id);
      if (mgLoadingLl == null) {
        break missingId;
      }

      id = R.id.mg_loading_pb;
      ProgressBar mgLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (mgLoadingPb == null) {
        break missingId;
      }

      id = R.id.mg_loading_tv;
      TextView mgLoadingTv = ViewBindings.findChildViewById(rootView, id);
      if (mgLoadingTv == null) {
        break missingId;
      }

      id = R.id.mg_map_view;
      MotionDispatcherMapView mgMapView = ViewBindings.findChildViewById(rootView, id);
      if (mgMapView == null) {
        break missingId;
      }

      id = R.id.mg_maps_controls;
      LinearLayout mgMapsControls = ViewBindings.findChildViewById(rootView, id);
      if (mgMapsControls == null) {
        break missingId;
      }

      id = R.id.mg_no_google_services;
      LinearLayout mgNoGoogleServices = ViewBindings.findChildViewById(rootView, id);
      if (mgNoGoogleServices == null) {
        break missingId;
      }

      id = R.id.mg_no_google_services_fix_button;
      Button mgNoGoogleServicesFixButton = ViewBindings.findChildViewById(rootView, id);
      if (mgNoGoogleServicesFixButton == null) {
        break missingId;
      }

      id = R.id.mg_no_location_view;
      LinearLayout mgNoLocationView = ViewBindings.findChildViewById(rootView, id);
      if (mgNoLocationView == null) {
        break missingId;
      }

      id = R.id.mg_not_location_fix_button;
      Button mgNotLocationFixButton = ViewBindings.findChildViewById(rootView, id);
      if (mgNotLocationFixButton == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded.
      return new Map2GoogleFragmentBinding((CardView) rootView, map2LocationWarning,
          mgCoordinatesDelete, mgCoordinatesDeleteLl, mgCoordinatesFromGps, mgCoordinatesFromGpsLl,
          mgCoordinatesLabel, mgCoordinatesRevert, mgCoordinatesRevertLl, mgLoadingLl, mgLoadingPb,
          mgLoadingTv, mgMapView, mgMapsControls, mgNoGoogleServices, mgNoGoogleServicesFixButton,
          mgNoLocationView, mgNotLocationFixButton);
    }
    // getResourceName gives the package:type/entry form, so a missing mg_loading_pb yields a
    // message ending in id/mg_loading_pb; an id unknown to the resources would make this call
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
