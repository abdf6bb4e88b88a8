package ru.sylarix.express.mvp.device.online.smk.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkeyOnlineCopyPricesBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices

/**
 * The prices of the online copying services, in tokens, as the prices repository has them.
 */
class SMKOnlineCopyPricesFragment : Fragment(), IIKeyFragment, IDestination {

    @Inject
    lateinit var prices: IOnlineServicesPrices

    private var binding: SmkeyOnlineCopyPricesBinding? = null

    private var destination: Destination? = null

    private val strServicePrice: String by lazy { getString(R.string.cs_service_price_in_tokens) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        destination = arguments?.let { runCatching { Destination.fromBundle(it) }.getOrNull() }
        val binding = SmkeyOnlineCopyPricesBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setPriceIronLogicCopy(tokens(prices.ironLogicMetakomPriceHumanReadable))
        binding.setPriceFudanCopy(tokens(prices.fudanPriceHumanReadable))
        binding.setPriceEltisEmfDynamic(tokens(prices.eltisEMFDynamicCopyPriceHumanReadable))
        binding.setPriceEltisEmfStatic(tokens(prices.eltisEMFStaticCopyPriceHumanReadable))
        binding.setPriceClassicNested(tokens(prices.nestedRemotePriceHumanReadable))
        binding.setPriceClassicHardnested(tokens(prices.hardnestedRemotePriceHumanReadable))
        binding.setPriceUltralightVizit(tokens(prices.vizitUltralightCopyPriceHumanReadable))
        binding.setPriceUltralightVizitC(tokens(prices.vizitUltralightCCopyPriceHumanReadable))
        binding.setPricePic(tokens(prices.copyPikPriceHumanReadable))
        binding.setPriceFaktorial(tokens(prices.faktorialCreateCopyPriceHumanReadable))
        prices.update(false)
        return binding.root
    }

    private fun tokens(price: LiveData<String>): LiveData<String> =
        price.map { MessageFormat.format(strServicePrice, it) }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getFragmentTitle(): Int = R.string.smkon_smkey_online_fragment_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    /**
     * Back to the screen that opened the prices, or to the main menu's first screen.
     */
    override fun onBackPressed() {
        val activity = getIkeyActivityOrNull() ?: return
        destination?.previousDestinationBundle?.also {
            Destination.fromBundle(it).navigateDestination(activity)
        } ?: activity.setMainMenuFragment(1L)
    }

    private fun getIkeyActivityOrNull() = activity as? ru.sylarix.express.IkeyExpressActivity
}
