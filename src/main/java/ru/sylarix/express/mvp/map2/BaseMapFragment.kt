/*
 * Serves as the base for map fragments nested inside a MapAdapterFragment, all sharing that
 * parent's MapPickerViewModel. It tracks its own started and resumed flags plus whether its host
 * is hidden. Every lifecycle callback, host hide change and picker state emission recomputes what
 * it passes to updateSdkLifecycle. Subclasses draw each picker state through render and use the
 * helpers to select, clear, reset or centre on a point.
 */
package ru.sylarix.express.mvp.map2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressConstants
import ru.sylarix.express.R
import ru.sylarix.express.gps.util.GPSStringUtils
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

internal abstract class BaseMapFragment : Fragment() {
    /**
     * The cast throws unless the parent is a MapAdapterFragment, and it is re-evaluated on every
     * access.
     */
    protected val owner: MapAdapterFragment
        get() = requireParentFragment() as MapAdapterFragment

    protected val picker: MapPickerViewModel
        get() = owner.picker

    protected val dependencies: MapDependencies
        get() = owner.dependencies

    private var fragmentStarted = false
    private var fragmentResumed = false
    /**
     * Changed only through onHostHidden.
     */
    private var hostHidden = false

    protected abstract val provider: MapProvider

    internal abstract fun updateLocationAvailability()

    protected abstract fun updateSdkLifecycle(started: Boolean, resumed: Boolean)

    /**
     * Unlike synchronizeSdkLifecycle, this requires the resumed state and does not check for a
     * view.
     */
    protected fun isMapActive(): Boolean =
        fragmentResumed && !isHidden && !hostHidden &&
            owner.mapsVisible && picker.state.value.provider == provider

    protected abstract fun render(state: MapPickerState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                picker.state.collect { state ->
                    synchronizeSdkLifecycle()
                    render(state)
                }
            }
        }
        updateLocationAvailability()
    }

    override fun onStart() {
        super.onStart()
        fragmentStarted = true
        synchronizeSdkLifecycle()
    }

    override fun onResume() {
        super.onResume()
        fragmentResumed = true
        synchronizeSdkLifecycle()
        updateLocationAvailability()
    }

    override fun onPause() {
        // The flag is cleared and the SDK notified before super, the reverse of the order used in
        // onStart and onResume.
        fragmentResumed = false
        synchronizeSdkLifecycle()
        super.onPause()
    }

    override fun onStop() {
        fragmentStarted = false
        synchronizeSdkLifecycle()
        super.onStop()
    }

    override fun onDestroyView() {
        // Clearing both flags makes the SDK receive started=false and resumed=false whatever the
        // visibility.
        fragmentResumed = false
        fragmentStarted = false
        synchronizeSdkLifecycle()
        super.onDestroyView()
    }

    internal fun onHostHidden(hidden: Boolean) {
        hostHidden = hidden
        synchronizeSdkLifecycle()
    }

    // The map SDK only runs while this fragment's view is shown and its provider is the selected one.
    private fun synchronizeSdkLifecycle() {
        val visible = view != null && !isHidden && !hostHidden &&
            owner.mapsVisible && picker.state.value.provider == provider
        // For example, when visible and started but not resumed, this sends started=true and
        // resumed=false. When the host is hidden, it sends false for both.
        updateSdkLifecycle(started = fragmentStarted && visible, resumed = fragmentResumed && visible)
    }

    protected fun select(latitude: Double, longitude: Double) {
        picker.select(MapPoint(latitude = latitude, longitude = longitude))
    }

    protected fun deleteCoordinates() {
        picker.select(point = null)
        activity.shortMessage(getString(R.string.devaf_coord_deleted))
    }

    protected fun resetCoordinates() {
        picker.reset()
        activity.shortMessage(getString(R.string.devaf_coord_reset))
    }

    protected fun moveToSelection() {
        // With no selection the camera stays put and a hint is shown instead.
        picker.state.value.selection?.let { point ->
            picker.moveCamera(MapCameraPosition(point = point, zoom = IkeyExpressConstants.DEFAULT_INITIAL_ZOOM))
        } ?: activity.shortMessage(getString(R.string.devaf_click_on_map_for_coordinates))
    }

    /**
     * Shows the formatted latitude and longitude separated by a space, or the not-set text, styled
     * by the spanner.
     */
    protected fun coordinatesLabel(point: MapPoint?): CharSequence =
        dependencies.spanner.getLinkAlikeString(
            point?.let {
                "${GPSStringUtils.getFormattedLatitude(it.latitude)} " +
                    GPSStringUtils.getFormattedLongitude(it.longitude)
            } ?: getString(R.string.devaf_coordinates_not_set),
        )

    protected fun cameraFor(state: MapPickerState): MapCameraPosition =
        state.camera ?: MapCameraPosition(
            point = MapPoint(
                latitude = IkeyExpressConstants.DEFAULT_POSITION_LATITUDE,
                longitude = IkeyExpressConstants.DEFAULT_POSITION_LONGITUDE,
            ),
            zoom = IkeyExpressConstants.DEFAULT_POSITION_ZOOM,
        )
}
