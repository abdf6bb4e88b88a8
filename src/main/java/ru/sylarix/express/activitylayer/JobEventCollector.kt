/*
 * Turns job manager events into UI feedback on the given activity. Only events with no UI
 * dispatcher of their own and a type other than BACKGROUND get a reaction. The job result type
 * then decides what happens: endpoint and error results open activity dialogs, while user,
 * timeout, priority and other-job cancellations show a short message.
 */
package ru.sylarix.express.activitylayer

import java.text.MessageFormat

import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.utils.ext.ActivityExtensions

internal class JobEventCollector(private val activity: AbstractJobFlowActivity) :
    FlowCollector<JobManager.Event<*>> {

    override suspend fun emit(value: JobManager.Event<*>) {
        val event = value
        if (event.uiDispatcher == null && event.type != JobFlowProvider.Type.BACKGROUND) {
            // cancellation notices are shown only for events with priority 500 or higher
            when (val jobResult = event.jobResult) {
                is JobResult.EndPoint -> {
                    this.activity.showEndpointDialog(event)
                }
                is JobResult.Error -> {
                    this.activity.showEventErrorDialog(event)
                }
                is JobResult.CanceledByUser -> {
                    if (event.priority >= 500)
                        ActivityExtensions.shortMessage(this.activity, this.activity.strCanceled)
                }
                is JobResult.CanceledByTimeout -> {
                    if (event.priority >= 500)
                        // MessageFormat puts the event uuid into the pattern's {0} placeholder, so
                        // a pattern such as "Timed out: {0}" with uuid abc gives "Timed out: abc".
                        // A single quote in the pattern starts quoted text, so a literal
                        // apostrophe must be written as two.
                        ActivityExtensions.shortMessage(
                            this.activity,
                            MessageFormat.format(this.activity.strTimeoutPattern, event.uuid)
                        )
                }
                is JobResult.CanceledByPriority -> {
                    if (event.priority >= 500)
                        ActivityExtensions.shortMessage(
                            this.activity,
                            MessageFormat.format(this.activity.strCanceledByPriority, event.uuid)
                        )
                }
                is JobResult.OtherJobRunning -> {
                    if (event.priority >= 500)
                        ActivityExtensions.shortMessage(this.activity, this.activity.strOtherJobRunning)
                }
            }
        }
    }
}
