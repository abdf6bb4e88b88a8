/*
 * Passes an error description and optional cause through to Throwable.
 */
package ru.sylarix.express.utils.tbank.acquiring

class RequestException(
    val errDesc: String,
    val originalTr: Throwable?
) : Throwable(errDesc, originalTr)
