package ru.sylarix.express.preferences

import android.content.Context

/**
 * Bluetooth settings. The app module provides it; no setting is read through it yet.
 */
class BLESettings(@Suppress("UNUSED_PARAMETER") appContext: Context)
