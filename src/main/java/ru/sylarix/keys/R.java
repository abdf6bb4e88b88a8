package ru.sylarix.keys;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int alpha = 2130968626;

    public static final int font = 2130969139;

    public static final int fontProviderAuthority = 2130969141;

    public static final int fontProviderCerts = 2130969142;

    public static final int fontProviderFetchStrategy = 2130969144;

    public static final int fontProviderFetchTimeout = 2130969145;

    public static final int fontProviderPackage = 2130969146;

    public static final int fontProviderQuery = 2130969147;

    public static final int fontStyle = 2130969149;

    public static final int fontVariationSettings = 2130969150;

    public static final int fontWeight = 2130969151;

    public static final int ttcIndex = 2130970273;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131100678;

    public static final int notification_icon_bg_color = 2131100679;

    public static final int ripple_material_light = 2131100746;

    public static final int secondary_text_default_material_light = 2131100748;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165274;

    public static final int compat_button_inset_vertical_material = 2131165275;

    public static final int compat_button_padding_horizontal_material = 2131165276;

    public static final int compat_button_padding_vertical_material = 2131165277;

    public static final int compat_control_corner_material = 2131165278;

    public static final int compat_notification_large_icon_max_height = 2131165279;

    public static final int compat_notification_large_icon_max_width = 2131165280;

    public static final int notification_action_icon_size = 2131166038;

    public static final int notification_action_text_size = 2131166039;

    public static final int notification_big_circle_margin = 2131166040;

    public static final int notification_content_margin_start = 2131166041;

    public static final int notification_large_icon_height = 2131166042;

    public static final int notification_large_icon_width = 2131166043;

    public static final int notification_main_column_padding_top = 2131166044;

    public static final int notification_media_narrow_margin = 2131166045;

    public static final int notification_right_icon_size = 2131166046;

    public static final int notification_right_side_padding_top = 2131166047;

    public static final int notification_small_icon_background_padding = 2131166048;

    public static final int notification_small_icon_size_as_large = 2131166049;

    public static final int notification_subtext_size = 2131166050;

    public static final int notification_top_pad = 2131166051;

    public static final int notification_top_pad_large_text = 2131166052;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231070;

    public static final int notification_bg = 2131231071;

    public static final int notification_bg_low = 2131231072;

    public static final int notification_bg_low_normal = 2131231073;

    public static final int notification_bg_low_pressed = 2131231074;

    public static final int notification_bg_normal = 2131231075;

    public static final int notification_bg_normal_pressed = 2131231076;

    public static final int notification_icon_background = 2131231077;

    public static final int notification_template_icon_bg = 2131231079;

    public static final int notification_template_icon_low_bg = 2131231080;

    public static final int notification_tile_bg = 2131231081;

    public static final int notify_panel_notification_icon_bg = 2131231082;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131361853;

    public static final int action_divider = 2131361856;

    public static final int action_image = 2131361857;

    public static final int action_text = 2131361864;

    public static final int actions = 2131361865;

    public static final int async = 2131361904;

    public static final int blocking = 2131362206;

    public static final int chronometer = 2131362417;

    public static final int forever = 2131362841;

    public static final int icon = 2131362903;

    public static final int icon_group = 2131362904;

    public static final int info = 2131362935;

    public static final int italic = 2131362941;

    public static final int line1 = 2131363394;

    public static final int line3 = 2131363395;

    public static final int normal = 2131363804;

    public static final int notification_background = 2131363806;

    public static final int notification_main_column = 2131363807;

    public static final int notification_main_column_container = 2131363808;

    public static final int right_icon = 2131363930;

    public static final int right_side = 2131363931;

    public static final int tag_transition_group = 2131364250;

    public static final int tag_unhandled_key_event_manager = 2131364251;

    public static final int tag_unhandled_key_listeners = 2131364252;

    public static final int text = 2131364255;

    public static final int text2 = 2131364256;

    public static final int time = 2131364272;

    public static final int title = 2131364273;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131427407;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131558644;

    public static final int notification_action_tombstone = 2131558645;

    public static final int notification_template_custom_big = 2131558652;

    public static final int notification_template_icon_group = 2131558653;

    public static final int notification_template_part_chronometer = 2131558657;

    public static final int notification_template_part_time = 2131558658;
  }

  public static final class string {
    private string() {}

    public static final int key_name_cyfral;

    public static final int key_name_dallas;

    public static final int key_name_digital_code;

    public static final int key_name_ds1992;

    public static final int key_name_ds1993;

    public static final int key_name_ds1994;

    public static final int key_name_ds1995;

    public static final int key_name_ds1996;

    public static final int key_name_electra;

    public static final int key_name_em_marin;

    public static final int key_name_faktorial;

    public static final int key_name_hid26;

    public static final int key_name_hid34;

    public static final int key_name_hid37;

    public static final int key_name_iclass_elite;

    public static final int key_name_iclass_legacy;

    public static final int key_name_icode_28;

    public static final int key_name_icode_40;

    public static final int key_name_icode_64;

    public static final int key_name_icode_79;

    public static final int key_name_icode_8;

    public static final int key_name_indala;

    public static final int key_name_kt01;

    public static final int key_name_metakom;

    public static final int key_name_mf_classic;

    public static final int key_name_mf_classic_sector;

    public static final int key_name_mf_plus_1k_4b;

    public static final int key_name_mf_plus_1k_7b;

    public static final int key_name_mf_plus_4b_sector;

    public static final int key_name_mf_plus_7b_sector;

    public static final int key_name_mf_sector;

    public static final int key_name_mf_ultralight_16;

    public static final int key_name_mf_ultralight_20;

    public static final int key_name_mf_ultralight_41;

    public static final int key_name_mf_ultralight_c_48;

    public static final int key_name_mifare_1k;

    public static final int key_name_pack;

    public static final int key_name_tagit_2048;

    public static final int key_name_tagit_256;

    public static final int key_name_texkom;

    public static final int key_name_tk17;

    public static final int key_name_tm2004;

    public static final int key_name_uhf;

    public static final int key_name_unknown;

    public static final int key_name_urmet;

    public static final int status_bar_notification_info_overflow = 2131955464;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
      key_name_cyfral = 2131953221;
      key_name_dallas = 2131953222;
      key_name_digital_code = 2131953223;
      key_name_ds1992 = 2131953224;
      key_name_ds1993 = 2131953225;
      key_name_ds1994 = 2131953226;
      key_name_ds1995 = 2131953227;
      key_name_ds1996 = 2131953228;
      key_name_electra = 2131953229;
      key_name_em_marin = 2131953230;
      key_name_faktorial = 2131953231;
      key_name_hid26 = 2131953232;
      key_name_hid34 = 2131953233;
      key_name_hid37 = 2131953234;
      key_name_iclass_elite = 2131953235;
      key_name_iclass_legacy = 2131953236;
      key_name_icode_28 = 2131953237;
      key_name_icode_40 = 2131953238;
      key_name_icode_64 = 2131953239;
      key_name_icode_79 = 2131953240;
      key_name_icode_8 = 2131953241;
      key_name_indala = 2131953242;
      key_name_kt01 = 2131953243;
      key_name_metakom = 2131953244;
      key_name_mf_classic = 2131953245;
      key_name_mf_classic_sector = 2131953246;
      key_name_mf_plus_1k_4b = 2131953247;
      key_name_mf_plus_1k_7b = 2131953248;
      key_name_mf_plus_4b_sector = 2131953249;
      key_name_mf_plus_7b_sector = 2131953250;
      key_name_mf_sector = 2131953251;
      key_name_mf_ultralight_16 = 2131953252;
      key_name_mf_ultralight_20 = 2131953253;
      key_name_mf_ultralight_41 = 2131953254;
      key_name_mf_ultralight_c_48 = 2131953255;
      key_name_mifare_1k = 2131953256;
      key_name_pack = 2131953257;
      key_name_tagit_2048 = 2131953258;
      key_name_tagit_256 = 2131953259;
      key_name_texkom = 2131953260;
      key_name_tk17 = 2131953261;
      key_name_tm2004 = 2131953262;
      key_name_uhf = 2131953263;
      key_name_unknown = 2131953264;
      key_name_urmet = 2131953265;
    }
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2132017620;

    public static final int TextAppearance_Compat_Notification_Info = 2132017621;

    public static final int TextAppearance_Compat_Notification_Line2 = 2132017623;

    public static final int TextAppearance_Compat_Notification_Time = 2132017626;

    public static final int TextAppearance_Compat_Notification_Title = 2132017628;

    public static final int Widget_Compat_NotificationActionContainer = 2132017993;

    public static final int Widget_Compat_NotificationActionText = 2132017994;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ColorStateListItem = { 16843173, 16843551,
        16844359, 2130968626, 2130969487 };

    public static final int ColorStateListItem_android_color = 0;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_lStar = 2;

    public static final int ColorStateListItem_alpha = 3;

    public static final int ColorStateListItem_lStar = 4;

    public static final int[] FontFamily = { 2130969141, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148 };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFallbackQuery = 2;

    public static final int FontFamily_fontProviderFetchStrategy = 3;

    public static final int FontFamily_fontProviderFetchTimeout = 4;

    public static final int FontFamily_fontProviderPackage = 5;

    public static final int FontFamily_fontProviderQuery = 6;

    public static final int FontFamily_fontProviderSystemFontFamily = 7;

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095,
        16844143, 16844144, 2130969139, 2130969149, 2130969150, 2130969151,
        2130970273 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int[] GradientColor = { 16843165, 16843166, 16843169,
        16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049,
        16844050, 16844051 };

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_type = 2;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int[] GradientColorItem = { 16843173, 16844052 };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;
  }
}
