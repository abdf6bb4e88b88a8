/*
 * Creates a seven-digit random numeric id the first time the class is constructed and keeps it in
 * private preferences for later reads.
 */
package ru.sylarix.express.preferences

import android.content.Context
import java.util.Random

/**
 * Random numeric user id, generated once and stored in shared preferences.
 */
class FirebaseUserIDPreference(
    appContext: Context
) {
    private val prefs = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    var userId: String
        get() = requireNotNull(prefs.getString(KEY_USER, NOT_SET))
        set(mapType) = prefs.edit().putString(KEY_USER, mapType).apply()

    init {
        // Generates an id only when none is stored, so later instances keep the existing value.
        if (prefs.getString(KEY_USER, null) == null) {
            val rand = Random()
            val numbers = StringBuilder()
            val range = 0 until 7
            val count = range.count()

            // Each pass appends one decimal digit from 0 to 9, so leading zeros are kept, for
            // example "0471935".
            repeat(count) {
                val random = rand.nextInt(10)
                val number = random.toString(10)
                numbers.append(number)
            }
            userId = numbers.toString()
        }
    }

    companion object {
        private const val NAMESPACE = "FirebaseApp"
        private const val NOT_SET = "NOT_SET"
        private const val KEY_USER = "User2"
    }
}
