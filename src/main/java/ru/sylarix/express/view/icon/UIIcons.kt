/*
 * Builds and caches the app's tinted icon Drawables, grouped by screen area and by device type.
 * UIIcons exposes each group as a lazy property. A group is created on first read, and it then
 * creates each of its Drawables on first read, either from an IconicsDrawable font glyph or from a
 * VectorDrawableBuilder resource, colored with a COLOR_* value and sized in dp or for the action
 * bar. A cached icon is the same object on every read, so the *NewInstance methods build a fresh
 * Drawable on each call. The per-device groups offer white, brown and gray IconSets that differ
 * only in the color passed to them, and BatteryIcons maps a charge level to a glyph.
 */
package ru.sylarix.express.view.icon

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.R
import ru.sylarix.express.utils.VectorDrawableBuilder

/**
 * Типовые иконки
 */
@Suppress("PrivatePropertyName")
class UIIcons(context: Context) : Icons(context) {

    /**
     * Each group below uses Kotlin's default lazy, which is synchronized. The first read on any
     * thread builds the group exactly once, and later reads return that same instance for as long
     * as this UIIcons lives. Building a group does not build its Drawables: each of those is
     * itself lazy and is created only when it is first read.
     */
    val commonIcons: CommonIcons by lazy { CommonIcons() }
    /**
     * The upper-case names DBIcons, DBKeysIcons and DBStatusIcons are kept as they stand, because
     * the aliases and call forms below are defined on top of them and return their instances.
     */
    val DBIcons: DatabaseUIIcons by lazy { DatabaseUIIcons() }
    val DBKeysIcons: KeysIcons by lazy { KeysIcons() }
    val deviceIcons: ConnectedDeviceIcons by lazy { ConnectedDeviceIcons() }
    val DBStatusIcons: ConnectedDatabaseIcons by lazy { ConnectedDatabaseIcons() }
    val batteryIcons: BatteryIcons by lazy { BatteryIcons() }
    val smartIcons: SmartKeyIcons by lazy { SmartKeyIcons() }
    val buttonIcons: ButtonIcons by lazy { ButtonIcons() }
    val bookmarkIcons: BookmarkIcons by lazy { BookmarkIcons() }
    val yaMapsIcons: YandexMapsIcons by lazy { YandexMapsIcons() }
    /**
     * Holds the per-device icon groups. ConnectedDeviceIcons also reaches these groups through its
     * forwarding functions, so both paths return the same cached objects.
     */
    val deviceIcons_2: DeviceIcons by lazy { DeviceIcons() }

    /**
     * The database groups under the names the Kotlin screens use.
     */
    val dbIcons: DatabaseUIIcons get() = DBIcons
    /**
     * The aliases are computed getters with no backing field. Reading dbStatusIcons therefore
     * starts the same lazy initialization as DBStatusIcons, and it returns the identical instance,
     * not a second copy.
     */
    val dbStatusIcons: ConnectedDatabaseIcons get() = DBStatusIcons
    val dbKeysIcons: KeysIcons get() = DBKeysIcons
    /**
     * Kotlin derives the JVM getter name getDBKeysIcons both for DBKeysIcons and for dBKeysIcons.
     * Without this rename the two properties would compile to the same JVM method and fail to
     * build. Kotlin callers still write dBKeysIcons, while Java callers see getDBKeysIconsAlias.
     */
    @get:JvmName("getDBKeysIconsAlias")
    val dBKeysIcons: KeysIcons get() = DBKeysIcons

    /**
     * Call forms of the groups, for the Kotlin screens that read them as functions.
     */
    @JvmName("commonIconsCall") fun getCommonIcons(): CommonIcons = commonIcons
    /**
     * A Kotlin function named getDBStatusIcons has the same JVM signature as the getter generated
     * for DBStatusIcons, and the same clash holds for getCommonIcons and getDBKeysIcons. The
     * JvmName renames only the JVM method. Kotlin code can still call the function by its declared
     * name, and it receives the same lazy instance as the property.
     */
    @JvmName("dbStatusIconsCall") fun getDBStatusIcons(): ConnectedDatabaseIcons = DBStatusIcons
    @JvmName("dbKeysIconsCall") fun getDBKeysIcons(): KeysIcons = DBKeysIcons

    /**
     * Five device groups, each lazy. Each group is exposed both as a property and as a same-named
     * function that returns that property, so either form yields one shared object.
     */
    inner class DeviceIcons {

        /**
         * The property compiles to getUniversalIcons and the function to universalIcons, so the
         * two can share a name without a JVM clash. The same pattern holds for every property and
         * function pair in this class.
         */
        val universalIcons: Universal by lazy { Universal() }
        fun universalIcons(): Universal = universalIcons
        val smkeyIcons: SMKey by lazy { SMKey() }
        fun smkeyIcons(): SMKey = smkeyIcons
        val ikeyIcons: IKEY by lazy { IKEY() }
        fun ikeyIcons(): IKEY = ikeyIcons
        val tmd5sIcons: TMD5S by lazy { TMD5S() }
        fun tmd5sIcons(): TMD5S = tmd5sIcons
        val tmd5rIcons: TMD5R by lazy { TMD5R() }
        fun tmd5rIcons(): TMD5R = tmd5rIcons

        /**
         * Offers three color variants of one icon set. Each variant is its own IconSet with its
         * own caches. For example, white.device and brown.device are two separate Drawables built
         * from the same resource.
         */
        inner class TMD5R {
            /**
             * color is the int that every Drawable in this set is tinted with. It is fixed when
             * the set is created, so any other color needs a new IconSet instance.
             */
            inner class IconSet(private val color: Int) {
                /**
                 * The 24dp cached icon for lists and rows. Because it is shared, changing its
                 * bounds or tint for one view also changes it for every other holder.
                 */
                val device: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.ic_duplicator)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                fun device(): Drawable = device
                /**
                 * Unlike device, which is built from a vector resource, this is a font glyph from
                 * CommunityMaterial, sized with sizeDp instead of withDP. It has no function form,
                 * so callers read it only as a property.
                 */
                val tm01: Drawable by lazy {
                    IconicsDrawable(context, CommunityMaterial.Icon.cmd_cogs)
                        .color(color)
                        .sizeDp(24)
                }
                val updateFirmware: Drawable by lazy {
                    IconicsDrawable(context, CommunityMaterial.Icon2.cmd_refresh)
                        .color(color)
                        .sizeDp(24)
                }

                /**
                 * Builds a new 48dp Drawable from the same resource on every call and never caches
                 * it. Use it where a larger icon is needed, or where a view must own its Drawable
                 * instead of sharing the cached 24dp device icon.
                 */
                fun deviceNewInstance() = VectorDrawableBuilder(R.drawable.ic_duplicator)
                    .withColor(color)
                    .withDP(48)
                    .build(context)
            }

            /**
             * Each variant is created on first read, passing COLOR_WHITE, COLOR_MAIN or
             * COLOR_SLATE_GREY into IconSet. Reading gray does not build white or brown.
             */
            val white: IconSet by lazy { IconSet(COLOR_WHITE) }
            fun white(): IconSet = white
            val brown: IconSet by lazy { IconSet(COLOR_MAIN) }
            fun brown(): IconSet = brown
            val gray: IconSet by lazy { IconSet(COLOR_SLATE_GREY) }
            fun gray(): IconSet = gray
        }

        /**
         * Has the same shape as TMD5R: the IconSet takes one color and then lazily builds 24dp
         * vector icons for the device and its functions, plus a fresh 48dp device icon on request.
         */
        inner class TMD5S {
            inner class IconSet(private val color: Int) {
                val device: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adi_tmd5s)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                fun device(): Drawable = device
                val duplicator: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_tmd5s_duplicator)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val updateFirmware: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_tdm5s_update_firmware)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                /**
                 * This uses the same adf_fast_menu resource as SMKey's fastMenu. Each group and
                 * color variant still caches its own Drawable, so tinting one leaves the others
                 * unchanged.
                 */
                val fastMenu: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_fast_menu)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val archive: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_tmd5s_archive_v2)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val notebook: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_tmd5s_address_book)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val magic: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_tmd5s_magic)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                /**
                 * This returns a new 48dp copy of the adi_tmd5s icon on each call. The cached
                 * device property stays at 24dp.
                 */
                fun deviceNewInstance() = VectorDrawableBuilder(R.drawable.adi_tmd5s)
                    .withColor(color)
                    .withDP(48)
                    .build(context)
            }

            val white: IconSet by lazy { IconSet(COLOR_WHITE) }
            fun white(): IconSet = white
            val brown: IconSet by lazy { IconSet(COLOR_MAIN) }
            fun brown(): IconSet = brown
            val gray: IconSet by lazy { IconSet(COLOR_SLATE_GREY) }
            fun gray(): IconSet = gray
        }

        /**
         * Follows the same three-variant structure, with icons for the SMKey device and its
         * functions. Every icon in this group comes from a vector resource.
         */
        inner class SMKey {
            inner class IconSet(private val color: Int) {
                val device: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adi_smkey)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                fun device(): Drawable = device
                val fastMenu: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_fast_menu)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val updateFirmware: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_smkey_update_firmware)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val duplicator: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_smkey_duplicator)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val sniffedData: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_smkey_sniffer)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val copyWizard: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_smkey_copy_wizard)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }

                /**
                 * A fresh 48dp adi_smkey Drawable is built on every call. The cached 24dp device
                 * icon is neither built nor changed by this call.
                 */
                fun deviceNewInstance() = VectorDrawableBuilder(R.drawable.adi_smkey)
                    .withColor(color)
                    .withDP(48)
                    .build(context)
            }
            val white: IconSet by lazy { IconSet(COLOR_WHITE) }
            fun white(): IconSet = white
            val brown: IconSet by lazy { IconSet(COLOR_MAIN) }
            fun brown(): IconSet = brown
            val gray: IconSet by lazy { IconSet(COLOR_SLATE_GREY) }
            fun gray(): IconSet = gray
        }

        /**
         * Follows the same three-variant structure, with icons for the IKEY device and its
         * functions.
         */
        inner class IKEY {
            inner class IconSet(private val color: Int) {
                val device: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adi_ikey)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                fun device(): Drawable = device
                val emulationParams: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_ikey_emulation_params)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val updateFirmware: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_ikey_update_firmware)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                /**
                 * This is built the same way as the other 24dp icons in this set and is tinted
                 * with the set's color.
                 */
                val ds1996: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_ikey_ds1996)
                        .withColor(color)
                        .withDP(24)
                        .build(context)

                }

                /**
                 * Like the other groups, this returns a new uncached 48dp device icon on each
                 * call.
                 */
                fun deviceNewInstance() = VectorDrawableBuilder(R.drawable.adi_ikey)
                    .withColor(color)
                    .withDP(48)
                    .build(context)

            }
            val white: IconSet by lazy { IconSet(COLOR_WHITE) }
            fun white(): IconSet = white
            val brown: IconSet by lazy { IconSet(COLOR_MAIN) }
            fun brown(): IconSet = brown
            val gray: IconSet by lazy { IconSet(COLOR_SLATE_GREY) }
            fun gray(): IconSet = gray
        }

        /**
         * Universal icons are not tied to one device type. Its IconSet mixes a fixed-color glyph
         * with vector icons tinted by the set's color.
         */
        inner class Universal {
            inner class IconSet(private val color: Int) {
                /**
                 * Unlike the other icons here, this one is colored with COLOR_MAIN instead of the
                 * set's color and sized 48dp. It therefore looks the same in white, brown and
                 * gray, although each set still caches its own copy.
                 */
                val noDevice: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_staylinked).color(COLOR_MAIN).sizeDp(48) }
                fun noDevice(): Drawable = noDevice
                /**
                 * Builds a new icon on every call. The declared return type is IconicsDrawable
                 * rather than Drawable, so callers can chain further IconicsDrawable calls on the
                 * result.
                 */
                fun noDeviceNewInstance(): IconicsDrawable = IconicsDrawable(context).icon(FontAwesome.Icon.faw_staylinked).color(COLOR_MAIN).sizeDp(48)
                /**
                 * This icon and the two after it take the set's color at 24dp, the same as the
                 * device icons in the other groups.
                 */
                val cryptoKey: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_universal_kryptokey)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val calcCryptoKey: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_universal_search_crypto_key_v2)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
                val smkeyOnline: Drawable by lazy {
                    VectorDrawableBuilder(R.drawable.adf_universal_smkey_online_v2)
                        .withColor(color)
                        .withDP(24)
                        .build(context)
                }
            }
            /**
             * These are the same three lazy color variants as in the other device groups. Each one
             * is built independently on first read.
             */
            val white: IconSet by lazy { IconSet(COLOR_WHITE) }
            fun white(): IconSet = white
            val brown: IconSet by lazy { IconSet(COLOR_MAIN) }
            fun brown(): IconSet = brown
            val gray: IconSet by lazy { IconSet(COLOR_SLATE_GREY) }
            fun gray(): IconSet = gray

        }
    }


    /**
     * Map controls, all in COLOR_MAIN at 24dp. location uses the same glyph as
     * SmartKeyIcons.coordinates but is a separate cached object.
     */
    inner class YandexMapsIcons {
        val location: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_MAIN).sizeDp(24) }
        fun location(): Drawable = location
        val plus: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_plus).color(COLOR_MAIN).sizeDp(24) }
        fun plus(): Drawable = plus
        val minus: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_minus).color(COLOR_MAIN).sizeDp(24) }
        fun minus(): Drawable = minus
    }

    /**
     * Bookmark icons. Most are 48dp glyphs; the two actionBar ones are white and sized for an app
     * bar.
     */
    inner class BookmarkIcons {
        /**
         * A default bookmark is shown with a different glyph (bookmark_check) and in COLOR_ACCENT,
         * while plain bookmarks use the bookmark glyph in COLOR_MAIN.
         */
        val defaultBookmark: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bookmark_check).color(COLOR_ACCENT).sizeDp(48) }
        fun defaultBookmark(): Drawable = defaultBookmark
        val bookmark: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bookmark).color(COLOR_MAIN).sizeDp(48) }
        fun bookmark(): Drawable = bookmark
        val addBookmark: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bookmark_plus).color(COLOR_MAIN).sizeDp(48) }
        /**
         * This passes the icon to the IconicsDrawable constructor rather than calling .icon().
         * actionBar() then takes the place of sizeDp and applies the library's action-bar sizing.
         */
        val addBookmarkActionBar: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_bookmark_plus).color(COLOR_WHITE).actionBar() }
        val bookmarksCollection: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_notebook).color(COLOR_MAIN).sizeDp(48)
        }
        val bookmarkPlaceIcon: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_map_marker_radius).color(COLOR_MAIN).sizeDp(48)
        }
        fun bookmarkPlaceIcon(): Drawable = bookmarkPlaceIcon
        val addBookmarkPlaceActionBar: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_map_marker_plus).color(COLOR_WHITE).actionBar() }
        fun addBookmarkPlaceActionBar(): Drawable = addBookmarkPlaceActionBar
    }

    /**
     * Button icons. These mix font glyphs with vector resources that are passed through
     * VectorDrawableBuilder.
     */
    inner class ButtonIcons {
        /**
         * This is the accent-colored filter glyph, while bleFilterOpen, bleFilterClose and
         * bleFilterPlus below are COLOR_MAIN vectors.
         */
        val bleFilterActive: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_filter_outline).color(COLOR_ACCENT).sizeDp(24)
        }
        fun bleFilterActive(): Drawable = bleFilterActive
        /**
         * The builder is set up with a resource, a color and a dp size, and build(context) then
         * produces the Drawable. Only build returns a Drawable, so it has to come last.
         */
        val bleFilterOpen: Drawable by lazy {
            VectorDrawableBuilder(R.drawable.ic_cmd_filter_menu_outline).withColor(COLOR_MAIN).withDP(24).build(context)
        }
        val bleFilterClose: Drawable by lazy {
            VectorDrawableBuilder(R.drawable.ic_cmd_filter_menu_close_outline).withColor(COLOR_MAIN).withDP(24).build(context)
        }
        val bleFilterPlus: Drawable by lazy {
            VectorDrawableBuilder(R.drawable.ic_cmd_filter_plus_outline).withColor(COLOR_MAIN).withDP(24).build(context)
        }
        fun bleFilterPlus(): Drawable = bleFilterPlus
        /**
         * This one is 48dp, unlike the 24dp filter icons in this group.
         */
        val calendarEdit: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_calendar_edit).color(COLOR_MAIN).sizeDp(48) }
        fun calendarEdit(): Drawable = calendarEdit
    }

    /**
     * keyVariantActive and keyVariantInactive use the same key glyph at 24dp and differ only in
     * color, accent versus main. Switching between them is a swap of two cached objects.
     */
    inner class KeysIcons {
        val keyVariantActive: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_key_variant).color(COLOR_ACCENT).sizeDp(24)
        }
        fun keyVariantActive(): Drawable = keyVariantActive
        val keyVariantInactive: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_key_variant).color(COLOR_MAIN).sizeDp(24)
        }
        fun keyVariantInactive(): Drawable = keyVariantInactive
        val deleteForever: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_delete_forever_outline).color(COLOR_MAIN).sizeDp(24)
        }
        fun deleteForever(): Drawable = deleteForever
    }

    /**
     * Status icons for a smart key. Each check has a COLOR_MAIN icon and a COLOR_WHITE "ErrWhite"
     * twin, and coordinatesErr adds a COLOR_ERROR version.
     */
    inner class SmartKeyIcons {
        val coordinates: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_MAIN).sizeDp(24)
        }
        fun coordinates(): Drawable = coordinates
        val coordinatesGray: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_MAIN).sizeDp(24)
        }
        val key: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_key_outline).color(COLOR_MAIN).sizeDp(24) }
        val optionalComponent: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_alert_decagram).color(COLOR_MAIN).sizeDp(24)
        }
        fun optionalComponent(): Drawable = optionalComponent
        val bleIcon: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bluetooth).color(COLOR_MAIN).sizeDp(24) }
        fun bleIcon(): Drawable = bleIcon
        val cpuIcon: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_chip).color(COLOR_MAIN).sizeDp(24) }
        fun cpuIcon(): Drawable = cpuIcon
        val dbIcon: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_database).color(COLOR_MAIN).sizeDp(24) }
        fun dbIcon(): Drawable = dbIcon
        /**
         * The white error variants use the same glyphs as bleIcon, cpuIcon and dbIcon above, only
         * in COLOR_WHITE.
         */
        val bleErrIconWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bluetooth).color(COLOR_WHITE).sizeDp(24) }
        fun bleErrIconWhite(): Drawable = bleErrIconWhite
        val cpuErrIconWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_chip).color(COLOR_WHITE).sizeDp(24) }
        fun cpuErrIconWhite(): Drawable = cpuErrIconWhite
        val dbErrIconWhite: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_database).color(COLOR_WHITE).sizeDp(24) }
        fun dbErrIconWhite(): Drawable = dbErrIconWhite
        /**
         * This is the only icon in this group drawn in COLOR_ERROR.
         */
        val coordinatesErr: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_ERROR).sizeDp(24)
        }
        fun coordinatesErr(): Drawable = coordinatesErr
        val coordinatesErrWhite: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_WHITE).sizeDp(24)
        }
        fun coordinatesErrWhite(): Drawable = coordinatesErrWhite
        /**
         * This is always the fixed battery_charging_60 glyph and does not follow the charge level.
         * For a glyph that matches the level, see BatteryIcons.getBatteryIcon.
         */
        val batteryErrWhite: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_battery_charging_60).color(COLOR_WHITE).sizeDp(24)
        }
        fun batteryErrWhite(): Drawable = batteryErrWhite
        val battery: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_battery_charging_60).color(COLOR_MAIN).sizeDp(24)
        }
        fun battery(): Drawable = battery
        val notificationErrWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bell_off).color(COLOR_WHITE).sizeDp(24) }
        fun notificationErrWhite(): Drawable = notificationErrWhite
        val notification: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bell_ring).color(COLOR_MAIN).sizeDp(24) }
        fun notification(): Drawable = notification
    }

    /**
     * Database state icons. Message icons are 36dp, the "Little"/"Mini" status icons are 24dp, and
     * the app-bar actions are white.
     */
    inner class ConnectedDatabaseIcons {
        /**
         * The update states differ in glyph and color: refresh in main, remove in error, and check
         * in accent.
         */
        val dbUpdateMessage: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database_refresh).color(COLOR_MAIN).sizeDp(36)
        }
        val dbUpdateErrorMessage: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database_remove).color(COLOR_ERROR).sizeDp(36)
        }
        val dbUpdateFinishedMessage: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database_check).color(COLOR_ACCENT).sizeDp(36)
        }
        /**
         * This uses actionBar sizing with white, like the other AB-suffixed icons.
         */
        val plusKeyAB: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_key_plus).color(COLOR_WHITE).actionBar() }
        fun plusKeyAB(): Drawable = plusKeyAB
        val addressPlusAB: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_home_plus).color(COLOR_WHITE).actionBar() }
        fun addressPlusAB(): Drawable = addressPlusAB
        val addressPlus: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_database_plus).color(COLOR_MAIN).sizeDp(36)
        }
        val dbfInternal: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_tablet_cellphone).color(COLOR_MAIN).sizeDp(36)
        }
        fun dbfInternal(): Drawable = dbfInternal
        val dbfExternal: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_sd).color(COLOR_MAIN).sizeDp(36) }
        fun dbfExternal(): Drawable = dbfExternal
        val dbfUnknown: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_database).color(COLOR_MAIN).sizeDp(36)
        }
        fun dbfUnknown(): Drawable = dbfUnknown
        /**
         * The ready and not-ready icons share the database glyph and differ only by accent versus
         * main. The locked icons follow the same rule with the database_lock glyph.
         */
        val dbNotReadyLittle: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_database).color(COLOR_MAIN).sizeDp(24)
        }
        val dbLockedLittle: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database_lock).color(COLOR_MAIN).sizeDp(24)
        }
        val dbReadyLockedLittle: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database_lock).color(COLOR_ACCENT).sizeDp(24)
        }
        val dbReadyLittle: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_database).color(COLOR_ACCENT).sizeDp(24)
        }
        val dbErrorMini: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_ERROR).sizeDp(24)
        }
        /**
         * openDb uses faw_folder_open1, while dialogOpenExisting below uses faw_folder_open at
         * 24dp, so the two are different glyphs.
         */
        val openDb: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_folder_open1).color(COLOR_MAIN).sizeDp(36)
        }
        fun openDb(): Drawable = openDb
        val closeDb: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_ban).color(COLOR_MAIN).sizeDp(36)
        }
        fun closeDb(): Drawable = closeDb
        /**
         * openMain (caret down) and closeMain (caret up) form a pair, both in COLOR_MAIN at 24dp.
         */
        val openMain: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_caret_down).color(COLOR_MAIN).sizeDp(24)
        }
        fun openMain(): Drawable = openMain
        val closeMain: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_caret_up).color(COLOR_MAIN).sizeDp(24)
        }
        fun closeMain(): Drawable = closeMain
        val dialogOpenExisting: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_folder_open).color(COLOR_MAIN).sizeDp(24)
        }
        fun dialogOpenExisting(): Drawable = dialogOpenExisting
        val dialogCreateNew: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_folder_plus).color(COLOR_MAIN).sizeDp(24)
        }
        /**
         * home and homeActive use the same glyph and differ only by main versus accent color.
         */
        val home: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_home_city_outline).color(COLOR_MAIN).sizeDp(24) }
        fun home(): Drawable = home
        val homeActive: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_home_city_outline).color(COLOR_ACCENT).sizeDp(24) }
        fun homeActive(): Drawable = homeActive
    }

    /**
     * Connection state icons at 36dp. The group also forwards to the per-device groups.
     */
    inner class ConnectedDeviceIcons {
        val dettachDevice: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_close_circle_outline).color(COLOR_ACCENT).sizeDp(36)
        }
        val bleNotReady: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bluetooth).color(COLOR_MAIN).sizeDp(36)
        }
        fun bleNotReady(): Drawable = bleNotReady
        val wiFiNotReady: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_wifi).color(COLOR_MAIN).sizeDp(36)
        }
        val usbNotReady: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_usb).color(COLOR_MAIN).sizeDp(36)
        }
        /**
         * connect is drawn in COLOR_ERROR and disconnect in COLOR_ACCENT, so the color follows the
         * glyph chosen.
         */
        val connect: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_link).color(COLOR_ERROR).sizeDp(36)
        }
        fun connect(): Drawable = connect
        val disconnect: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_link_off).color(COLOR_ACCENT).sizeDp(36)
        }
        fun disconnect(): Drawable = disconnect
        val waitIco: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_timer_sand).color(COLOR_ACCENT).sizeDp(36)
        }

        /**
         * The per-device icon groups of [deviceIcons_2], for the screens that reach them through
         * the connection icons.
         */
        fun universalIcons(): DeviceIcons.Universal = deviceIcons_2.universalIcons
        /**
         * Each forwarding call reads the deviceIcons_2 lazy first, so the first call creates
         * DeviceIcons and then the requested sub-group. After that it returns the same instance as
         * deviceIcons_2.ikeyIcons.
         */
        fun ikeyIcons(): DeviceIcons.IKEY = deviceIcons_2.ikeyIcons
        fun smkeyIcons(): DeviceIcons.SMKey = deviceIcons_2.smkeyIcons
        fun tmd5sIcons(): DeviceIcons.TMD5S = deviceIcons_2.tmd5sIcons
        fun tmd5rIcons(): DeviceIcons.TMD5R = deviceIcons_2.tmd5rIcons
    }

    /**
     * Row decorations for database screens.
     */
    inner class DatabaseUIIcons {
        /**
         * This chevron is a FontAwesome glyph in main or white. CommonIcons.chevronRight is a
         * different glyph, the CommunityMaterial one in accent.
         */
        val chevronRight: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_chevron_right).color(COLOR_MAIN).sizeDp(24)
        }
        fun chevronRight(): Drawable = chevronRight
        val chevronRightWhite: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_chevron_right).color(COLOR_WHITE).sizeDp(24)
        }
        fun chevronRightWhite(): Drawable = chevronRightWhite
        /**
         * location and locationNotSet use the same marker glyph and differ only by accent versus
         * main.
         */
        val location: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_map_marker).color(COLOR_ACCENT).sizeDp(24)
        }
        fun location(): Drawable = location
        val locationNotSet: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_map_marker).color(COLOR_MAIN).sizeDp(24)
        }
        fun locationNotSet(): Drawable = locationNotSet
    }

    /**
     * Shared icons used across many screens, mostly 48dp glyphs and white action-bar icons.
     */
    inner class CommonIcons {

        /**
         * This builds a new accent magnifier on every call and caches nothing.
         */
        fun searchActiveNewInstance(): Drawable {
            return IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_magnify).color(COLOR_ACCENT).sizeDp(24)
        }

        /**
         * These form the VPN state set. vpnDialogTitle and vpnOff share the outline shield in main
         * and white, vpnOn uses the filled shield in accent, vpnError uses the outline shield in
         * COLOR_ALERT_RED, and vpnConnecting uses the timer glyph in slate grey.
         */
        val vpnDialogTitle: Drawable by lazy {
            IconicsDrawable(context)
                .icon(CommunityMaterial.Icon2.cmd_shield_lock_outline)
                .color(COLOR_MAIN).actionBar()
        }

        val vpnOff: Drawable by lazy {
            IconicsDrawable(context)
                .icon(CommunityMaterial.Icon2.cmd_shield_lock_outline)
                .color(COLOR_WHITE).actionBar()
        }
        fun vpnOff(): Drawable = vpnOff

        val vpnOn: Drawable by lazy {
            IconicsDrawable(context)
                .icon(CommunityMaterial.Icon2.cmd_shield_lock)
                .color(COLOR_ACCENT).actionBar()
        }
        fun vpnOn(): Drawable = vpnOn

        val vpnError: Drawable by lazy {
            IconicsDrawable(context)
                .icon(CommunityMaterial.Icon2.cmd_shield_lock_outline)
                .color(COLOR_ALERT_RED).actionBar()
        }
        fun vpnError(): Drawable = vpnError

        val vpnConnecting: Drawable by lazy {
            IconicsDrawable(context)
                .icon(CommunityMaterial.Icon2.cmd_timer_sand)
                .color(COLOR_SLATE_GREY).actionBar()
        }
        fun vpnConnecting(): Drawable = vpnConnecting

        /**
         * Icons for data sources, all 48dp in COLOR_MAIN. sourceOnlineDb is a vector resource, and
         * the rest are font glyphs.
         */
        val sourceDatabase: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_database).color(COLOR_MAIN).sizeDp(48) }
        fun sourceDatabase(): Drawable = sourceDatabase
        val plusIcon: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_plus).color(COLOR_MAIN).sizeDp(48) }
        val refreshIcon: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_refresh).color(COLOR_MAIN).sizeDp(48) }
        val plusIconWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_plus).color(COLOR_WHITE).sizeDp(48) }
        fun plusIconWhite(): Drawable = plusIconWhite
        val refreshIconWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_refresh).color(COLOR_WHITE).sizeDp(48) }
        fun refreshIconWhite(): Drawable = refreshIconWhite
        val sourceBookmarks: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bookmark).color(COLOR_MAIN).sizeDp(48) }
        fun sourceBookmarks(): Drawable = sourceBookmarks
        val sourceDevice: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_download).color(COLOR_MAIN).sizeDp(48) }
        fun sourceDevice(): Drawable = sourceDevice
        val sourceFilesystem: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_folder).color(COLOR_MAIN).sizeDp(48) }
        fun sourceFilesystem(): Drawable = sourceFilesystem
        val sourceOnlineDb: Drawable by lazy { VectorDrawableBuilder(R.drawable.ic_notification_ico).withColor(COLOR_MAIN).withDP(48).build(context) }
        fun sourceOnlineDb(): Drawable = sourceOnlineDb
        /**
         * This is white, while check below is an accent action-bar icon.
         */
        val help: Drawable by lazy { IconicsDrawable(context, FontAwesome.Icon.faw_question_circle).color(COLOR_WHITE).actionBar() }
        fun help(): Drawable = help
        val check: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_check_circle_outline).color(COLOR_ACCENT).actionBar() }
        val menu: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_menu).color(COLOR_WHITE).actionBar() }
        fun menu(): Drawable = menu
        val comment: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_comment_text_outline).color(COLOR_MAIN).sizeDp(48) }
        fun comment(): Drawable = comment
        val close: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_close).color(COLOR_MAIN).sizeDp(48) }
        fun close(): Drawable = close
        val lock: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_lock).color(COLOR_MAIN).sizeDp(48) }
        val alert: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_MAIN).sizeDp(48) }
        fun alert(): Drawable = alert
        val alertAccent: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_ACCENT).sizeDp(48) }
        fun alertAccent(): Drawable = alertAccent
        val alertWhite: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_WHITE).sizeDp(48) }
        fun alertWhite(): Drawable = alertWhite
        val alertRed: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_ERROR).sizeDp(48) }
        fun alertRed(): Drawable = alertRed
        val verticalDots: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_dots_vertical).color(COLOR_MAIN).sizeDp(48) }
        fun verticalDots(): Drawable = verticalDots
        /**
         * This is the only icon in this group that uses COLOR_GREY.
         */
        val bmModificationDate: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_clock).color(COLOR_GREY).sizeDp(48) }
        fun bmModificationDate(): Drawable = bmModificationDate
        val verticalDotsAppBar: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_dots_vertical).color(COLOR_WHITE).actionBar()
        }
        fun verticalDotsAppBar(): Drawable = verticalDotsAppBar
        val sortAppBarBrown: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_sort).color(COLOR_WHITE).actionBar() }
        /**
         * contentCopy and contentCopyWhite are 18dp, the smallest size in this class.
         */
        val contentCopy: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_content_copy).color(COLOR_MAIN).sizeDp(18)
        }
        val contentCopyWhite: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_content_copy).color(COLOR_WHITE).sizeDp(18)
        }
        fun contentCopyWhite(): Drawable = contentCopyWhite
        val ok: Drawable by lazy {
            IconicsDrawable(context).icon(FontAwesome.Icon.faw_check).color(COLOR_MAIN).sizeDp(48)
        }
        fun ok(): Drawable = ok
        val saveAppBar: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_content_save).color(COLOR_WHITE).actionBar()
        }
        fun saveAppBar(): Drawable = saveAppBar
        val gmap: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_google_maps).color(COLOR_WHITE).actionBar()
        }
        fun gmap(): Drawable = gmap
        val menuLinked: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_link).color(COLOR_ACCENT).actionBar()
        }
        fun menuLinked(): Drawable = menuLinked
        val menuNoLink: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_link_off).color(COLOR_WHITE).actionBar()
        }
        fun menuNoLink(): Drawable = menuNoLink
        val menuUpload: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_upload).color(COLOR_ACCENT).actionBar()
        }
        fun menuUpload(): Drawable = menuUpload
        val menuDownload: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_download).color(COLOR_ACCENT).actionBar()
        }
        fun menuDownload(): Drawable = menuDownload
        val menuDownloadNeutral: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_download).color(COLOR_WHITE).actionBar()
        }
        fun menuDownloadNeutral(): Drawable = menuDownloadNeutral
        val menuCommonBusy: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_timer_sand).color(COLOR_ACCENT).actionBar()
        }
        fun menuCommonBusy(): Drawable = menuCommonBusy
        val notification: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_bell_ring).color(COLOR_MAIN).sizeDp(48)
        }
        fun notification(): Drawable = notification
        val information: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_information_outline).color(COLOR_MAIN).sizeDp(48)
        }
        val signalStrength2: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_signal_cellular_2).color(COLOR_MAIN).sizeDp(48)
        }
        fun signalStrength2(): Drawable = signalStrength2
        /**
         * This builds a vector icon from the ic_launcher_all_orange resource, tinted with
         * COLOR_MAIN at 24dp.
         */
        val expressRootDark: Drawable by lazy { VectorDrawableBuilder(R.drawable.ic_launcher_all_orange).withColor(COLOR_MAIN).withDP(24).build(context) }
        /**
         * filterActive and filterInactive share the same glyph and differ only by accent versus
         * slate grey.
         */
        val filterActive: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_filter_outline).color(COLOR_ACCENT).sizeDp(24)
        }
        val filterInactive: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_filter_outline).color(COLOR_SLATE_GREY).sizeDp(24)
        }
        val menuShare: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_share_variant).color(COLOR_WHITE).actionBar()
        }
        /**
         * chevronDown and chevronRight form a pair, both accent at 24dp.
         */
        val chevronDown: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_chevron_down).color(COLOR_ACCENT).sizeDp(24)
        }
        val chevronRight: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_chevron_right).color(COLOR_ACCENT).sizeDp(24)
        }
        fun chevronRight(): Drawable = chevronRight
        val closeWhite: Drawable by lazy {
            IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_close).color(COLOR_WHITE).sizeDp(24)
        }
        val bleMain: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_bluetooth).color(COLOR_MAIN).sizeDp(24) }
        fun bleMain(): Drawable = bleMain
        val usbMain: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_usb).color(COLOR_MAIN).sizeDp(24) }
        fun usbMain(): Drawable = usbMain
        val circleWarning: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_alert_circle_outline).color(COLOR_MAIN).sizeDp(24) }
    }

    /**
     * Holds eleven non-charging and eleven charging glyphs at 24dp in COLOR_MAIN. Each one is
     * built only when getBatteryIcon first returns it.
     */
    inner class BatteryIcons {
        /**
         * b0 and bc0 use the outline glyphs, and b100 and bc100 use the full ones. The rest step
         * by tens.
         */
        val b0: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_outline).color(COLOR_MAIN).sizeDp(24) }
        val b10: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_10).color(COLOR_MAIN).sizeDp(24) }
        val b20: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_20).color(COLOR_MAIN).sizeDp(24) }
        val b30: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_30).color(COLOR_MAIN).sizeDp(24) }
        val b40: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_40).color(COLOR_MAIN).sizeDp(24) }
        val b50: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_50).color(COLOR_MAIN).sizeDp(24) }
        val b60: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_60).color(COLOR_MAIN).sizeDp(24) }
        val b70: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_70).color(COLOR_MAIN).sizeDp(24) }
        val b80: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_80).color(COLOR_MAIN).sizeDp(24) }
        val b90: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_90).color(COLOR_MAIN).sizeDp(24) }
        val b100: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery).color(COLOR_MAIN).sizeDp(24) }
        val bc0: Drawable by lazy {
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_outline).color(COLOR_MAIN).sizeDp(24)
        }
        val bc10: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_10).color(COLOR_MAIN).sizeDp(24) }
        val bc20: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_20).color(COLOR_MAIN).sizeDp(24) }
        val bc30: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_30).color(COLOR_MAIN).sizeDp(24) }
        val bc40: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_40).color(COLOR_MAIN).sizeDp(24) }
        val bc50: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_50).color(COLOR_MAIN).sizeDp(24) }
        val bc60: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_60).color(COLOR_MAIN).sizeDp(24) }
        val bc70: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_70).color(COLOR_MAIN).sizeDp(24) }
        val bc80: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_80).color(COLOR_MAIN).sizeDp(24) }
        val bc90: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging_90).color(COLOR_MAIN).sizeDp(24) }
        val bc100: Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_battery_charging).color(COLOR_MAIN).sizeDp(24) }

        /**
         * Maps a level to a tens bucket and picks the charging or plain glyph for it. Only the
         * returned Drawable gets initialized, so a call caches one icon.
         */
        fun getBatteryIcon(batteryLevel: Int, charging: Boolean): Drawable {
            // The branches are checked from the top down, and the first one that matches wins.
            // Each bucket therefore covers ten values; for example, 80 to 89 falls past ">89" and
            // matches ">79".
            return when {
                // Any level of 100 or more lands here. For example, 100 with charging=false gives
                // b100, and 150 also gives b100.
                batteryLevel > 99 -> if (charging) bc100 else b100
                batteryLevel > 89 -> if (charging) bc90 else b90
                batteryLevel > 79 -> if (charging) bc80 else b80
                batteryLevel > 69 -> if (charging) bc70 else b70
                // For example, 65 with charging=true fails the tests for 99, 89, 79 and 69, passes
                // ">59", and returns bc60.
                batteryLevel > 59 -> if (charging) bc60 else b60
                batteryLevel > 49 -> if (charging) bc50 else b50
                batteryLevel > 39 -> if (charging) bc40 else b40
                batteryLevel > 29 -> if (charging) bc30 else b30
                batteryLevel > 19 -> if (charging) bc20 else b20
                // At the lower edge, 10 gives b10 and 9 falls through to the else branch.
                batteryLevel > 9 -> if (charging) bc10 else b10
                else -> if (charging) bc0 else b0
            }
        }

    }
}
