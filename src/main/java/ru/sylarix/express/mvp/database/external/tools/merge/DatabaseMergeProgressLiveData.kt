/*
 * Holds the latest merge progress update, initially null. submit posts it, so any thread may call
 * it.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult

class DatabaseMergeProgressLiveData : MutableLiveData<MergeResult.ProgressUpdate>(null) {
	fun submit(p: MergeResult.ProgressUpdate) {
		super.postValue(p)
	}
}
