/*
 * Pairs a requirement's name with an optional dialog click handler, which may be null.
 */
package ru.sylarix.express.mvp.smart.requirements

import android.content.DialogInterface

interface SmartRequirementAction {
    val name: String
    fun action(): ((dialogInterface: DialogInterface, integer: Int) -> Unit)?
}
