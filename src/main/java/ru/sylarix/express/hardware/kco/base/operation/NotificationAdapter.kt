/*
 * Joins OperationCoroutine over ByteArray with BytesFilterApplicable into one abstract base for
 * notification operations.
 */
package ru.sylarix.express.hardware.kco.base.operation

import ru.sylarix.express.hardware.kco.base.OperationCoroutine
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable

abstract class NotificationAdapter : OperationCoroutine<ByteArray>(), BytesFilterApplicable
