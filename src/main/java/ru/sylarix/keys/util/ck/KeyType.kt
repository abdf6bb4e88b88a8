/*
 * Names the two key slots, A and B, that each sector holds.
 */
package ru.sylarix.keys.util.ck

enum class KeyType {
    A, B
}
