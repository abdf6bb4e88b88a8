/*
 * Declares the secured-key manager's view and presenter interfaces on top of the shared base
 * contract; the view shows the key list, availability warnings and removal dialogs, while the
 * presenter activates, deletes and checks keys.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.security.database.key.SecuredKey

class SKeyManagerContract {
  interface View : BaseContract.View {
    /**
     * Each pair joins a stored key model with the key the repository resolved for it.
     */
    fun showSecuredItems(items: List<Pair<SecuredKeyModel, SecuredKey>>)

    fun showSecureUnavailableWarning()

    fun hideSecureUnavailableWarning()

    /**
     * Takes the id of the key whose removal the dialog will warn about.
     */
    fun showRemoveSecuredKeyWarningDialog(id: Long)

    fun showRemoveAliasWarningDialog()
  }

  interface Presenter : BaseContract.Presenter<View> {
    fun isActiveModel(model: SecuredKeyModel): Boolean

    fun deleteSecuredKey(id: Long)

    fun deleteSecuredKeyAlias()

    fun setKeyActive(id: Long)

    fun dismissActiveKeys()
  }
}
