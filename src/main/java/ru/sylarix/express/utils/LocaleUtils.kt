package ru.sylarix.express.utils

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Locale helpers.
 */
class LocaleUtils {
    companion object {
        /**
         * The user's country as an ISO 3166-1 alpha-2 code in upper case: the SIM's country, else
         * the network's, else the locale's, else [fallback].
         */
        @JvmStatic
        fun detectCountry(context: Context, fallback: String): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val candidates = listOf(
                runCatching { tm?.simCountryIso }.getOrNull(),
                runCatching { tm?.networkCountryIso }.getOrNull(),
                context.resources.configuration.locales.get(0)?.country,
                Locale.getDefault().country
            )
            return candidates.firstOrNull { it != null && it.length == 2 }?.uppercase(Locale.ROOT) ?: fallback
        }
    }
}
