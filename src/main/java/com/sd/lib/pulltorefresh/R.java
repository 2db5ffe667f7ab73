package com.sd.lib.pulltorefresh;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int[] CoordinatorLayout = {
                0x7f0300c1, 0x7f030168
        };
        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f0300c4, 0x7f0300c5,
                0x7f0300c6, 0x7f0300f0, 0x7f0300f9,
                0x7f0300fa
        };

        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f,
                0x7f030098, 0x7f0300a0, 0x7f0300a1
        };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;

        public static final int[] FontFamily = {
                0x7f03009a, 0x7f03009b, 0x7f03009c,
                0x7f03009d, 0x7f03009e, 0x7f03009f
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f0f0102;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0103;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0104;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0105;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f0106;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f0107;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0108;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f0109;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f010a;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f010b;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0177;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0178;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0f017a;
    }

    public static final class string {
        private string() {
        }

        public static final int lib_ptr_footer_class;
        public static final int lib_ptr_header_class;
        public static final int lib_ptr_state_pull_to_refresh_footer;
        public static final int lib_ptr_state_pull_to_refresh_header;
        public static final int lib_ptr_state_refreshing_failure_footer;
        public static final int lib_ptr_state_refreshing_failure_header;
        public static final int lib_ptr_state_refreshing_footer;
        public static final int lib_ptr_state_refreshing_header;
        public static final int lib_ptr_state_refreshing_success_footer;
        public static final int lib_ptr_state_refreshing_success_header;
        public static final int lib_ptr_state_release_to_refresh_footer;
        public static final int lib_ptr_state_release_to_refresh_header;
        public static final int status_bar_notification_info_overflow = 0x7f0e0469;

        // Assigned here so the values are not inlined as compile-time constants
        static {
            lib_ptr_footer_class = 0x7f0e016f;
            lib_ptr_header_class = 0x7f0e0170;
            lib_ptr_state_pull_to_refresh_footer = 0x7f0e0171;
            lib_ptr_state_pull_to_refresh_header = 0x7f0e0172;
            lib_ptr_state_refreshing_failure_footer = 0x7f0e0173;
            lib_ptr_state_refreshing_failure_header = 0x7f0e0174;
            lib_ptr_state_refreshing_footer = 0x7f0e0175;
            lib_ptr_state_refreshing_header = 0x7f0e0176;
            lib_ptr_state_refreshing_success_footer = 0x7f0e0177;
            lib_ptr_state_refreshing_success_header = 0x7f0e0178;
            lib_ptr_state_release_to_refresh_footer = 0x7f0e0179;
            lib_ptr_state_release_to_refresh_header = 0x7f0e017a;
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int lib_ptr_view_simple_image_loading;
        public static final int lib_ptr_view_simple_text_loading;
        public static final int notification_action = 0x7f0a00d5;
        public static final int notification_action_tombstone = 0x7f0a00d6;
        public static final int notification_media_action = 0x7f0a00d7;
        public static final int notification_media_cancel_action = 0x7f0a00d8;
        public static final int notification_template_big_media = 0x7f0a00d9;
        public static final int notification_template_big_media_custom = 0x7f0a00da;
        public static final int notification_template_big_media_narrow = 0x7f0a00db;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a00dc;
        public static final int notification_template_custom_big = 0x7f0a00dd;
        public static final int notification_template_icon_group = 0x7f0a00de;
        public static final int notification_template_lines_media = 0x7f0a00df;
        public static final int notification_template_media = 0x7f0a00e0;
        public static final int notification_template_media_custom = 0x7f0a00e1;
        public static final int notification_template_part_chronometer = 0x7f0a00e2;
        public static final int notification_template_part_time = 0x7f0a00e3;

        // Assigned here so the values are not inlined as compile-time constants
        static {
            lib_ptr_view_simple_image_loading = 0x7f0a00c6;
            lib_ptr_view_simple_text_loading = 0x7f0a00c7;
        }
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int status_bar_notification_info_maxnum = 0x7f090013;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 0x7f08000f;
        public static final int action_container = 0x7f080017;
        public static final int action_divider = 0x7f080019;
        public static final int action_image = 0x7f08001a;
        public static final int action_text = 0x7f080020;
        public static final int actions = 0x7f080021;
        public static final int async = 0x7f080029;
        public static final int blocking = 0x7f080030;
        public static final int bottom = 0x7f080031;
        public static final int cancel_action = 0x7f080047;
        public static final int chronometer = 0x7f080053;
        public static final int end = 0x7f08008e;
        public static final int end_padder = 0x7f08008f;
        public static final int forever = 0x7f0800c7;
        public static final int icon = 0x7f0800d4;
        public static final int icon_group = 0x7f0800d5;
        public static final int info = 0x7f0800ec;
        public static final int italic = 0x7f0800f1;
        public static final int iv_image;
        public static final int left = 0x7f08014b;
        public static final int line1 = 0x7f08015f;
        public static final int line3 = 0x7f080160;
        public static final int media_actions = 0x7f0801b2;
        public static final int none = 0x7f0801c0;
        public static final int normal = 0x7f0801c1;
        public static final int notification_background = 0x7f0801c2;
        public static final int notification_main_column = 0x7f0801c3;
        public static final int notification_main_column_container = 0x7f0801c4;
        public static final int right = 0x7f080327;
        public static final int right_icon = 0x7f080329;
        public static final int right_side = 0x7f08032a;
        public static final int start = 0x7f080390;
        public static final int status_bar_latest_event_content = 0x7f080394;
        public static final int tag_transition_group = 0x7f08039f;
        public static final int text = 0x7f0803a0;
        public static final int text2 = 0x7f0803a1;
        public static final int time = 0x7f0803aa;
        public static final int title = 0x7f0803ab;
        public static final int top = 0x7f0803b3;
        public static final int tv_content;

        // Assigned here so the values are not inlined as compile-time constants
        static {
            iv_image = 0x7f08011a;
            tv_content = 0x7f0803e1;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f0701a2;
        public static final int notification_bg = 0x7f0701a3;
        public static final int notification_bg_low = 0x7f0701a4;
        public static final int notification_bg_low_normal = 0x7f0701a5;
        public static final int notification_bg_low_pressed = 0x7f0701a6;
        public static final int notification_bg_normal = 0x7f0701a7;
        public static final int notification_bg_normal_pressed = 0x7f0701a8;
        public static final int notification_icon_background = 0x7f0701a9;
        public static final int notification_template_icon_bg = 0x7f0701aa;
        public static final int notification_template_icon_low_bg = 0x7f0701ab;
        public static final int notification_tile_bg = 0x7f0701ac;
        public static final int notify_panel_notification_icon_bg = 0x7f0701ad;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f060068;
        public static final int compat_button_inset_vertical_material = 0x7f060069;
        public static final int compat_button_padding_horizontal_material = 0x7f06006a;
        public static final int compat_button_padding_vertical_material = 0x7f06006b;
        public static final int compat_control_corner_material = 0x7f06006c;
        public static final int lib_ptr_text_loading_info = 0x7f06009b;
        public static final int notification_action_icon_size = 0x7f0600ab;
        public static final int notification_action_text_size = 0x7f0600ac;
        public static final int notification_big_circle_margin = 0x7f0600ad;
        public static final int notification_content_margin_start = 0x7f0600ae;
        public static final int notification_large_icon_height = 0x7f0600af;
        public static final int notification_large_icon_width = 0x7f0600b0;
        public static final int notification_main_column_padding_top = 0x7f0600b1;
        public static final int notification_media_narrow_margin = 0x7f0600b2;
        public static final int notification_right_icon_size = 0x7f0600b3;
        public static final int notification_right_side_padding_top = 0x7f0600b4;
        public static final int notification_small_icon_background_padding = 0x7f0600b5;
        public static final int notification_small_icon_size_as_large = 0x7f0600b6;
        public static final int notification_subtext_size = 0x7f0600b7;
        public static final int notification_top_pad = 0x7f0600b8;
        public static final int notification_top_pad_large_text = 0x7f0600b9;
    }

    public static final class color {
        private color() {
        }

        public static final int lib_ptr_text_loading_info = 0x7f0500b1;
        public static final int notification_action_color_filter = 0x7f0500d8;
        public static final int notification_icon_bg_color = 0x7f0500d9;
        public static final int notification_material_background_media_default_color = 0x7f0500da;
        public static final int primary_text_default_material_dark = 0x7f0500e4;
        public static final int ripple_material_light = 0x7f05015d;
        public static final int secondary_text_default_material_dark = 0x7f050164;
        public static final int secondary_text_default_material_light = 0x7f050165;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class attr {
        private attr() {
        }

        public static final int coordinatorLayoutStyle = 0x7f03007e;
        public static final int font = 0x7f030098;
        public static final int fontProviderAuthority = 0x7f03009a;
        public static final int fontProviderCerts = 0x7f03009b;
        public static final int fontProviderFetchStrategy = 0x7f03009c;
        public static final int fontProviderFetchTimeout = 0x7f03009d;
        public static final int fontProviderPackage = 0x7f03009e;
        public static final int fontProviderQuery = 0x7f03009f;
        public static final int fontStyle = 0x7f0300a0;
        public static final int fontWeight = 0x7f0300a1;
        public static final int keylines = 0x7f0300c1;
        public static final int layout_anchor = 0x7f0300c4;
        public static final int layout_anchorGravity = 0x7f0300c5;
        public static final int layout_behavior = 0x7f0300c6;
        public static final int layout_dodgeInsetEdges = 0x7f0300f0;
        public static final int layout_insetEdge = 0x7f0300f9;
        public static final int layout_keyline = 0x7f0300fa;
        public static final int statusBarBackground = 0x7f030168;
    }
}
