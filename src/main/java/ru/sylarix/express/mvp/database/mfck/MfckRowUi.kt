/*
 * Row data for the crypto key list: model, flags and starting code.
 */
package ru.sylarix.express.mvp.database.mfck

import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel

class MfckRowUi(
	val rowId: Long,
	val model: StandardCryptoKeyModel,
	val isBuiltIn: Boolean,
	val newlyCreated: Boolean,
	val initialCode: ByteArray
)
