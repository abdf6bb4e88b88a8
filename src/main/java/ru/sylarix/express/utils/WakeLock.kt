package ru.sylarix.express.utils

import android.content.Context
import android.os.PowerManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the CPU awake during long operations (firmware updates). One lock at a time: a new lock
 * releases the previous one.
 */
@Singleton
class WakeLock @Inject constructor(private val context: Context) {

    private var lock: PowerManager.WakeLock? = null

    /**
     * Releases the held lock, if any, and takes a new one for at most [timeoutMs].
     */
    @Synchronized
    fun nextLock(timeoutMs: Long) {
        releaseIfAny()
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG).apply {
            setReferenceCounted(false)
            acquire(timeoutMs)
        }
    }

    /**
     * Releases the held lock, if any.
     */
    @Synchronized
    fun releaseIfAny() {
        lock?.let { if (it.isHeld) it.release() }
        lock = null
    }

    companion object {
        private const val TAG = "IkeyExpress:WakeLock"
    }
}
