package ru.sylarix.express.mvvm.online.db.ui.screen.user

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/**
 * Колбэки действий карточки БД (открыть/редактировать/доступ/импорт/экспорт/удалить/
 * отказаться от доступа/открыть недоступную).
 */
class DatabaseRowActions(
    val onOpen: (UserDatabase) -> Unit,
    val onEdit: (UserDatabase) -> Unit,
    val onAccess: (UserDatabase) -> Unit,
    val onImport: (UserDatabase) -> Unit,
    val onExport: (UserDatabase) -> Unit,
    val onDelete: (UserDatabase) -> Unit,
    val onDeclineAccess: (UserDatabase) -> Unit,
    val onOpenUnavailable: (UserDatabase) -> Unit,
)
