/*
 * Turns a latitude/longitude pair into one address string using Android's Geocoder. The lookup
 * runs on the io scheduler with RXRetryDelayed retries, and the result reaches the callbacks on
 * the main thread. getNearestAddress takes the first result and joins its address lines with
 * commas. It throws NoResultsFoundException when there is no result or no text, which ends in
 * onError. disposeGeo clears the kept subscription after completion or failure.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks

import android.app.Activity
import android.location.Geocoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import ru.sylarix.express.utils.RXRetryDelayed

class GeoNameRepository(
    private val activity: Activity,
    private val onSuccess: (String) -> Boolean,
    private val onError: (Throwable) -> Boolean,
    private val coordinates: Pair<Double, Double>
) {

    companion object {
        /**
         * Upper bound passed to the Geocoder, though only the first result is used.
         */
        const val MAX_RESULTS = 10
    }

    private var geoCoderDisposable: DisposableObserver<String>? = null

    fun loadAddress() {
        loadAddress(
            activity,
            onSuccess,
            onError,
            coordinates
        )
    }

    fun loadAddress(
        activity: Activity,
        onSuccess: (String) -> Boolean,
        onError: (Throwable) -> Boolean,
        coordinates: Pair<Double, Double>
    ) {
        geoCoderDisposable = Observable
            .fromCallable { getNearestAddress(activity, coordinates) }
            .retryWhen(RXRetryDelayed(3, 500))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<String>() {
                override fun onNext(t: String) {
                    onSuccess(t)
                }

                override fun onComplete() {
                    disposeGeo()
                }

                override fun onError(e: Throwable) {
                    onError(e)
                    disposeGeo()
                }
            })
    }

    /**
     * The Geocoder call blocks, which is why loadAddress runs this on the io scheduler; first is
     * latitude and second is longitude.
     */
    fun getNearestAddress(activity: Activity, coordinates: Pair<Double, Double>): String {
        val geocoder = Geocoder(activity, Locale.getDefault())
        val results = geocoder.getFromLocation(coordinates.first, coordinates.second, MAX_RESULTS)

        if (results == null || results.isEmpty()) {
            throw NoResultsFoundException()
        } else {
            val address = results[0]

            // Join all address lines of the nearest result into one string
            var addressResult = ""
            // maxAddressLineIndex is -1 when the address has no lines, so the loop is skipped and
            // the result stays empty.
            for (i in 0..address.maxAddressLineIndex) {
                // A separator goes only after non-blank text, so the lines "1 Main St" and
                // "Springfield" become "1 Main St, Springfield".
                if (!addressResult.isNullOrBlank())
                    addressResult += ", "
                addressResult += address.getAddressLine(i)
            }

            if (addressResult.isBlank()) {
                throw NoResultsFoundException()
            } else {
                return addressResult
            }
        }
    }

    fun disposeGeo() {
        geoCoderDisposable?.also {
            if (!it.isDisposed)
                it.dispose()
            geoCoderDisposable = null
        }
    }

    /**
     * Signals that no usable address was found; the caller sees it through onError.
     */
    class NoResultsFoundException : RuntimeException()
}
