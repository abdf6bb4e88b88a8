package ru.sylarix.express.mvp.database.external.addressandkeys

import java.text.MessageFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

internal class TransformKeyJob (
    private val key: KeysModel,
    private val transformationResult: Pair<ByteArray, ByteArray>,
    private val target: Key,
    private val presenter: AddressAndKeysPresenter
) {
    suspend fun execute() {
        try {

            // apply changes
            key.code = transformationResult.first
            // The model is changed in place before saving, so a failed save leaves it holding the
            // new values.
            key.dump = transformationResult.second
            key.keyType = target.sqlId

            // save changes
            withContext(NonCancellable) {
                // The save runs as NonCancellable so cancelling the job cannot abandon the
                // database write.
                presenter.keysMapper.updateInTransaction(mutableListOf(key))
            }

            // reload keys
            withContext(Dispatchers.Main) {
                // Keys are reloaded only while an address is selected.
                if (presenter.addressId != null) {
                    presenter.reloadKeys(skipEmpty = true)
                }
            }
        } catch (tr: Throwable) {
            // Cancellation is ignored silently; any other failure shows a short message with code
            // C1.
            when (tr) {
                is CancellationException -> {
                    // skip
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        val message = MessageFormat.format(
                            presenter.strTransformationFailedPattern,
                            "C1"
                        )

                        presenter.view.shortMessage(message)
                    }
                }
            }
        }
    }
}
