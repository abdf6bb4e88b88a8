package ru.sylarix.express.mvp.device.ikey.v1.dtkparams

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Starts with the defaults, so value is not null before the first submit.
 */
class IKeyEPParametersLiveData() : MutableLiveData<IKeyEPParametersLiveData.Model>(getDefaultValues()) {

    companion object {
        fun getDefaultValues(): Model {
            return Model(
                IKeyEPParameters.CyfralPeriod.defaultValue,
                IKeyEPParameters.MetakomPeriod.defaultValue,
                IKeyEPParameters.DallasTPDH.defaultValue,
                IKeyEPParameters.DallasTPDL.defaultValue,
                IKeyEPParameters.DallasTLPW0.defaultValue,
                IKeyEPParameters.DallasTSAMPL.defaultValue,
                IKeyEPParameters.DallasTRSTL.defaultValue
            )
        }
    }

    data class Model(
        val cyfralPeriod:Int,
        val metakomPeriod:Int,
        val dallasTPDH:Int,
        val dallasTPDL:Int,
        val dallasTLW0:Int,
        val dallasTSAMPL:Int,
        val dallasTRSSTL:Int
    )

    fun submit(m: Model){
        /**
         * Can be called from any thread. On the main thread the value is set at once; from other
         * threads it reaches observers later on the main thread, and if several posts come first,
         * only the last is delivered.
         */
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = m
        } else {
            postValue(m)
        }
    }

}
