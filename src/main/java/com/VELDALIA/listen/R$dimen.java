/*
 * Maps dimension resource names to IDs. The sizes themselves come from Resources at runtime, for
 * example through getDimensionPixelSize, which converts them to pixels for the device.
 */
package com.VELDALIA.listen;

public final class R$dimen {
    /**
     * The IDs start at 2131165184 (0x7F070000). default_title_indicator_top_padding, at
     * 2131165209, is entry 25, so the 26 fields fill entries 0 to 25.
     */
    public static final int activity_horizontal_margin = 2131165184;
    public static final int activity_vertical_margin = 2131165185;
    public static final int bottom_tab_font_size = 2131165188;
    public static final int bottom_tab_padding_drawable = 2131165186;
    public static final int bottom_tab_padding_up = 2131165187;
    public static final int default_circle_indicator_radius = 2131165197;
    public static final int default_circle_indicator_stroke_width = 2131165198;
    public static final int default_line_indicator_gap_width = 2131165200;
    public static final int default_line_indicator_line_width = 2131165199;
    public static final int default_line_indicator_stroke_width = 2131165201;
    public static final int default_title_indicator_clip_padding = 2131165202;
    public static final int default_title_indicator_footer_indicator_height = 2131165204;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131165205;
    public static final int default_title_indicator_footer_line_height = 2131165203;
    public static final int default_title_indicator_footer_padding = 2131165206;
    public static final int default_title_indicator_text_size = 2131165207;
    public static final int default_title_indicator_title_padding = 2131165208;
    public static final int default_title_indicator_top_padding = 2131165209;
    public static final int title_list_front_size = 2131165189;
    /**
     * tv_12 through tv_24_title hold IDs between 2131165190 and 2131165196. The numbers carry no
     * size, and the size behind each name is set only in the resource files.
     */
    public static final int tv_12 = 2131165196;
    public static final int tv_14 = 2131165195;
    public static final int tv_16 = 2131165194;
    public static final int tv_18 = 2131165193;
    public static final int tv_20 = 2131165190;
    public static final int tv_22 = 2131165191;
    public static final int tv_24_title = 2131165192;
}
