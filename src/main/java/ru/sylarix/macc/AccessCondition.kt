/*
 * Closed set of four conditions, A, B, AB (printed as "A|B") and NEVER, returned by the
 * per-operation lookups in BlockBits; toString supplies the labels in printed summaries.
 */
package ru.sylarix.macc

sealed class AccessCondition {
    object A : AccessCondition() {
        override fun toString(): String {
            return "A"
        }
    }

    object B : AccessCondition() {
        override fun toString(): String {
            return "B"
        }
    }

    object AB : AccessCondition() {
        override fun toString(): String {
            return "A|B"
        }
    }

    object NEVER : AccessCondition() {
        override fun toString(): String {
            return "NEVER"
        }
    }
}
