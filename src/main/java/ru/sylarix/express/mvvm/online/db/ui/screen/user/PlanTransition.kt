package ru.sylarix.express.mvvm.online.db.ui.screen.user

import java.time.LocalDateTime
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * Параметры перехода на новый тариф.
 */
private class PlanTransition(
    val current: UserSub,
    val until: LocalDateTime?,
    val next: Sub,
    val nextRenews: Boolean,
    )
