/*
 * Lets a key view set and report its editability and type selectability.
 */
package ru.sylarix.express.mvp.keys.keys

interface IKeyEditable {
    fun setEditable(editable: Boolean)
    fun setTypeSelectable(typeSelectable: Boolean)

    fun typeSelectable(): Boolean
    fun isEditable(): Boolean
}
