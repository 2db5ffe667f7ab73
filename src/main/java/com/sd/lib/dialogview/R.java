package com.sd.lib.dialogview;

public final class R
{
    private R()
    {
    }

    public static final class id
    {
        public static final int fl_content = 0x7f0800b7;
        public static final int pb_progress = 0x7f0801cc;
        public static final int lv_content = 0x7f0801b0;
        public static final int tv_msg = 0x7f080430;
        public static final int tv_cancel = 0x7f0803cc;
        public static final int tv_confirm = 0x7f0803dd;
        public static final int tv_title = 0x7f08046b;
        public static final int tv_content = 0x7f0803e1;

        private id()
        {
        }
    }

    public static final class layout
    {
        public static final int lib_dialogview_item_view_menu = 0x7f0a00c0;
        public static final int lib_dialogview_view_confirm_buttons = 0x7f0a00c2;
        public static final int lib_dialogview_view_confirm = 0x7f0a00c1;
        public static final int lib_dialogview_view_menu = 0x7f0a00c3;
        public static final int lib_dialogview_view_progress = 0x7f0a00c4;

        private layout()
        {
        }
    }

    public static final class style
    {
        public static final int lib_dialogview_view_confirm_text_cancel = 0x7f0f0183;
        public static final int lib_dialogview_view_confirm_text_confirm = 0x7f0f0184;
        public static final int lib_dialogview_view_confirm_text_content = 0x7f0f0185;
        public static final int lib_dialogview_view_confirm_text_title = 0x7f0f0186;
        public static final int lib_dialogview_view_menu_text_cancel = 0x7f0f0187;
        public static final int lib_dialogview_view_menu_text_item = 0x7f0f0188;
        public static final int lib_dialogview_view_menu_text_title = 0x7f0f0189;

        private style()
        {
        }
    }

    public static final class dimen
    {
        public static final int lib_dialogview_corner_button = 0x7f060083;
        public static final int lib_dialogview_height_button = 0x7f060084;
        public static final int lib_dialogview_stroke = 0x7f060085;
        public static final int lib_dialogview_view_confirm_margin_bottom_content = 0x7f060086;
        public static final int lib_dialogview_view_confirm_margin_left_content = 0x7f060087;
        public static final int lib_dialogview_view_confirm_margin_right_content = 0x7f060088;
        public static final int lib_dialogview_view_confirm_margin_top_content = 0x7f060089;
        public static final int lib_dialogview_view_confirm_margin_top_title = 0x7f06008a;
        public static final int lib_dialogview_view_confirm_text_cancel = 0x7f06008b;
        public static final int lib_dialogview_view_confirm_text_confirm = 0x7f06008c;
        public static final int lib_dialogview_view_confirm_text_content = 0x7f06008d;
        public static final int lib_dialogview_view_confirm_text_title = 0x7f06008e;
        public static final int lib_dialogview_view_menu_height_cancel = 0x7f06008f;
        public static final int lib_dialogview_view_menu_height_item = 0x7f060090;
        public static final int lib_dialogview_view_menu_height_title = 0x7f060091;
        public static final int lib_dialogview_view_menu_margin_top_cancel = 0x7f060092;
        public static final int lib_dialogview_view_menu_text_cancel = 0x7f060093;
        public static final int lib_dialogview_view_menu_text_item = 0x7f060094;
        public static final int lib_dialogview_view_menu_text_title = 0x7f060095;

        private dimen()
        {
        }
    }

    public static final class drawable
    {
        public static final int lib_dialogview_bg_button_bottom_left_normal = 0x7f07016f;
        public static final int lib_dialogview_bg_button_bottom_left_pressed = 0x7f070170;
        public static final int lib_dialogview_bg_button_bottom_right_normal = 0x7f070171;
        public static final int lib_dialogview_bg_button_bottom_right_pressed = 0x7f070172;
        public static final int lib_dialogview_bg_button_bottom_single_normal = 0x7f070173;
        public static final int lib_dialogview_bg_button_bottom_single_pressed = 0x7f070174;
        public static final int lib_dialogview_bg_dialog = 0x7f070175;
        public static final int lib_dialogview_bg_menu_item_normal = 0x7f070176;
        public static final int lib_dialogview_bg_menu_item_pressed = 0x7f070177;
        public static final int lib_dialogview_bg_menu_title = 0x7f070178;
        public static final int lib_dialogview_ic_progress_circle_white = 0x7f070179;
        public static final int lib_dialogview_progress_bg_dialog = 0x7f07017a;
        public static final int lib_dialogview_progress_progress_white = 0x7f07017b;
        public static final int lib_dialogview_sel_bg_button_bottom_left = 0x7f07017c;
        public static final int lib_dialogview_sel_bg_button_bottom_right = 0x7f07017d;
        public static final int lib_dialogview_sel_bg_button_bottom_single = 0x7f07017e;
        public static final int lib_dialogview_sel_bg_menu_item = 0x7f07017f;
        public static final int lib_dialogview_stroke = 0x7f070180;

        private drawable()
        {
        }
    }

    public static final class string
    {
        public static final int lib_dialogview_view_confirm_text_cancel = 0x7f0e0127;
        public static final int lib_dialogview_view_confirm_text_confirm = 0x7f0e0128;
        public static final int lib_dialogview_view_confirm_text_title = 0x7f0e0129;
        public static final int lib_dialogview_view_menu_text_cancel = 0x7f0e012a;

        private string()
        {
        }
    }

    public static final class color
    {
        public static final int lib_dialogview_bg_button_normal = 0x7f0500a5;
        public static final int lib_dialogview_bg_button_pressed = 0x7f0500a6;
        public static final int lib_dialogview_stroke = 0x7f0500a7;
        public static final int lib_dialogview_view_confirm_text_cancel = 0x7f0500a8;
        public static final int lib_dialogview_view_confirm_text_confirm = 0x7f0500a9;
        public static final int lib_dialogview_view_confirm_text_content = 0x7f0500aa;
        public static final int lib_dialogview_view_confirm_text_title = 0x7f0500ab;
        public static final int lib_dialogview_view_menu_text_cancel = 0x7f0500ac;
        public static final int lib_dialogview_view_menu_text_item = 0x7f0500ad;
        public static final int lib_dialogview_view_menu_text_title = 0x7f0500ae;

        private color()
        {
        }
    }
}
