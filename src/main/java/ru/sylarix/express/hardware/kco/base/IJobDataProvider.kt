package ru.sylarix.express.hardware.kco.base

/**
 * A job calls this to pull its input, typed as E.
 */
interface IJobDataProvider<E> {
    /**
     * Provides data for a job.
     * @return actual data provided
     */
    fun provideData(): E
}
