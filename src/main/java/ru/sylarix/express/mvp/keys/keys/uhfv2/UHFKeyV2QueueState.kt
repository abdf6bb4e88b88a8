/*
 * Tracks the two most recent fragment states so the view can tell what changed since the last
 * update. update pushes the newest state to the front and drops the oldest, so the list always
 * holds exactly two entries: first is the newest, last is the one before it. The check methods
 * compare those two entries, and each returns true on its own first call whatever the states are.
 * state() exposes the newest entry.
 */
package ru.sylarix.express.mvp.keys.keys.uhfv2

import java.util.LinkedList

class UHFKeyV2QueueState {

    /**
     * Default state
     */
    private val defaultState = UHFKeyV2FragmentState(0, 0, 0)

    /**
     * Queue, which memorizes each value propagation from lag. If first and last element of deque are not equal - value
     * was changed, so we should award start of the view update.
     */
    private val queue: LinkedList<UHFKeyV2FragmentState> = LinkedList()

    /* Flags are raised until the first corresponding update check */
    private var initialUpdate = true
    private var initialUpdateTID = true
    private var initialUpdateEPC = true
    private var initialUpdateUSER = true

    init {
        // Two equal seeds keep first and last valid from the start, so comparisons before any
        // update report no change.
        queue.add(defaultState)
        queue.add(defaultState)
    }

    fun viewShouldBeUpdated() : Boolean {
        var result = false

        // Reading the flag before clearing it makes only the first call report true
        // unconditionally.
        val iu = initialUpdate
        initialUpdate = false
        // Data class equality compares all six fields, so a change in any size or option counts.
        if (queue.first == queue.last && !iu) {
            result = false
        } else {
            result = true
        }
        return result
    }

    fun epcShouldBeUpdated() : Boolean {
        if (initialUpdateEPC) {
            initialUpdateEPC = false
            return true
        }
        else {
            // Only the EPC size is compared, so an option change alone reports false. For example,
            // a previous sizeEPC of 4 and a new one of 6 returns true.
            return queue.first.sizeEPC != queue.last.sizeEPC
        }
    }

    fun tidShouldBeUpdated() : Boolean {
        if (initialUpdateTID) {
            initialUpdateTID = false
            return true
        }
        else {
            return queue.first.sizeTID != queue.last.sizeTID
        }
    }

    fun userShouldBeUpdated() : Boolean {
        if (initialUpdateUSER) {
            initialUpdateUSER = false
            return true
        }
        else {
            return queue.first.sizeUSR != queue.last.sizeUSR
        }
    }

    fun state() : UHFKeyV2FragmentState {
        return queue.first
    }

    fun update(update: UHFKeyV2FragmentState) : UHFKeyV2QueueState {
        // Removing the last entry before adding the new one keeps the list at two entries. It
        // returns this so calls can be chained.
        queue.removeLast()
        queue.addFirst(update)

        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UHFKeyV2QueueState

        // Only the two held states are compared, and the first-call flags are ignored.
        if (queue.first != other.queue.first || queue.last != other.queue.last  ) return false

        return true
    }

    override fun hashCode(): Int {
        // This uses the same two states as equals, so equal objects hash alike.
        var result = queue.first.hashCode()
        result = result + 31 * queue.last.hashCode()
        return result
    }


}
