package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Loads the password policy: the structured politics (optional) together with the
 * human-readable rule text. A failed rule-text request falls back to the rule carried
 * by the structured politics; only when neither is available is the failure returned.
 */
class LoadPasswordPolicyUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerUseCase,
) {
    suspend fun load(): PasswordPolicy? = requestServer {
        // A failed politics request is not treated as an error here: politics just becomes null
        // and the rule-text result decides the outcome.
        val politics = (repository.passwordPolitics() as? OnlineDbResult.Success)?.value
        when (val text = repository.passwordPoliticsText()) {
            is OnlineDbResult.Success -> OnlineDbResult.Success(
                PasswordPolicy(
                    politics = politics,
                    text = text.value,
                ),
            )
            is OnlineDbResult.Failure -> if (politics != null) {
                // Rule text is unavailable, but the structured politics loaded: use its rule instead.
                OnlineDbResult.Success(PasswordPolicy(politics = politics, text = politics.rule))
            } else {
                // Neither source loaded, so the rule-text failure itself is handed back to
                // requestServer.
                text
            }
        }
    }
}
