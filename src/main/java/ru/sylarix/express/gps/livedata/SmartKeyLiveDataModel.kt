package ru.sylarix.express.gps.livedata

import android.content.Context

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

class SmartKeyLiveDataModel(appContext:Context) {

    /**
     * Equality treats pauseReasons as a set: same size and every reason of the other present, so
     * order does not matter.
     */
    data class ServiceState(private val isStarted:Boolean,private val pauseReasons:HashSet<Int>) {

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("Model [ isStarted = $isStarted ] : ")
            pauseReasons.forEach {
                sb.append(" $it ")
            }
            return sb.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is ServiceState) {
                return false
            }
            val m: ServiceState = other
            if (m.isStarted != isStarted) {
                return false
            }
            if (m.pauseReasons.size != pauseReasons.size)
                return false

            val equal = m.pauseReasons.count {
                pauseReasons.contains(it)
            }
            return pauseReasons.size == equal
        }

        override fun hashCode(): Int {
            var result = isStarted.hashCode()
            pauseReasons.forEach { i ->
                result = 31 * result + i
            }
            return result
        }

        fun isStarted():Boolean {
            return isStarted
        }

        fun isPaused():Boolean {
            // A stopped service never counts as paused, even with pause reasons recorded.
            return isStarted && pauseReasons.isNotEmpty()
        }

        /* pause reason 2 present without pause reason 3 */
        fun waitingForIkeyConnection():Boolean {
            return pauseReasons.contains(2)
                    && !pauseReasons.contains(3)
        }
    }

    private inner class ServiceStartedLiveData(appContext: Context):AbstractSingleLiveDataPreference<Boolean>(appContext) {
        override fun defaultValue(): Boolean {
            return false
        }

        override fun serializeValue(value:Boolean):String {
            return value.toString()
        }

        /**
         * Missing or unparsable text reads as false; only "true" in any letter case yields true.
         */
        override fun deserializeValue(stringRepresentation:String?):Boolean {
            return stringRepresentation?.toBoolean() ?: false
        }
    }

    /* true if service is started; false otherwise */
    val isStarted: MutableLiveData<Boolean> = ServiceStartedLiveData(appContext).apply { init() }

    /**
     * Setting or posting a state equal to the current one is dropped, so observers are notified
     * only on a real change. postValue compares with the value already set, not with one still
     * queued.
     */
    val smartKeyState = object : MutableLiveData<ServiceState?>(null){
        override fun postValue(value: ServiceState?) {
            if (getValue() != value) {
                super.postValue(value)
            }
        }

        override fun setValue(value: ServiceState?) {
            if (getValue() != value) {
                super.setValue(value)
            }
        }
    }

    val visibleSatellites = MutableLiveData(0)

    /* most recent location; null until known */
    val currentLocation = MutableLiveData<Coordinates?>(null)

    /**
     * Holds null until the first list is set.
     */
    val nearbyAddresses = MutableLiveData<List<AddressKeysView>>()

    val accuracyRetryTimestamp = MutableLiveData(0L)

}
