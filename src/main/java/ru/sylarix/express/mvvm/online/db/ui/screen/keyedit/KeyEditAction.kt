/*
 * Lists the entries of the key edit actions menu, and ties each entry to the string resource that
 * labels it.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import androidx.annotation.StringRes
import ru.sylarix.express.R

/** Actions offered in the key edit menu; title is the label's string resource. */
enum class KeyEditAction(@StringRes val title: Int) {
    /**
     * Declaration order fixes each entry's ordinal and the order returned by entries, so inserting
     * or moving an entry changes any code that iterates or relies on ordinals.
     */
    WRITE_UID_AS_ULTRALIGHT(R.string.classic_7b_to_ultralight_label),
    MFSECTOR_TO_MIFARE1K(R.string.mkc_from_mf_sector_to_mifare1k),
    MFCLASSICSECTOR_TO_MIFARECLASSIC(R.string.online_db_key_convert_to_mifare_classic),
    EXPORT_BIN(R.string.dei_export_dump_menu_text_simple),
    IMPORT_BIN(R.string.dei_import_dump_menu_text_simple),
    ADD_TO_COMPARISON(R.string.dk_add_to_comparison_menu_simple),
    IMF_CHECK(R.string.imf_check_menu_item),
    COPY_KEY_TO(R.string.save_key_copy_to),
    ACCESS_BITS_CALC(R.string.mabc_access_bits_calc),
    CREATE_UL41_PASSWORD(R.string.smkcul_create_ul_password_menu),
    USR_FROM_MASTER_TAG(R.string.utmt_menu_label),
    CONVERT_UL20_TO_UL16(R.string.convert_ul_menu_item_16p),
    CONVERT_TO_UL41(R.string.convert_ul_menu_item_41p)
}
