package ru.sylarix.express.utils.ib2.cipher

import java.io.File

import ru.sylarix.express.utils.ib2.IB2LocalDatabaseFileNames
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseTargetPolicy

/** Request to encrypt or decrypt a local IB2 database file. */
class IB2LocalDatabaseCipherRequest(
	val source: File,
	val mode: IB2LocalDatabaseCipherMode,
	val password: String,
	val target: File = IB2LocalDatabaseFileNames.withPostfix(source, mode.postfix),
	val targetPolicy: IB2LocalDatabaseTargetPolicy = IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS,
)
