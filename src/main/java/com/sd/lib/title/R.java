package com.sd.lib.title;

public final class R
{
    private R()
    {
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static final int lib_title_title_item = 0x7f0a00ce;
        public static final int lib_title_title_container_linearlayout = 0x7f0a00cd;
        public static final int lib_title_title_container_framelayout = 0x7f0a00cc;
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int lib_title_view_root = 0x7f08015e;
        public static final int lib_title_ll_middle = 0x7f080159;
        public static final int lib_title_ll_text = 0x7f08015b;
        public static final int lib_title_tv_bottom = 0x7f08015c;
        public static final int lib_title_tv_top = 0x7f08015d;
        public static final int lib_title_ll_left = 0x7f080158;
        public static final int lib_title_iv_left = 0x7f080156;
        public static final int lib_title_ll_right = 0x7f08015a;
        public static final int lib_title_iv_right = 0x7f080157;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int lib_title_bg_title_bar = 0x7f07018b;
    }

    public static final class color
    {
        private color()
        {
        }

        public static final int lib_title_bg_title_bar = 0x7f0500b8;
        public static final int lib_title_text_title_bar = 0x7f0500b9;
        public static final int lib_title_text_title_bar_sub = 0x7f0500ba;
    }

    public static final class dimen
    {
        private dimen()
        {
        }

        public static final int lib_title_height_title_bar = 0x7f0600a1;
        public static final int lib_title_text_title_bar = 0x7f0600a4;
        public static final int lib_title_text_title_bar_sub = 0x7f0600a5;
        public static final int lib_title_height_title_bar_item_image = 0x7f0600a2;
        public static final int lib_title_width_title_bar_item_image = 0x7f0600a6;
        public static final int lib_title_min_width_title_bar_item = 0x7f0600a3;
    }

    public static final class style
    {
        private style()
        {
        }

        public static final int lib_title_text_title_bar = 0x7f0f018a;
        public static final int lib_title_text_title_bar_sub = 0x7f0f018c;
        public static final int lib_title_text_title_bar_base = 0x7f0f018b;
    }
}
