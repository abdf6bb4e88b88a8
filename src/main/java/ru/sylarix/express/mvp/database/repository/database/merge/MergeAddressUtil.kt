package ru.sylarix.express.mvp.database.repository.database.merge

import ru.sylarix.express.ikeysql.external.AddressesModel

/**
 * Merges the details of two records of the same address (same street, house, body, porch and
 * room): the comment and the coordinates.
 */
object MergeAddressUtil {

    /**
     * Which value stays when both records hold a different one.
     */
    enum class OnAddressConflictAction {
        SAVE_FROM_MERGED,
        SAVE_FROM_ORIGINAL
    }

    /**
     * result is the original record with the merged details; it must be written back only when
     * needUpdate() is true.
     */
    class MergeAddressModelResult(val result: AddressesModel, private val updated: Boolean) {
        fun needUpdate(): Boolean = updated
    }

    /**
     * A value missing in the original is taken from the merged record; where both hold different
     * values, action decides. Latitude and longitude go together.
     */
    @JvmStatic
    fun mergeAddressModel(
        original: AddressesModel,
        merged: AddressesModel,
        action: OnAddressConflictAction
    ): MergeAddressModelResult {
        var updated = false

        val originalComment = original.comment?.takeIf { it.isNotEmpty() }
        val mergedComment = merged.comment?.takeIf { it.isNotEmpty() }
        if (mergedComment != null && mergedComment != originalComment &&
            (originalComment == null || action == OnAddressConflictAction.SAVE_FROM_MERGED)
        ) {
            original.comment = mergedComment
            updated = true
        }

        val originalHasCoordinates = original.latitude != null && original.longitude != null
        val mergedHasCoordinates = merged.latitude != null && merged.longitude != null
        if (mergedHasCoordinates &&
            (original.latitude != merged.latitude || original.longitude != merged.longitude) &&
            (!originalHasCoordinates || action == OnAddressConflictAction.SAVE_FROM_MERGED)
        ) {
            original.latitude = merged.latitude
            original.longitude = merged.longitude
            updated = true
        }

        return MergeAddressModelResult(original, updated)
    }
}
