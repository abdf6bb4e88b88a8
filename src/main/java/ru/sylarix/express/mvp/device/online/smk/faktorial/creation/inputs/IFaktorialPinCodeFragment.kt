package ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs

import android.os.Bundle

/**
 * An input of the Faktorial PIN screens: what it holds and whether it is the one in use.
 */
interface IFaktorialPinCodeFragment {

    /**
     * What an input holds.
     */
    sealed class InputData {
        abstract fun toBundle(): Bundle

        /**
         * Unique code of the Faktorial key, as typed (hex).
         */
        data class Code(val code: String) : InputData() {
            override fun toBundle(): Bundle = Bundle().apply {
                putString(KEY_TYPE, TYPE_CODE)
                putString(KEY_CODE, code)
            }
        }

        /**
         * PIN of the intercom, as typed (six digits in the "X X X X X X" mask).
         */
        data class Pin(val pin: String) : InputData() {
            override fun toBundle(): Bundle = Bundle().apply {
                putString(KEY_TYPE, TYPE_PIN)
                putString(KEY_CODE, pin)
            }
        }

        companion object {
            private const val KEY_TYPE = "type"
            private const val KEY_CODE = "code"
            private const val TYPE_CODE = "code"
            private const val TYPE_PIN = "pin"

            fun fromBundle(b: Bundle): InputData = when (val type = b.getString(KEY_TYPE)) {
                TYPE_CODE -> Code(b.getString(KEY_CODE) ?: "")
                TYPE_PIN -> Pin(b.getString(KEY_CODE) ?: "")
                else -> throw IllegalArgumentException("Unknown input data: $type")
            }
        }
    }

    fun getData(): InputData
    fun setData(inputData: InputData)
    fun isActive(): Boolean
    fun setActive(active: Boolean)
}
