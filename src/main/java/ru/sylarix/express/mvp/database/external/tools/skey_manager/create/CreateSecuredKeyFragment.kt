/*
 * Runs the form for creating a secured key: a name, a password, three permission switches and an
 * expiry time, which the presenter turns into a key when the create button is pressed. The
 * fragment keeps a UIState copy of the form. syncUIState reads the widgets into it and updateUI
 * writes it back, and every popup action is a read, copy and update through these two. The state
 * is stored in a Bundle under the class's simple name, so it survives recreation. The presenter is
 * attached in onViewCreated and is subscribed only while the screen is resumed and visible.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.create

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.aminography.primecalendar.PrimeCalendar
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.picker.PrimeDatePicker
import com.aminography.primedatepicker.picker.callback.SingleDayPickCallback
import java.text.MessageFormat
import java.util.Date
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.CreateSecuredKeyBinding
import ru.sylarix.express.mvp.abs.CalendarTheme
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyManagerFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger

class CreateSecuredKeyFragment : Fragment(), IIKeyFragment, CreateSecuredKeyContract.View, IDestination
{
    @Inject
    lateinit var l: ILogger

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    // Lazy because getString needs an attached context; both strings are first read from updateUI,
    // once the fragment is attached.
    private val strValidForever by lazy { getString(R.string.csk_no_time_limitations) }
    private val strValidByPattern by lazy { getString(R.string.csk_valid_by_pattern) }

    private lateinit var presenter: CreateSecuredKeyContract.Presenter

    private lateinit var destination: Destination.SecondaryDestination

    // Holds the last known form; databaseKeyValidUntil is shown in no editable widget, so
    // syncUIState carries it forward from this field, with -1 meaning no time limit.
    private lateinit var uiState: CreateSecuredKeyContract.UIState

    // Nullable and cleared in onDestroyView; every access uses safe calls, so UI updates after the
    // view is gone do nothing.
    private var binding: CreateSecuredKeyBinding? = null
    private lateinit var icons: CreateSecuredKeyIcons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Must run first, because the lateinit logger is used two lines later.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = CreateSecuredKeyBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)
        l.setTag("CreateSecuredKeyF")
        // The cast throws if the arguments describe any destination kind other than a secondary
        // one.
        destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        uiState = if (savedInstanceState != null)
                      CreateSecuredKeyContract.UIState.fromBundle(savedInstanceState.getBundle(CreateSecuredKeyFragment::class.simpleName))
                  else
                      CreateSecuredKeyContract.UIState.defaults()

        // Must be set before onCreateOptionsMenu, which reads icons.help().
        icons = CreateSecuredKeyIcons(requireContext())
        binding?.cskDateIcon?.setImageDrawable(icons.calendarEdit())
        updateUI(uiState)
        // The filter calls the presenter, which does not exist until onViewCreated, so it is
        // installed after the first updateUI; that first password setText therefore skips the
        // filter.
        binding?.cskPwd?.filters = arrayOf(inputFilter)

        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        presenter = CreateSecuredKeyPresenter().attach(this)

        binding?.let {
            it.cskDateLayout.setOnClickListener { v -> createDatePopup(v) }
            it.cskPresetsBtn.setOnClickListener { v -> createPresetPopup(v) }
            it.cskCreateNewKeyBtn.setOnClickListener {
                // Navigates back only when the presenter reports success; on false the form stays
                // as it is.
                if (presenter.createNewSecuredKey(syncUIState()))
                {
                    onBackPressed()
                }
            }
            // Tapping the expiry text opens the same popup, anchored to the date row.
            it.cskValidBy.setOnClickListener { binding?.cskDateLayout?.let { layout -> createDatePopup(layout) } }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.menu_help, menu)

        val helpItem = menu.findItem(R.id.help_menu)
        helpItem.setIcon(icons.help())

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId)
        {
            android.R.id.home ->
            {
                onBackPressed()
                true
            }

            R.id.help_menu ->
            {
                activity?.let { docWebDialogManager.showWebViewDialog(it, CIPHER_DOCPAGE) }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // syncUIState needs uiState set; if the binding is already null, the stored state is saved
        // unchanged.
        if (this::uiState.isInitialized)
        {
            outState.putBundle(CreateSecuredKeyFragment::class.simpleName, syncUIState().toBundle())
        }
    }

    override fun onResume()
    {
        super.onResume()
        // A hidden fragment is not subscribed here; onHiddenChanged subscribes it once it is
        // shown.
        if (isVisible)
        {
            presenter.subscribe()
        }
    }

    override fun onPause()
    {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onHiddenChanged(hidden: Boolean)
    {
        super.onHiddenChanged(hidden)

        if (hidden)
        {
            presenter.unsubscribe()
        }
        else
        {
            presenter.subscribe()
        }
    }

    private fun createDatePopup(v: View)
    {
        val popup = PopupMenu(ikeyActivity!!, v)
        popup.menuInflater.inflate(R.menu.menu_csk_select_date, popup.menu)

        popup.setOnMenuItemClickListener { it ->
            when (it.itemId)
            {
                // Each option replaces only the expiry: "day" sets 2 days ahead, "week" 7 and
                // "month" 30, all computed by the presenter.
                R.id.menu_csk_day ->
                    updateUI(syncUIState().copy(databaseKeyValidUntil = presenter.getFutureDayTimestamp(2)))

                R.id.menu_csk_week ->
                    updateUI(syncUIState().copy(databaseKeyValidUntil = presenter.getFutureDayTimestamp(7)))

                R.id.menu_csk_month ->
                    updateUI(syncUIState().copy(databaseKeyValidUntil = presenter.getFutureDayTimestamp(30)))

                // -1 is the no-limit marker that createValidByString shows as strValidForever.
                R.id.menu_csk_forever ->
                    updateUI(syncUIState().copy(databaseKeyValidUntil = -1))

                R.id.menu_csk_custom ->
                {
                    val callback = SingleDayPickCallback {
                        updateUI(syncUIState().copy(databaseKeyValidUntil = it.timeInMillis))
                    }
                    // One calendar set one day ahead serves as both the start date and the minimum
                    // date, so today and earlier days cannot be picked.
                    val calendar: PrimeCalendar = CivilCalendar().apply {
                        time = Date(presenter.getFutureDayTimestamp(1))
                    }
                    PrimeDatePicker.bottomSheetWith(calendar)
                        .pickSingleDay(callback)
                        .minPossibleDate(calendar)
                        .applyTheme(CalendarTheme())
                        .build()
                        .show(childFragmentManager, "PickDateSecuredKey")
                }
            }
            // Returns true for every item, including ids not listed, so the click is always
            // consumed.
            true
        }

        popup.show()
    }

    private fun createPresetPopup(v: View)
    {
        val popup = PopupMenu(ikeyActivity!!, v)
        popup.menuInflater.inflate(R.menu.menu_csk_select_preset, popup.menu)

        popup.setOnMenuItemClickListener {
            when (it.itemId)
            {
                // Presets take the current form and return a whole new state, which replaces every
                // field in the form.
                R.id.menu_csk_preset_for_myself ->
                    updateUI(presenter.applyPresetForMyself(syncUIState()))

                R.id.menu_csk_preset_for_employee ->
                    updateUI(presenter.applyPresetForEmployee(syncUIState()))
            }
            true
        }

        popup.show()
    }

    override fun showSecureUnavailableWarning()
    {
        // The warning and the main form are swapped, so the form cannot be used while the warning
        // shows.
        binding?.cskWarning?.visibility = View.VISIBLE
        binding?.cskMain?.visibility = View.GONE
    }

    override fun hideSecureUnavailableWarning()
    {
        binding?.cskWarning?.visibility = View.GONE
        binding?.cskMain?.visibility = View.VISIBLE
    }

    override fun updateUI(uiState: CreateSecuredKeyContract.UIState)
    {
        // The field is stored before the widgets are written; the password setText goes through
        // inputFilter once it is installed.
        this.uiState = uiState

        binding?.cskName?.setText(uiState.name)
        binding?.cskPwd?.setText(uiState.password)
        binding?.cskDatabaseShareEnabled?.isChecked = uiState.databaseShareEnabled
        binding?.cskDatabaseMergeEnable?.isChecked = uiState.databaseMergeEnabled
        binding?.cskDatabaseTransitionsToBookmarksEnable?.isChecked = uiState.keyExportingEnabled
        binding?.cskValidBy?.setText(createValidByString(uiState.databaseKeyValidUntil))
    }

    // Only exactly -1L means no limit; any other value, even another negative one, is formatted as
    // a date into the pattern.
    private fun createValidByString(timestamp: Long): String
        = if (timestamp != -1L)
            MessageFormat.format(strValidByPattern, DateUtils.timestampToWordlyLocalizedDate(timestamp))
          else
              strValidForever

    override fun syncUIState(): CreateSecuredKeyContract.UIState
    {
        // With no binding, the last stored state is returned as it is; the final argument is
        // always the constant 10.
        binding?.let {
            uiState = CreateSecuredKeyContract.UIState(
                it.cskName.text?.toString(),
                it.cskPwd.text?.toString(),
                it.cskDatabaseShareEnabled.isChecked,
                it.cskDatabaseMergeEnable.isChecked,
                it.cskDatabaseTransitionsToBookmarksEnable.isChecked,
                uiState.databaseKeyValidUntil,
                10
            )
        }
        return uiState
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        binding = null
    }

    // Goes to the destination saved in the arguments if one exists, or else replaces the main
    // fragment with SKeyManagerFragment; nothing happens if the activity is missing.
    override fun onBackPressed()
    {
        ikeyActivity?.let {
            destination.previousDestinationBundle?.let { bundle ->
                Destination.fromBundle(bundle).navigateDestination(it)
            } ?: run {
                it.transactMainFragment(SKeyManagerFragment())
            }
        }
    }

    override fun getFragmentTitle(): Int
    {
        return R.string.csk_title
    }

    // Returning true makes the activity hand back presses to onBackPressed here.
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean
    {
        return true
    }

    // Rejects the whole inserted chunk if any of its characters is not allowed, for example
    // pasting "ab#" when '#' is not allowed inserts nothing; returning null keeps the input
    // unchanged.
    private val inputFilter = object : InputFilter
    {  // создаём собственный фильтр
        override fun filter(
            source: CharSequence?, start: Int, end: Int,
            dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence?
        = if (source != null) {
            var result: CharSequence? = null
            for (i in start until end) {
                if (!presenter.getAllowedPassChars().contains(source[i]))
                {
                    result = ""
                    break
                }
            }
            result
        } else null
    }

    companion object
    {
        // The page key passed to the help dialog from the options menu.
        const val CIPHER_DOCPAGE = "cipher_help"
    }
}
