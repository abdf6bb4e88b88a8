/*
 * Offers firmware list state as observable LiveData and through suspending get; update and get
 * both default force to false.
 */
package ru.sylarix.express.services.repository.repo.updates

import androidx.lifecycle.LiveData

interface IUpdatesRepository {

    val firmwareListState: LiveData<FirmwareListState>

    fun update(force: Boolean = false)

    suspend fun get(force: Boolean = false): FirmwareListState
}
