/*
 * Hosts a spinner of key types and one child editor fragment for the selected type. The child is
 * swapped when the user picks a type, or when a key model or hardware key is pushed in. Form state
 * for each type is kept in a cache of MetaKeyModel keyed by database key type. It is saved when
 * the child is left, paused or hidden, and handed back as the new child's arguments, so switching
 * types keeps unfinished input. Every selection goes through setCurrentFragment, which reports the
 * chosen Key to the listener and LiveData only once the child is in place. Reads such as crypto
 * keys and page go to the current child, with fixed defaults when there is none.
 */
package ru.sylarix.express.mvp.keys.keys.selector

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfMasterBinding
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.MifarePlusSectorUpdate
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.keys.keys.IMifareClassicAccessBitsEditableKey
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.mvp.keys.keys.plus.MFPlus
import ru.sylarix.express.mvp.keys.keys.plus.MifarePlusAbstractKeyFragment
import ru.sylarix.express.mvp.keys.util.CrcPreference
import ru.sylarix.express.mvp.keys.util.LocalizedKeysArray
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.keys.Key

class KeySelectorFragment : Fragment(),
    IOnBackCloseHexKB,
    IMifareClassicAccessBitsEditableKey {

    private lateinit var keySets: LocalizedKeysArray

    private lateinit var crcPreference: CrcPreference

    /**
     * Keyed by database key type. Entries are overwritten but never removed, so each type edited
     * in this view keeps its last state for the fragment's lifetime.
     */
    private val cache = HashMap<Int, MetaKeyModel>()

    /**
     * Cleared in onDestroyView, so later callers reach the spinner only through safe calls.
     */
    private var binding: KfMasterBinding? = null

    // Set when the same key model is applied again; keeps the cached model out of the current form
    private var skipFormUpdate: Boolean = false

    /**
     * Assigned only in the commit callback of a replace, so right after commit() it still points
     * at the previous child.
     */
    private var childFragment: IkeyExpressKeyFragment? = null
    /**
     * Chooses the type list through keysForId; values 1 to 7 map to named lists, anything else to
     * keysAll.
     */
    private var keySetId: Int = 0
    private var namespace: String = CrcPreference.DEFAULT_NAMESPACE

    private var keyTypeListener: KeyTypeListener? = null

    private val _currentKeyLiveData = MutableLiveData<Key>()
    val currentKeyLiveData: LiveData<Key> = _currentKeyLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = KfMasterBinding.inflate(inflater, container, false)
        this.binding = binding

        crcPreference = CrcPreference(requireContext())
        keySets = LocalizedKeysArray(requireContext())

        val args = arguments

        val keyViewParams = KeyViewParams.fromBundle(args)
        keySetId = keyViewParams.keySet

        namespace = keyViewParams.namespace
        // The incoming key is cached only if its type belongs to this key set; otherwise it is
        // dropped and the type later starts from an empty model.
        keyViewParams.key?.let {
            val keyset = keySets.keysForId(keySetId)
            val keyDbId = it.keyType

            if (keyset.containsKey(keyDbId)) {
                cache[keyDbId] = MetaKeyModel.createMetaKey(keyDbId, keyViewParams)
            }
        }

        binding.kfMasterSpinner.setItems(keySets.keysForId(keySetId).toTypedArray())

        // With a single type there is nothing to choose, so the spinner is hidden.
        if (keySets.keysForId(keySetId).size == 1) {
            binding.kfMasterSpinner.visibility = View.GONE
        } else {
            binding.kfMasterSpinner.visibility = View.VISIBLE
        }

        binding.kfMasterSpinner.setMultiple(false)
        binding.kfMasterSpinner.setOnItemClickListener { position ->
            setCurrentFragment(keySets.keysForId(keySetId)[position].databaseKeyType)
        }

        // Position of the incoming key's type in the list, or 0 when there is no key or its type
        // is not in the set; for example a type missing from the set selects the first entry.
        val selectedPos: Int = keyViewParams.key?.keyType?.let { sqlId ->
            val (pos, _) = keySets.keysForId(keySetId).pojoForId(sqlId) ?: return@let 0
            pos

        } ?: 0

        binding.kfMasterSpinner.setText(
            keySets.keysForId(keySetId)[selectedPos].toString(),
        )

        setCurrentFragment(keySets.keysForId(keySetId)[selectedPos].databaseKeyType)

        return binding.root
    }

    /**
     * A failure while building the child is logged instead of propagating. The finally block
     * clears skipFormUpdate after every attempt, so the flag affects only the one switch started
     * by the keyModel setter.
     */
    private fun setCurrentFragment(sqlKeyType: Int) {
        try {
            setCurrentFragmentInternal(sqlKeyType)
        } catch (t: Throwable) {
            Log.e(TAG, "Unable to build new fragment at master key fragment: ", t)
        } finally {
            skipFormUpdate = false
        }
    }

    private fun setCurrentFragmentInternal(sqlKeyType: Int) {
        // A type outside the current key set is ignored.
        keySets.keysForId(keySetId).pojoForId(sqlKeyType) ?: return

        val keyDef: Key = Key.keyForDatabaseId(sqlKeyType)
        val childFragment = this.childFragment

        if (childFragment != null) {
            // The leaving child's state is stored under its own type. When the type is unchanged
            // it is not stored, because keyModel or setHWKey may have just filled that cache entry
            // and it would be overwritten.
            if (childFragment.keyDefinition.sqlId != keyDef.sqlId) {
                cache[childFragment.keyDefinition.sqlId] = childFragment.getMetaKeyModel()
            }
        }

        // Replace fragment if necessary
        val (frag, replace) = when (val fr = this.childFragment) {
            // No child yet, so a new instance is created and must be added.
            null -> {
                Pair(requireNotNull(keySets.keysForId(keySetId).pojoForId(sqlKeyType)).second.newInstance(), true)
            }
            else -> when (fr.keyDefinition.sqlId == sqlKeyType) {
                // Same type as the shown child: it is reused rather than replaced.
                true -> Pair(fr, false)
                else -> Pair(requireNotNull(keySets.keysForId(keySetId).pojoForId(sqlKeyType)).second.newInstance(), true)
            }
        }

        if (replace) {
            frag.setCrcPreference(crcPreference)
        }

        // With no cached state, the model is built from the original arguments with the key
        // cleared. An incoming key of another type therefore never fills this form.
        val meta = cache[sqlKeyType] ?: run {
            MetaKeyModel.createMetaKey(
                sqlKeyType,
                KeyViewParams.fromBundle(arguments).apply {
                    this.key = null
                }
            )
        }

        frag.arguments = meta.toBundle()

        val fragmentId = R.id.kf_master_key_fragment_container

        // A reused child gets the cached model pushed into its form unless skipFormUpdate is set,
        // and listeners are told at once.
        if (!replace) {
            cache[sqlKeyType]?.let {
                if (!skipFormUpdate) {
                    this.childFragment?.updateMetaKeyModel(it)
                }
            }
            notifyKeyListener(keyDef)
            _currentKeyLiveData.value = keyDef
        } else {
            // A replaced child becomes current, and listeners hear of it, only in runOnCommit,
            // after the transaction has been committed.
            childFragmentManager
                .beginTransaction()
                .replace(fragmentId, frag)
                .runOnCommit {
                    this.childFragment = frag
                    notifyKeyListener(keyDef)
                    _currentKeyLiveData.value = keyDef
                }
                .commit()
        }
    }

    /**
     * UnknownKey selections are not reported to the listener; the LiveData still receives them.
     */
    private fun notifyKeyListener(keyDef: Key) {
        keyTypeListener?.let {
            if (keyDef is Key.UnknownKey) {
                return
            }
            it.onKeyTypeSelected(keyDef.deviceId)
        }
    }

    /**
     * Saving here lets the current form survive leaving the screen and returning to it.
     */
    override fun onPause() {
        childFragment?.let {
            cache[it.keyDefinition.sqlId] = it.getMetaKeyModel()
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * On hide, the child's state is cached and its onPause is called directly; any exception from
     * this is swallowed so hiding goes on.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        try {
            if (childFragment != null) {
                if (hidden) {
                    childFragment?.let {
                        cache[it.keyDefinition.sqlId] = it.getMetaKeyModel()
                        it.onPause()
                    }
                }
            }
        } catch (t: Throwable) {
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * The getter throws when there is no child or its model holds no key.
     */
    var keyModel: KeysModel
        get() = requireNotNull(childFragment?.getMetaKeyModel()?.parameters?.key)
        set(model) {
        keySets.keysForId(keySetId).pojoForId(model.keyType)?.let { (_, pojo) ->
            val params = KeyViewParams.fromBundle(arguments)
            // An equal model is already in the arguments, so a reused child keeps its current
            // form. Only the cache gets the new params; the fragment's own arguments stay
            // unchanged.
            skipFormUpdate = params.key == model
            params.key = model
            cache[model.keyType] = MetaKeyModel.createMetaKey(model.keyType, params)
            binding?.kfMasterSpinner?.setText(pojo.toString())
            setCurrentFragment(pojo.databaseKeyType)
        }
    }

    /**
     * Caches a model built from the hardware key and switches to its type; types outside the key
     * set are ignored.
     */
    fun setHWKey(key: HWKey) {
        keySets.keysForId(keySetId).pojoForId(key.keysModel.keyType)?.let { (_, pojo) ->
            val params = KeyViewParams.fromBundle(arguments)
            params.key = key.keysModel
            val meta = MetaKeyModel.createMetaKey(key.keysModel.keyType, params)

            // For Mifare Plus, the dump is rebuilt and each sector's access keys are replaced by
            // that sector's write keys before being stored as the UI dump.
            if (key is HWKey.MFPlus && meta is MetaKeyModel.MifarePlus) {
                val mPlus = MFPlus
                    .createFromDumpBytes(key.keysModel.keyType, key.keysModel.dump)

                // Sectors with no writeKeys entry, or a null keyA or keyB, keep the keys read from
                // the dump; the arrays are copied so later edits don't change the hardware key.
                mPlus.sectors.forEachIndexed { index, sector ->
                    key.writeKeys[index]?.keyA?.let {
                        sector.ckAAccess = it.copyOf(it.size)
                    }
                    key.writeKeys[index]?.keyB?.let {
                        sector.ckBAccess = it.copyOf(it.size)
                    }
                }

                meta.uiDump = mPlus.toDumpUI()
            }

            cache[key.keysModel.keyType] = meta

            binding?.kfMasterSpinner?.setText(pojo.toString())
            setCurrentFragment(pojo.databaseKeyType)
        }

    }

    val keyDefinition: Key
        get() = requireNotNull(childFragment).keyDefinition

    fun setKeyTypeListener(listener: KeyTypeListener) {
        keyTypeListener = listener
    }

    /**
     * Returns the hex keyboard's back result only while a child exists; with no child or no hook
     * it reports false.
     */
    override fun closedHexKB(): Boolean {
        childFragment?.let {
            return this.ikeyActivityHook?.hexKeyboard?.onBackPressed() ?: false
        }

        return false
    }

    /**
     * Forwarded only when the current child supports access-bit editing; otherwise the bytes are
     * dropped.
     */
    override fun setAccessBits(bytes: ByteArray) {
        val child = this.childFragment
        if (child is IMifareClassicAccessBitsEditableKey) {
            child.setAccessBits(bytes)
        }
    }

    private fun LocalizedKeysArray.keysForId(keySet: Int): ArrayList<LocalizedKeysArray.KeyPOJO> {
        return when (keySet) {
            1 -> keysIkey
            2 -> keysTMD5S
            3 -> keysSMKey
            4 -> keysTMD5R
            5 -> keysTMD3R
            6 -> keysTMD5
            7 -> keysDUHF
            else -> keysAll
        }
    }

    /**
     * True if any entry has the given database key type.
     */
    private fun ArrayList<LocalizedKeysArray.KeyPOJO>.containsKey(sqlId: Int): Boolean {
        return firstOrNull {
            it.databaseKeyType == sqlId
        } != null
    }

    /**
     * Returns the spinner position and entry of the first match, or null; callers use the position
     * for the spinner text.
     */
    private fun ArrayList<LocalizedKeysArray.KeyPOJO>.pojoForId(sqlType: Int): Pair<Int, LocalizedKeysArray.KeyPOJO>? {

        for ((index, pojo) in withIndex()) {
            if (pojo.databaseKeyType == sqlType) return index to this[index]
        }

        return null
    }

    private companion object {
        private const val TAG = "KeySelector"

    }

    /**
     * Page 0 when no child is shown.
     */
    val page: Int
        get() = childFragment?.getPage() ?: 0

    fun getClassicCryptoKeyA(): ByteArray {
        // Without a child, six bytes of 0xFF are returned.
        return childFragment?.cryptoKeyA ?: ByteArray(6) { 0xFF.toByte() }
    }

    fun getClassicCryptoKeyB(): ByteArray {
        return childFragment?.cryptoKeyB ?: ByteArray(6) { 0xFF.toByte() }
    }

    /**
     * Without a child, 16 pairs of 16-byte arrays filled with 0xFF are returned.
     */
    fun getMifarePlusAccessKeys(): Array<Pair<ByteArray, ByteArray>> {
        return childFragment?.getMifarePlusAccessKeys()
            ?: Array(16) {
                Pair(ByteArray(16) { 0xFF.toByte() }, ByteArray(16) { 0xFF.toByte() })
            }
    }

    /**
     * A null child is skipped; the cast requires any current child to be a
     * MifarePlusAbstractKeyFragment.
     */
    fun updateMifarePlusAccessKeys(keyA: ByteArray, keyB: ByteArray, sector: Int) {
        (childFragment as MifarePlusAbstractKeyFragment?)?.let {
            it.updateMifarePlusAccessKeys(keyA, keyB, sector)
        }
    }

    fun updateMifarePlusDumpKeys(keyA: ByteArray, keyB: ByteArray, sector: Int) {
        (childFragment as MifarePlusAbstractKeyFragment?)?.let {
            it.updateMifarePlusDumpKeys(keyA, keyB, sector)
        }
    }

    fun updateMifarePlusSector(update: MifarePlusSectorUpdate) {
        (childFragment as MifarePlusAbstractKeyFragment?)?.let {
            it.updateMifarePlusSector(update)
        }
    }

    /**
     * Only enables or disables the spinner; a type can still be changed through keyModel or
     * setHWKey.
     */
    fun setTypeSelectable(selectable: Boolean) {
        binding?.kfMasterSpinner?.isEnabled = selectable
    }

    /**
     * Receives the device key type of the selected Key.
     */
    interface KeyTypeListener {
        fun onKeyTypeSelected(deviceKeyType: Int)
    }
}
