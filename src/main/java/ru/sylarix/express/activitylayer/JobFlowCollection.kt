package ru.sylarix.express.activitylayer

/**
 * Suspends until the events flow ends or the calling coroutine is cancelled.
 */
internal suspend fun collectJobFlow(activity: AbstractJobFlowActivity) {
    activity.jobManager
        .events
        .collect(JobEventCollector(activity))
}
