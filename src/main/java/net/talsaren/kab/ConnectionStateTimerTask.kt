/*
 * Timer task that invokes the supplied timeout callback whenever the timer fires.
 */
package net.talsaren.kab

import java.util.TimerTask

internal class ConnectionStateTimerTask(
    private val onStateTimeout: () -> Unit
) : TimerTask() {

    override fun run() = onStateTimeout()
}
