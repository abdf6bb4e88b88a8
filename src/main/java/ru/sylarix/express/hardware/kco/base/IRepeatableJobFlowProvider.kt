/*
 * Supplies a JobFlowProvider subtype used for repeating, or null.
 */
package ru.sylarix.express.hardware.kco.base

interface IRepeatableJobFlowProvider<T : JobFlowProvider<out JobFlowProvider.Result>> {

    fun provideRepeatConfig(): T?
}
