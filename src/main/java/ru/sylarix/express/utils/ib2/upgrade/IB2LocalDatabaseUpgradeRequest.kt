package ru.sylarix.express.utils.ib2.upgrade

import java.io.File

import ru.sylarix.express.utils.ib2.IB2LocalDatabaseFileNames
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseTargetPolicy
import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * Параметры обновления локальной базы.
 */
data class IB2LocalDatabaseUpgradeRequest(
	val source: File,
	val target: File = IB2LocalDatabaseFileNames.upgraded(source),
	val securedKey: SecuredKey? = null,
	val targetPolicy: IB2LocalDatabaseTargetPolicy = IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS,
)
