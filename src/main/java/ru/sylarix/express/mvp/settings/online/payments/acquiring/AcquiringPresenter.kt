/*
 * Runs a payment screen. It reads the view's UI state, starts a payment order through the wrapped
 * payment provider, and pushes state changes back to the view through a LiveData. attach must be
 * called before any other method, because it injects dependencies, stores the view and builds the
 * wrapper. subscribe adds the observer once, and unsubscribe aborts the provider and removes it.
 * isRunning blocks overlapping requests and is cleared by the order callbacks,
 * notifyResultReceived or unsubscribe.
 */
package ru.sylarix.express.mvp.settings.online.payments.acquiring

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.TPaymentWrapper
import ru.sylarix.express.utils.tbank.acquiring.TPaymentWrapperImpl
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

class AcquiringPresenter : AcquiringContract.Presenter
{
    @Inject
    lateinit var paymentsServer: IPaymentsServer

    @Inject
    lateinit var balanceRepo: IUserBalance

    @Inject
    lateinit var context: Context

    // Lateinit and built in attach, so any call to requestPayment or unsubscribe before attach
    // throws.
    private lateinit var tPaymentsWrappedLauncher: TPaymentWrapper

    // Starts as null, and the observer skips null, so the view gets no update until attach stores
    // its state.
    private val uiStateLiveData = MutableLiveData<AcquiringContract.UIState?>(null)

    private lateinit var view: AcquiringContract.View

    // True while an order request is in progress; requestPayment refuses to start another while it
    // is set.
    private val isRunning = AtomicBoolean(false)
    // True between subscribe and unsubscribe, so repeated subscribe calls register only one
    // observer and unsubscribe does nothing unless subscribed.
    private val resumed = AtomicBoolean(false)

    // Lazy so that context is read only after attach has injected it.
    private val strOtherOperationIsRunning by lazy {
        context.getString(R.string.af_other_op_is_running)
    }

    private val strInternalError by lazy {
        context.getString(R.string.af_internal_error)
    }

    override fun attach(view: AcquiringContract.View): AcquiringPresenter
    {
        // Injection must come first: context and paymentsServer are used below, and the lazy
        // strings read context.
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        uiStateLiveData.value = view.getUIState()
        tPaymentsWrappedLauncher = TPaymentWrapperImpl(context, paymentsServer)
        return this
    }

    override fun requestPayment()
    {
        if (isRunning.get())
        {
            view.onError(strOtherOperationIsRunning)
            return
        }
        isRunning.set(true)

        // Snapshot taken once; both callbacks copy this snapshot, so view edits made during the
        // request are replaced when a callback fires.
        val state_value = view.getUIState()

        uiStateLiveData.value = state_value.copy(requestingServer = true)

        val onOrderSuccess = {
            isRunning.set(false)
            uiStateLiveData.value = state_value.copy(requestingServer = false)
        }
        // Either value may be null; a missing message shows the internal error text.
        val onOrderFailed: (String?, Throwable?) -> Unit = { errorMsg, exception ->
            view.onError(errorMsg ?: strInternalError)
            isRunning.set(false)
            uiStateLiveData.value = state_value.copy(requestingServer = false)
        }
        // userId wins when both identifiers are present; the device serial is used only when
        // userId is null.
        if (state_value.userId != null)
        {
            // If the view has no activity, no order starts and isRunning stays true until
            // notifyResultReceived or unsubscribe clears it.
            view.getIkeyActivity()?.also { activity ->
                tPaymentsWrappedLauncher.paymentProvider().createOrderFromUserID(
                        userID = state_value.userId!!,
                        userNfo = UserInfo(
                                phone = state_value.phone,
                                email = state_value.email,
                                userId = state_value.userId,
                                serial = null
                        ),
                        tokensAmount = state_value.tokens,
                        successDeepLink = "app://ru.sylarix.express.payment/success",
                        failDeepLink = "app://ru.sylarix.express.payment/fail",
                        onSuccess = onOrderSuccess,
                        onFail = onOrderFailed,
                        activity = activity
                )
            }
        }
        else if (state_value.deviceSerial != null)
        {
            view.getIkeyActivity()?.also { activity ->
                tPaymentsWrappedLauncher.paymentProvider().createOrderFromDeviceSerial(
                        deviceSerial = state_value.deviceSerial!!,
                        userNfo = UserInfo(
                                phone = state_value.phone,
                                email = state_value.email,
                                userId = null,
                                serial = state_value.deviceSerial
                        ),
                        tokensAmount = state_value.tokens,
                        successDeepLink = "app://ru.sylarix.express.payment/success",
                        failDeepLink = "app://ru.sylarix.express.payment/fail",
                        onSuccess = onOrderSuccess,
                        onFail = onOrderFailed,
                        activity = activity
                )
            }
        }
        else
        {
            // Neither identifier is present, so the error is reported and the flag is released
            // without contacting the server.
            view.onError(strInternalError)
            isRunning.set(false)
        }
    }

    override fun notifyResultReceived()
    {
        isRunning.set(false)
    }

    override fun subscribe()
    {
        // The balance is refreshed on every subscribe, even when the observer is already
        // registered.
        balanceRepo.update(true)
        if (resumed.compareAndSet(false, true))
        {
            // The view must also be a LifecycleOwner, or this cast throws.
            uiStateLiveData.observe(view as LifecycleOwner, Observer {
                if(it != null)
                    view.updateUIState(it)
            })
        }
    }

    override fun unsubscribe()
    {
        if (resumed.get())
        {
            // Reset from the view's current state, not the snapshot taken in requestPayment.
            uiStateLiveData.value = view.getUIState().copy(requestingServer = false)
            // Cancels any pending order so its callbacks do not arrive after the observer is
            // removed.
            tPaymentsWrappedLauncher.paymentProvider().abort()
            isRunning.set(false)
            uiStateLiveData.removeObservers(view as LifecycleOwner)
            resumed.set(false)
        }
    }
}
