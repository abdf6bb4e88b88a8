/*
 * Three states a step can be in: done, active or pending.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

enum class StepState {
    DONE,
    ACTIVE,
    PENDING,
}
