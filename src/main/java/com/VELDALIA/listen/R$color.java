/*
 * Gives each color resource an integer ID. Code resolves the real color through Resources with
 * this ID, so no color values are stored in this class.
 */
package com.VELDALIA.listen;

public final class R$color {
    public static final int black_tv_default = 2131099659;
    public static final int color_account_buy = 2131099658;
    /**
     * color_black, at 2131099648 (0x7F060000), is entry 0. The fields are listed by name rather
     * than by ID, so the numbers run out of order down the list.
     */
    public static final int color_black = 2131099648;
    public static final int color_gray = 2131099649;
    /**
     * color_radiobutton has the highest color ID, 2131099690, which is entry 42. The entries from
     * 2131099648 through it number 43, one for each field here, with no gaps or repeats.
     */
    public static final int color_radiobutton = 2131099690;
    public static final int color_text_normal = 2131099650;
    public static final int default_circle_indicator_fill_color = 2131099681;
    public static final int default_circle_indicator_page_color = 2131099682;
    public static final int default_circle_indicator_stroke_color = 2131099683;
    public static final int default_line_indicator_selected_color = 2131099684;
    public static final int default_line_indicator_unselected_color = 2131099685;
    public static final int default_title_indicator_footer_color = 2131099686;
    public static final int default_title_indicator_selected_color = 2131099687;
    public static final int default_title_indicator_text_color = 2131099688;
    public static final int default_underline_indicator_selected_color = 2131099689;
    public static final int dialog_ui_bg = 2131099669;
    public static final int dialog_ui_green_normal_bg = 2131099672;
    public static final int dialog_ui_green_pressed_bg = 2131099673;
    public static final int dialog_ui_press_bg = 2131099671;
    /**
     * green (2131099655) and green_color (2131099652) are separate resources. Each resolves on its
     * own, so similar names do not mean the same color.
     */
    public static final int green = 2131099655;
    public static final int green_color = 2131099652;
    public static final int grey = 2131099653;
    public static final int hint_tv_default = 2131099660;
    public static final int left_frame_bg = 2131099661;
    public static final int left_frame_tv_bg = 2131099663;
    public static final int left_frame_tv_classify = 2131099662;
    public static final int list_select = 2131099665;
    public static final int login_back = 2131099667;
    public static final int login_bt_ui_press_bg = 2131099674;
    public static final int main_color = 2131099651;
    public static final int navpage = 2131099675;
    public static final int play_ui_bg = 2131099668;
    public static final int press_bg = 2131099670;
    public static final int splash_bg = 2131099657;
    public static final int splash_green = 2131099656;
    /**
     * transparency is an ID like the others. Any alpha belongs to the color resource it names, not
     * to this number.
     */
    public static final int transparency = 2131099664;
    public static final int tv_finishcolor = 2131099679;
    public static final int tv_grey = 2131099677;
    public static final int tv_recharge = 2131099678;
    public static final int tv_unfinishcolor = 2131099680;
    public static final int vip_translate_font = 2131099666;
    public static final int white = 2131099654;
    public static final int yellow = 2131099676;
}
