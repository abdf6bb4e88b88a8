/*
 * Holds the encryption screen's state: source path, password, cipher mode, replace flag, run
 * progress, events and result. The target file is derived from the source and the mode's postfix.
 * Only source, mode, replace and an interrupted flag survive a Bundle round trip, so the password,
 * events and result are dropped.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

import android.os.Bundle
import java.io.File
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseFileNames
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEvent
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherMode
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherResult

data class EncryptionManagerUiState(
    val source: String? = null,
    val password: String = "",
    val mode: IB2LocalDatabaseCipherMode = IB2LocalDatabaseCipherMode.ENCRYPT,
    val replace: Boolean = false,
    val running: Boolean = false,
    val cancelled: Boolean = false,
    val events: List<IB2LocalDatabaseCipherEvent> = emptyList(),
    val result: IB2LocalDatabaseCipherResult.Success? = null,
) {
    /**
     * Recomputed on each read, so changing the mode changes the target; it is null while no source
     * is chosen.
     */
    val target: File?
        get() = source?.let { path ->
            IB2LocalDatabaseFileNames.withPostfix(
                source = File(path),
                postfix = mode.postfix,
            )
        }

    // Keeps the password out of the string form
    override fun toString(): String =
        "EncryptionManagerUiState(source=$source, mode=$mode, running=$running)"

    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_SOURCE, source)
        putString(KEY_MODE, mode.name)
        putBoolean(KEY_REPLACE, replace)
        // A run that was still going or was cancelled when saved comes back as cancelled, since
        // running is not restored.
        putBoolean(KEY_INTERRUPTED, running || cancelled)
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_INTERRUPTED = "interrupted"
        private const val KEY_REPLACE = "replace"
        private const val KEY_SOURCE = "source"

        fun fromBundle(bundle: Bundle): EncryptionManagerUiState = EncryptionManagerUiState(
            source = bundle.getString(KEY_SOURCE),
            mode = IB2LocalDatabaseCipherMode.entries.firstOrNull { mode -> mode.name == bundle.getString(
                KEY_MODE
            ) } ?: IB2LocalDatabaseCipherMode.ENCRYPT,
            replace = bundle.getBoolean(KEY_REPLACE),
            cancelled = bundle.getBoolean(KEY_INTERRUPTED),
        )
    }
}
