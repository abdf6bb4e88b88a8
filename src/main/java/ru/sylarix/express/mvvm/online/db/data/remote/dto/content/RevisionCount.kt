/*
 * Serializable record of a change count together with its from and to bounds.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
data class RevisionCount(
    val changesCount: Long,
    val from: Long,
    val to: Long
)
