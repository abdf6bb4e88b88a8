/*
 * Declares the contract for importing a key from a picked dump file, along with the
 * IllegalArgumentException subclasses that implementations throw on bad input; the size-mismatch
 * exception carries both sizes.
 */
package ru.sylarix.express.utils.saf.dump.importd

import android.content.Context
import android.content.Intent
import ru.sylarix.express.ikeysql.external.KeysModel

interface IDumpImportStrategy {

	class DumpIntentIsNullException : IllegalArgumentException()
	class KeyTypeForImportHasNoDumpException : IllegalArgumentException()
	class IllegalDumpSizeException(val size: Int) : IllegalArgumentException()
	class ExpectedDumpSizeDiffersFromActualSizeException(val expected: Int, val provided: Int) : IllegalArgumentException()
	class MifareCRCIsWrongException : IllegalArgumentException()

	/**
	 * The intent may be null, so implementations must handle or reject it themselves.
	 */
	suspend fun importFromIntent(appContext: Context, intent: Intent?): KeysModel



}
