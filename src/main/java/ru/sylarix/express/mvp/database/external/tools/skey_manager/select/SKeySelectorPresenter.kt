/*
 * Loads every secured key from the repository, filters the list by expiry and merge flags, and
 * shows it newest first. It also reports why a key cannot be chosen and tracks which key is
 * active. The active key is the id stored in DatabaseSettings.securedKey, and changing it
 * refreshes the list. attach must run before anything else, since it injects the dependencies and
 * builds the time provider. applyFilters must run before subscribe, hasLimitationsForUseCase or
 * getFilters; otherwise the lateinit filterSettings throws.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.select

import android.content.Context
import android.os.Bundle
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository
import ru.sylarix.express.utils.security.database.key.time.ITimeProvider
import ru.sylarix.express.utils.security.database.key.time.TimeProviderFactory

class SKeySelectorPresenter : SKeySelectorContract.Presenter {

    @Inject
    lateinit var dbSettings: DatabaseSettings

    @Inject
    lateinit var skeyRepository: SecuredKeyRepository

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var timeProviderFactory: TimeProviderFactory
    lateinit var localTimeProvider: ITimeProvider

    lateinit var view: SKeySelectorContract.View

    lateinit var filterSettings: SKeySelectorContract.SelectorFilterSettings

    /**
     * Lazy because context is only injected during attach; resolving it earlier would hit an
     * uninitialized lateinit.
     */
    private val strKeyIsExpired by lazy {
        context.getString(R.string.sck_key_is_expired)
    }
    private val strKeyMergingDisabled by lazy {
        context.getString(R.string.sck_key_merge_disabled)
    }

    override fun attach(view: SKeySelectorContract.View): SKeySelectorPresenter {
        this.view = view

        // Injection has to happen before timeProviderFactory and l are used on the next lines.
        IkeyExpressApplication.getUIComponent().inject(this)
        localTimeProvider = timeProviderFactory.createTimeProvider(10)

        l.setTag(javaClass.canonicalName!!)

        return this
    }

    override fun subscribe() {

        updateItems()
    }

    override fun unsubscribe() {

    }

    override fun applyFilters(argumentsBundle: Bundle?): SKeySelectorPresenter {
        filterSettings = SKeySelectorContract.SelectorFilterSettings.fromBundle(argumentsBundle)
        return this
    }

    override fun getFilters(): SKeySelectorContract.SelectorFilterSettings {
        return filterSettings
    }

    override fun hasLimitationsForUseCase(securedKey: SecuredKey): String?{
        // A validUntil of -1 means no expiry and is never treated as past. For example, with
        // expired selection disabled and validUntil at a past time, the expiry message is
        // returned.
        return if (!filterSettings.enableExpiredKeysSelection && securedKey.databaseKeyValidUntil != -1L && localTimeProvider.isPast(securedKey.databaseKeyValidUntil)) {
            strKeyIsExpired
        } else if (!filterSettings.enableDatabaseMergeDisabledKeysSelection) {
            if (!securedKey.databaseMergeEnabled) {
                strKeyMergingDisabled
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun getActiveKey(): Pair<SecuredKeyModel, SecuredKey>? {

        val skey: SecuredKey?
        val skeyModel: SecuredKeyModel?
        val securedKey = dbSettings.securedKey

        // An id of 0 or below means no key is active, and null is returned without asking the
        // repository.
        if (securedKey > 0) {

            try {
                skeyModel = skeyRepository.getKeyModel(securedKey)
                if (null != skeyModel) {
                    skey = skeyRepository.getKey(skeyModel)
                    return Pair(skeyModel, skey)
                }
            } catch (e: Throwable) {
                // Any repository failure is logged and ends in null rather than propagating.
                l.e("Failed to get key pair: ", e)
            }
        }
        return null
    }

    override fun setKeyActive(id: Long) {

        // The previous key is dismissed before the new id is stored, and the list is then
        // refreshed so the view can reflect the change.
        dbSettings.dismissSecuredKey()
        dbSettings.securedKey = id

        updateItems()
    }

    override fun dismissActiveKeys() {
        dbSettings.dismissSecuredKey()
        updateItems()
    }

    override fun getKey(id: Long): SecuredKey? {

        var key: SecuredKey? = null
        try {
            val securedModel = skeyRepository.getKeyModel(id)
            if (null != securedModel) key = skeyRepository.getKey(securedModel)
        } catch (e: Throwable) {
            l.e("Failed to get key: ", e)
        }

        return key
    }

    override fun isActiveModel(model: SecuredKey): Boolean {
        // Active status is decided by id equality with the stored setting only.
        return dbSettings.securedKey == model.id
    }

    private fun updateItems() {

        try {
            // Every stored model is turned into a key before filtering, so one failing key aborts
            // the whole update.
            val fullList = skeyRepository.getAll().map { skeyRepository.getKey(it) }

            // A key is dropped when it is hidden by either rule. For example, with showExpiredKeys
            // false, a key that is past its validUntil is removed, while a key with -1 stays.
            val modelsList: MutableList<SecuredKey> = fullList.filterNot {
                (!filterSettings.showExpiredKeys && it.databaseKeyValidUntil != -1L && localTimeProvider.isPast(it.databaseKeyValidUntil)) ||
                        (!filterSettings.showDatabaseMergeDisabledKeys && !it.databaseMergeEnabled)
            }.toMutableList()
            // newest keys first
            modelsList.sortByDescending { it.creationTimestamp }

            view.showSecuredItems(modelsList)
        } catch (e: Throwable) {
            // On any failure the view gets an error message instead of a list, and the list it
            // already shows is left as it was.
            view.longMessage(R.string.skm_fragment_repository_update_list_error)
        }
    }
}
