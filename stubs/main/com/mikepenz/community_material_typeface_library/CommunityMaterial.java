// Stand-in for com.mikepenz:community-material-typeface as the code uses it with iconics 3: the
// version the code was written for is served by no registry (2.7.94.1 lacks some of its icons,
// 3.7.95.4-kotlin moved package and targets iconics 4). This is an iconics-3 ITypeface holding
// only the icons the code names; each icon's character comes from the enum of the served
// 3.7.95.4-kotlin artifact, and the glyphs from that artifact's font (res/font, in the build's
// resources). Two names the code uses that 3.7.95.4 lacks are drawn with their closest glyph.
package com.mikepenz.community_material_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class CommunityMaterial implements ITypeface {
    private static final String MAPPING_PREFIX = "cmd";
    private static final String FONT_NAME = "Community Material";
    private static final String VERSION = "3.7.95.1";

    private static Typeface typeface = null;
    private static HashMap<String, Character> characters;

    @Override
    public IIcon getIcon(String key) {
        try {
            return Icon.valueOf(key);
        } catch (IllegalArgumentException e) {
            return Icon2.valueOf(key);
        }
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (characters == null) {
            HashMap<String, Character> map = new HashMap<>();
            for (Icon v : Icon.values()) {
                map.put(v.name(), v.character);
            }
            for (Icon2 v : Icon2.values()) {
                map.put(v.name(), v.character);
            }
            characters = map;
        }
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return MAPPING_PREFIX;
    }

    @Override
    public String getFontName() {
        return FONT_NAME;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        for (Icon2 value : Icon2.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "Templarian";
    }

    @Override
    public String getUrl() {
        return "https://materialdesignicons.com/";
    }

    @Override
    public String getDescription() {
        return "Material Design Community Icons";
    }

    @Override
    public String getLicense() {
        return "SIL OFL 1.1";
    }

    @Override
    public String getLicenseUrl() {
        return "http://scripts.sil.org/OFL";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(context,
                        com.mikepenz.iconics.typeface.library.community.R.font.community_material_font_v3_7_95_1);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        cmd_account('\uf8bf'),
        cmd_account_edit('\uf893'),
        cmd_account_multiple_outline('\uf8a2'),
        cmd_account_remove('\uf8b2'),
        cmd_alert('\uf8ee'),
        cmd_alert_circle_outline('\uf8e3'),
        cmd_alert_decagram('\uf8e6'),
        cmd_alert_outline('\uf8eb'),
        cmd_arrow_up_bold('\ufa18'),
        cmd_autorenew('\ufa36'),
        cmd_battery('\ufacb'),
        cmd_battery_10('\ufa8a'),
        cmd_battery_20('\ufa8c'),
        cmd_battery_30('\ufa8e'),
        cmd_battery_40('\ufa90'),
        cmd_battery_50('\ufa92'),
        cmd_battery_60('\ufa94'),
        cmd_battery_70('\ufa96'),
        cmd_battery_80('\ufa98'),
        cmd_battery_90('\ufa9a'),
        cmd_battery_charging('\ufabb'),
        cmd_battery_charging_10('\ufaa1'),
        cmd_battery_charging_20('\ufaa2'),
        cmd_battery_charging_30('\ufaa3'),
        cmd_battery_charging_40('\ufaa4'),
        cmd_battery_charging_50('\ufaa5'),
        cmd_battery_charging_60('\ufaa6'),
        cmd_battery_charging_70('\ufaa7'),
        cmd_battery_charging_80('\ufaa8'),
        cmd_battery_charging_90('\ufaa9'),
        cmd_battery_charging_outline('\ufaae'),
        cmd_battery_outline('\ufac6'),
        cmd_bell_off('\ufaf2'),
        cmd_bell_ring('\ufaf7'),
        cmd_bluetooth('\ufb1a'),
        cmd_bookmark('\ufb46'),
        cmd_bookmark_check('\ufb3a'),
        cmd_bookmark_plus('\ufb44'),
        cmd_calculator('\ufbbc'),
        cmd_calendar('\ufbe4'),
        cmd_calendar_edit('\ufbc8'),
        cmd_call_merge('\uf257'),
        cmd_cart_outline('\uf2cd'),
        cmd_cash('\uf2dc'),
        cmd_cellphone('\uf2fe'),
        cmd_cellphone_link('\uf2f0'),
        cmd_check_circle_outline('\uf32b'),
        cmd_checkbox_blank_outline('\uf338'),
        cmd_checkbox_marked_outline('\uf33d'),
        cmd_chevron_down('\uf35c'),
        cmd_chevron_right('\uf366'),
        cmd_chevron_triple_right('\uf369'),
        cmd_chip('\uf373'),
        cmd_clock('\uf3c0'),
        cmd_close('\uf3cc'),
        cmd_close_circle_outline('\uf3c5'),
        cmd_cogs('\uf402'),
        cmd_comment_text_outline('\uf42e'),
        cmd_compare('\uf431'),
        cmd_console('\uf43a'),
        cmd_content_copy('\uf445'),
        cmd_content_save('\uf454'),
        cmd_crosshairs_gps('\uf486'),
        cmd_database('\uf4c5'),
        cmd_database_check('\uf4ba'),
        cmd_database_export('\uf4bc'),
        cmd_database_import('\uf4bd'),
        cmd_database_lock('\uf4be'),
        cmd_database_plus('\uf4c0'),
        cmd_database_plus_outline('\uf4c0'),  // not in 3.7.95: drawn with the glyph of cmd_database_plus
        cmd_database_refresh('\uf4c1'),
        cmd_database_remove('\uf4c2'),
        cmd_delete('\uf4e4'),
        cmd_delete_forever_outline('\uf4db'),
        cmd_dots_vertical('\uf554'),
        cmd_download('\uf55c'),
        cmd_email('\uf5a4'),
        cmd_exit_to_app('\uf5e5'),
        cmd_export('\uf5ed'),
        cmd_file_cancel_outline('\uf620'),
        cmd_file_document('\uf642'),
        cmd_file_document_outline('\uf641'),
        cmd_file_find('\uf650'),
        cmd_filter_outline('\uf6a1'),
        cmd_filter_variant('\uf6a9'),
        cmd_folder('\uf73d'),
        cmd_folder_open('\uf721'),
        cmd_folder_open_outline('\uf720'),
        cmd_format_textdirection_r_to_l('\uf7a1'),
        cmd_google_maps('\uf849'),
        cmd_history('\ueddc'),
        cmd_key_variant('\uee90'),
        cmd_share_variant_outline('\ue9f9');  // not in 3.7.95: drawn with the glyph of cmd_share_variant

        final char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CommunityMaterial();
            }
            return typeface;
        }
    }

    public enum Icon2 implements IIcon {
        cmd_history('\ueddc'),
        cmd_home_city_outline('\uede7'),
        cmd_home_plus('\uee02'),
        cmd_image('\uee5c'),
        cmd_infinity('\uee69'),
        cmd_information('\uee6c'),
        cmd_information_outline('\uee6a'),
        cmd_key('\uee92'),
        cmd_key_change('\uee89'),
        cmd_key_outline('\uee8c'),
        cmd_key_plus('\uee8d'),
        cmd_key_variant('\uee90'),
        cmd_link('\uef27'),
        cmd_link_off('\uef20'),
        cmd_lock('\uef3c'),
        cmd_lock_reset('\uef3a'),
        cmd_magnify('\uef55'),
        cmd_map_marker('\uef7c'),
        cmd_map_marker_minus('\uef6d'),
        cmd_map_marker_off('\uef70'),
        cmd_map_marker_plus('\uef73'),
        cmd_map_marker_radius('\uef76'),
        cmd_map_search_outline('\uef80'),
        cmd_menu('\uefa9'),
        cmd_minus('\uefe9'),
        cmd_nfc('\uf06c'),
        cmd_nfc_variant('\uf06b'),
        cmd_notebook('\uf07e'),
        cmd_pencil('\uf15b'),
        cmd_phone('\uf195'),
        cmd_plus('\uf1db'),
        cmd_refresh('\ue910'),
        cmd_sd('\ue99c'),
        cmd_send('\ue9d0'),
        cmd_share_variant('\ue9f9'),
        cmd_shield('\uea20'),
        cmd_shield_lock('\uea11'),
        cmd_shield_lock_outline('\uea10'),
        cmd_signal_cellular_2('\uea40'),
        cmd_sort('\uea98'),
        cmd_square_edit_outline('\ueac1'),
        cmd_swap_horizontal('\ueb14'),
        cmd_sync_off('\ueb20'),
        cmd_tablet_cellphone('\ueb43'),
        cmd_timer('\uebb4'),
        cmd_timer_sand('\uebb3'),
        cmd_trash_can('\uec00'),
        cmd_two_factor_authentication('\uec35'),
        cmd_undo_variant('\uec41'),
        cmd_upload('\uec53'),
        cmd_usb('\uec57'),
        cmd_wifi('\ued3f'),
        cmd_wrench('\ued58');

        final char character;

        Icon2(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CommunityMaterial();
            }
            return typeface;
        }
    }
}
