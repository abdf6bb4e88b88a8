package ru.sylarix.express.mvp.device.shared.mfplus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.MfplusToolsListBinding
import ru.sylarix.express.mvp.device.shared.ckey.plus.SendPlusCryptoKeysContract
import ru.sylarix.express.mvp.device.shared.ckey.plus.SendPlusCryptoKeysFragment
import ru.sylarix.express.mvp.device.shared.slmode.MFPlusSLModeInitContract
import ru.sylarix.express.mvp.device.shared.slmode.MFPlusSLModeInitFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.view.icon.UIIcons

/**
 * The MIFARE Plus tools of the device: the crypto keys of the sectors and the switch of a card to
 * security level 3. Each opens its screen, which comes back to the device screen.
 */
class MFPlusToolsRootFragment : Fragment() {

    @Inject
    lateinit var icons: UIIcons

    private var binding: MfplusToolsListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = MfplusToolsListBinding.inflate(inflater, container, false)
        binding = b
        b.mfplusToolsCryptokeys.setImageDrawable(icons.deviceIcons_2.universalIcons.brown.cryptoKey)
        b.mfplusToolsSlmode.setImageDrawable(icons.deviceIcons_2.tmd5sIcons.brown.device)
        b.mfplusToolsCryptokeysTitle.setText(R.string.mfplus_ck_fragment_title)
        b.mfplusToolsCryptokeysDesc.setText(R.string.mfplus_tools_cryptokeys_desc)
        b.mfplusToolsWrReqistrationCopyWizardTitle.setText(R.string.mfplus_sl3mode_fragment_title)
        b.mfplusToolsSlmodeDesc.setText(R.string.mfplus_tools_slmode_desc)
        b.mfplusToolsCryptokeysLayout.setOnClickListener {
            navigate(
                SendPlusCryptoKeysFragment::class.java.canonicalName!!,
                SendPlusCryptoKeysContract.Parameters(defaultKey(), defaultKey(), 0, true).toBundle()
            )
        }
        b.mfplusToolsSlmodeLayout.setOnClickListener {
            navigate(
                MFPlusSLModeInitFragment::class.java.canonicalName!!,
                MFPlusSLModeInitContract.Parameters(defaultKey(), defaultKey(), defaultKey()).toBundle()
            )
        }
        return b.root
    }

    private fun navigate(fragmentClass: String, params: Bundle) {
        val activity = activity as? IkeyExpressActivity ?: return
        Destination.SecondaryDestination(fragmentClass, params, Destination.MainDestination(DEVICE_MENU_ID).toBundle())
            .navigateDestination(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private companion object {
        const val DEVICE_MENU_ID = 1L

        /**
         * The transport key of MIFARE Plus: 16 bytes of 0xFF.
         */
        fun defaultKey() = ByteArray(16) { 0xFF.toByte() }
    }
}
