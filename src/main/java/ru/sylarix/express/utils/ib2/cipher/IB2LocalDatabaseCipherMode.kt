/*
 * Selects encryption or decryption; the postfix forms the default target name.
 */
package ru.sylarix.express.utils.ib2.cipher

enum class IB2LocalDatabaseCipherMode(val postfix: String) {
	ENCRYPT("_encrypted"),
	DECRYPT("_decrypted"),
}
