package ru.sylarix.express.mvp.device.nfc.main

import android.os.Bundle
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.keys.Key

/**
 * Контракт для фрагмента просмотра нфс
 */
class NFCMainContract {
    /**
     * Состояние пользовательского интерфейса в информации о произведенном приложении nfc
     * теге
     *
     * @property tagInfo представляемый @link {TagInfo} о nfc-теге касался ранее
     * @property tagRead Объект, полученный при последнем использовании для чтения метки
     */
    data class UIState(var tagInfo: TagInfo?, var tagRead: NFCTagReadLiveData.TagData?) {
        companion object {
            /**
             * A null bundle yields a state with both fields null; otherwise each field is read
             * from its nested bundle under the "tagInfo" and "tagRead" keys.
             */
            fun uiStateFromBundle(b: Bundle?): UIState {
                if (b == null) {
                    return UIState(null, null)
                } else {
                    return UIState(TagInfo.fromBundle(b.getBundle("tagInfo")),
                            NFCTagReadLiveData.TagData.fromBundle(b.getBundle("tagRead")))
                }
            }
        }

        fun toBundle(): Bundle {
            val bundle = Bundle()
            // The keys must stay equal to the ones read in uiStateFromBundle; a null field stores
            // a null entry.
            bundle.putBundle("tagInfo", this.tagInfo?.toBundle())
            bundle.putBundle("tagRead", this.tagRead?.toBundle())
            return bundle
        }

        /**
         * Equality and hash cover both fields, so two states are equal only when tagInfo and
         * tagRead are each equal or both null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UIState

            if (tagInfo != other.tagInfo) return false
            if (tagRead != other.tagRead) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tagInfo?.hashCode() ?: 0
            result = 31 * result + (tagRead?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Интерфейс представления
     */
    interface View : BaseContract.View {
        fun setNFCEnabled(isEnabled: Boolean)
        fun setNFCIsPresent(isPresent: Boolean)
        fun setLastScannedTag(tag: TagInfo?)
        fun setLastReadTag(tagData: NFCTagReadLiveData.TagData?)
    }

    /**
     * Интерфейс презентера
     */
    interface Presenter : BaseContract.Presenter<NFCMainContract.View> {
        fun requestNFCScan()
        fun createBlankKeyModel(uid: ByteArray, targetKey: Key): KeysModel
        fun requestReadUltralight()
    }
}
