package com.sd.lib.switchbutton;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int LibSwitchButton_sbImageChecked = 0;
        public static final int LibSwitchButton_sbImageNormal = 1;
        public static final int LibSwitchButton_sbImageThumb = 2;
        public static final int LibSwitchButton_sbIsChecked = 3;
        public static final int LibSwitchButton_sbIsDebug = 4;
        public static final int LibSwitchButton_sbIsNeedToggleAnim = 5;
        public static final int LibSwitchButton_sbMarginBottom = 6;
        public static final int LibSwitchButton_sbMarginLeft = 7;
        public static final int LibSwitchButton_sbMarginRight = 8;
        public static final int LibSwitchButton_sbMarginTop = 9;
        public static final int LibSwitchButton_sbMargins = 10;
        public static final int[] LibSwitchButton = new int[]{R.attr.sbImageChecked, R.attr.sbImageNormal, R.attr.sbImageThumb, R.attr.sbIsChecked, R.attr.sbIsDebug, R.attr.sbIsNeedToggleAnim, R.attr.sbMarginBottom, R.attr.sbMarginLeft, R.attr.sbMarginRight, R.attr.sbMarginTop, R.attr.sbMargins};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689730;
        public static final int TextAppearance_Compat_Notification_Info = 2131689731;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689733;
        public static final int TextAppearance_Compat_Notification_Time = 2131689736;
        public static final int TextAppearance_Compat_Notification_Title = 2131689738;
        public static final int Widget_Compat_NotificationActionContainer = 2131689847;
        public static final int Widget_Compat_NotificationActionText = 2131689848;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131625065;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131362005;
        public static final int notification_action_tombstone = 2131362006;
        public static final int notification_template_custom_big = 2131362013;
        public static final int notification_template_icon_group = 2131362014;
        public static final int notification_template_part_chronometer = 2131362018;
        public static final int notification_template_part_time = 2131362019;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296275;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230743;
        public static final int action_divider = 2131230745;
        public static final int action_image = 2131230746;
        public static final int action_text = 2131230752;
        public static final int actions = 2131230753;
        public static final int async = 2131230761;
        public static final int blocking = 2131230768;
        public static final int chronometer = 2131230803;
        public static final int forever = 2131230919;
        public static final int icon = 2131230932;
        public static final int icon_group = 2131230933;
        public static final int info = 2131230956;
        public static final int italic = 2131230961;
        public static final int lib_sb_view_checked = 2131231054;
        public static final int lib_sb_view_normal = 2131231055;
        public static final int lib_sb_view_thumb = 2131231056;
        public static final int line1 = 2131231071;
        public static final int line3 = 2131231072;
        public static final int normal = 2131231169;
        public static final int notification_background = 2131231170;
        public static final int notification_main_column = 2131231171;
        public static final int notification_main_column_container = 2131231172;
        public static final int right_icon = 2131231529;
        public static final int right_side = 2131231530;
        public static final int tag_transition_group = 2131231647;
        public static final int text = 2131231648;
        public static final int text2 = 2131231649;
        public static final int time = 2131231658;
        public static final int title = 2131231659;

        private id() {
        }
    }

    public static final class drawable {
        public static final int lib_sb_layer_checked_view = 2131165576;
        public static final int lib_sb_layer_normal_view = 2131165577;
        public static final int lib_sb_layer_thumb_view = 2131165578;
        public static final int notification_action_background = 2131165602;
        public static final int notification_bg = 2131165603;
        public static final int notification_bg_low = 2131165604;
        public static final int notification_bg_low_normal = 2131165605;
        public static final int notification_bg_low_pressed = 2131165606;
        public static final int notification_bg_normal = 2131165607;
        public static final int notification_bg_normal_pressed = 2131165608;
        public static final int notification_icon_background = 2131165609;
        public static final int notification_template_icon_bg = 2131165610;
        public static final int notification_template_icon_low_bg = 2131165611;
        public static final int notification_tile_bg = 2131165612;
        public static final int notify_panel_notification_icon_bg = 2131165613;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099752;
        public static final int compat_button_inset_vertical_material = 2131099753;
        public static final int compat_button_padding_horizontal_material = 2131099754;
        public static final int compat_button_padding_vertical_material = 2131099755;
        public static final int compat_control_corner_material = 2131099756;
        public static final int lib_sb_corner = 2131099804;
        public static final int lib_sb_margins = 2131099805;
        public static final int lib_sb_stroke_width_checked_view = 2131099806;
        public static final int lib_sb_stroke_width_normal_view = 2131099807;
        public static final int lib_sb_stroke_width_thumb_view = 2131099808;
        public static final int notification_action_icon_size = 2131099819;
        public static final int notification_action_text_size = 2131099820;
        public static final int notification_big_circle_margin = 2131099821;
        public static final int notification_content_margin_start = 2131099822;
        public static final int notification_large_icon_height = 2131099823;
        public static final int notification_large_icon_width = 2131099824;
        public static final int notification_main_column_padding_top = 2131099825;
        public static final int notification_media_narrow_margin = 2131099826;
        public static final int notification_right_icon_size = 2131099827;
        public static final int notification_right_side_padding_top = 2131099828;
        public static final int notification_small_icon_background_padding = 2131099829;
        public static final int notification_small_icon_size_as_large = 2131099830;
        public static final int notification_subtext_size = 2131099831;
        public static final int notification_top_pad = 2131099832;
        public static final int notification_top_pad_large_text = 2131099833;

        private dimen() {
        }
    }

    public static final class color {
        public static final int lib_sb_color_checked_view = 2131034290;
        public static final int lib_sb_color_normal_view = 2131034291;
        public static final int lib_sb_color_thumb_view = 2131034292;
        public static final int lib_sb_stroke_color_checked_view = 2131034293;
        public static final int lib_sb_stroke_color_normal_view = 2131034294;
        public static final int lib_sb_stroke_color_thumb_view = 2131034295;
        public static final int notification_action_color_filter = 2131034328;
        public static final int notification_icon_bg_color = 2131034329;
        public static final int ripple_material_light = 2131034461;
        public static final int secondary_text_default_material_light = 2131034469;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903192;
        public static final int fontProviderAuthority = 2130903194;
        public static final int fontProviderCerts = 2130903195;
        public static final int fontProviderFetchStrategy = 2130903196;
        public static final int fontProviderFetchTimeout = 2130903197;
        public static final int fontProviderPackage = 2130903198;
        public static final int fontProviderQuery = 2130903199;
        public static final int fontStyle = 2130903200;
        public static final int fontWeight = 2130903201;
        public static final int sbImageChecked = 2130903369;
        public static final int sbImageNormal = 2130903370;
        public static final int sbImageThumb = 2130903371;
        public static final int sbIsChecked = 2130903372;
        public static final int sbIsDebug = 2130903373;
        public static final int sbIsNeedToggleAnim = 2130903374;
        public static final int sbMarginBottom = 2130903375;
        public static final int sbMarginLeft = 2130903376;
        public static final int sbMarginRight = 2130903377;
        public static final int sbMarginTop = 2130903378;
        public static final int sbMargins = 2130903379;

        private attr() {
        }
    }
}
