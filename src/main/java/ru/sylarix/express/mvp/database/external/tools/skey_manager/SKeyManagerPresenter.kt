/*
 * Presents the secured-key list, where the active key is the id stored in DatabaseSettings. attach
 * stores the view and injects the settings, logger and repository, so it must run before any other
 * call. subscribe then loads the list only when the repository is available. Activating,
 * dismissing or deleting a key changes the stored setting and reloads the full list, and
 * repository errors become view messages.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository

class SKeyManagerPresenter : SKeyManagerContract.Presenter {

  @Inject lateinit var dbSettings: DatabaseSettings
  @Inject lateinit var context: Context

  @Inject lateinit var l: ILogger

  @Inject lateinit var skeyRepository: SecuredKeyRepository

  /**
   * Set only in attach; any call before that throws because the property is still uninitialized.
   */
  lateinit var view: SKeyManagerContract.View

  override fun isActiveModel(model: SecuredKeyModel): Boolean {
    val skey = dbSettings.securedKey
    // A model with a null id never counts as active.
    return model.id?.let { skey == it } ?: false
  }

  override fun deleteSecuredKey(id: Long) {
    view.ikeyActivity
    try {
      // The active-key setting is cleared before the delete, so it does not keep pointing at a
      // removed key.
      if (id == dbSettings.securedKey) dbSettings.dismissSecuredKey()
      // A return value of zero rows means no key had that id, which leads to the not-found
      // message.
      if (skeyRepository.delete(id) > 0)
        view.shortMessage(R.string.skm_fragment_keys_deleted)
      else
        view.longMessage(R.string.skm_fragment_failed_to_delete_key_not_found)
      updateItems()
    } catch (e: Throwable) {
      l.e("Failed to delete secured key with id $id", e)
      view.longMessage(R.string.skm_fragment_failed_to_delete_key)
    }
  }

  override fun deleteSecuredKeyAlias() {
  }

  override fun setKeyActive(id: Long) {
    // The previous active key is dismissed before the new id is stored.
    dbSettings.dismissSecuredKey()
    dbSettings.securedKey = id
    updateItems()
  }

  override fun dismissActiveKeys() {
    dbSettings.dismissSecuredKey()
    updateItems()
  }

  private fun updateItems() {
    try {
      val models = skeyRepository.getAll()
      val items = models.map { model -> model to skeyRepository.getKey(model) }.toMutableList()
      // Sorts newest first: keys created at 300 and 100 are listed as 300, then 100.
      if (items.size > 1) items.sortByDescending { it.second.creationTimestamp }
      view.showSecuredItems(items)
    } catch (e: Throwable) {
      view.longMessage(R.string.skm_fragment_repository_update_list_error)
    }
  }

  override fun subscribe() {
    // When the repository is unavailable, the list is never loaded, so only the warning shows.
    if (!skeyRepository.isAvailable) view.showSecureUnavailableWarning() else {
      view.hideSecureUnavailableWarning()
      updateItems()
    }
  }

  override fun unsubscribe() {

  }

  override fun attach(view: SKeyManagerContract.View): SKeyManagerPresenter = apply {
    this.view = view
    IkeyExpressApplication.getUIComponent().inject(this)
    // The logger tag is set after injection, because l is null until inject runs.
    l.setTag(this::class.java.canonicalName!!)
  }

}
