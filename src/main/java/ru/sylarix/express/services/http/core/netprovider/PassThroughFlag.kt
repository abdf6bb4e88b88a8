/*
 * Returns the given Boolean unchanged, as a file-private identity helper.
 */
package ru.sylarix.express.services.http.core.netprovider

private fun passThroughFlag(value: Boolean) = value
