/*
 * Base fragment for editing one stored key. Subclasses supply the key definition and call
 * onCreateViewRoutine while building their views; that call binds the code and comment fields and
 * loads the MetaKeyModel from the fragment arguments. Data flows into the views through
 * updateModel, which runs on view creation, on resume and whenever a new model or key is pushed
 * in. It flows back out through toKeysModel and getMetaKeyModel, which read the fields and write a
 * KeysModel into the held model's parameters. The CRC flag lives in an optional CrcPreference,
 * keyed by the model's namespace and the key kind's database id.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewParent
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import kotlin.Pair

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.selector.MetaKeyModel
import ru.sylarix.express.mvp.keys.util.CrcPreference
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.keys.Key

abstract class IkeyExpressKeyFragment : Fragment(), IKeyEditable {

    /**
     * Set by onCreateViewRoutine, so any access before a subclass has called it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var _metaKeyModel: MetaKeyModel

    private var rootView: View? = null
    private var keyCodeET: EditText? = null
    private var keyCommentET: EditText? = null
    private var crcPreference: CrcPreference? = null
    private var isEditable = true

    abstract val keyDefinition: Key

    fun setCrcPreference(crcPreference: CrcPreference) {
        this.crcPreference = crcPreference
    }

    fun updateMetaKeyModel(model: MetaKeyModel) {
        _metaKeyModel = model
        updateModel()
    }

    /**
     * Shows the given key in the held model's place; a null one clears it.
     */
    fun updateModel(model: IIKeyModel?) {
        // The given model must be a KeysModel or null, because the cast throws for any other type.
        _metaKeyModel.parameters.key = model as KeysModel?
        updateModel()
    }

    /**
     * The database id of the edited key kind.
     */
    fun getKeyType(): Int = keyDefinition.sqlId

    fun getKeyTypeLength(): Int = keyDefinition.codeLength

    fun getLocalizedKeyName(): String = keyDefinition.localizedName(requireContext())

    protected open fun onCreateViewRoutine(
        keyCodeET: EditText?,
        keyCommentET: EditText?,
        rootView: View
    ) {
        this.rootView = rootView
        this.keyCodeET = keyCodeET

        // Replaces the field's whole input type with the no-suggestions flag, so the keyboard
        // offers no completions for the key code.
        this.keyCodeET?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        this.keyCommentET = keyCommentET

        _metaKeyModel = MetaKeyModel.createFromBundle(requireNotNull(arguments))

        this.keyCommentET?.apply {

            if (_metaKeyModel.parameters.hideComment) {

                // Besides hiding the comment field, its surrounding TextInputLayout is shrunk to
                // zero size so it takes no space in the layout.
                val textInputLayout = this.findTextInputLayoutParent()
                visibility = View.GONE
                textInputLayout?.apply {

                    val lp = layoutParams
                    lp.height = 0
                    lp.width = 0

                    layoutParams = lp
                    requestLayout()

                }

            } else {

                visibility = View.VISIBLE
                val textInputLayout = this.findTextInputLayoutParent()
                textInputLayout?.apply {

                    val lp = layoutParams
                    // Restores normal sizing, undoing the zero size set when the comment is
                    // hidden.
                    lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT

                    layoutParams = lp
                    requestLayout()

                }
            }


        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the arguments' model into the views once they exist.
        updateMetaKeyModel(_metaKeyModel)
    }

    /**
     * Reads true when no CrcPreference has been set; writes are dropped in that case.
     */
    protected var crc: Boolean
        get() = crcPreference?.getCRCPreference(
            _metaKeyModel.parameters.namespace,
            keyDefinition.sqlId
        ) ?: true
        set(value) {
            crcPreference?.setCRCPreference(
                _metaKeyModel.parameters.namespace,
                keyDefinition.sqlId,
                value
            )
        }

    private fun View.findTextInputLayoutParent(): TextInputLayout? {

        // The search starts from the view's parent, and the helper tests that parent's parent. As
        // a result, the immediate parent is never matched.
        return findTextInputLayoutParent(parent, 3)
    }

    // Walks up at most maxSteps more ancestors looking for the enclosing TextInputLayout
    private fun findTextInputLayoutParent(view: ViewParent, maxSteps: Int): TextInputLayout? {
        // With a starting step count of 3, ancestors two through five are tested before giving up
        // with null.
        return if (view.parent is TextInputLayout) {
            view.parent as TextInputLayout
        } else if (maxSteps > 0) {
            findTextInputLayoutParent(view.parent, maxSteps - 1)
        } else {
            null
        }
    }


    open fun getMifarePlusAccessKeys(): Array<Pair<ByteArray, ByteArray>>? = null

    private fun getArgumentsModel(): KeysModel? {
        return _metaKeyModel.parameters.key
    }

    open fun getMetaKeyModel(): MetaKeyModel {

        return _metaKeyModel.apply {

            parameters.key = toKeysModel()

        }

    }

    open fun getKeyViewByID(id: Int): View? = rootView?.findViewById(id)

    open fun getPage(): Int = 0

    open fun getKeyCode(): ByteArray? = inputToByteArray(keyCodeET)

    fun inputToByteArray(input: EditText?): ByteArray? {

        return input?.let {

            // Separators are stripped before hex parsing, so input such as "aa:bb-cc" is parsed as
            // "aabbcc".
            it.text?.let { it1 ->
                Hex.hexStringToByteArray(
                    it1.toString()
                        .replace(" ", "")
                        .replace("-", "")
                        .replace(":", "")
                        .replace("&", "")
                        .replace("@", "")
                )
            }

        }
    }

    override fun onResume() {
        super.onResume()
        updateModel()
    }

    override fun onPause() {
        // Passes back-press handling to the activity's hex keyboard, if there is one, when the
        // fragment leaves the foreground.
        val hook = this.ikeyActivityHook
        if (hook != null) {
            hook.hexKeyboard?.onBackPressed()
        }
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the fragment is recreated, not retained, across
        // configuration changes.
        retainInstance = false
        super.onCreate(savedInstanceState)
    }

    open fun getKeyComment(): String? {
        var ret: String? = null


        if (keyCommentET == null) return null
        if (keyCommentET!!.text == null) return null
        var buffer: String = keyCommentET!!.text.toString()
        // Moves first forward past leading characters at or below space, then moves last back past
        // trailing ones. The loop stops once both ends are found.
        var first = 0
        var last = buffer.length - 1
        var isFirstFound = false
        var charArray: CharArray = buffer.toCharArray()
        var isLastFound = false

        for (i in 0..last) {

            if (!isFirstFound) {

                if (charArray[first] <= ' ') {
                    first++
                } else {
                    isFirstFound = true
                }

            }


            if (isFirstFound) {

                if (charArray[last] <= ' ') {
                    last--

                } else {
                    isLastFound = true
                }


            }

            if (isFirstFound && isLastFound) {

                break

            }

        }


        // For "a b ", first stays 0 and last drops from 3 to 2, giving "a b". Empty or all-blank
        // text gives "" and so null.
        buffer = buffer.subSequence(first, last + 1).toString()
        if (buffer != "") {
            // The untrimmed original text is returned; the trimming only decides whether the
            // comment counts as blank.
            ret = keyCommentET!!.text.toString()
        }

        return ret
    }

    open fun toKeysModel(): KeysModel {


        // An existing argument model is updated in place, so its other fields are kept. Otherwise
        // a fresh KeysModel is filled.
        return if (getArgumentsModel() == null) {

            val keysModel = KeysModel()
            keysModel.apply {

                comment = getKeyComment()
                code = getKeyCode()
                dump = getKeyDump()
                keyType = keyDefinition.sqlId
                pageOption = getPage()

            }

            keysModel

        } else {

            getArgumentsModel()!!.apply {

                comment = getKeyComment()
                code = getKeyCode()
                dump = getKeyDump()
                keyType = keyDefinition.sqlId
                pageOption = getPage()

            }

        }
    }

    /**
     * Six 0xFF bytes by default; subclasses may override this, as with cryptoKeyB below.
     */
    open val cryptoKeyA: ByteArray?
        get() = byteArrayOf(
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte()
        )


    open val cryptoKeyB: ByteArray?
        get() = byteArrayOf(
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte()
        )

    /**
     * Null unless a subclass supplies dump data, and toKeysModel stores this value as the model's
     * dump.
     */
    protected open fun getKeyDump(): ByteArray? {
        return null
    }

    override fun typeSelectable(): Boolean {


        return false
    }

    override fun setTypeSelectable(typeSelectable: Boolean) {
    }

    override fun isEditable(): Boolean {
        return isEditable
    }

    override fun setEditable(editable: Boolean) {

        // Both fields are toggled together, and the flag reported by isEditable follows the last
        // call.
        keyCodeET?.isEnabled = editable
        keyCommentET?.isEnabled = editable

        isEditable = editable
    }

    protected open fun rmDecor(str: String): String {
        // Strips only spaces, colons and dashes, unlike inputToByteArray, which also drops & and
        // @.
        return str.replace(" ", "").replace(":", "").replace("-", "")
    }

    protected open fun updateModel() {
        val model = _metaKeyModel
        val arguments = model.parameters
        val keysModel = arguments.key
        if (keysModel != null) {
            val comment = keysModel.comment
            // Only the comment is written to the views here. A null comment leaves the field's
            // current text as it is.
            if (comment != null) {
                keyCommentET?.setText(comment)
            }
        }
    }

}
