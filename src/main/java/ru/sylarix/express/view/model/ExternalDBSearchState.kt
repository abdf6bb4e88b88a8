package ru.sylarix.express.view.model

import androidx.lifecycle.MutableLiveData

/**
 * Starts as false. Callers set the value directly, because this class adds no methods.
 */
class ExternalDBSearchState : MutableLiveData<Boolean>(false)
