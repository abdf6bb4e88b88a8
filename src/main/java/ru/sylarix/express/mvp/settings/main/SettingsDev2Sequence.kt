/*
 * Recognizes a fixed sequence of seven inputs, 1 1 3 2 3 3 1, passed one at a time to event. The
 * expected values are kept as a queue that loses its head on each match and is refilled after a
 * full match or any mismatch.
 */
package ru.sylarix.express.mvp.settings.main

import android.util.Log
import java.util.LinkedList

class SettingsDev2Sequence {

    private val dev2SequenceImmutable = LinkedList<Int>().apply {
        this.addLast(1)
        this.addLast(1)
        this.addLast(3)
        this.addLast(2)
        this.addLast(3)
        this.addLast(3)
        this.addLast(1)
    }

    private val dev2Sequence = LinkedList<Int>().apply {
        this.addAll(dev2SequenceImmutable)
    }

    private fun log(event:Int) {
        with(StringBuilder()) {
            dev2Sequence.forEach {
                append(" $it ")
            }
            Log.d("SD2S", "$event : $this")
        }
    }

    fun event(event:Int):Boolean {
        require(event in 1..3)
        // The queue is refilled whenever it empties, so it holds at least one entry here and
        // removeFirst does not throw.
        val polled = dev2Sequence.removeFirst()
        log(event)
        return when {
            polled != null && polled == event && dev2Sequence.isNotEmpty() -> {
                false
            }
            polled != null && polled == event && dev2Sequence.isEmpty() -> {
                dev2Sequence.clear()
                dev2Sequence.addAll(dev2SequenceImmutable)
                true
            }
            else -> {
                dev2Sequence.clear()
                dev2Sequence.addAll(dev2SequenceImmutable)
                false
            }
        }
    }

}
