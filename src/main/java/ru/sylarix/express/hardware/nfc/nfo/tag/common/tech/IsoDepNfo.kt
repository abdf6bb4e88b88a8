package ru.sylarix.express.hardware.nfc.nfo.tag.common.tech

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle

/**
 * Класс, хранящий информацию о технологии IsoDep тега.
 *
 * @param rAts - исторические байты тега.
 * @param hiLayerResponse - ответ протокола верхнего уровня (если был получен).
 * @param maxTransceiveLength - максимальная длина данных для transceive.
 */
data class IsoDepNfo
(
    val rAts : ByteArray?,
    val hiLayerResponse : ByteArray?,
    val maxTransceiveLength : Int
)
{
    // Keys must match those read in fromBundle.
    fun toBundle(): Bundle {
        val b = Bundle()
        b.putByteArray("rAts", rAts)
        b.putByteArray("hiLayerResponse", hiLayerResponse)
        b.putInt("maxTransceiveLength", maxTransceiveLength)
        return b
    }

    // Arrays are compared by content, because data class equality compares array references. Null
    // equals only null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IsoDepNfo

        if (rAts != null) {
            if (other.rAts == null) return false
            if (!rAts.contentEquals(other.rAts)) return false
        } else if (other.rAts != null) return false
        if (hiLayerResponse != null) {
            if (other.hiLayerResponse == null) return false
            if (!hiLayerResponse.contentEquals(other.hiLayerResponse)) return false
        } else if (other.hiLayerResponse != null) return false

        return maxTransceiveLength == other.maxTransceiveLength
    }

    // Content hashes keep hashCode consistent with equals, and a null array contributes 0.
    override fun hashCode(): Int {
        var result = rAts?.contentHashCode() ?: 0
        result = 31 * result + (hiLayerResponse?.contentHashCode() ?: 0)
        result = 31 * result + maxTransceiveLength
        return result
    }

    companion object
    {
        /**
         * Создание обьекта IsoDepNfo из bundle.
         *
         * @param b - bundle.
         * @return IsoDepNfo?
         */
        fun fromBundle(b : Bundle?) : IsoDepNfo?
        {
            // A bundle without maxTransceiveLength gives -1, and missing arrays stay null.
            return if (b == null) null
            else IsoDepNfo(
            b.getByteArray("rAts"), b.getByteArray("hiLayerResponse"), b.getInt("maxTransceiveLength", -1))
        }

        /**
         * Проверить, поддерживает ли поднесённый тег IsoDep.
         *
         * @param rawTag - тег, с которым в текущий момент контактировало устройство.
         * @param techList - список поддерживаемых тегом технологий.
         */
        fun fromTag(rawTag : Tag, techList : Set<String>) : IsoDepNfo?
        {
            // The set is matched against the simple class name "IsoDep", so it must hold names
            // without the package prefix. Null comes back when the tech is not listed or
            // IsoDep.get yields null.
            return if (techList.contains(IsoDep::class.java.simpleName)){
                val isoDep : IsoDep? = IsoDep.get(rawTag)
                // Historical bytes are stored as rAts.
                isoDep?.let { IsoDepNfo(it.historicalBytes, it.hiLayerResponse, it.maxTransceiveLength) }
            } else null
        }
    }
}
