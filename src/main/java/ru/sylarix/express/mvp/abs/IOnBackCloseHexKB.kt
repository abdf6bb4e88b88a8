/*
 * Declares one Boolean callback, closedHexKB, for implementers to answer.
 */
package ru.sylarix.express.mvp.abs

interface IOnBackCloseHexKB {
    fun closedHexKB() : Boolean
}
