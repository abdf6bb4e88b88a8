/*
 * Keeps the location tracker's tuning values in a private SharedPreferences file and exposes each
 * one as a property. Each getter reads the stored value, or a companion default, on every access,
 * and each setter writes the value back with apply. Most properties use the typed Boolean, Int and
 * Long accessors under short keys. The network interval and distance instead go through the
 * private string get and set operators and are parsed on read. The minimal accuracy getter depends
 * on the adaptive accuracy flag and, when that flag is on, on the current search area LiveData
 * value rather than storage. Model carries a nullable snapshot of all properties, so callers can
 * read them together with getSettingsModel and apply a partial change with updateSettings.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference

/**
 * No values are cached in fields: every read goes to prefs, so a value set through another
 * instance opened on the same file in the same process is seen on the next get.
 */
class
SmartLocationSettings(
    appContext: Context,
    private val smartKeyLiveDataPreference: SmartKeyLiveDataPreference
) {

    // Key constants only need to be unique within this settings file. Changing one leaves any
    // value already stored under the old key unreachable, so reads fall back to the defaults. The
    // network settings use literal string keys instead of these constants.
    companion object {
        private const val UGPS_TRACKER_SERVICE_SETTINGS_NAMESPACE = "F"
        private const val SETTING_GPS_ON = "1"
        private const val SETTING_GPS_SYS_MIN_INTERVAL = "2"
        private const val SETTING_GPS_SYS_MIN_DISTANCE = "3"
        private const val SETTING_MIN_ACCURACY_TO_PROCESS = "4"
        private const val SETTING_ADAPTIVE_ACCURACY = "G"
        private const val SETTING_RESTART_ON_BOOT_COMPLETE = "8"
        private const val SETTING_LEAVE_GPS_ON_BETWEEN_FIXES = "9"
        private const val SETTING_MIN_POI_PROCESS_INTERVAL = "A"
        private const val SETTING_MAX_ENHANCE_INTERVAL = "B"
        private const val SETTING_MAX_SERVICE_LIFETIME = "C"

        /**
         * These defaults are returned whenever a key has never been written.
         * DEFAULT_SETTING_MIN_ACCURACY_TO_PROCESS is only returned while the adaptive accuracy
         * filter is off.
         */
        const val DEFAULT_USE_ADAPTIVE_ACCURACY_ON = true
        const val DEFAULT_SETTING_NETWORK_ON = false
        const val DEFAULT_SETTING_NETWORK_SYS_MIN_INTERVAL = 200L
        const val DEFAULT_SETTING_NETWORK_SYS_MIN_DISTANCE = 0
        const val DEFAULT_SETTING_GPS_ON = true
        const val DEFAULT_SETTING_GPS_SYS_MIN_INTERVAL = 200L // msec;
        const val DEFAULT_SETTING_GPS_SYS_MIN_DISTANCE = 0 // meters;
        const val DEFAULT_SETTING_MIN_ACCURACY_TO_PROCESS = 25 // center accuracy in meters should be less than this value;
        const val DEFAULT_SETTING_RESTART_ON_BOOT_COMPLETE = false
        const val DEFAULT_SETTING_LEAVE_GPS_ON_BETWEEN_FIXES = true // keep gps on between fixes
        const val DEFAULT_SETTING_MIN_POI_PROCESS_INTERVAL = 0L
        const val DEFAULT_SETTING_MAX_ENHANCE_INTERVAL = 15 // sec
        const val DEFAULT_SETTING_MAX_SERVICE_LIFETIME = 20
    }

    // A null field means leave that setting unchanged when the model is passed to updateSettings.
    // Because getSettingsModel fills every field from a non-null getter, a model built by it has
    // no nulls.
    data class Model(
    var isGPSON: Boolean?,
    var systemMinGPSInterval: Long?,
    var systemMinGPSDistance: Int?,
    var isNetworkON: Boolean?,
    var systemMinNetworkInterval: Long?,
    var systemMinNetworkDistance: Int?,
    var adaptiveAccuracy: Boolean?,
    var minimalAccuracyToProcess: Int?,
    var isRestartOnBoot: Boolean?,
    var isKeepGPSOnBetweenFixes: Boolean?,
    var minPoiProcessInterval: Long?,
    var maxAccuracyEnhanceInteraval: Int?,
    var maxServiceIterationLifetime: Int?
    ){

        /**
         * Each non-null field is written through its property setter, so every one triggers its
         * own prefs edit and apply, and a model with all fields null writes nothing. For example,
         * a model with only systemMinGPSInterval = 1000 stores 1000 under the GPS interval key and
         * leaves every other stored value as it was.
         */
        fun updateSettings(settings: SmartLocationSettings){
            isGPSON?.let { settings.isGPSON = it }
            systemMinGPSInterval?.let { settings.systemMinGPSInterval = it }
            systemMinGPSDistance?.let { settings.systemMinGPSDistance = it }
            isNetworkON?.let { settings.isNetworkON = it }
            systemMinNetworkInterval?.let { settings.systemMinNetworkInterval = it }
            systemMinNetworkDistance?.let { settings.systemMinNetworkDistance = it }
            minimalAccuracyToProcess?.let { settings.minimalAccuracyToProcess = it }
            isRestartOnBoot?.let { settings.isRestartOnBoot = it }
            isKeepGPSOnBetweenFixes?.let { settings.isKeepGPSOnBetweenFixes = it }
            minPoiProcessInterval?.let { settings.minPoiProcessInterval = it }
            maxAccuracyEnhanceInteraval?.let { settings.maxAccuracyEnhanceInteraval = it }
            maxServiceIterationLifetime?.let { settings.maxServiceIterationLifetime = it }
            // adaptiveAccuracy maps to useAdaptiveAccuracyFilter. The minimalAccuracyToProcess
            // write above stores the number whatever this flag is, but the getter only returns
            // that stored number while the flag is false.
            adaptiveAccuracy?.let { settings.useAdaptiveAccuracyFilter = it }
        }
    }

    // Opened once at construction from the passed context. MODE_PRIVATE limits the file to the
    // calling app.
    private val prefs = appContext.getSharedPreferences(UGPS_TRACKER_SERVICE_SETTINGS_NAMESPACE, Context.MODE_PRIVATE)

    // Every property is read at call time, so the snapshot holds effective values rather than raw
    // storage. isNetworkON is always true, and with adaptive accuracy on, minimalAccuracyToProcess
    // is the number derived from LiveData rather than the stored one.
    fun getSettingsModel() = Model(
        isGPSON,
        systemMinGPSInterval,
        systemMinGPSDistance,
        isNetworkON,
        systemMinNetworkInterval,
        systemMinNetworkDistance,
        useAdaptiveAccuracyFilter,
        minimalAccuracyToProcess,
        isRestartOnBoot,
        isKeepGPSOnBetweenFixes,
        minPoiProcessInterval,
        maxAccuracyEnhanceInteraval,
        maxServiceIterationLifetime
    )

    // Falls back to defaultValue if getString yields null. Callers parse the result with toLong or
    // toInt, which throw NumberFormatException if the stored text is not a number.
    private operator fun get(key: String, defaultValue: String): String
            = prefs.getString(key, defaultValue) ?: defaultValue

    // apply updates the in-memory map at once and writes to disk in the background, so a following
    // get sees the new value even before the write finishes.
    private operator fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    //turn on network source; the network source is always reported as on
    var isNetworkON: Boolean get() = true
        set(networkOn) = set("SETTING_NETWORK_ON", networkOn.toString())

    //set the minimal interval between network signals
    var systemMinNetworkInterval: Long
        get() = get("SETTING_NETWORK_SYS_MIN_INTERVAL", DEFAULT_SETTING_NETWORK_SYS_MIN_INTERVAL.toString()).toLong()
        set(networkSysMinInterval) = set("SETTING_NETWORK_SYS_MIN_INTERVAL", networkSysMinInterval.toString())

    //set the minimal the distance between network signals
    var systemMinNetworkDistance: Int
        get() = get("SETTING_NETWORK_SYS_MIN_DISTANCE", DEFAULT_SETTING_NETWORK_SYS_MIN_DISTANCE.toString()).toInt()
        set(networkSysMinDistance) = set("SETTING_NETWORK_SYS_MIN_DISTANCE", networkSysMinDistance.toString())

    //turn on gps source
    var isGPSON: Boolean
        get() = prefs.getBoolean(SETTING_GPS_ON, DEFAULT_SETTING_GPS_ON)
        set(gpsOn) = prefs.edit().putBoolean(SETTING_GPS_ON, gpsOn).apply()

    //set the minimal interval between GPS signals
    var systemMinGPSInterval: Long
        get() = prefs.getLong(SETTING_GPS_SYS_MIN_INTERVAL, DEFAULT_SETTING_GPS_SYS_MIN_INTERVAL)
        set(gpsSysMinInterval) = prefs.edit().putLong(SETTING_GPS_SYS_MIN_INTERVAL, gpsSysMinInterval).apply()

    //set the minimal the distance between GPS signals
    var systemMinGPSDistance: Int
        get() = prefs.getInt(SETTING_GPS_SYS_MIN_DISTANCE, DEFAULT_SETTING_GPS_SYS_MIN_DISTANCE)
        set(gpsSysMinDistance) = prefs.edit().putInt(SETTING_GPS_SYS_MIN_DISTANCE, gpsSysMinDistance).apply()

    // Selects how minimalAccuracyToProcess is derived. When false, the getter returns the stored
    // int, or 25 if nothing is stored. When true, it takes the search area LiveData value with a
    // floor of 50, so 30 gives 50, 80 gives 80 and no value yet gives 50.
    var useAdaptiveAccuracyFilter: Boolean
        get() = prefs.getBoolean(SETTING_ADAPTIVE_ACCURACY, DEFAULT_USE_ADAPTIVE_ACCURACY_ON)
        set(adaptive) = prefs.edit().putBoolean(SETTING_ADAPTIVE_ACCURACY, adaptive).apply()

    //set accuracy filter to reject locations with accuracy > setting value
    var minimalAccuracyToProcess: Int
        get() =
            if (!useAdaptiveAccuracyFilter) prefs.getInt(SETTING_MIN_ACCURACY_TO_PROCESS, DEFAULT_SETTING_MIN_ACCURACY_TO_PROCESS)
            else smartKeyLiveDataPreference.searchAreaLiveData().value?.let { if(it > 50) it else 50 }?: 50
        set(minAccuracy) = prefs.edit().putInt(SETTING_MIN_ACCURACY_TO_PROCESS, minAccuracy).apply()

    //should we start gps update service right after the boot finishes
    var isRestartOnBoot: Boolean
        get() = prefs.getBoolean(SETTING_RESTART_ON_BOOT_COMPLETE, DEFAULT_SETTING_RESTART_ON_BOOT_COMPLETE)
        set(restartOnBoot) = prefs.edit().putBoolean(SETTING_RESTART_ON_BOOT_COMPLETE, restartOnBoot).apply()

    //should we keep gps on between gps fixes (requests)
    var isKeepGPSOnBetweenFixes: Boolean
        get() = prefs.getBoolean(SETTING_LEAVE_GPS_ON_BETWEEN_FIXES, DEFAULT_SETTING_LEAVE_GPS_ON_BETWEEN_FIXES)
        set(keepGPSOn) = prefs.edit().putBoolean(SETTING_LEAVE_GPS_ON_BETWEEN_FIXES, keepGPSOn).apply()

    // minimal interval between actual POI search within tracker system
    var minPoiProcessInterval: Long
        get() = prefs.getLong(SETTING_MIN_POI_PROCESS_INTERVAL, DEFAULT_SETTING_MIN_POI_PROCESS_INTERVAL)
        set(minPoiProcessInterval) = prefs.edit().putLong(SETTING_MIN_POI_PROCESS_INTERVAL, minPoiProcessInterval).apply()

    // max interval in seconds to freeze minimal accuracy requirement
    var maxAccuracyEnhanceInteraval: Int
        get() = prefs.getInt(SETTING_MAX_ENHANCE_INTERVAL, DEFAULT_SETTING_MAX_ENHANCE_INTERVAL)
        set(maxAccuracyEnhanceInteraval) = prefs.edit().putInt(SETTING_MAX_ENHANCE_INTERVAL, maxAccuracyEnhanceInteraval).apply()

    // max iteration of service lifetime to check its integrity before show age error
    var maxServiceIterationLifetime: Int
        get() = prefs.getInt(SETTING_MAX_SERVICE_LIFETIME, DEFAULT_SETTING_MAX_SERVICE_LIFETIME)
        set(maxLifitime) = prefs.edit().putInt(SETTING_MAX_SERVICE_LIFETIME, maxLifitime).apply()

}
