/*
 * Maps database key-type ids to fragment classes and localized display names, grouped into fixed
 * lists. Each list is built on first read and then cached per LocalizedKeysArray instance. Each
 * entry is a KeyPOJO that resolves its display name once, at construction, through
 * Key.keyForDatabaseId and localizedName with the context passed in here, and returns that name
 * from toString. A caller picks a list, reads entries by position or by text, and calls
 * newInstance on the chosen entry to get a fresh fragment for that key type. The order of the add
 * calls in each block is the order callers see.
 */
package ru.sylarix.express.mvp.keys.util

import android.content.Context
import ru.sylarix.express.mvp.keys.keys.CyfralKeyFragment
import ru.sylarix.express.mvp.keys.keys.DS1992KeyFragment
import ru.sylarix.express.mvp.keys.keys.DS1993KeyFragment
import ru.sylarix.express.mvp.keys.keys.DS1994KeyFragment
import ru.sylarix.express.mvp.keys.keys.DS1995KeyFragment
import ru.sylarix.express.mvp.keys.keys.DS1996KeyFragment
import ru.sylarix.express.mvp.keys.keys.DallasKeyFragment
import ru.sylarix.express.mvp.keys.keys.DigitalCodeKeyFragment
import ru.sylarix.express.mvp.keys.keys.ElectraKeyFragment
import ru.sylarix.express.mvp.keys.keys.FaktorialKeyFragment
import ru.sylarix.express.mvp.keys.keys.HID34KeyFragment
import ru.sylarix.express.mvp.keys.keys.HID37KeyFragment
import ru.sylarix.express.mvp.keys.keys.IClassEliteKeyFragment
import ru.sylarix.express.mvp.keys.keys.IClassLegacyKeyFragment
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.mvp.keys.keys.KT01KeyFragment
import ru.sylarix.express.mvp.keys.keys.MFClassicSectorKeyFragment
import ru.sylarix.express.mvp.keys.keys.MFSectorKeyFragment
import ru.sylarix.express.mvp.keys.keys.MetakomKeyFragment
import ru.sylarix.express.mvp.keys.keys.MifareClassicKeyFragment
import ru.sylarix.express.mvp.keys.keys.MifareKeyFragment
import ru.sylarix.express.mvp.keys.keys.PACKeyFragment
import ru.sylarix.express.mvp.keys.keys.TK17KeyFragment
import ru.sylarix.express.mvp.keys.keys.TM2004KeyFragment
import ru.sylarix.express.mvp.keys.keys.TexkomKeyFragment
import ru.sylarix.express.mvp.keys.keys.URMETKeyFragment
import ru.sylarix.express.mvp.keys.keys.emmarin.EmMarinKeyFragment
import ru.sylarix.express.mvp.keys.keys.hid26.HID26KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.ICode28KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.ICode40KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.ICode64KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.ICode79KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.ICode8KeyFragment
import ru.sylarix.express.mvp.keys.keys.icode.TagIt2048Fragment
import ru.sylarix.express.mvp.keys.keys.icode.TagIt256Fragment
import ru.sylarix.express.mvp.keys.keys.indala.IndalaKeyFragment
import ru.sylarix.express.mvp.keys.keys.plus.MifarePlus4BKeyFragment
import ru.sylarix.express.mvp.keys.keys.plus.MifarePlus7BKeyFragment
import ru.sylarix.express.mvp.keys.keys.uhfv2.UHFKeyV2Fragment
import ru.sylarix.express.mvp.keys.keys.ultralight.Ultralight16KeyFragment
import ru.sylarix.express.mvp.keys.keys.ultralight.Ultralight20KeyFragment
import ru.sylarix.express.mvp.keys.keys.ultralight.Ultralight41KeyFragment
import ru.sylarix.express.mvp.keys.keys.ultralight.c.UltralightC48pKeyFragment
import ru.sylarix.keys.Key

/**
 * Класс для работы с набором ключей и возможностью локализации.
 */
class LocalizedKeysArray(private val ctx: Context) {

    /**
     * POJO для представления модели ключа. Ключи локализируются средствами Android SDK
     */
    class KeyPOJO(
        val databaseKeyType: Int,
        val context: Context,
        private val fragmentClass: Class<out IkeyExpressKeyFragment>
    ) {
        /**
         * Resolved once, when the KeyPOJO is built, not on each toString call, so the name is
         * whatever localizedName returns for context at that moment. The lists below cache their
         * KeyPOJO objects, so a later change in what context would yield shows up only through a
         * new LocalizedKeysArray. The fully qualified Key here is the same type the file imports.
         */
        private val localizedKeyName = ru.sylarix.keys.Key
            .keyForDatabaseId(databaseKeyType)
            .localizedName(context)

        @Throws(InstantiationException::class, IllegalAccessException::class)
        fun newInstance(): IkeyExpressKeyFragment {
            // Each call builds a new fragment and nothing is cached, so two calls on the same
            // entry give two separate instances; any exception thrown by the fragment's
            // constructor passes through to the caller.
            return fragmentClass.newInstance()
        }

        /**
         * Returns the name cached at construction, so any code that turns an entry into text gets
         * the key's localized name rather than the default Object.toString form of class name and
         * hash.
         */
        override fun toString(): String {
            return localizedKeyName
        }
    }

    /**
     * The fullest list, with 42 entries: every key type found in any other list here, plus
     * DigitalCode, which no other list holds. lazy runs the block once, on first read, in its
     * default synchronized mode, so concurrent first reads still build one list. Later reads
     * return that same ArrayList object, so a caller that adds or removes entries changes what
     * every later reader of keysAll on this instance sees.
     */
    val keysAll: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        // Every entry gets the outer ctx, so all names in a list are localized with the context
        // that built this LocalizedKeysArray; each add also resolves that name at once through the
        // KeyPOJO initializer.
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.HID26.sqlId, ctx, HID26KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID34.sqlId, ctx, HID34KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID37.sqlId, ctx, HID37KeyFragment::class.java))
        list.add(KeyPOJO(Key.Indala.sqlId, ctx, IndalaKeyFragment::class.java))
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.TK17.sqlId, ctx, TK17KeyFragment::class.java))
        list.add(KeyPOJO(Key.Faktorial.sqlId, ctx, FaktorialKeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight16.sqlId, ctx, Ultralight16KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight20.sqlId, ctx, Ultralight20KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight41.sqlId, ctx, Ultralight41KeyFragment::class.java))
        list.add(KeyPOJO(Key.UltralightC48p.sqlId, ctx, UltralightC48pKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFSector.sqlId, ctx, MFSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFClassicSector.sqlId, ctx, MFClassicSectorKeyFragment::class.java))
        // The fragment class given here is what newInstance builds for this key type, so Mifare1k
        // opens MifareKeyFragment in every list that holds it.
        list.add(KeyPOJO(Key.Mifare1k.sqlId, ctx, MifareKeyFragment::class.java))
        list.add(KeyPOJO(Key.MifareClassic.sqlId, ctx, MifareClassicKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus7B1K.sqlId, ctx, MifarePlus7BKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus4B1K.sqlId, ctx, MifarePlus4BKeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode8.sqlId, ctx, ICode8KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode28.sqlId, ctx, ICode28KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode40.sqlId, ctx, ICode40KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode64.sqlId, ctx, ICode64KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode79.sqlId, ctx, ICode79KeyFragment::class.java))
        list.add(KeyPOJO(Key.TagIT256.sqlId, ctx, TagIt256Fragment::class.java))
        list.add(KeyPOJO(Key.TagIT2048.sqlId, ctx, TagIt2048Fragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        list.add(KeyPOJO(Key.PAC.sqlId, ctx, PACKeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1992.sqlId, ctx, DS1992KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1993.sqlId, ctx, DS1993KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1994.sqlId, ctx, DS1994KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1995.sqlId, ctx, DS1995KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassLegacy.sqlId, ctx, IClassLegacyKeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassElite.sqlId, ctx, IClassEliteKeyFragment::class.java))
        // UHF and DigitalCode close this list and are the two entries keysAll has beyond keysIkey,
        // so the 40 shared entries sit at the same index in both lists.
        list.add(KeyPOJO(Key.UHF.sqlId, ctx, UHFKeyV2Fragment::class.java))
        list.add(KeyPOJO(Key.DigitalCode.sqlId, ctx, DigitalCodeKeyFragment::class.java))

        // The last expression of the lazy block becomes the cached value returned on every read.
        list
    }

    /**
     * Holds 40 entries: the same key types, in the same order, as the first 40 of keysAll, leaving
     * out UHF and DigitalCode. It is built separately and KeyPOJO does not override equals, so its
     * entries never equal those of keysAll even for the same key type; comparing across lists
     * needs databaseKeyType.
     */
    val keysIkey: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.HID26.sqlId, ctx, HID26KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID34.sqlId, ctx, HID34KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID37.sqlId, ctx, HID37KeyFragment::class.java))
        list.add(KeyPOJO(Key.Indala.sqlId, ctx, IndalaKeyFragment::class.java))
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.TK17.sqlId, ctx, TK17KeyFragment::class.java))
        list.add(KeyPOJO(Key.Faktorial.sqlId, ctx, FaktorialKeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight16.sqlId, ctx, Ultralight16KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight20.sqlId, ctx, Ultralight20KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight41.sqlId, ctx, Ultralight41KeyFragment::class.java))
        list.add(KeyPOJO(Key.UltralightC48p.sqlId, ctx, UltralightC48pKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFSector.sqlId, ctx, MFSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFClassicSector.sqlId, ctx, MFClassicSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.Mifare1k.sqlId, ctx, MifareKeyFragment::class.java))
        list.add(KeyPOJO(Key.MifareClassic.sqlId, ctx, MifareClassicKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus7B1K.sqlId, ctx, MifarePlus7BKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus4B1K.sqlId, ctx, MifarePlus4BKeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode8.sqlId, ctx, ICode8KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode28.sqlId, ctx, ICode28KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode40.sqlId, ctx, ICode40KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode64.sqlId, ctx, ICode64KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode79.sqlId, ctx, ICode79KeyFragment::class.java))
        list.add(KeyPOJO(Key.TagIT256.sqlId, ctx, TagIt256Fragment::class.java))
        list.add(KeyPOJO(Key.TagIT2048.sqlId, ctx, TagIt2048Fragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        list.add(KeyPOJO(Key.PAC.sqlId, ctx, PACKeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1992.sqlId, ctx, DS1992KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1993.sqlId, ctx, DS1993KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1994.sqlId, ctx, DS1994KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1995.sqlId, ctx, DS1995KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassLegacy.sqlId, ctx, IClassLegacyKeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassElite.sqlId, ctx, IClassEliteKeyFragment::class.java))

        list
    }

    /**
     * Holds 15 entries: the first nine of keysAll (Dallas through Texkom), then Electra, Urmet,
     * DS1996, DS1995, TM2004 and KT01. It drops TK17 through PAC except Electra and Urmet, DS1992
     * to DS1994, both iClass types, UHF and DigitalCode, so a position here does not match the
     * same position in keysAll; map back by databaseKeyType.
     */
    val keysTMD5R: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.HID26.sqlId, ctx, HID26KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID34.sqlId, ctx, HID34KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID37.sqlId, ctx, HID37KeyFragment::class.java))
        list.add(KeyPOJO(Key.Indala.sqlId, ctx, IndalaKeyFragment::class.java))
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        // Here DS1996 comes before DS1995, the reverse of their order in keysAll, so code that
        // depends on the relative order of these two must follow each list's own order.
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1995.sqlId, ctx, DS1995KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))

        list
    }

    /**
     * Holds 14 entries: keysTMD5R without DS1995, with every other entry in the same order.
     */
    val keysTMD5: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.HID26.sqlId, ctx, HID26KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID34.sqlId, ctx, HID34KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID37.sqlId, ctx, HID37KeyFragment::class.java))
        list.add(KeyPOJO(Key.Indala.sqlId, ctx, IndalaKeyFragment::class.java))
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))

        list
    }

    /**
     * Holds 9 entries: Dallas, EmMarin, Cyfral and Metakom, then Electra, Urmet, DS1996, TM2004
     * and KT01. Compared with keysTMD5, it drops HID26, HID34, HID37, Indala and Texkom.
     */
    val keysTMD3R: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))

        list
    }

    /**
     * Holds a single entry, UHF, which appears otherwise only in keysAll; index 0 is the only
     * valid position in this list.
     */
    val keysDUHF: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        // Uses UHFKeyV2Fragment, the same fragment class paired with UHF in keysAll, so both lists
        // produce the same fragment type for this key.
        list.add(KeyPOJO(Key.UHF.sqlId, ctx, UHFKeyV2Fragment::class.java))

        list
    }

    /**
     * Holds 40 entries with the same key types in the same order as keysIkey. It is built as a
     * separate list with its own KeyPOJO objects, so an edit to one of these two blocks does not
     * carry over to the other; keeping them alike means changing both.
     */
    val keysTMD5S: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Dallas.sqlId, ctx, DallasKeyFragment::class.java))
        list.add(KeyPOJO(Key.EmMarin.sqlId, ctx, EmMarinKeyFragment::class.java))
        list.add(KeyPOJO(Key.Cyfral.sqlId, ctx, CyfralKeyFragment::class.java))
        list.add(KeyPOJO(Key.Metakom.sqlId, ctx, MetakomKeyFragment::class.java))
        list.add(KeyPOJO(Key.HID26.sqlId, ctx, HID26KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID34.sqlId, ctx, HID34KeyFragment::class.java))
        list.add(KeyPOJO(Key.HID37.sqlId, ctx, HID37KeyFragment::class.java))
        list.add(KeyPOJO(Key.Indala.sqlId, ctx, IndalaKeyFragment::class.java))
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.TK17.sqlId, ctx, TK17KeyFragment::class.java))
        list.add(KeyPOJO(Key.Faktorial.sqlId, ctx, FaktorialKeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight16.sqlId, ctx, Ultralight16KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight20.sqlId, ctx, Ultralight20KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight41.sqlId, ctx, Ultralight41KeyFragment::class.java))
        list.add(KeyPOJO(Key.UltralightC48p.sqlId, ctx, UltralightC48pKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFSector.sqlId, ctx, MFSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFClassicSector.sqlId, ctx, MFClassicSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.Mifare1k.sqlId, ctx, MifareKeyFragment::class.java))
        list.add(KeyPOJO(Key.MifareClassic.sqlId, ctx, MifareClassicKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus7B1K.sqlId, ctx, MifarePlus7BKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFPlus4B1K.sqlId, ctx, MifarePlus4BKeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode8.sqlId, ctx, ICode8KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode28.sqlId, ctx, ICode28KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode40.sqlId, ctx, ICode40KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode64.sqlId, ctx, ICode64KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode79.sqlId, ctx, ICode79KeyFragment::class.java))
        list.add(KeyPOJO(Key.TagIT256.sqlId, ctx, TagIt256Fragment::class.java))
        list.add(KeyPOJO(Key.TagIT2048.sqlId, ctx, TagIt2048Fragment::class.java))
        list.add(KeyPOJO(Key.Electra.sqlId, ctx, ElectraKeyFragment::class.java))
        list.add(KeyPOJO(Key.Urmet.sqlId, ctx, URMETKeyFragment::class.java))
        list.add(KeyPOJO(Key.PAC.sqlId, ctx, PACKeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1992.sqlId, ctx, DS1992KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1993.sqlId, ctx, DS1993KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1994.sqlId, ctx, DS1994KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1995.sqlId, ctx, DS1995KeyFragment::class.java))
        list.add(KeyPOJO(Key.DS1996.sqlId, ctx, DS1996KeyFragment::class.java))
        list.add(KeyPOJO(Key.TM2004.sqlId, ctx, TM2004KeyFragment::class.java))
        list.add(KeyPOJO(Key.KT01.sqlId, ctx, KT01KeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassLegacy.sqlId, ctx, IClassLegacyKeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassElite.sqlId, ctx, IClassEliteKeyFragment::class.java))

        list
    }

    /**
     * Holds 20 entries and none of the first eight types of keysAll (Dallas through Indala). It
     * runs from Texkom through MifareClassic, skips MFPlus7B1K and MFPlus4B1K, continues with
     * ICode8 through TagIT2048, and ends with both iClass types. Electra, Urmet, PAC, the DS and
     * TM2004 types, KT01, UHF and DigitalCode are absent.
     */
    val keysSMKey: ArrayList<KeyPOJO> by lazy {
        val list: ArrayList<KeyPOJO> = ArrayList()
        list.add(KeyPOJO(Key.Texkom.sqlId, ctx, TexkomKeyFragment::class.java))
        list.add(KeyPOJO(Key.TK17.sqlId, ctx, TK17KeyFragment::class.java))
        list.add(KeyPOJO(Key.Faktorial.sqlId, ctx, FaktorialKeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight16.sqlId, ctx, Ultralight16KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight20.sqlId, ctx, Ultralight20KeyFragment::class.java))
        list.add(KeyPOJO(Key.Ultralight41.sqlId, ctx, Ultralight41KeyFragment::class.java))
        list.add(KeyPOJO(Key.UltralightC48p.sqlId, ctx, UltralightC48pKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFSector.sqlId, ctx, MFSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.MFClassicSector.sqlId, ctx, MFClassicSectorKeyFragment::class.java))
        list.add(KeyPOJO(Key.Mifare1k.sqlId, ctx, MifareKeyFragment::class.java))
        list.add(KeyPOJO(Key.MifareClassic.sqlId, ctx, MifareClassicKeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode8.sqlId, ctx, ICode8KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode28.sqlId, ctx, ICode28KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode40.sqlId, ctx, ICode40KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode64.sqlId, ctx, ICode64KeyFragment::class.java))
        list.add(KeyPOJO(Key.ICode79.sqlId, ctx, ICode79KeyFragment::class.java))
        list.add(KeyPOJO(Key.TagIT256.sqlId, ctx, TagIt256Fragment::class.java))
        list.add(KeyPOJO(Key.TagIT2048.sqlId, ctx, TagIt2048Fragment::class.java))
        // IClassLegacy and IClassElite end this list in the same order in which they end keysIkey
        // and keysTMD5S.
        list.add(KeyPOJO(Key.IClassLegacy.sqlId, ctx, IClassLegacyKeyFragment::class.java))
        list.add(KeyPOJO(Key.IClassElite.sqlId, ctx, IClassEliteKeyFragment::class.java))
        list
    }
}
