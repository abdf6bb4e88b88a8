/*
 * Runs the database merge screen. It watches the connection state, the chosen merge file, the run
 * model and progress, and from them sets the view's warning, start button, log and progress bar.
 * startMerge passes the mappers and the chosen file to the repository. Each MergeResult then
 * becomes either a throttled progress update or a numbered log item in the model. attach must come
 * before any other call, since it injects the fields and sets the view that every observer uses.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.observers.DisposableObserver
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeRepository
import ru.sylarix.express.mvp.database.repository.database.merge.MergeAddressUtil
import ru.sylarix.express.mvp.database.repository.database.merge.MergeException
import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.view.model.RequestedFileLiveData

class DatabaseMergePresenter : DatabaseMergeContract.Presenter {
	
	@Inject
	lateinit var databaseUI: ExternalDatabaseUI
	@Inject
	lateinit var externalDatabase: IB2LocalDatabaseManager
	@Inject
	lateinit var requestedFileLiveData: RequestedFileLiveData
	@Inject
	lateinit var databaseMergeRepository: DatabaseMergeRepository
	@Inject
	lateinit var context: Context
	@Inject
	lateinit var liveData: DatabaseMergeLiveData
	@Inject
	lateinit var progressLiveData: DatabaseMergeProgressLiveData
	private lateinit var view: DatabaseMergeContract.View
	/**
	 * Reset to zero at each start. Every result, completion and log item advances it, and log
	 * items take its new value as their sequence number.
	 */
	private val counter = AtomicLong(0L)
	private val strConnectFirst by lazy { context.getString(R.string.dfr_connect_database_first) }
	private val strRunning by lazy { context.getString(R.string.dfr_frag_running_warning) }
	private val strFail by lazy { context.getString(R.string.dfr_frag_error) }
	private val strOk by lazy { context.getString(R.string.dfr_frag_done) }
	private val strStoppedByUser by lazy { context.getString(R.string.dbmerge_stopped_by_uesr) }
	
	/**
	 * The start button is enabled only when connected, a model exists, no run is active and a file
	 * is chosen. The state value is assumed non-null.
	 */
	private val databaseConnectionObserver =
			Observer<IB2LocalDatabaseState?> { value ->
				if (value!!.isReady) {
					val model = liveData.value
					view.setWarning(if (model?.isRunning == true) strRunning else null)
					view.startButtonEnabled(model != null && !model.isRunning &&
							model.mergeFileIntent != null)
				} else {
					view.setWarning(strConnectFirst)
					view.startButtonEnabled(false)
				}
			}
	
	/**
	 * Mirrors the run model onto the view. When idle, it rechecks the current connection state, so
	 * a finished run does not re-enable start while disconnected.
	 */
	private val uiObserver = Observer<DatabaseMergeLiveData.Model?> {
		view.setWorking(it!!.isRunning)
		if (it.isRunning) {
			view.setWarning(strRunning)
			view.startButtonEnabled(false)
		} else {
			val connected = externalDatabase.state.value.isReady
			view.setWarning(if (!connected) strConnectFirst else null)
			view.startButtonEnabled(connected && it.mergeFileIntent != null)
		}
		view.onMergeFileSelected(it.mergeFileIntent)
		view.updateLog(it.logItems)
	}
	
	private val mergeFileObserver = Observer<RequestedFileLiveData.RequestedFile?> {
		if (it != null) {
			// Only a non-null result from consume stores its intent. The model must already have a
			// value here.
			requestedFileLiveData.consume(3)?.let { rf ->
				@Suppress("NAME_SHADOWING")
				val it = liveData.value!!
				this.liveData.value = it.copy(mergeFileIntent = rf.intent)
			}
		}
	}
	
	private val progressObserver = Observer<MergeResult.ProgressUpdate?> {
		it?.let { view.updateProgress(it) }
	}
	
	override fun startMerge(conflictResolutionOption: MergeAddressUtil.OnAddressConflictAction) {
		val db = externalDatabase.state.value.database
		// Refuses only when protection explicitly reports merging disabled. A null database or
		// protection lets the merge proceed.
		if (db?.protection?.databaseMergeEnabled == false) {
			view.shortMessage(R.string.sck_key_merge_presenter_disabled)
			return
		}
		databaseUI.wipe()
		counter.set(0)
		// A fresh LinkedList makes each run's log start empty.
		liveData.value = liveData.value!!.copy(isRunning = true, logItems = LinkedList())
		
		val mappers = externalDatabase.mappers.getOrNull()
		// Assumes a file was chosen, which the start button's enabled state requires.
		val mergeUri = liveData.value!!.mergeFileIntent!!
		
		databaseMergeRepository.mergeDatabases(mappers,
				mergeUri,
				conflictResolutionOption,
				observer = object : DisposableObserver<MergeResult>() {
					// Starting at -1 means the first computed percentage, even 0, is always
					// posted.
					private val percentage = AtomicInteger(-1)
					override fun onStart() {
						liveData.value?.apply {
							isRunning = true
							this@DatabaseMergePresenter.liveData.submit(this)
						}
					}
					
					override fun onNext(t: MergeResult) {
						liveData.value?.apply {
							counter.incrementAndGet()
							if (t is MergeResult.ProgressUpdate) {
								// Without positive totals no percentage can be computed, so these
								// updates pass through unthrottled.
								if (t.overall <= 0 || t.progress <= 0) {
									progressLiveData.submit(t)
								} else {
									
									with(t) {
										// For example, 50 of 200 gives 50 / 2.0 = 25. Above 99 the
										// value is capped: 199 of 200 gives 99.5, which becomes
										// 99, and only 200 of 200 gives 100.
										var pd = progress.toDouble() / (overall / 100.0)
										pd = if (pd > 99) {
											if (overall == progress) 100.0 else 99.0
										} else {
											pd
										}
										val pdi = pd.toInt()
										// Posts only when the whole percentage rises, so repeated
										// or smaller values are dropped.
										if (percentage.get() < pdi) {
											percentage.set(pdi)
											progressLiveData.submit(t)
										}
									}
								}
							} else {
								// Every non-progress result becomes a log entry and republishes
								// the model.
								logItems.addLast(DatabaseMergeLogItem(counter.incrementAndGet(), t))
								this@DatabaseMergePresenter.liveData.submit(this)
							}
						}
					}
					
					override fun onError(e: Throwable) {
						// Only a MergeException carries a result to log; any other error just
						// ends the run. Both show the failure message.
						if (e is MergeException) {
							liveData.value?.apply {
								counter.incrementAndGet()
								isRunning = false
								logItems.addLast(DatabaseMergeLogItem(counter.incrementAndGet(),
										e.mergeResult))
								this@DatabaseMergePresenter.liveData.submit(this)
							}
						} else {
							liveData.value?.apply {
								isRunning = false
								this@DatabaseMergePresenter.liveData.submit(this)
							}
						}
						view.shortMessage(strFail)
					}
					
					override fun onComplete() {
						liveData.value?.apply {
							counter.incrementAndGet()
							isRunning = false
							this@DatabaseMergePresenter.liveData.submit(this)
						}
						view.shortMessage(strOk)
					}
				})
	}
	
	/**
	 * Stops the repository's work, then marks the run idle and logs a stopped-by-user entry.
	 */
	override fun abortMerge() {
		databaseMergeRepository.dispose()
		liveData.value?.apply {
			isRunning = false
			logItems.addLast(DatabaseMergeLogItem(counter.incrementAndGet(),
					MergeResult.Finished(strStoppedByUser)))
			liveData.submit(this)
		}
	}
	
	override fun dropMergeDatabaseSelection() {
		liveData.value?.apply {
			// Replaces the model only when a selection exists, avoiding an emission that changes
			// nothing.
			if (mergeFileIntent != null) {
				liveData.value = liveData.value!!.copy(mergeFileIntent = null)
			}
		}
	}
	
	override fun hasMergeFileSelection(): Boolean = liveData.value?.mergeFileIntent != null
	
	override fun subscribe() {
		view.let {
			// The view must be a LifecycleOwner, or the cast throws.
			requestedFileLiveData.observe(it as LifecycleOwner, mergeFileObserver)
			externalDatabase.liveData.observe(it as LifecycleOwner, databaseConnectionObserver)
			liveData.observe(it as LifecycleOwner, uiObserver)
			progressLiveData.observe(it as LifecycleOwner, progressObserver)
		}
	}
	
	override fun unsubscribe() {
		view.let {
			requestedFileLiveData.removeObservers(it as LifecycleOwner)
			externalDatabase.liveData.removeObservers(it as LifecycleOwner)
			liveData.removeObservers(it as LifecycleOwner)
			progressLiveData.removeObservers(it as LifecycleOwner)
		}
	}
	
	override fun attach(view: DatabaseMergeContract.View): DatabaseMergePresenter {
		// Injection has to happen before the observers or strings read the injected fields.
		IkeyExpressApplication.getUIComponent().inject(this)
		this.view = view
		return this
	}
	
}
