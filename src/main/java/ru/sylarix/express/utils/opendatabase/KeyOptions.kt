/*
 * Builds the key picker entries, newest keys first, each tagged with why it cannot be used.
 */
package ru.sylarix.express.utils.opendatabase

fun keyOptions(model: OpenDatabaseViewModel, forMerge: Boolean): List<OpenDatabaseKeyOption> {
    return model.keys.getAll()
        .map { model.keys.getKey(it) }
        .sortedByDescending { it.creationTimestamp }
        .map {
            OpenDatabaseKeyOption(
                id = it.id,
                name = it.name,
                details = model.keyDetails(it),
                unavailableReason = model.keyUnavailableReason(
                    key = it,
                    forMerge = forMerge
                )
            )
        }
}
