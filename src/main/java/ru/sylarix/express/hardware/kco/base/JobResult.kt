package ru.sylarix.express.hardware.kco.base

/**
 * Private constructor: only the nested classes below can extend this, which keeps the outcome set
 * closed.
 */
abstract class JobResult<R> private constructor(
    /** Inter-result */
    val result: R?
) {
    interface AllOK {
        /**
         * This property true if an operation was successful,
         * and no errors or timeout occurred.
         * */
        val allOk: Boolean
    }

    class IntermediateResult<R>(result: R?) : JobResult<R>(result)

    class Finished<R>(result: R?) : JobResult<R>(result) {
        //region Example
        /**
         * A job finished without any exception.
         * @param result - result of the job data.
         */
        //endregion
    }

    class CanceledByPriority<R>(result: R?) : JobResult<R>(result)

    class CanceledByUser<R>(result: R?) : JobResult<R>(result)

    class CanceledByTimeout<R>(result: R?) : JobResult<R>(result)

    class Error<R>(result: R?, val tr: Throwable?, val error: String?) :
        JobResult<R>(result)

    /**
     * This outcome and NotStarted always carry a null result.
     */
    class OtherJobRunning<R> : JobResult<R>(result = null)

    class NotStarted<R> : JobResult<R>(result = null)

    class EndPoint<R>(result: R?, val title: String, val message: String) :
        JobResult<R>(result)
}
