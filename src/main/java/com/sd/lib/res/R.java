package com.sd.lib.res;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int res_layer_blur_m_corner_l = 2131166075;
        public static final int res_layer_blur_m_stroke_m_white_corner_l = 2131166076;
        public static final int res_layer_button_disable = 2131166077;
        public static final int res_layer_edit_focus = 2131166078;
        public static final int res_layer_edit_unfocus = 2131166079;
        public static final int res_layer_gray = 2131166080;
        public static final int res_layer_gray_corner = 2131166081;
        public static final int res_layer_gray_corner12 = 2131166082;
        public static final int res_layer_gray_corner14 = 2131166083;
        public static final int res_layer_gray_corner23 = 2131166084;
        public static final int res_layer_gray_corner34 = 2131166085;
        public static final int res_layer_gray_corner_l = 2131166086;
        public static final int res_layer_gray_stroke = 2131166087;
        public static final int res_layer_gray_stroke_corner = 2131166088;
        public static final int res_layer_gray_stroke_corner12 = 2131166089;
        public static final int res_layer_gray_stroke_corner34 = 2131166090;
        public static final int res_layer_gray_strokeb = 2131166091;
        public static final int res_layer_gray_strokeblr = 2131166092;
        public static final int res_layer_gray_strokebt = 2131166093;
        public static final int res_layer_gray_strokel = 2131166094;
        public static final int res_layer_gray_stroker = 2131166095;
        public static final int res_layer_gray_stroket = 2131166096;
        public static final int res_layer_gray_stroketlr = 2131166097;
        public static final int res_layer_main_color = 2131166098;
        public static final int res_layer_main_color_corner = 2131166099;
        public static final int res_layer_main_color_corner_l = 2131166100;
        public static final int res_layer_main_color_oval = 2131166101;
        public static final int res_layer_main_color_press = 2131166102;
        public static final int res_layer_main_color_press_corner = 2131166103;
        public static final int res_layer_main_color_press_corner_l = 2131166104;
        public static final int res_layer_second_color = 2131166105;
        public static final int res_layer_second_color_corner = 2131166106;
        public static final int res_layer_second_color_corner_l = 2131166107;
        public static final int res_layer_second_color_oval = 2131166108;
        public static final int res_layer_second_color_press = 2131166109;
        public static final int res_layer_second_color_press_corner = 2131166110;
        public static final int res_layer_second_color_press_corner_l = 2131166111;
        public static final int res_layer_stroke_m = 2131166112;
        public static final int res_layer_stroke_s = 2131166113;
        public static final int res_layer_transparent_stroke_m_main_color = 2131166114;
        public static final int res_layer_transparent_stroke_m_main_color_corner = 2131166115;
        public static final int res_layer_transparent_stroke_m_main_color_corner_l = 2131166116;
        public static final int res_layer_transparent_stroke_m_main_color_oval = 2131166117;
        public static final int res_layer_transparent_stroke_m_second_color = 2131166118;
        public static final int res_layer_transparent_stroke_m_second_color_corner = 2131166119;
        public static final int res_layer_transparent_stroke_m_second_color_corner_l = 2131166120;
        public static final int res_layer_transparent_stroke_m_second_color_oval = 2131166121;
        public static final int res_layer_transparent_stroke_m_white = 2131166122;
        public static final int res_layer_transparent_stroke_m_white_corner = 2131166123;
        public static final int res_layer_transparent_stroke_m_white_corner_l = 2131166124;
        public static final int res_layer_transparent_stroke_m_white_oval = 2131166125;
        public static final int res_layer_white = 2131166126;
        public static final int res_layer_white_corner = 2131166127;
        public static final int res_layer_white_corner12 = 2131166128;
        public static final int res_layer_white_corner14 = 2131166129;
        public static final int res_layer_white_corner23 = 2131166130;
        public static final int res_layer_white_corner34 = 2131166131;
        public static final int res_layer_white_stroke = 2131166132;
        public static final int res_layer_white_stroke_corner = 2131166133;
        public static final int res_layer_white_stroke_corner12 = 2131166134;
        public static final int res_layer_white_stroke_corner34 = 2131166135;
        public static final int res_layer_white_strokeb = 2131166136;
        public static final int res_layer_white_strokeblr = 2131166137;
        public static final int res_layer_white_strokebt = 2131166138;
        public static final int res_layer_white_strokel = 2131166139;
        public static final int res_layer_white_stroker = 2131166140;
        public static final int res_layer_white_stroket = 2131166141;
        public static final int res_layer_white_stroketlr = 2131166142;
        public static final int res_sel_anim_pressed_scale_90 = 2131166143;
        public static final int res_sel_button_main_color = 2131166144;
        public static final int res_sel_edit_focus = 2131166145;
        public static final int res_sel_main_color = 2131166146;
        public static final int res_sel_main_color_corner = 2131166147;
        public static final int res_sel_main_color_corner_l = 2131166148;
        public static final int res_sel_second_color = 2131166149;
        public static final int res_sel_second_color_corner = 2131166150;
        public static final int res_sel_second_color_corner_l = 2131166151;
        public static final int res_sel_transparent_main_color_stroke_m_main_color = 2131166152;
        public static final int res_sel_transparent_main_color_stroke_m_main_color_corner = 2131166153;
        public static final int res_sel_transparent_main_color_stroke_m_main_color_corner_l = 2131166154;
        public static final int res_sel_transparent_second_color_stroke_m_second_color = 2131166155;
        public static final int res_sel_transparent_second_color_stroke_m_second_color_corner = 2131166156;
        public static final int res_sel_transparent_second_color_stroke_m_second_color_corner_l = 2131166157;
        public static final int res_sel_white_gray = 2131166158;
        public static final int res_sel_white_gray_stroke = 2131166159;
        public static final int res_sel_white_gray_stroke_corner = 2131166160;
        public static final int res_sel_white_gray_stroke_corner12 = 2131166161;
        public static final int res_sel_white_gray_stroke_corner34 = 2131166162;
        public static final int res_sel_white_gray_strokeb = 2131166163;
        public static final int res_sel_white_gray_strokeblr = 2131166164;
        public static final int res_sel_white_gray_stroket = 2131166165;
        public static final int res_sel_white_gray_stroketb = 2131166166;
        public static final int res_sel_white_gray_stroketlr = 2131166167;
    }

    public static final class dimen
    {
        private dimen()
        {
        }

        public static final int res_corner_l = 2131099859;
        public static final int res_corner_m = 2131099860;
        public static final int res_corner_s = 2131099861;
        public static final int res_height_button = 2131099862;
        public static final int res_height_edit = 2131099863;
        public static final int res_stroke_m = 2131099864;
        public static final int res_stroke_s = 2131099865;
        public static final int res_text_l = 2131099866;
        public static final int res_text_m = 2131099867;
        public static final int res_text_s = 2131099868;
    }

    public static final class color
    {
        private color()
        {
        }

        public static final int black = 2131034150;
        public static final int blue = 2131034151;
        public static final int gray = 2131034267;
        public static final int green = 2131034268;
        public static final int orange = 2131034331;
        public static final int red = 2131034426;
        public static final int res_bg_activity = 2131034427;
        public static final int res_bg_button_disable = 2131034428;
        public static final int res_blur_m = 2131034429;
        public static final int res_edit_focus = 2131034430;
        public static final int res_edit_unfocus = 2131034431;
        public static final int res_gray_press = 2131034432;
        public static final int res_main_color = 2131034433;
        public static final int res_main_color_press = 2131034434;
        public static final int res_second_color = 2131034435;
        public static final int res_second_color_press = 2131034436;
        public static final int res_sel_main_color_white_pressed = 2131034437;
        public static final int res_sel_second_color_white_pressed = 2131034438;
        public static final int res_sel_text_button_disable_white_enabled = 2131034439;
        public static final int res_sel_text_gray_l_white_pressed = 2131034440;
        public static final int res_sel_text_gray_m_white_pressed = 2131034441;
        public static final int res_sel_text_gray_s_white_pressed = 2131034442;
        public static final int res_sel_white_main_color_pressed = 2131034443;
        public static final int res_sel_white_second_color_pressed = 2131034444;
        public static final int res_stroke = 2131034445;
        public static final int res_stroke_deep = 2131034446;
        public static final int res_text_button_disable = 2131034447;
        public static final int res_text_gray_l = 2131034448;
        public static final int res_text_gray_m = 2131034449;
        public static final int res_text_gray_s = 2131034450;
        public static final int res_text_hint = 2131034451;
        public static final int res_text_shadow_color = 2131034452;
        public static final int res_text_tab_normal = 2131034453;
        public static final int res_text_tab_selected = 2131034454;
        public static final int transparent = 2131034489;
        public static final int white = 2131034530;
        public static final int yellow = 2131034531;
    }

    public static final class string
    {
        private string()
        {
        }

        public static final int app_name = 2131623993;
        public static final int res_loading = 2131625025;
    }

    public static final class anim
    {
        private anim()
        {
        }

        public static final int res_dialog_enter_sliding_from_bottom = 2130771997;
        public static final int res_dialog_enter_sliding_from_top = 2130771998;
        public static final int res_dialog_exit_sliding_to_bottom = 2130771999;
        public static final int res_dialog_exit_sliding_to_top = 2130772000;
    }

    public static final class style
    {
        private style()
        {
        }

        public static final int res_anim_slidingBottomBottom = 2131689880;
        public static final int res_anim_slidingTopTop = 2131689881;
        public static final int res_button = 2131689882;
        public static final int res_button_base = 2131689883;
        public static final int res_button_main_color = 2131689884;
        public static final int res_edit = 2131689885;
        public static final int res_edit_base = 2131689886;
        public static final int res_text = 2131689887;
        public static final int res_text_base = 2131689888;
        public static final int res_text_shadow = 2131689889;
    }
}
