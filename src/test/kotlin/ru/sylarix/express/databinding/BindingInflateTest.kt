package ru.sylarix.express.databinding

import android.app.Application
import android.text.SpannableString
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.sylarix.express.BR
import ru.sylarix.express.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_IkeyExpress)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingClassInflatesItsLayout() {
        val failures = mutableListOf<String>()
        for (name in BINDINGS) {
            try {
                val cls = Class.forName("ru.sylarix.express.databinding.$name")
                val threeArgs = cls.methods.firstOrNull {
                    it.name == "inflate" && it.parameterTypes.contentEquals(
                        arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType))
                }
                val binding = if (threeArgs != null) {
                    threeArgs.invoke(null, inflater, null, false)
                } else {
                    // A <merge> layout: inflate(inflater, parent) attaches to the parent.
                    cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, FrameLayout(context))
                }
                val root = when (binding) {
                    is ViewBinding -> binding.root
                    is ViewDataBinding -> binding.root
                    else -> null
                }
                if (root == null) failures += "$name: no binding or root"
            } catch (t: Throwable) {
                var cause = (t as? InvocationTargetException)?.targetException ?: t
                while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
                failures += "$name: ${(t as? InvocationTargetException)?.targetException ?: t} <- $cause"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    @Test
    fun dataBindingsWriteTheirVariablesIntoTaggedViews() {
        // Through DataBindingUtil and the BR ids only, as the generated mapper is reached at run time.
        val ulConv = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.smkon_ul_conv, null, false)
        assertTrue(ulConv.setVariable(BR.userBalance, MutableLiveData(SpannableString("42 токена"))))
        ulConv.executePendingBindings()
        assertEquals("42 токена", ulConv.textOf("smkonUlconvMessage2"))

        val prices = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.smkey_online_copy_prices, null, false)
        assertTrue(prices.setVariable(BR.pricePic, MutableLiveData("7")))
        assertTrue(prices.setVariable(BR.priceFaktorial, MutableLiveData("9")))
        prices.executePendingBindings()
        assertEquals("7", prices.textOf("socpPlusPikPrice"))

        // The portrait layout carries the tag of Tmd5sFastMenuBindingImpl.
        val fastMenu = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.tmd5s_fast_menu, null, false)
        assertEquals("Tmd5sFastMenuBindingImpl", fastMenu.javaClass.simpleName)
        assertTrue(fastMenu.setVariable(BR.deviceSn, MutableLiveData("SN 0001")))
        fastMenu.executePendingBindings()
        assertEquals("SN 0001", fastMenu.textOf("deviceNfoLabel"))
    }

    private fun ViewDataBinding.textOf(field: String): String =
        (javaClass.getField(field).get(this) as TextView).text.toString()

    private companion object {
        // SmkeyFastMenuBinding has no Impl (nothing in the app uses it), so DataBindingUtil cannot build it.
        val BINDINGS = listOf(
            "AcquiringFragmentBinding", "BleConnectionFiltersBinding", "BleConnectionNearbyDeviceBinding",
            "BleDfuStubBinding", "BleDs199xSupportWarningBinding", "BleIkeyCmdParamsBinding",
            "BleIkeyKeyEmulationBinding", "BleIkeyStatusBinding", "BleIkeyV2StatusBinding", "BleScannerLayoutBinding",
            "BleSmkeyCellListFragmentBinding", "BleSmkeyCotActionRequiredBinding", "BleSmkeyCotErrorBinding",
            "BleSmkeyCotFinishedBinding", "BleSmkeyCotMainBinding", "BleSmkeyCotRegRestartNoZeroBinding",
            "BleSmkeyCotStepBinding", "BleSmkeyCotTestImfKeysBinding", "BleSmkeyCotTestKeysBinding",
            "BleSmkeyWizardRootBinding", "BleTmd5sArchiveBinding", "BleTmd5sArchiveExportDialogBinding",
            "BleTmd5sArchiveRecordsRangeBinding", "BleTmd5sDuplicatorBinding", "BleTmd5sMagicBinding",
            "BleTmd5sPlusDisclaimerBinding", "BleTmd5sPlusWarningBinding", "BleToggleSelectLayoutBinding",
            "BookmarkEditFragmentBinding", "BookmarkExportDialogFragmentBinding", "BookmarkImportDialogFragmentBinding",
            "BookmarkPlaceEditFragmentBinding", "BookmarksListFragmentBinding", "BookmarksPlacesListBinding",
            "BubbleViewBinding", "CkExportDialogFragmentBinding", "CkImportDialogFragmentBinding",
            "CommonRequirementsRvBinding", "ConsoleLayoutBinding", "CreateSecuredKeyBinding", "CryptoKeyLayoutBinding",
            "DallasServerViewBinding", "DatabaseAddressFragmentBinding", "DatabaseAddressKeysFragmentBinding",
            "DatabaseCmergeBinding", "DatabaseConnectionFragmentBinding", "DatabaseCorrectionBinding",
            "DatabaseDeviceActionsBinding", "DatabaseDeviceActionsDuhfBinding", "DatabaseDeviceActionsIkeyBinding",
            "DatabaseDeviceActionsSmkeyBinding", "DatabaseDeviceActionsTmd5sBinding",
            "DatabaseDeviceActionsUsbtmd5protoBinding", "DatabaseEncryptionManagerBinding",
            "DatabaseHousesFragmentBinding", "DatabaseKeyFragmentBinding", "DatabaseMapFragmentBinding",
            "DatabaseSimpleExportDialogFragmentBinding", "DatabaseStreetsFragmentBinding", "DbmFiltersBinding",
            "DeviceConnectionFragmentBinding", "DeviceInteractionsScrollableFragmentBinding",
            "DeviceInteractionsSpinnerItemBinding", "DeviceInteractionsSpinnerSelectedItemBinding",
            "DuhfDuplicatorBinding", "DuhfStateLayoutBinding", "DumpViewBinding", "EltisWarningLayoutBinding",
            "IeskSelectKeyDialogItemBinding", "IeskSmarkKeyStatusBinding", "IeskSmartKeyBinding",
            "IeskSmartKeyPermissionsBinding", "ImfWithCustomKeyBinding", "KeyDiffBinding", "KfCyfralBinding",
            "KfDallasBinding", "KfDigitalCodeBinding", "KfDs1992Binding", "KfDs1993Binding", "KfDs1994Binding",
            "KfDs1995Binding", "KfDs1996Binding", "KfElectraBinding", "KfEmMarinBinding", "KfFaktorialBinding",
            "KfHid26Binding", "KfHid34Binding", "KfHid37Binding", "KfIclassEliteBinding", "KfIclassLegacyBinding",
            "KfIcode8Binding", "KfIcodeBinding", "KfIndalaBinding", "KfKt01Binding", "KfMasterBinding",
            "KfMetakomBinding", "KfMifareClassicBinding", "KfMifarePlusBinding", "KfPackBinding", "KfTagit256Binding",
            "KfTexkomBinding", "KfTk17Binding", "KfTm2004Binding", "KfUhfLineBinding", "KfUhfv2Binding",
            "KfUltralight16Binding", "KfUltralight20Binding", "KfUltralight41Binding", "KfUltralightC48pBinding",
            "KfUrmetBinding", "MabcSpinnerBlockItemBinding", "MabcSpinnerTrailerItemBinding",
            "Map2AdapterFragmentBinding", "Map2GoogleFragmentBinding", "Map2YandexFragmentBinding",
            "MenuDrawerDividerBinding", "MenuDrawerRowBinding", "MenuRailDrawerBinding", "MenuRailItemBinding",
            "MfPlusCryptoKeyLayoutBinding", "MfPlusSlModeInitBinding", "MfStandardKeysBinding", "MfplusToolsListBinding",
            "MifareAcbCalcBinding", "MifareCkItemLayoutBinding", "NfcMainBinding", "NfcTagInfoBinding",
            "NfcTagReadBinding", "OnlineDbMapToggleBinding", "OnlineDbRecordDatesBinding",
            "OperationProgressDialogBinding", "SettingsCryptoKeyBinding", "SimpleKeyViewBinding",
            "SkeyDialogFragmmentBinding", "SkeyFragmentBinding", "SmkeyOnlineBinding",
            "SmkeyOnlineClassicInstrumentsBinding", "SmkeyOnlineCopyPricesBinding", "SmkeyOnlineFaktorialToolsBinding",
            "SmkeyOnlineMainMenuBinding", "SmkeyOnlineVisitInstrumentsBinding", "Smkon2aNestedBinding",
            "SmkonConfirmationRequiredBinding", "SmkonCreateMasterTagLayoutBinding", "SmkonCreatePgcBinding",
            "SmkonCreateUsrTagWithMtBinding", "SmkonErrorBinding", "SmkonFaktorialPinIntercomPinBinding",
            "SmkonFaktorialPinLayoutBinding", "SmkonFaktorialPinRestorationLayoutBinding",
            "SmkonFaktorialUniqueCodeBinding", "SmkonFinishedBinding", "SmkonMainBinding", "SmkonRequestPurchaseBinding",
            "SmkonUlConvBinding", "SmkonUlregFinishedBinding", "Tmd5sFastMenuBinding", "TransferTokensFragmentBinding",
            "UgpsActivityMainBinding", "UltralightPasswordLayoutBinding", "UpdateAppBinding", "UpdatesManagerBinding",
            "UsbTmd5ProtoDuplicatorBinding", "UsbTmd5ProtoStatusBinding", "UsbTmd5ProtoTm01Binding",
            "WebViewDialogBinding", "WebViewFragmentBinding",
        )
    }
}
