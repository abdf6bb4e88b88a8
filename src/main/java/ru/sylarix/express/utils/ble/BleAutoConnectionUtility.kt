/*
 * Picks one auto-connection strategy from the current app, scanner, device and service state, and
 * keeps one strategy object running for it. Seven LiveData sources feed a MediatorLiveData that
 * emits a fresh counter value on each change. That value goes into an RxJava chain that throttles
 * the signals, computes a strategy code with getStrategy, drops repeated codes and hands new ones
 * to onStrategy on the main thread. onStrategy releases the running AutoConnectionStrategy before
 * it builds and activates the next one.
 */
package ru.sylarix.express.utils.ble

import androidx.lifecycle.MediatorLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.preferences.observable.AutoConnectionPreferenceSingle
import ru.sylarix.express.utils.DeviceUtil
import ru.sylarix.express.utils.log.ILogger

class BleAutoConnectionUtility (
	private val smartKeyLiveDataModel : SmartKeyLiveDataModel,
	private val bleScannerRequirements : IBLERequirementsLiveData,
	private val scannerViewModel : ScannerViewModel,
	private val deviceViewModel : CompatibleDeviceViewModel,
	private val autoConnectionLiveDataPreference : AutoConnectionPreferenceSingle,
	private val systemUtils: SystemUtils,
	private val masterDeviceManager: MasterDeviceManager,
	lg : ILogger,
	private val deviceUtil: DeviceUtil
) {

	/**
	 * Built from lg in init and tagged with LOG_TAG; it is passed to every strategy except the UI
	 * one.
	 */
	private val logger : ILogger
	private val signalSubject : PublishSubject<Long>
	private val mediatorLiveData : MediatorLiveData<Long>
	/**
	 * The single active strategy. Only onStrategy replaces it after init, always releasing the old
	 * instance first.
	 */
	private var strategyInstance : AutoConnectionStrategy
	private val signalDisposable : Disposable

	init {
		logger = lg.newInstance(BuildConfig.LOG_AUTO_CONNECTION_RELATED)
		logger.setTag(LOG_TAG)

		signalSubject = PublishSubject.create()

		// Bursts of changes within 300 ms are reduced to their last signal before the strategy is
		// computed, so a storm of LiveData updates costs one evaluation.
		signalDisposable = signalSubject
				.subscribeOn(Schedulers.io())
				.throttleLast (300, TimeUnit.MILLISECONDS)
				.distinctUntilChanged()
				.concatMap {
					// throttleLast emits on RxJava's computation scheduler, so getStrategy runs
					// off the main thread. It reads the LiveData values directly.
					Observable.just(getStrategy())
				}
				.toFlowable(BackpressureStrategy.LATEST)
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(object : DisposableSubscriber<Int>() {

					override fun onNext(t: Int?) {
						t?.let { onStrategy(it) }
					}

					// After onError the subscription is terminated, so later signals no longer
					// switch strategies.
					override fun onError(t: Throwable) {
						logger.e( "Some error on strategy signal chain", t)
					}

					override fun onComplete() {}
				})

		mediatorLiveData = object : MediatorLiveData<Long>() {

			// Every source change bumps the value, so each one is a distinct signal even when the
			// underlying state is equal. The first value is -9223372036854775807, the next
			// -9223372036854775806.
			val counter : AtomicLong = AtomicLong (Long.MIN_VALUE)

			init {
				value = counter.incrementAndGet()
				addSource (smartKeyLiveDataModel.smartKeyState) {
					value = counter.incrementAndGet()
				}
				addSource (bleScannerRequirements) {
					value = counter.incrementAndGet()
				}
				addSource (scannerViewModel.activeScreen) {
					value = counter.incrementAndGet()
				}
				addSource (scannerViewModel.activityResumed) {
					value = counter.incrementAndGet()
				}
				addSource (scannerViewModel.scheduledFirmwareUpdate) {
					value = counter.incrementAndGet()
				}
				addSource (deviceViewModel.stateLiveData) {
					value = counter.incrementAndGet()
				}
				addSource (autoConnectionLiveDataPreference) {
					value = counter.incrementAndGet()
				}
			}
		}

		// LiveData.observeForever must be called on the main thread, so this constructor must run
		// there. The current value is delivered at once, which triggers the first evaluation.
		mediatorLiveData.observeForever {
			signalSubject.onNext(it)
		}

		// Starts idle until the first throttled signal has been evaluated.
		strategyInstance = idleStrategy()
	}

	//
	// Internal - 2
	//

	@Synchronized private fun getStrategy() : Int {
		val isScanning = (bleScannerRequirements.value?.scannerRequirementsAreMet() ?: false) == true
		val isResumed = scannerViewModel.activityResumed.value!!
		val autoconnectPreference = autoConnectionLiveDataPreference.value == true
		val shouldDoDFU = scannerViewModel.activeScreen.value is ScannerViewModel.ActiveScreen.DFU && scannerViewModel.scheduledFirmwareUpdate.value != null
		val device = deviceViewModel.get()
		// With no device, the endpoint check passes (true) and connecting counts as false.
		val connectionEndpoint = device?.connectionEndpoint() ?: true
		val isConnectingToDevice = device?.deviceIsConnecting() ?: false
		val serviceState = smartKeyLiveDataModel.smartKeyState.value
		val isServiceRunning = serviceState?.isStarted() == true
		val isServicePaused = isServiceRunning && (serviceState?.isPaused() ?: false)
		val isServiceWaitingForConnection = isServiceRunning && (serviceState?.waitingForIkeyConnection() ?: false)

		// Priority order: connecting first, then DFU over UI while resumed, then smart key in
		// background, otherwise idle.
		if (isConnectingToDevice) {
			// Connecting to a device, nothing to do here, wait for establishing connection
			return CONNECTING_STRATEGY
		}
		// Example: resumed, scanner requirements met, autoconnect preference true, no DFU
		// scheduled and no device gives UI_STRATEGY. The same state with the preference off falls
		// through to IDLE_STRATEGY.
		if (isResumed) {
			// UI is visible
			if (isScanning && shouldDoDFU && connectionEndpoint) {
				return DFU_STRATEGY
			}
			else if (isScanning && connectionEndpoint && autoconnectPreference)
				return UI_STRATEGY
		} else {
			// Background mode
			if (isScanning && connectionEndpoint && isServicePaused && isServiceWaitingForConnection) {
				// Foreground Service is running in background, need to connect device by ourselves
				return SMART_STRATEGY
			}
		}
		return IDLE_STRATEGY
	}

	//
	// Internal - 3
	//

	private fun dfuStrategy() : AutoConnectionStrategy.StrategyDFUServiceConnection {
		// Each factory builds its strategy and activates it before returning, so onStrategy only
		// assigns an already running instance.
		return AutoConnectionStrategy.StrategyDFUServiceConnection(
				logger,
				deviceUtil,
				bleScannerRequirements,
				scannerViewModel,
			systemUtils,
			masterDeviceManager,
			deviceViewModel
		).apply {
			activate()
		}
	}

	private fun idleStrategy() : AutoConnectionStrategy.StrategyIdle {
		return AutoConnectionStrategy.StrategyIdle(
				bleScannerRequirements,
				scannerViewModel,
				systemUtils,
				masterDeviceManager,
				deviceViewModel,
			logger
		).apply {
			activate()
		}
	}

	private fun uiStrategy() : AutoConnectionStrategy.StrategyUI {
		// Unlike the other strategies, this one gets a logger from logger.newInstance() rather
		// than the shared one.
		return AutoConnectionStrategy.StrategyUI(
				logger.newInstance(),
				deviceUtil,
				bleScannerRequirements,
				systemUtils,
				scannerViewModel,
				masterDeviceManager,
				deviceViewModel
		).apply {
			activate()
		}
	}

	private fun smartStrategy() : AutoConnectionStrategy.StrategySmartKey {
		return AutoConnectionStrategy.StrategySmartKey(
				logger,
				deviceUtil,
				bleScannerRequirements,
				scannerViewModel,
				systemUtils,
				masterDeviceManager,
				deviceViewModel
		).apply {
			activate()
		}
	}

	private fun connectingStrategy() : AutoConnectionStrategy.StrategyConnecting {
		return AutoConnectionStrategy.StrategyConnecting(
			scannerViewModel,
			systemUtils,
			masterDeviceManager,
			deviceViewModel,
			logger
		).apply {
			activate()
		}
	}

	/**
	 * Synchronized on the same monitor as getStrategy, so swapping strategies on the main thread
	 * does not interleave with an evaluation on the computation thread.
	 */
	@Synchronized private fun onStrategy(strategy : Int?) {
		logger.d("On strategy changed : $strategy")
		when (strategy) {
			UI_STRATEGY -> {
				// An instance of the wanted type is kept as is, so an unchanged code never
				// restarts its strategy.
				if (strategyInstance !is AutoConnectionStrategy.StrategyUI) {
					strategyInstance.release()
					strategyInstance = uiStrategy()

					logger.i("Using UI_STRATEGY")
				}
			}
			SMART_STRATEGY -> {
				if (strategyInstance !is AutoConnectionStrategy.StrategySmartKey) {
					strategyInstance.release()
					strategyInstance = smartStrategy()

					logger.i("Using SMART_STRATEGY")
				}
			}
			CONNECTING_STRATEGY -> {
				if (strategyInstance !is AutoConnectionStrategy.StrategyConnecting) {
					strategyInstance.release()
					strategyInstance = connectingStrategy()

					logger.i("Using CONNECTING_STRATEGY")
				}
			}
			DFU_STRATEGY -> {
				if (strategyInstance !is AutoConnectionStrategy.StrategyDFUServiceConnection) {
					strategyInstance.release()
					strategyInstance = dfuStrategy()

					logger.i("Using DFU_STRATEGY")
				}
			}
			else -> {
				// Reached for IDLE_STRATEGY, for null and for any unknown code.
				if (strategyInstance !is AutoConnectionStrategy.StrategyIdle) {
					strategyInstance.release()
					strategyInstance = idleStrategy()

					logger.i("Using IDLE_STRATEGY")
				}
			}
		}
	}

	companion object {

		private const val LOG_TAG = "Soc"

		/**
		 * getStrategy returns these codes and onStrategy maps them back to strategy classes.
		 */
		private const val IDLE_STRATEGY = 0
		private const val UI_STRATEGY = 1
		private const val SMART_STRATEGY = 2
		private const val CONNECTING_STRATEGY = 3
		private const val DFU_STRATEGY = 4

	}
}
