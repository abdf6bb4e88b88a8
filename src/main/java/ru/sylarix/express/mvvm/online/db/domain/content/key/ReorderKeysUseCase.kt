package ru.sylarix.express.mvvm.online.db.domain.content.key

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.db.toKeyDto
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Reorders keys client-side. [KeyPriorityReordering] computes the priority changes for a move; they
 * are applied to the DAO first, then the changed keys are pushed to the server one by one with
 * [KeyApi.update] inside a single [RequestServerUseCase] call.
 *
 * On success each PUT's returned row is upserted back so the local row matches what the server
 * returned, and every PUT's revision is recorded as a self-write. A failed PUT stops the loop and
 * makes the request return [OnlineDbResult.Failure]. If the request yields no result, the optimistic
 * priority changes of the keys that were not committed are rolled back.
 */
class ReorderKeysUseCase @Inject constructor(
    private val keyDao: KeyDao,
    private val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
) {
    suspend operator fun invoke(orderedKeys: List<KeyEntity>, movingLocalId: Long, targetIndex: Int) {
        val moves = KeyPriorityReordering.computeMoves(
            orderedKeys.map { KeyPriorityReordering.Ref(it.localId, it.priority) },
            movingLocalId,
            targetIndex,
        )
        if (moves.isEmpty()) return
        // These entities keep their pre-move priorities and are never modified, so writing them
        // back later restores the original order.
        val byLocalId = orderedKeys.associateBy { it.localId }

        // Apply the new priorities locally first.
        moves.forEach { (localId, priority) ->
            val entity = byLocalId[localId] ?: return@forEach
            // Copy so that byLocalId still holds the old priority for a rollback.
            keyDao.update(entity.copy(priority = priority))
        }

        // The keys whose server PUT committed, so a rollback touches only the uncommitted ones.
        val committed = mutableSetOf<Long>()
        val ok = requestServer {
            var failed: OnlineDbResult.Failure? = null
            val revisions = mutableListOf<Long>()
            for ((localId, priority) in moves) {
                val entity = byLocalId[localId] ?: continue
                // A key without a server id counts as committed, so a rollback never reverts its
                // new priority.
                val serverId = entity.serverId ?: run {
                    // Not yet on the server: nothing to update there, the local order stands.
                    committed += localId
                    continue
                }
                // The DTO carries the new priority; its other fields come from the pre-move
                // entity.
                when (val r = keyApi.update(entity.databaseId, serverId, entity.toKeyDto(priority))) {
                    is OnlineDbResult.Success -> {
                        revisions += r.value.revision
                        upserter.upsertKey(r.value.toEntity(entity.databaseId))
                        committed += localId
                    }
                    is OnlineDbResult.Failure -> { failed = r; break }
                }
            }
            // Runs even after a failed PUT, so revisions from PUTs committed before the failure
            // are still recorded.
            if (revisions.isNotEmpty()) selfWriteRegistry.recordSelfWrite(revisions)
            failed ?: OnlineDbResult.Success(Unit)
        }
        // Any returned result, including Failure, keeps the local priorities; only a null result
        // reaches the rollback.
        if (ok != null) return

        // No result: roll back only the optimistic priority changes that have not committed
        // server-side, so changes the server already accepted are kept.
        moves.forEach { (localId, _) -> if (localId !in committed) byLocalId[localId]?.let { keyDao.update(it) } }
    }
}
