/*
 * Decodes a list response: metadata plus items, each wrapped in RestItem.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.rest

import kotlinx.serialization.Serializable

/**
 * A missing data field decodes as an empty list.
 */
@Serializable
data class RestList<T>(val meta: RestListMeta, val data: List<RestItem<T>> = emptyList())
