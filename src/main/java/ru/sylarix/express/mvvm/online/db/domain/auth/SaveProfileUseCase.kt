/*
 * Pushes optional profile edits to the server: nickname, then userpic, each through requestServer,
 * then a refresh of the session user.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class SaveProfileUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
) {

    suspend operator fun invoke(
        nickname: String?,
        userpic: ByteArray?,
    ): Boolean {
        if (nickname != null) {
            // A null result ends the call with false, so the userpic is not uploaded and the
            // session is not refreshed.
            requestServer { repository.updateNickname(nickname) } ?: return false
        }
        if (userpic != null) {
            requestServer { repository.uploadUserpic(userpic, USERPIC_UPLOAD_NAME) } ?: return false
        }
        // Runs even when both arguments are null; its result does not change the returned true.
        requestServer {
            userRefresher.refresh()
        }
        return true
    }

    private companion object {
        const val USERPIC_UPLOAD_NAME = "userpic.jpg"
    }
}
