package net.talsaren.kitty.orm.annotations

import net.talsaren.kitty.orm.enums.OnUpdateDeleteActions

/** REFERENCES clause of a foreign key; foreignTableColumns is a comma separated list. */
@Retention(AnnotationRetention.RUNTIME)
annotation class FOREIGN_KEY_REFERENCE(
    val foreignTableName: String,
    val foreignTableColumns: String,
    val onUpdate: OnUpdateDeleteActions = OnUpdateDeleteActions.NO_ACTION,
    val onDelete: OnUpdateDeleteActions = OnUpdateDeleteActions.NO_ACTION
)
