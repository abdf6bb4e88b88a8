/*
 * Validates the secured key form and stores new keys in SecuredKeyRepository, reporting each
 * outcome to the view as a message. attach must run first, because it stores the view and injects
 * the context, logger, repository and settings the other methods use. Creation checks the
 * password, then the name, then for a duplicate name, and only then adds the key. Presets return a
 * modified copy of a UIState.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.create

import android.content.Context

import java.util.Calendar

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.external.tools.skey_manager.create.CreateSecuredKeyContract.UIState
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository

class CreateSecuredKeyPresenter : CreateSecuredKeyContract.Presenter {
    companion object {
        const val PASSWORD_HAS_ILLEGAL_CHARS = -1
        const val PASSWORD_TOO_SHORT = -2
        const val PASSWORD_TOO_LONG = -3
        const val PASSWORD_IS_NULL = -4
        const val PASSWORD_OK = 0
    }

    @Inject lateinit var context: Context
    @Inject lateinit var l: ILogger
    @Inject lateinit var skeyRepository: SecuredKeyRepository
    @Inject lateinit var dbSettings: DatabaseSettings

    /**
     * Set by attach; using it before then throws, because the property is lateinit.
     */
    lateinit var view: CreateSecuredKeyContract.View

    /**
     * Passwords may contain only these 62 ASCII letters and digits; getAllowedPassChars returns
     * this same array.
     */
    private val allowedChars: CharArray = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789".toCharArray()
    /**
     * Resolved on first use, so only after attach has injected context; the duplicate-name message
     * puts the key name between the two parts.
     */
    private val strAlreadyExistingP1: String by lazy {
        context.getString(R.string.skm_fragment_failed_to_add_already_existing_p1)
    }
    private val strAlreadyExistingP2: String by lazy {
        context.getString(R.string.skm_fragment_failed_to_add_already_existing_p2)
    }

    override fun attach(view: CreateSecuredKeyContract.View): CreateSecuredKeyPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("CreateSKeyP")
        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}

    /**
     * Lengths 6 to 20 inclusive pass the length checks, and length is tested before content. For
     * example, "abc-1" gives PASSWORD_TOO_SHORT even though it holds an illegal '-', "abc-123"
     * gives PASSWORD_HAS_ILLEGAL_CHARS, and "abc123" gives PASSWORD_OK.
     */
    private fun checkPwd(pwd: String?): Int {
        if (pwd != null) {
            if (pwd.length < 6) return PASSWORD_TOO_SHORT
            if (pwd.length > 20) return PASSWORD_TOO_LONG
            for (c in pwd.toCharArray())
                if (!allowedChars.contains(c)) return PASSWORD_HAS_ILLEGAL_CHARS
            return PASSWORD_OK
        }
        return PASSWORD_IS_NULL
    }

    override fun createNewSecuredKey(
            name: String?,
            password: String?,
            databaseShareEnabled: Boolean,
            databaseMergeEnabled: Boolean,
            transitionToBookmarksEnabled: Boolean,
            databaseKeyValidUntil: Long,
            databaseTimeServiceProvider: Int): Boolean {
        view.getIkeyActivity().let {
            // Each failed check shows its own long message and returns false. After the password
            // checks, a null or blank name such as three spaces is also rejected.
            val pwdC = checkPwd(password)
            if (pwdC == PASSWORD_IS_NULL) {
                view.longMessage(R.string.dcp_password_not_set)
                return false
            }
            if (pwdC == PASSWORD_TOO_LONG) {
                view.longMessage(R.string.dcp_password_too_long)
                return false
            }
            if (pwdC == PASSWORD_TOO_SHORT) {
                view.longMessage(R.string.dcp_password_too_short)
                return false
            }
            if (pwdC == PASSWORD_HAS_ILLEGAL_CHARS) {
                view.longMessage(R.string.dcp_password_bad_characters)
                return false
            }

            //try create
            if (name != null && !name.isBlank()) {
                try {
                    // Any exception from the repository calls below is caught, logged and shown as
                    // a failure message, so the method returns false instead of throwing.
                    if (skeyRepository.isExisting(name)) {
                        view.longMessage(strAlreadyExistingP1 + " " + name + " " + strAlreadyExistingP2)
                        return false
                    }

                    // Read before addKey, because once the key is added the repository can no
                    // longer be empty.
                    val nowAdded: Boolean = skeyRepository.isEmpty()
                    // The key is passed with id -1L, and the id returned by the repository is
                    // kept. password!! cannot throw here, because a null password was already
                    // rejected by checkPwd.
                    val keyId: Long = skeyRepository.addKey(SecuredKey(
                            -1L,
                            name,
                            System.currentTimeMillis(),
                            password!!,
                            databaseShareEnabled,
                            databaseMergeEnabled,
                            transitionToBookmarksEnabled,
                            true,
                            databaseKeyValidUntil = databaseKeyValidUntil,
                            databaseTimeServiceProvider = databaseTimeServiceProvider
                    ))

                    // When the repository held no keys beforehand, the new key becomes the secured
                    // key in the settings. The previous selection is dismissed before the new id
                    // is stored.
                    if (nowAdded) {
                        dbSettings.dismissSecuredKey()
                        dbSettings.securedKey = keyId
                    }

                    view.shortMessage(R.string.skm_fragment_add_key_success)
                    return true

                } catch (e: Throwable) {
                    l.e("Failed to add new skey to repository!", e)
                    view.longMessage(R.string.skm_fragment_add_key_failed)
                    return false
                }

            } else {
                view.longMessage(R.string.skm_fragmnet_name_should_not_be_null)

                return false
            }
        }
    }

    override fun createNewSecuredKey(uiState: UIState) =
            createNewSecuredKey(
                    uiState.name,
                    uiState.password,
                    uiState.databaseShareEnabled,
                    uiState.databaseMergeEnabled,
                    uiState.keyExportingEnabled,
                    uiState.databaseKeyValidUntil,
                    uiState.databaseTimeServiceProvider
            )

    override fun getAllowedPassChars(): CharArray {
        return allowedChars
    }

    /**
     * Adds calendar days in the default time zone and returns epoch milliseconds at the same clock
     * time. For example, 30 days added on day 350 of a 365-day year lands on day 15 of the next
     * year. Negative values give a past time.
     */
    override fun getFutureDayTimestamp(plusDays: Int): Long {
        val gc = Calendar.getInstance()
        gc.add(Calendar.DAY_OF_YEAR, plusDays)
        val date = gc.time
        return date.time
    }

    /**
     * Turns all three permissions on and resets validity to -1, as defaults() does; name, password
     * and time service provider are kept.
     */
    override fun applyPresetForMyself(uiState: UIState): UIState {
        return uiState.copy(
                databaseShareEnabled = true,
                databaseMergeEnabled = true,
                keyExportingEnabled = true,
                databaseKeyValidUntil = -1
        )
    }

    /**
     * Turns all three permissions off and sets validity to 30 days after the moment of the call.
     */
    override fun applyPresetForEmployee(uiState: UIState): UIState {
        return uiState.copy(
                databaseShareEnabled = false,
                databaseMergeEnabled = false,
                keyExportingEnabled = false,
                databaseKeyValidUntil = getFutureDayTimestamp(30)
        )
    }
}
