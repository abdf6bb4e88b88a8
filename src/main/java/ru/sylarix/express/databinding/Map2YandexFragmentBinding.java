/*
 * Gives typed access to the child views of another fixed layout resource that also has a CardView
 * root. Either inflate method builds the layout and passes the root to bind, which finds sixteen
 * child views by id in declaration order and hands them to the private constructor. That
 * constructor only assigns final fields, so references never change after bind. Any missing id, or
 * a root that is not a CardView, makes bind throw and no binding is returned.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherYaMapView;

public final class Map2YandexFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast means the root of any view tree given to bind must be a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView map2LocationWarning;

  @NonNull
  public final TextView myCoordinatesDelete;

  @NonNull
  public final LinearLayout myCoordinatesDeleteLl;

  @NonNull
  public final TextView myCoordinatesFromGps;

  @NonNull
  public final LinearLayout myCoordinatesFromGpsLl;

  @NonNull
  public final TextView myCoordinatesLabel;

  @NonNull
  public final TextView myCoordinatesRevert;

  @NonNull
  public final LinearLayout myCoordinatesRevertLl;

  @NonNull
  public final FloatingActionButton myMapMinus;

  @NonNull
  public final FloatingActionButton myMapPlus;

  @NonNull
  public final FloatingActionButton myMapToLocation;

  /**
   * The view with id my_map_view must be a MotionDispatcherYaMapView; the implicit cast on
   * assignment in bind throws ClassCastException otherwise.
   */
  @NonNull
  public final MotionDispatcherYaMapView myMapView;

  /**
   * Held as a ConstraintLayout, so the layout's my_map_view_ll must be one or a subclass.
   */
  @NonNull
  public final ConstraintLayout myMapViewLl;

  @NonNull
  public final LinearLayout myMapsControls;

  @NonNull
  public final LinearLayout myNoLocationView;

  @NonNull
  public final Button myNotLocationFixButton;

  /**
   * Called only from bind after every view has been found.
   */
  private Map2YandexFragmentBinding(@NonNull CardView rootView, @NonNull TextView map2LocationWarning,
      @NonNull TextView myCoordinatesDelete, @NonNull LinearLayout myCoordinatesDeleteLl,
      @NonNull TextView myCoordinatesFromGps, @NonNull LinearLayout myCoordinatesFromGpsLl,
      @NonNull TextView myCoordinatesLabel, @NonNull TextView myCoordinatesRevert,
      @NonNull LinearLayout myCoordinatesRevertLl, @NonNull FloatingActionButton myMapMinus,
      @NonNull FloatingActionButton myMapPlus, @NonNull FloatingActionButton myMapToLocation,
      @NonNull MotionDispatcherYaMapView myMapView, @NonNull ConstraintLayout myMapViewLl,
      @NonNull LinearLayout myMapsControls, @NonNull LinearLayout myNoLocationView,
      @NonNull Button myNotLocationFixButton) {
    this.rootView = rootView;
    this.map2LocationWarning = map2LocationWarning;
    this.myCoordinatesDelete = myCoordinatesDelete;
    this.myCoordinatesDeleteLl = myCoordinatesDeleteLl;
    this.myCoordinatesFromGps = myCoordinatesFromGps;
    this.myCoordinatesFromGpsLl = myCoordinatesFromGpsLl;
    this.myCoordinatesLabel = myCoordinatesLabel;
    this.myCoordinatesRevert = myCoordinatesRevert;
    this.myCoordinatesRevertLl = myCoordinatesRevertLl;
    this.myMapMinus = myMapMinus;
    this.myMapPlus = myMapPlus;
    this.myMapToLocation = myMapToLocation;
    this.myMapView = myMapView;
    this.myMapViewLl = myMapViewLl;
    this.myMapsControls = myMapsControls;
    this.myNoLocationView = myNoLocationView;
    this.myNotLocationFixButton = myNotLocationFixButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static Map2YandexFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the returned root has no container layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Map2YandexFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root's layout params can be made from it, and attachment is
    // left to the next step; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.map2_yandex_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root in both the attached and the detached case.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout; lookups run in the listed order and the first
   * missing id stops the search, so later ids are not checked.
   */
  @NonNull
  public static Map2YandexFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Storing each id before its lookup keeps the id of the missing view in place when the block
      // is left by break.
      id = R.id.map2_location_warning;
      TextView map2LocationWarning = ViewBindings.findChildViewById(rootView, id);
      if (map2LocationWarning == null) {
        break missingId;
      }

      id = R.id.my_coordinates_delete;
      TextView myCoordinatesDelete = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesDelete == null) {
        break missingId;
      }

      id = R.id.my_coordinates_delete_ll;
      LinearLayout myCoordinatesDeleteLl = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesDeleteLl == null) {
        break missingId;
      }

      id = R.id.my_coordinates_from_gps;
      TextView myCoordinatesFromGps = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesFromGps == null) {
        break missingId;
      }

      id = R.id.my_coordinates_from_gps_ll;
      LinearLayout myCoordinatesFromGpsLl = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesFromGpsLl == null) {
        break missingId;
      }

      id = R.id.my_coordinates_label;
      TextView myCoordinatesLabel = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesLabel == null) {
        break missingId;
      }

      id = R.id.my_coordinates_revert;
      TextView myCoordinatesRevert = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesRevert == null) {
        break missingId;
      }

      id = R.id.my_coordinates_revert_ll;
      LinearLayout myCoordinatesRevertLl = ViewBindings.findChildViewById(rootView, id);
      if (myCoordinatesRevertLl == null) {
        break missingId;
      }

      id = R.id.my_map_minus;
      FloatingActionButton myMapMinus = ViewBindings.findChildViewById(rootView, id);
      if (myMapMinus == null) {
        break missingId;
      }

      id = R.id.my_map_plus;
      FloatingActionButton myMapPlus = ViewBindings.findChildViewById(rootView, id);
      if (myMapPlus == null) {
        break missingId;
      }

      id = R.id.my_map_to_location;
      FloatingActionButton myMapToLocation = ViewBindings.findChildViewById(rootView, id);
      if (myMapToLocation == null) {
        break missingId;
      }

      id = R.id.my_map_view;
      MotionDispatcherYaMapView myMapView = ViewBindings.findChildViewById(rootView, id);
      if (myMapView == null) {
        break missingId;
      }

      id = R.id.my_map_view_ll;
      ConstraintLayout myMapViewLl = ViewBindings.findChildViewById(rootView, id);
      if (myMapViewLl == null) {
        break missingId;
      }

      id = R.id.my_maps_controls;
      LinearLayout myMapsControls = ViewBindings.findChildViewById(rootView, id);
      if (myMapsControls == null) {
        break missingId;
      }

      id = R.id.my_no_location_view;
      LinearLayout myNoLocationView = ViewBindings.findChildViewById(rootView, id);
      if (myNoLocationView == null) {
        break missingId;
      }

      id = R.id.my_not_location_fix_button;
      Button myNotLocationFixButton = ViewBindings.findChildViewById(rootView, id);
      if (myNotLocationFixButton == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the root cast to CardView can still throw
      // ClassCastException.
      return new Map2YandexFragmentBinding((CardView) rootView, map2LocationWarning,
          myCoordinatesDelete, myCoordinatesDeleteLl, myCoordinatesFromGps, myCoordinatesFromGpsLl,
          myCoordinatesLabel, myCoordinatesRevert, myCoordinatesRevertLl, myMapMinus, myMapPlus,
          myMapToLocation, myMapView, myMapViewLl, myMapsControls, myNoLocationView,
          myNotLocationFixButton);
    }
    // Converts the int id to package:type/entry text, so a missing my_map_plus gives a message
    // ending in id/my_map_plus; an id the resources do not know makes this throw
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
