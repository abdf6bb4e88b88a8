package ru.sylarix.express.activitylayer

/**
 * Suspends until the subscription flow ends or the calling coroutine is cancelled.
 */
internal suspend fun collectJobEvents(activity: AbstractJobFlowActivity) {
    activity.jobManager
        .subscribe()
        .collect(JobEventCollector(activity))
}
