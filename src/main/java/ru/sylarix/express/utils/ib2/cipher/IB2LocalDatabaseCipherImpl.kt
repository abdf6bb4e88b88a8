/*
 * Runs an encrypt or decrypt request as a flow of events: the password is checked, then the file
 * processor handles source and target while the engine transforms the file. Processor stage
 * changes and engine progress both arrive as Progress events, followed by one Finished event with
 * the result. Errors other than cancellation become a Failure result instead of being thrown.
 */
package ru.sylarix.express.utils.ib2.cipher

import java.io.File
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileException
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileProcessor
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileStage
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseTargetPolicy
import ru.sylarix.express.utils.log.ILogger

internal class IB2LocalDatabaseCipherImpl @Inject constructor(
	private val files: IB2LocalDatabaseFileProcessor,
	private val engine: IB2LocalDatabaseCipherEngine,
	logger: ILogger,
) : IB2LocalDatabaseCipher {
	private val logger = logger.newInstance().apply { setTag("IB2Cipher") }

	override fun transform(request: IB2LocalDatabaseCipherRequest): Flow<IB2LocalDatabaseCipherEvent> =
		channelFlow {
			// Progress events are sent while the work runs; Finished follows for both success and
			// failure, but not on cancellation, which rethrows.
			val result = transform(request) { progress -> send(progress) }
			send(IB2LocalDatabaseCipherEvent.Finished(result))
		}

	private suspend fun transform(
		request: IB2LocalDatabaseCipherRequest,
		progress: suspend (IB2LocalDatabaseCipherEvent.Progress) -> Unit,
	): IB2LocalDatabaseCipherResult {
		// A rejected password returns Failure before files.process is called, so no file is
		// touched.
		IB2LocalDatabasePasswordPolicy.error(request.password)?.let { reason ->
			return IB2LocalDatabaseCipherResult.Failure(
				IB2LocalDatabaseCipherError(reason, request.source, request.target)
			)
		}

		try {
			val result = files.process(
				source = request.source,
				target = request.target,
				targetPolicy = request.targetPolicy,
				onProgress = { progress(IB2LocalDatabaseCipherEvent.Progress(it.toCipherStage())) },
				transform = { file -> engine.transform(file, request.mode, request.password, progress) },
			)

			return IB2LocalDatabaseCipherResult.Success(
				file = result.file,
				version = result.value,
				mode = request.mode,
			)
		} catch (error: CancellationException) {
			// Rethrown so that cancelling the collector stops the work instead of being reported
			// as a Failure.
			throw error
		} catch (error: Exception) {
			val fileError = error as? IB2LocalDatabaseFileException
			val cipherError = error as? IB2LocalDatabaseCipherException
			// The reason comes from a cipher exception first, then from any file exception, else
			// INTERNAL_ERROR; for example, a plain IllegalStateException yields INTERNAL_ERROR
			// with the request's absolute paths and no version.
			val cipherFailure = IB2LocalDatabaseCipherError(
				reason = cipherError?.reason
					?: if (fileError != null) {
						IB2LocalDatabaseCipherError.Reason.FILE_OPERATION_FAILED
					} else {
						IB2LocalDatabaseCipherError.Reason.INTERNAL_ERROR
					},
				source = fileError?.source ?: request.source.absoluteFile,
				target = fileError?.target ?: request.target.absoluteFile,
				actualVersion = cipherError?.version,
				fileError,
				cause = error.cause ?: error,
			)
			logger.e(
				"IB2 cipher: ${cipherFailure.reason}; " +
						"source=${cipherFailure.source}; target=${cipherFailure.target}; " +
						"version=${cipherFailure.actualVersion}",
				cipherFailure.cause,
			)
			return IB2LocalDatabaseCipherResult.Failure(cipherFailure)
		}
	}

	private fun IB2LocalDatabaseFileStage.toCipherStage(): IB2LocalDatabaseCipherEvent.Stage =
		when (this) {
			IB2LocalDatabaseFileStage.CHECKING_FILES -> IB2LocalDatabaseCipherEvent.Stage.CHECKING_FILES
			IB2LocalDatabaseFileStage.COPYING -> IB2LocalDatabaseCipherEvent.Stage.COPYING
			IB2LocalDatabaseFileStage.PUBLISHING -> IB2LocalDatabaseCipherEvent.Stage.PUBLISHING
		}
}
