/*
 * Boxes one possibly null value; data-class equality compares the wrapped instance.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

data class NullableWrapper<T>(val instance: T?)
