/*
 * Shows a MIFARE Plus support disclaimer page inside a child documentation fragment, with a
 * checkbox that enables or disables a "do not show again" button. Pressing that button stores true
 * in the injected disclaimer preference and then leaves the screen the same way a back press does.
 * Leaving goes to the fragment passed to setOnBagPressedFragment if one was given, otherwise to
 * the main menu entry set by setOnBackPressedMainMenuId, so callers should call these setters
 * before the user can leave. The view binding exists only between onCreateView and onDestroyView.
 */
package ru.sylarix.express.mvp.device.tmd5s.support.plus.disclaimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleTmd5sPlusDisclaimerBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusDisclaimerLiveDataPreference
import ru.sylarix.express.mvp.documents.markdown.DocumentationFragment
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

/**
 * Фрагмент с дисклеймером о поддержке меток MIFARE Plus и кнопкой "больше не показывать"
 */
class TMD5SMifarePlusDisclaimerFragment : Fragment(), IIKeyFragment, IDestination {
    /**
     * Non-null only while the view exists, and cleared in onDestroyView so the fragment does not
     * keep the old view hierarchy.
     */
    private var binding: BleTmd5sPlusDisclaimerBinding? = null

    @Inject
    lateinit var plusDisclaimerLiveDataPreference: PlusDisclaimerLiveDataPreference
    /**
     * Main menu target used on back press when no fragment was set; it stays 1 unless
     * setOnBackPressedMainMenuId is called.
     */
    private var mainMenuId = 1L
    private var f: Fragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BleTmd5sPlusDisclaimerBinding.inflate(inflater, container, false)
        // Injection runs here, before onViewCreated attaches the button listener that reads the
        // lateinit preference.
        IkeyExpressApplication.getUIComponent().inject(this)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = requireNotNull(binding).bltTmd5sDscWebView.id
        // When the fragment is recreated, the child fragment manager restores the documentation
        // fragment itself, so a new one is added only when the container is still empty; commitNow
        // attaches it before this method returns.
        if (childFragmentManager.findFragmentById(id) == null) {
            childFragmentManager
                .beginTransaction()
                .replace(id, DocumentationFragment().apply {
                    arguments = DocumentationFragment.pageArguments(TMD_MF_PLUS_SUPPORT_DISCLAIMER_PAGE)
                })
                .commitNow()
        }
        binding?.bltTmd5sDscDoNotShowButton?.setOnClickListener {
            plusDisclaimerLiveDataPreference.setValue(true)
            onBackPressed()
        }
        binding?.bltTmd5sDscCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            binding?.bltTmd5sDscDoNotShowButton?.isEnabled = isChecked
        }
    }

    fun setOnBackPressedMainMenuId(id: Long) {
        mainMenuId = id
    }

    fun setOnBagPressedFragment(f: Fragment) {
        this.f = f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getFragmentTitle(): Int {
        return R.string.mfplus_disclaimer_title
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // A fragment set through setOnBagPressedFragment takes precedence over the menu id; if the
        // activity hook is null, nothing happens.
        if (f != null) {
            this@TMD5SMifarePlusDisclaimerFragment.getIkeyActivityHook()?.transactMainFragment(f!!)
        } else {
            this@TMD5SMifarePlusDisclaimerFragment.getIkeyActivityHook()?.setMainMenuFragment(
                mainMenuId
            )
        }
    }

    companion object {
        private const val TMD_MF_PLUS_SUPPORT_DISCLAIMER_PAGE = "tmd5_plus_support_disclaimer"
    }

}
