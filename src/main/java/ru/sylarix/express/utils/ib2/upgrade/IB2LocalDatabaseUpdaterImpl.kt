/*
 * Upgrades a local IB2 database in two nested steps: the file processor checks, copies and
 * publishes the source into the target, and inside its callback the upgrade engine migrates the
 * prepared file. Both public entry points rebuild the request with a copied key and funnel into
 * update. update turns file stages into upgrade progress, records the version the engine reads,
 * and returns any non-cancellation exception as a Failure instead of throwing it.
 */
package ru.sylarix.express.utils.ib2.upgrade

import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileException
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileProcessor
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileStage
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * Implementation of [IB2LocalDatabaseUpdater].
 *
 * It combines:
 * - [IB2LocalDatabaseFileProcessor] for source/target file preparation (copy+publish),
 * - [IB2LocalDatabaseUpgradeEngine] for performing migrations.
 */
class IB2LocalDatabaseUpdaterImpl @Inject constructor(
    private val engine: IB2LocalDatabaseUpgradeEngine,
    private val files: IB2LocalDatabaseFileProcessor,
    logger: ILogger,
) : IB2LocalDatabaseUpdater {

    /**
     * The tag is set on the instance returned by newInstance, not on the injected logger.
     */
    private val logger = logger.newInstance().also { logger ->
        logger.setTag("IB2LocalDbUpdater")
    }

    override fun updateStructure(request: IB2LocalDatabaseUpgradeRequest): Flow<IB2LocalDatabaseUpgradeEvent> = channelFlow {
        // securedKey?.copy() hands update the result of copy instead of the caller's key object; a
        // null key stays null.
        val isolated = request.copy(securedKey = request.securedKey?.copy())
        // Each progress is sent on the channelFlow's channel, so the upgrade waits whenever that
        // channel's buffer is full.
        val result = update(isolated) { send(IB2LocalDatabaseUpgradeEvent.Progress(it)) }
        // Sent once, after update returns, for both Success and Failure, because update rethrows
        // only cancellation.
        send(IB2LocalDatabaseUpgradeEvent.Finished(result))
    }

    override suspend fun updateStructure(
        source: File,
        target: File,
        securedKey: SecuredKey?
    ): IB2LocalDatabaseUpgradeResult {
        val isolated = IB2LocalDatabaseUpgradeRequest(
            source = source,
            target = target,
            securedKey = securedKey?.copy()
        )
        // The empty callback discards all progress; only the final result reaches the caller.
        return update(isolated) { }
    }

    suspend fun update(
        request: IB2LocalDatabaseUpgradeRequest,
        onProgress: suspend (IB2LocalDatabaseUpgradeProgress) -> Unit,
    ): IB2LocalDatabaseUpgradeResult {
        // Written by the engine callback and stays null if no VERSION_READ progress arrives, for
        // example when a file check fails before the engine runs.
        var sourceVersion: Int? = null
        return try {
            // The engine runs inside process's block on the prepared file; prepared carries the
            // engine's returned value and the file that process produced.
            val prepared = files.process(
                source = request.source,
                target = request.target,
                targetPolicy = request.targetPolicy,
                onProgress = { stage ->
                    val mappedStage = when (stage) {
                        IB2LocalDatabaseFileStage.CHECKING_FILES -> IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_FILES
                        IB2LocalDatabaseFileStage.COPYING -> IB2LocalDatabaseUpgradeProgress.Stage.COPYING
                        IB2LocalDatabaseFileStage.PUBLISHING -> IB2LocalDatabaseUpgradeProgress.Stage.PUBLISHING
                    }
                    onProgress(IB2LocalDatabaseUpgradeProgress(mappedStage))
                }
            ) { preparedFile ->
                engine.upgrade(preparedFile, request.securedKey) { progress ->
                    if (progress.stage == IB2LocalDatabaseUpgradeProgress.Stage.VERSION_READ) {
                        sourceVersion = progress.fromVersion
                    }
                    onProgress(progress)
                }
            }
            // The returned database gets prepared.file as its file; if no version was read, its
            // own version stands in as the source version.
            IB2LocalDatabaseUpgradeResult.Success(
                database = prepared.value.copy(file = prepared.file),
                sourceVersion = sourceVersion ?: prepared.value.version
            )
        } catch (cancel: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a
            // Failure.
            throw cancel
        } catch (failure: Exception) {
            val exception = failure as? IB2LocalDatabaseUpgradeException
            val fileException = failure as? IB2LocalDatabaseFileException
            // The reason comes from an upgrade exception, then from a mapped file reason, then
            // INTERNAL_ERROR; a plain IOException therefore yields INTERNAL_ERROR with the
            // request's absolute paths and its own cause, or itself if it has none.
            val error = IB2LocalDatabaseUpgradeError(
                reason = exception?.reason ?: fileException?.reason?.toUpgradeReason() ?: IB2LocalDatabaseUpgradeError.Reason.INTERNAL_ERROR,
                source = fileException?.source ?: request.source.absoluteFile,
                target = fileException?.target ?: request.target.absoluteFile,
                actualVersion = exception?.actualVersion ?: sourceVersion,
                cause = failure.cause ?: failure,
            )
            logger.e("IB2 upgrade: ${error.reason}; source=${error.source}; target=${error.target}; version=${error.actualVersion}", error.cause)
            IB2LocalDatabaseUpgradeResult.Failure(error)
        }
    }

    /**
     * One-to-one mapping; because the when is exhaustive, a new file reason fails compilation
     * until it is mapped here.
     */
    private fun IB2LocalDatabaseFileException.Reason.toUpgradeReason(): IB2LocalDatabaseUpgradeError.Reason = when (this) {
        IB2LocalDatabaseFileException.Reason.SOURCE_EQUALS_TARGET -> IB2LocalDatabaseUpgradeError.Reason.SOURCE_EQUALS_TARGET
        IB2LocalDatabaseFileException.Reason.TARGET_ALREADY_EXISTS -> IB2LocalDatabaseUpgradeError.Reason.TARGET_ALREADY_EXISTS
        IB2LocalDatabaseFileException.Reason.TARGET_HAS_JOURNAL -> IB2LocalDatabaseUpgradeError.Reason.TARGET_HAS_JOURNAL
        IB2LocalDatabaseFileException.Reason.TARGET_NOT_REGULAR_FILE -> IB2LocalDatabaseUpgradeError.Reason.TARGET_NOT_REGULAR_FILE
        IB2LocalDatabaseFileException.Reason.DATABASE_IN_USE -> IB2LocalDatabaseUpgradeError.Reason.DATABASE_IN_USE
        IB2LocalDatabaseFileException.Reason.REPLACEMENT_NOT_SUPPORTED -> IB2LocalDatabaseUpgradeError.Reason.REPLACEMENT_NOT_SUPPORTED
        IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED -> IB2LocalDatabaseUpgradeError.Reason.FILE_ACCESS_DENIED
        IB2LocalDatabaseFileException.Reason.UNREADABLE_SOURCE -> IB2LocalDatabaseUpgradeError.Reason.UNREADABLE_SOURCE
        IB2LocalDatabaseFileException.Reason.COPY_FAILED -> IB2LocalDatabaseUpgradeError.Reason.COPY_FAILED
        IB2LocalDatabaseFileException.Reason.IO_ERROR -> IB2LocalDatabaseUpgradeError.Reason.IO_ERROR
    }
}
