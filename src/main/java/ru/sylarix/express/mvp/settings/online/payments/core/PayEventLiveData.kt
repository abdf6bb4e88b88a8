/*
 * A MutableLiveData of nullable Boolean that starts out holding null.
 */
package ru.sylarix.express.mvp.settings.online.payments.core

import androidx.lifecycle.MutableLiveData

class PayEventLiveData : MutableLiveData<Boolean?>(null)
