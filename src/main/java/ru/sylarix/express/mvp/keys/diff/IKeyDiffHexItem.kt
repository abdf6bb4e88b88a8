/*
 * A row of two hex strings tagged with type and index.
 */
package ru.sylarix.express.mvp.keys.diff

interface IKeyDiffHexItem {
    val diffType: Int
    val type: String
    val filterText: String?
    val index: Int
    val hexA: String
    val hexB: String
}
