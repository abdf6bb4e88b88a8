/*
 * Takes raw BLE notifications from any caller, queues them on a subject and handles them one at a
 * time on a computation thread through the single observer built in init. Each notification passes
 * through an error filter and a device-match filter, then updates the shared device state with
 * boot, firmware or UID data. After that, it either ends at a write-success or key-read packet, or
 * is routed to mode updates and background jobs. The device state LiveData is read and written
 * throughout, and a no-op forever observer keeps it active.
 */
package ru.sylarix.express.hardware

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.ble.protocol.smkey.SMKeyEvent
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.EventJob
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyEventReceiveJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.BigDataReceiveJob
import ru.sylarix.express.hardware.state.DeviceState
import ru.sylarix.express.hardware.state.DeviceStateLiveData
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Sets the logger tag to "INP" during construction, so every log line from this processor carries
 * that tag.
 */
class NotificationProcessor (
        private val deviceState: DeviceStateLiveData,
        private val l: ILogger,
        private val jobManager: JobManager,
        private val lastReceivedKey: LastReceivedKey,
        private val deviceSpinnerLiveData: MainDeviceLiveData,
        private val lastWrittenKey: LastWrittenKey,
        private val keyDiffFacade: KeyDiffFacade
) {
    /**
     * A hot subject with no replay: only notifications sent after the subscription in init are
     * seen, and that subscription is made during construction.
     */
    private val notificationSubject
            = PublishSubject.create<Notification>()

    /**
     * Holds the subscription built in init; it is assigned exactly once there.
     */
    private val notificationObserver: DisposableObserver<Notification>

    // Keeps the device state LiveData active
    private val dummyObserver = Observer<DeviceState> { }

    init {
        // Registered during construction so the device state stays active while this processor
        // exists; nothing in this class removes the observer.
        deviceState.observeForever(dummyObserver)

        l.setTag("INP")

        // observeOn hands each notification to a computation thread. It delivers them to onNext in
        // the order they were submitted, so state updates from consecutive packets do not
        // interleave.
        notificationObserver = notificationSubject
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribeWith(object: DisposableObserver<Notification>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: Notification) {
                        // Checking notification data correctness:
                        // DISCARDING NOTIFICATION WITH ANY ERROR CODE!!!
                        val readResponse = t.readResponse

                        // Notifications that carry a throwable or a positive error code are
                        // dropped silently, before any device check or logging.
                        if (t.tr != null) {
                            return
                        }
                        if (t.error > 0) {
                            return
                        }

                        // Check device:
                        val sameDevice = DeviceStateLiveData.sameDevice(deviceState.get(), t.setup)
                        if (!sameDevice) {
                            l.e("Received notification from unexpected device: $readResponse," +
                                    " current device is ${deviceState.get()?.asJsonString()}, " +
                                    "received from ${t.setup}")
                            return
                        }

                        // If the current state is not an MF-enabled BLE duplicator, nothing below
                        // runs, including key reads and job routing.
                        val dBLEDuplicator = deviceState.asMFEnabledBLEDuplicator()
                                ?: return // Don't do further if no device

                        // PRIMARY NOTIFICATION PROCESSING

                        // Processing boot status:
                        val isDeviceInfoBoot = SharedProtocol.isDeviceInfoBoot(readResponse)
                        // Boot, version and UID packets are checked as an exclusive chain. A
                        // version packet also clears the boot flag. There is no return here, so
                        // the same packet still goes through the write, read and job checks below.
                        if (isDeviceInfoBoot) {
                            // We got boot mode status:
                            deviceState.set(dBLEDuplicator.applyBootMode(true))
                        } else {
                            // Processing Version
                            if (SharedProtocol.isDeviceInfoVersion(readResponse)) {
                                deviceState.set(
                                        dBLEDuplicator.applyBootMode(false)
                                                .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(readResponse))
                                )
                            } else {
                                // Processing UID
                                if (SharedProtocol.isDeviceUID(readResponse)) {
                                    deviceState.set(dBLEDuplicator.applyEncryptedUid(SharedProtocol.getDeviceUID(readResponse)))
                                }
                            }
                        }


                        /** Successful write status notification **/
                        if (TMD5SProtocol.isSuccessfulWriteEvent(readResponse) ) {
                            // A successful write reports 0 to the last-written key and stops, so
                            // mode updates and jobs are skipped for this packet.
                            lastWrittenKey.submit(0)
                            return
                        }// End of writing status notification

                        /** Successful read notification */
                        if (TMD5SProtocol.isSimpleReadEvent(readResponse)) {
                            try {
                                // Any exception from parsing to building the model is caught below
                                // and only logged, so a bad packet neither publishes a key nor
                                // navigates.
                                val keyEvent = TMD5SProtocol.keyReadEventFromBytes(readResponse as ByteArray)
                                val deviceKeyType = keyEvent.deviceKeyType
                                val key = Key.keyForDeviceId(deviceKeyType)
                                // Keys with a dump length are treated as long keys and rejected
                                // here. Only short, known keys continue.
                                if (key.dumpLength != null) {
                                    throw IllegalArgumentException("Read event for long key! Packet: " +
                                            readResponse.toPrettyString())
                                } else {
                                    if (key == Key.UnknownKey) {
                                        throw IllegalArgumentException("Unknown key! Packet: " +
                                                readResponse.toPrettyString())
                                    } else {
                                        // The received code must match the key type's length
                                        // exactly. For example, if codeLength is 4 and 5 bytes
                                        // arrive, the exception below is thrown and the packet is
                                        // dropped.
                                        if (key.codeLength == keyEvent.key.size) {
                                            val keyModel = KeysModel().apply {
                                                this.keyType = key.getSqlId()
                                                this.code = keyEvent.key
                                            }

                                            // Publishing the key on UI and going to device management screen:
                                            Handler(Looper.getMainLooper()).post {
                                                lastReceivedKey.setValue(keyModel)
                                            }

                                            // Runs addKeyFromDevice on the main thread. Its
                                            // failures are caught and logged inside the lambda,
                                            // and "Device" is used when the state has no name.
                                            Observable.just(keyModel)
                                                    .subscribeOn(AndroidSchedulers.mainThread())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe({
                                                        try {
                                                            keyDiffFacade.addKeyFromDevice(it, deviceState.get()?.name
                                                                    ?: "Device")
                                                        } catch (e: Throwable) {
                                                            l.e("Error on notification processor:", e)
                                                        }
                                                    })

                                            // The two navigation checks are independent, and each
                                            // depends on the current device type.
                                            if (deviceState.asSMKEY() != null) {
                                                deviceSpinnerLiveData.navigateSMKeyDuplicator()
                                            }
                                            if (deviceState.asTMD5S() != null) {
                                                deviceSpinnerLiveData.navigateTMD5SDuplicator()
                                            }
                                        } else {
                                            throw IllegalArgumentException("Key code mismatch! Expected code length is ${key.codeLength}" +
                                                    " but ${keyEvent.key.size} found! " +
                                                    "Packet: ${readResponse.toPrettyString()}")
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                l.e("Simple key read event parse error.", t)
                            }   // End of read notification processing
                        } else {
                            /**
                             * Job Provider processing section
                             */

                            // Big data notification processing (for TMD5S).
                            if (SharedProtocol.isBigData(readResponse)) {
                                // Only a big-data start packet from a TMD5S starts a receive job.
                                // Other big-data packets fall through to the checks below.
                                if (SharedProtocol.isBigDataStart(readResponse)) {
                                    if (deviceState.isTMD5S()) { // Only processing notification from TMD5S:
                                        jobManager.startJob(BigDataReceiveJob(readResponse))
                                        return
                                    }
                                }
                            }

                            // Applies only to an SMKEY device; an interested packet starts its job
                            // and ends processing.
                            if (deviceState.isSMKEY()) {
                                if (SMKeyEventReceiveJobProvider.isInterestedInNotification(readResponse)) {
                                    jobManager.startJob(SMKeyEventReceiveJobProvider(readResponse))
                                    return
                                }
                            }

                            // Mode event notification processing (for both TMD5S and SM KEY DUPLICATOR)

                            // For SM:
                            deviceState.asSMKEY()?.let { oldState ->
                                val eventFromBytes = SMKeyEvent.eventFromBytes(readResponse)

                                // NotAEvent leaves the state unchanged; any real event replaces
                                // the state with the old one plus that mode.
                                when (eventFromBytes) {
                                    is SMKeyEvent.NotAEvent -> {
                                        } // Do nothing!
                                    else -> {
                                        deviceState.set(oldState.applyMode(eventFromBytes))
                                    }
                                }
                            }

                            // For TM D5S
                            deviceState.asTMD5S()?.let { oldState ->
                                val modeFromBytes = TMD5SMode.modeFromBytes(readResponse)
                                // The same pattern as for SMKEY: NotAMode means the packet carried
                                // no mode, and any other value is applied to the TMD5S state.
                                when (modeFromBytes) {
                                    is TMD5SMode.NotAMode -> {
                                        // Do nothing!
                                    }
                                    else -> {
                                        deviceState.set(oldState.applyMode(modeFromBytes))
                                    }
                                }
                            }

                            // Event job
                            if (EventJob.isInterestedInNotification(readResponse)) {
                                // EventJob is checked last. Because the mode blocks above do not
                                // return, one packet can update the mode and also start an
                                // EventJob.
                                jobManager.startJob(EventJob(readResponse))
                                return
                            }
                        } // Provider processing end:
                    }

                    override fun onError(e: Throwable) {
                        // Under the Rx contract, no onNext follows onError, so after this call no
                        // further notifications are processed by this observer.
                        l.e("Error on notification processor:", e)
                    }

                })
    }

    /**
     * Wraps the arguments into a Notification and returns at once; the actual handling happens
     * later on a computation thread.
     */
    fun onNotificationReceived(setup: Device?,
                               readResponse: ByteArray,
                               error: Int,
                               tr: Throwable?) {
        notificationSubject.onNext(Notification(setup, readResponse, error, tr))
    }

    /**
     * Overrides equals and hashCode because the generated data-class versions would compare the
     * ByteArray by reference.
     */
    private data class Notification(
            val setup: Device?,
            val readResponse: ByteArray,
            val error: Int,
            val tr: Throwable?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Notification

            if (setup != other.setup) return false
            // Byte contents are compared, so two notifications with equal bytes in different
            // arrays are equal.
            if (!readResponse.contentEquals(other.readResponse)) return false
            if (error != other.error) return false
            if (tr != other.tr) return false

            return true
        }

        override fun hashCode(): Int {
            // Builds the hash from the same four fields as equals, using the array's content hash,
            // with 0 standing in for a null setup or throwable.
            var result = setup?.hashCode() ?: 0
            result = 31 * result + readResponse.contentHashCode()
            result = 31 * result + error
            result = 31 * result + (tr?.hashCode() ?: 0)
            return result
        }
    }
}
