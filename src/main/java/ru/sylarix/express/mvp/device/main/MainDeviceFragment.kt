package ru.sylarix.express.mvp.device.main

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DeviceInteractionsScrollableFragmentBinding
import ru.sylarix.express.databinding.DeviceInteractionsSpinnerItemBinding
import ru.sylarix.express.databinding.DeviceInteractionsSpinnerSelectedItemBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.device.connect.manager.DeviceManagerFragment
import ru.sylarix.express.mvp.device.duhf.duplicator.DUHFDuplicatorFragment
import ru.sylarix.express.mvp.device.duhf.state.DUHFStateFragment
import ru.sylarix.express.mvp.device.ikey.v1.dtkparams.IKeyEPParametersFragment
import ru.sylarix.express.mvp.device.ikey.v1.keys.IKeyKeysFragment
import ru.sylarix.express.mvp.device.ikey.v1.state.IKeyStateFragment
import ru.sylarix.express.mvp.device.ikey.v2.keys.IKeyV2KeysFragment
import ru.sylarix.express.mvp.device.ikey.v2.state.IKeyV2StateFragment
import ru.sylarix.express.mvp.device.online.smk.menu.SMKOnlineMainFragment
import ru.sylarix.express.mvp.device.shared.ckey.classic.SendCryptoKeyFragment
import ru.sylarix.express.mvp.device.shared.mfplus.MFPlusToolsRootFragment
import ru.sylarix.express.mvp.device.tmd5proto.duplicator.TMD5ProtoDuplicatorFragment
import ru.sylarix.express.mvp.device.tmd5proto.state.TMD5ProtoStateFragment
import ru.sylarix.express.mvp.device.tmd5r.duplicator.TMD5RDuplicatorFragment
import ru.sylarix.express.mvp.device.tmd5r.state.TMD5RStateFragment
import ru.sylarix.express.mvp.device.tmd5s.archive.TMD5SArchiveFragment
import ru.sylarix.express.mvp.device.tmd5s.duplicator.TMD5SDuplicatorFragment
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.ui.DallasServerFragment
import ru.sylarix.express.mvp.device.tmd5s.fmenu.TMD5SFastMenuFragment
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.mvp.device.tmd5proto.tm01.TM01Fragment as TMD5ProtoTM01Fragment
import ru.sylarix.express.mvp.device.tmd5r.tm01.TM01Fragment as TMD5RTM01Fragment

/**
 * Screen of the connected device: its state on top, then a list of what can be done with it
 * (duplicator, settings, archive...) and the screen of the entry chosen. A device with an
 * obsolete firmware gets a warning that leads to the firmware update.
 */
class MainDeviceFragment : Fragment(), IIKeyFragment, IIKeyPersistentFragment {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var navigator: MainDeviceLiveData

    private var binding: DeviceInteractionsScrollableFragmentBinding? = null

    /**
     * Entry of the list: the screen it stands for (for navigation requests), its texts and icon,
     * and how its fragment is made.
     */
    private class Interaction(
        val screens: Set<MainDeviceLiveData.Screen>,
        val title: String,
        val description: String,
        val icon: Drawable,
        val create: () -> Fragment
    )

    private var interactions: List<Interaction> = emptyList()

    /**
     * Class of the device the screen was built for; another device rebuilds it.
     */
    private var builtFor: Class<*>? = null

    private val navigationObserver = Observer<MainDeviceLiveData.Screen?> { screen ->
        screen ?: return@Observer
        val position = interactions.indexOfFirst { screen in it.screens }
        if (position >= 0) {
            binding?.deviceInteractionFragmentSpinner?.setSelection(position)
        }
        navigator.value = null
    }

    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (device == null || !device.isConnected()) return@Observer
        if (device.javaClass != builtFor) buildFor(device)
        binding?.deviceContainerObsoleteWarning?.visibility = if (device.deviceIsObsolete()) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = DeviceInteractionsScrollableFragmentBinding.inflate(inflater, container, false)
        binding = b
        b.deviceWarningIcon.setImageDrawable(icons.commonIcons.alertWhite)
        b.deviceObsoleteWarningLabel.text = getString(R.string.device_obsolete_firmware_title)
        b.deviceObsoleteUpdateLink.setOnClickListener { ikeyActivity()?.setMainMenuFragment(FIRMWARE_MENU_ID) }
        b.deviceInteractionFragmentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                showInteraction(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        builtFor = null
        return b.root
    }

    override fun onResume() {
        super.onResume()
        deviceViewModel.stateLiveData.observe(viewLifecycleOwner, deviceObserver)
        navigator.observe(viewLifecycleOwner, navigationObserver)
    }

    override fun onPause() {
        deviceViewModel.stateLiveData.removeObserver(deviceObserver)
        navigator.removeObserver(navigationObserver)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The connection is lost: while shown, the screen gives way to the device manager. The loss is
     * told more than once (the device gone, then none), so the screen is hidden at once.
     */
    fun onNoConnection() {
        if (isAdded && !isHidden) ikeyActivity()?.run {
            transactMainFragment(DeviceManagerFragment())
            supportFragmentManager.executePendingTransactions()
        }
    }

    override fun getFragmentTitle(): Int = R.string.di_title

    /** Back with the hex keyboard open closes it through the shown entry; else the double-tap rule. */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean =
        ikeyActivity()?.hexKeyboard?.isShown() == true && shownEntry() is IOnBackCloseHexKB

    override fun onBackPressed() {
        (shownEntry() as? IOnBackCloseHexKB)?.closedHexKB()
    }

    private fun shownEntry() = childFragmentManager.fragments.firstOrNull { it.id == R.id.device_interaction && it.isVisible }

    override fun resetArguments(newBundle: Bundle?) {}

    private fun buildFor(device: ICompatibleDevice<*>) {
        val b = binding ?: return
        builtFor = device.javaClass
        interactions = interactionsFor(device)
        stateFragmentFor(device)?.let {
            childFragmentManager.beginTransaction().replace(R.id.device_state, it).commitAllowingStateLoss()
        }
        b.deviceState.visibility = if (stateFragmentFor(device) == null) View.GONE else View.VISIBLE
        b.deviceInteractionFragmentSpinner.adapter = InteractionsAdapter(interactions)
        b.deviceInteractionFragmentSpinner.visibility = if (interactions.size > 1) View.VISIBLE else View.GONE
        if (interactions.isNotEmpty()) {
            b.deviceInteractionFragmentSpinner.setSelection(0)
            showInteraction(0)
        }
    }

    private fun showInteraction(position: Int) {
        val interaction = interactions.getOrNull(position) ?: return
        val tag = "$INTERACTION_TAG${builtFor?.name}_$position"
        if (childFragmentManager.findFragmentByTag(tag)?.isVisible == true) return
        // The entries are hidden and shown, not replaced, a new one added hidden and then shown: the
        // archive turns its menu on (and starts its parts) only when it is shown.
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.filter { it.id == R.id.device_interaction }.forEach { transaction.hide(it) }
        val entry = childFragmentManager.findFragmentByTag(tag)
            ?: interaction.create().also { transaction.add(R.id.device_interaction, it, tag).hide(it) }
        transaction.commitNowAllowingStateLoss()
        childFragmentManager.beginTransaction().show(entry).commitNowAllowingStateLoss()
    }

    private fun stateFragmentFor(device: ICompatibleDevice<*>): Fragment? = when (device) {
        is IKEYCompatibleBleDevice -> IKeyStateFragment()
        is IKEYv2CompatibleBleDevice -> IKeyV2StateFragment()
        is TMD5RCompatibleUsbDevice -> TMD5RStateFragment()
        else -> when {
            deviceViewModel.getAsDuhf() != null -> DUHFStateFragment()
            deviceViewModel.getAsUsbTMD5Proto() != null -> TMD5ProtoStateFragment()
            else -> null
        }
    }

    private fun interactionsFor(device: ICompatibleDevice<*>): List<Interaction> {
        val universal = icons.deviceIcons_2.universalIcons.brown
        return when (device) {
            is IKEYCompatibleBleDevice -> {
                val set = icons.deviceIcons_2.ikeyIcons.brown
                listOf(
                    Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR), getString(R.string.di_keys), getString(R.string.di_keys_desc), set.ds1996) { IKeyKeysFragment() },
                    Interaction(emptySet(), getString(R.string.di_emulation_params), getString(R.string.di_emulation_params_desc), set.emulationParams) { IKeyEPParametersFragment() }
                )
            }
            is IKEYv2CompatibleBleDevice -> {
                val set = icons.deviceIcons_2.ikeyIcons.brown
                listOf(
                    Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR), getString(R.string.di_keys), getString(R.string.di_keys_desc), set.ds1996) { IKeyV2KeysFragment() }
                )
            }
            is TMD5SCompatibleDevice -> {
                val set = icons.deviceIcons_2.tmd5sIcons.brown
                listOf(
                    Interaction(emptySet(), getString(R.string.di_fast_menu), getString(R.string.di_fast_menu_desc), set.fastMenu) { TMD5SFastMenuFragment() },
                    Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR, MainDeviceLiveData.Screen.TMD5S_DUPLICATOR), getString(R.string.di_duplicator), getString(R.string.di_duplicator_desc), set.duplicator) { TMD5SDuplicatorFragment() },
                    Interaction(setOf(MainDeviceLiveData.Screen.TMD5S_CALC_KEYS), getString(R.string.di_crypto_keys), getString(R.string.di_crypto_keys_desc), universal.cryptoKey) { SendCryptoKeyFragment() },
                    Interaction(emptySet(), getString(R.string.di_mfplus), getString(R.string.di_mfplus_desc), set.device) { MFPlusToolsRootFragment() },
                    Interaction(emptySet(), getString(R.string.di_archive), getString(R.string.di_archive_desc), set.archive) { TMD5SArchiveFragment() },
                    Interaction(emptySet(), getString(R.string.di_dallas_server), getString(R.string.di_dallas_server_desc), set.notebook) { DallasServerFragment() },
                    Interaction(setOf(MainDeviceLiveData.Screen.TMD5S_ONLINE_FUNCTIONS), getString(R.string.di_online_functions), getString(R.string.di_online_functions_desc), universal.smkeyOnline) { SMKOnlineMainFragment() }
                )
            }
            is SMKeyCompatibleDevice -> {
                val set = icons.deviceIcons_2.smkeyIcons.brown
                // The SM KEY has no key list of its own: a key it reads opens its MIFARE keys.
                listOf(
                    Interaction(setOf(MainDeviceLiveData.Screen.SMKEY_DUPLICATOR), getString(R.string.di_crypto_keys), getString(R.string.di_crypto_keys_desc), set.device) { SendCryptoKeyFragment() },
                    Interaction(setOf(MainDeviceLiveData.Screen.TMD5S_ONLINE_FUNCTIONS), getString(R.string.di_online_functions), getString(R.string.di_online_functions_desc), universal.smkeyOnline) { SMKOnlineMainFragment() }
                )
            }
            is TMD5RCompatibleUsbDevice -> {
                val set = icons.deviceIcons_2.tmd5rIcons.brown
                listOf(
                    Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR, MainDeviceLiveData.Screen.TMD5R_DUPLICATOR), getString(R.string.di_duplicator), getString(R.string.di_duplicator_desc), set.device) { TMD5RDuplicatorFragment() },
                    Interaction(emptySet(), getString(R.string.di_tm01), getString(R.string.di_tm01_desc), set.tm01) { TMD5RTM01Fragment() }
                )
            }
            else -> when {
                deviceViewModel.getAsDuhf() != null -> listOf(
                    Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR), getString(R.string.di_duplicator), getString(R.string.di_duplicator_desc), icons.deviceIcons_2.tmd5rIcons.brown.device) { DUHFDuplicatorFragment() }
                )
                deviceViewModel.getAsUsbTMD5Proto() != null -> {
                    val set = icons.deviceIcons_2.tmd5rIcons.brown
                    listOf(
                        Interaction(setOf(MainDeviceLiveData.Screen.DUPLICATOR), getString(R.string.di_duplicator), getString(R.string.di_duplicator_desc), set.device) { TMD5ProtoDuplicatorFragment() },
                        Interaction(emptySet(), getString(R.string.di_tm01), getString(R.string.di_tm01_desc), set.tm01) { TMD5ProtoTM01Fragment() }
                    )
                }
                else -> emptyList()
            }
        }
    }

    private fun ikeyActivity() = activity as? ru.sylarix.express.IkeyExpressActivity

    /**
     * The list of the spinner: icon, title and description of each entry; the entry shown
     * closed gets the arrow.
     */
    private inner class InteractionsAdapter(private val items: List<Interaction>) : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val b = DeviceInteractionsSpinnerSelectedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            b.disiIcon.setImageDrawable(item.icon)
            b.disiTitle.text = item.title
            b.disiDescription.text = item.description
            b.disiArrayDown.setImageDrawable(icons.commonIcons.chevronDown)
            return b.root
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val b = DeviceInteractionsSpinnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            b.disiIcon.setImageDrawable(item.icon)
            b.disiTitle.text = item.title
            b.disiDescription.text = item.description
            b.disiArrayDown.visibility = View.GONE
            return b.root
        }
    }

    private companion object {
        const val FIRMWARE_MENU_ID = 12L
        const val INTERACTION_TAG = "device_interaction_"
    }
}
