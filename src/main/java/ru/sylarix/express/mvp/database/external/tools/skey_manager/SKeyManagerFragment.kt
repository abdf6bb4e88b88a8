/*
 * Lists the stored secured database keys in a Compose list hosted inside a view-binding layout,
 * and routes user actions to an MVP presenter. onCreateView injects dependencies, wires the create
 * button, help label and icons, and sets up composition that reads keysFlow. The presenter is
 * attached in onViewCreated, then subscribed in onResume and unsubscribed in onPause. It pushes
 * data back through showSecuredItems, which maps each key into an SKeyUi row and replaces keysFlow
 * so the list recomposes. Row taps toggle activation, and delete taps go through a confirmation
 * dialog before reaching the presenter.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SkeyFragmentBinding
import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.tools.skey_manager.create.CreateSecuredKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.longMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.view.icon.UIIcons

class SKeyManagerFragment :
    Fragment(),
    IIKeyFragment,
    SKeyManagerContract.View {

    /**
     * Assigned only in onViewCreated, so any presenter call that runs earlier would throw;
     * onResume always comes later, so its subscribe call is fine.
     */
    private lateinit var presenter: SKeyManagerContract.Presenter
    @Inject internal lateinit var docWebDialogManager: DocWebDialogManager
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var spanner: TextSpanner

    /**
     * Built in onCreateView before setContent, because composition reads it through
     * LocalSKeyRowIcons.
     */
    internal lateinit var rowIcons: SKeyRowIcons

    /**
     * Nullable so the layout is not held after onDestroyView; presenter callbacks use safe calls
     * because they can arrive when no view exists.
     */
    private var binding: SkeyFragmentBinding? = null

    // --- string resources ---
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strAYSDeleteKeyTitle by lazy { getString(R.string.skm_fragment_ays_delete_key_title) }
    private val strAYSDeleteKeyMsg by lazy { getString(R.string.skm_fragment_ays_delete_key_description) }
    /**
     * Both patterns are filled by MessageFormat with the key name as argument 0.
     */
    private val strKeyActivatedPattern by lazy { getString(R.string.skm_key_activated) }
    private val strKeyDeactivatedPattern by lazy { getString(R.string.skm_key_dissmissed) }
    private val strNamePrefix by lazy { getString(R.string.skm_fragment_item_name) }
    private val strDatePrefix by lazy { getString(R.string.skm_fragment_item_date) }
    private val strNoLimitations by lazy { getString(R.string.sck_valid_no_time_limitation) }
    private val strForbidden by lazy { getString(R.string.sck_prnd_forbidden) }

    // --- Compose state ---
    internal val keysFlow = MutableStateFlow<List<SKeyUi>>(emptyList())

    // ---- Lifecycle ----

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Injection must come first: icons and spanner are read a few lines below.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = SkeyFragmentBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)

        // Opens the key creation screen as a secondary destination; nothing happens if the hosting
        // ikeyActivity is unavailable.
        binding!!.skefCreateNewKeyBtn.setOnClickListener {
            ikeyActivity?.let { activity ->
                Destination.SecondaryDestination(
                    CreateSecuredKeyFragment::class.java.canonicalName!!,
                    null, null,
                ).navigateDestination(activity)
            }
        }

        binding!!.skefWarningIcon.setImageDrawable(icons.commonIcons.alertRed())
        binding!!.skefKeysLabel.text =
            spanner.getLinkAlikeString(getString(R.string.skm_fragment_keys_label), 1)
        // The label is styled as a link and shows the help text as a long message when tapped.
        binding!!.skefKeysLabel.setOnClickListener {
            activity?.longMessage(R.string.skm_fragment_help)
        }

        rowIcons = SKeyRowIcons(
            keyActive = BitmapUtils.toRowPainter(icons.dBKeysIcons.keyVariantActive()),
            keyInactive = BitmapUtils.toRowPainter(icons.dBKeysIcons.keyVariantInactive()),
            delete = BitmapUtils.toRowPainter(icons.dBKeysIcons.deleteForever()),
        )

        // Compose list host
        with(binding!!.skefKeys) {
            // Stops focus from moving into the Compose list's children.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Disposes the composition when the view tree lifecycle is destroyed, matching the
            // binding being cleared in onDestroyView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                IkeyTheme {
                    // Collects only while the lifecycle is at least started; each new list written
                    // to keysFlow triggers a recomposition.
                    val keys by keysFlow.collectAsStateWithLifecycle()
                    val listState = rememberLazyListState()
                    CompositionLocalProvider(LocalSKeyRowIcons provides rowIcons) {
                        SKeyList(
                            items = keys,
                            listState = listState,
                            onRowClick = ::onRowClick,
                            onDelete = { key ->
                                key.model?.let { showRemoveSecuredKeyWarningDialog(it.id) }
                            },
                        )
                    }
                }
            }
        }

        return binding!!.root
    }

    private fun onRowClick(key: SKeyUi) {
        // Clicks on rows without a model are ignored.
        val model = key.model ?: return
        // Tapping the active key clears every active key, not just this one; tapping an inactive
        // key activates it. The message is shown right after the presenter call, whatever that
        // call does.
        if (key.active) {
            presenter.dismissActiveKeys()
            activity?.shortMessage(MessageFormat.format(strKeyDeactivatedPattern, model.name))
        } else {
            presenter.setKeyActive(model.id)
            activity?.shortMessage(MessageFormat.format(strKeyActivatedPattern, model.name))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SKeyManagerPresenter().attach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        menu.findItem(R.id.help_menu).setIcon(icons.commonIcons.help())
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Home and help are consumed here; any other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }

        R.id.help_menu -> {
            // Opens the documentation dialog for the cipher_help page only while attached to an
            // activity.
            activity?.let { docWebDialogManager.showWebViewDialog(it, "cipher_help") }
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Presenter updates are expected only between this subscribe and the unsubscribe in
        // onPause.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * An empty list shows the placeholder and clears the rows; otherwise the placeholder is hidden
     * and each row gets a delete button and an active flag from the presenter.
     */
    override fun showSecuredItems(items: List<Pair<SecuredKeyModel, SecuredKey>>) {
        if (items.isEmpty()) {
            binding?.skefNoKeys?.visibility = View.VISIBLE
            keysFlow.value = emptyList()
        } else {
            binding?.skefNoKeys?.visibility = View.GONE
            keysFlow.value = items.map { (model, key) ->
                key.toUi(presenter.isActiveModel(model), showDelete = true)
            }
        }
    }

    private fun SecuredKey.toUi(active: Boolean, showDelete: Boolean): SKeyUi {
        // A value of -1 means no time limit. Otherwise validExpired compares it with the clock,
        // e.g. validUntil 1000 and now 2000 gives an expired row.
        val noLimit = databaseKeyValidUntil == -1L
        val dateStr = if (noLimit) {
            strNoLimitations
        } else {
            "$strDatePrefix ${DateUtils.timestampToWordlyLocalizedDate(databaseKeyValidUntil)}"
        }
        // Names each disabled permission; with sharing and export disabled the text reads
        // forbidden prefix, then sharing, a comma, then transition. With all three enabled the
        // list is empty and prohibitionsText becomes null.
        val forbidden = buildList {
            if (!databaseShareEnabled) add(getString(R.string.sck_prhb_sharing))
            if (!databaseMergeEnabled) add(getString(R.string.sck_prhb_merging))
            if (!keyExportEnabled) add(getString(R.string.sck_prhb_transition))
        }
        // The SecuredKey itself is kept as the row model, which onRowClick and the delete lambda
        // read back for the id and name.
        return SKeyUi(
            id = id,
            model = this,
            active = active,
            showDelete = showDelete,
            isFake = false,
            nameText = "$strNamePrefix $name",
            validText = dateStr,
            validExpired = !noLimit && System.currentTimeMillis() > databaseKeyValidUntil,
            prohibitionsText = if (forbidden.isEmpty()) null else "$strForbidden ${forbidden.joinToString(", ")}",
        )
    }

    /**
     * Hides the key list and shows the unavailable warning; hideSecureUnavailableWarning does the
     * reverse.
     */
    override fun showSecureUnavailableWarning() {
        binding?.skefMain?.visibility = View.GONE
        binding?.skefWarning?.visibility = View.VISIBLE
    }

    override fun hideSecureUnavailableWarning() {
        binding?.skefMain?.visibility = View.VISIBLE
        binding?.skefWarning?.visibility = View.GONE
    }

    override fun showRemoveSecuredKeyWarningDialog(id: Long) {
        // Confirming deletes the key with this id through the presenter; cancelling only closes
        // the dialog, and so does tapping outside it.
        activity?.showAlertDialog(
            title = strAYSDeleteKeyTitle,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = strAYSDeleteKeyMsg,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.deleteSecuredKey(id) },
            negativeButtonText = strCancel,
            onNegativeAction = { di, _ -> di.dismiss() },
        )
    }

    override fun showRemoveAliasWarningDialog() {
    }

    // --- fragment things ---
    override fun onBackPressed() {
        setMainMenuFragment(2L)
    }

    override fun getFragmentTitle() = R.string.skm_fragment_title

    /**
     * Returning true makes the fragment's own onBackPressed handle the back press.
     */
    override fun shouldOnBackPressBeProcessedByFragment() = true
}
