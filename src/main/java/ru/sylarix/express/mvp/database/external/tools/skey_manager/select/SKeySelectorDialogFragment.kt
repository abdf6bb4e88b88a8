/*
 * Shows a dialog that lists secured database keys and lets the user either pick one or change
 * which key is active. A placeholder row with no key is always placed at the top. The presenter is
 * created in onViewCreated, configured from the fragment arguments, and subscribed and
 * unsubscribed in onResume and onPause. It pushes keys into showSecuredItems, which builds SKeyUi
 * rows and publishes them through keysFlow to the Compose list inside the binding. Row clicks and
 * dismissal report to listener, which is lateinit and must be set before either happens.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.select

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SkeyDialogFragmmentBinding
import ru.sylarix.express.mvp.database.external.tools.skey_manager.LocalSKeyRowIcons
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyList
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyRowIcons
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyUi
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils.Companion.toRowPainter
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.view.icon.UIIcons

class SKeySelectorDialogFragment : DialogFragment(), SKeySelectorContract.View {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    private lateinit var presenter: SKeySelectorContract.Presenter

    /**
     * When false, no real row is marked active, so the placeholder row ends up marked active.
     */
    private var shouldHighlightActiveItem: Boolean = true

    private var binding: SkeyDialogFragmmentBinding? = null

    private val strEmptyRepo by lazy { getString(R.string.skm_selector_no_keys_in_repo) }
    private val strNamePrefix by lazy { getString(R.string.skm_fragment_item_name) }
    private val strDatePrefix by lazy { getString(R.string.skm_fragment_item_date) }
    private val strNoLimitations by lazy { getString(R.string.sck_valid_no_time_limitation) }

    private val strForbidden by lazy { getString(R.string.sck_prnd_forbidden) }

    private val strFakeName by lazy { getString(R.string.dvm_fragment_do_not_use_secure_key) }

    private val strFakeValid by lazy { getString(R.string.dvm_fragment_connect_plain_database) }

    private lateinit var rowIcons: SKeyRowIcons
    lateinit var listener: SKeySelectorContract.OnItemSelected
    /**
     * Chooses the mode. When true, a click returns the row's key to the listener and closes the
     * dialog. When false, clicks change the active key through the presenter, and the active key
     * is reported on dismiss.
     */
    var onlyReturnSelectedFromList: Boolean = false

    /**
     * The single source of rows for the Compose list. It starts empty and is replaced as a whole
     * on each showSecuredItems call.
     */
    private val keysFlow = MutableStateFlow<List<SKeyUi>>(listOf())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must run before l and icons are used further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = SkeyDialogFragmmentBinding.inflate(inflater, container, false)
        binding!!.skesCancelBtn.setOnClickListener {
            dismiss()
        }

        try {
            // A failure here is only logged; the dialog still shows, just without the rounded
            // background.
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (t: Throwable) {
            l.e("Unable to apply dialog rounded BD", t)
        }

        setStyle(STYLE_NORMAL, R.style.TitledDialog)
        dialog!!.setTitle(R.string.skm_selector_title)

        // Painters are built once per view and handed to every row through LocalSKeyRowIcons
        // below.
        rowIcons = SKeyRowIcons(
            keyActive =  icons.DBKeysIcons.keyVariantActive().toRowPainter(),
            keyInactive =  icons.DBKeysIcons.keyVariantInactive().toRowPainter(),
            delete = icons.DBKeysIcons.deleteForever().toRowPainter(),
        )

        with(binding!!.skesKeys) {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Dispose of the Composition when the view is detached from the window or released from a pool
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
            setContent {
                IkeyTheme {
                    // Recomposes the list whenever keysFlow.value is replaced.
                    val keys by keysFlow.collectAsState()

                    val lazyScrollState = rememberLazyListState()

                    CompositionLocalProvider(LocalSKeyRowIcons provides rowIcons) {
                        // The trailing callback is left empty, so that row action does nothing in
                        // this dialog.
                        SKeyList(keys, lazyScrollState, this@SKeySelectorDialogFragment::onRowClick) {
                            // Nothing
                        }
                    }
                }
            }
        }

        return binding!!.root
    }

    /**
     * Selection mode: the placeholder returns null and closes. A real key is first checked by
     * hasLimitationsForUseCase, and a non-null message is shown while the dialog stays open.
     * Management mode: an inactive real key is checked the same way, then activated. Any other row
     * (the placeholder or an already active key) triggers dismissActiveKeys. A non-placeholder row
     * without a model is ignored.
     */
    private fun onRowClick(ui: SKeyUi) {
        if (onlyReturnSelectedFromList) {
            if (ui.isFake) {
                listener.onItemSelected(null)
                dismiss()
            } else {
                val key = ui.model ?: return
                val result = presenter.hasLimitationsForUseCase(key)
                if (result != null) {
                    activity?.shortMessage(result)
                } else {
                    listener.onItemSelected(key)
                    dismiss()
                }
            }
        } else if (!ui.isFake && !ui.active) {
            // Активируем ключ БД
            val key = ui.model ?: return
            val result = presenter.hasLimitationsForUseCase(key)
            if (result != null) {
                activity?.shortMessage(result)
            } else {
                presenter.setKeyActive(key.id)
            }
        } else presenter.dismissActiveKeys()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter only exists from this point, after onCreateView; it receives the fragment
        // arguments as filters.
        presenter = SKeySelectorPresenter()
            .attach(this)
            .applyFilters(arguments)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // In management mode every dismissal, including the cancel button, reports the presenter's
        // current active key, or null if there is none. In selection mode the listener has already
        // been called from onRowClick, and cancelling reports nothing.
        if (!onlyReturnSelectedFromList) {
            listener.onItemSelected(presenter.getActiveKey()?.second)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later view callbacks use safe calls on binding, so they do nothing once the view is
        // gone.
        binding = null
    }

    /**
     * Hides the key list and shows the warning text in its place.
     */
    override fun showWarning(warning: String) {
        binding?.skesWarning?.visibility = View.VISIBLE
        binding?.skesKeys?.visibility = View.GONE
        binding?.skesWarningLabel?.text = warning
    }

    override fun highlightActive(highlightActive: Boolean) {
        shouldHighlightActiveItem = highlightActive
    }

    /**
     * An empty list shows the empty-repository warning instead of rows. Example: with keys k1, k2,
     * k3 where k2 is active, the rows are placeholder (inactive), k1, k2 (active), k3. If none is
     * active, the placeholder is shown as active.
     */
    override fun showSecuredItems(items: List<SecuredKey>) {
        if (items.isEmpty()) {
            showWarning(strEmptyRepo)
            return
        }
        binding?.skesWarning?.visibility = View.GONE
        binding?.skesKeys?.visibility = View.VISIBLE

        var activeFound = false
        val listCardItems: MutableList<SKeyUi> = ArrayList(items.size)
        for (key in items) {
            val active: Boolean = if (!shouldHighlightActiveItem) {
                false
            } else {
                val res = presenter.isActiveModel(key)
                activeFound = activeFound || res
                res
            }
            listCardItems.add(toUi(key, active))
        }
        // Placeholder row with id -1 and no model; it is active only when no real key was found
        // active.
        val fake = SKeyUi(
            -1L,
            null,
            !activeFound,
            false,
            true,
            strFakeName,
            strFakeValid,
            false,
            null,
        )
        keysFlow.value = listOf(fake) + listCardItems
    }

    private fun toUi(secureKey: SecuredKey, active: Boolean): SKeyUi {
        // A databaseKeyValidUntil of -1 means the key never expires; any other value is a
        // millisecond timestamp.
        val noTimeLimitation = secureKey.databaseKeyValidUntil == -1L

        var expirationDate = if (noTimeLimitation) strNoLimitations else
            (strDatePrefix + " " + DateUtils.timestampToWordlyLocalizedDate(secureKey.databaseKeyValidUntil))

        // Collects one label per disabled capability. For example, sharing and merging disabled
        // gives the forbidden prefix followed by both labels joined by a comma, and null when
        // nothing is disabled.
        val caps = mutableListOf<String>()
        if (!secureKey.databaseShareEnabled) caps.add(getString(R.string.sck_prhb_sharing))
        if (!secureKey.databaseMergeEnabled) caps.add(getString(R.string.sck_prhb_merging))
        if (!secureKey.keyExportEnabled) caps.add(getString(R.string.sck_prhb_transition))

        // The expired flag is true only for time-limited keys whose end is already past. For
        // example, validUntil 1000 with the current time 2000 gives true, while -1 is never
        // expired.
        return SKeyUi(
            secureKey.id,
            secureKey,
            active,
            false,
            false,
            strNamePrefix + " " + secureKey.name,
            expirationDate,
            !noTimeLimitation && System.currentTimeMillis() > secureKey.databaseKeyValidUntil,
            if (caps.isEmpty()) null else (strForbidden + " " + caps.joinToString(", "))
        )
    }

    /**
     * Must be called before the dialog can be clicked or dismissed, because listener is lateinit.
     */
    override fun setOnItemSelectedListener(listener: SKeySelectorContract.OnItemSelected) {
        this.listener = listener
    }
}
