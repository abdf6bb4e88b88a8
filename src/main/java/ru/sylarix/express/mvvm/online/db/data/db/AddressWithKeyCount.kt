package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Embedded

/**
 * An address row with figures about its keys: how many it has, the local id and type of its
 * primary key (the first by priority), and how many of them match the current search (0 without a
 * search).
 */
data class AddressWithKeyCount(
    @Embedded val address: AddressEntity,
    val keyCount: Int,
    val primaryKeyLocalId: Long?,
    val primaryKeyType: String?,
    val matchCount: Int,
)
