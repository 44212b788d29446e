/*
 * Holds IDs of boolean resources. A field such as 2131492864 is only an ID, and the true or false
 * value comes from Resources.getBoolean.
 */
package com.VELDALIA.listen;

public final class R$bool {
    public static final int default_circle_indicator_centered = 2131492864;
    public static final int default_circle_indicator_snap = 2131492865;
    public static final int default_line_indicator_centered = 2131492866;
    public static final int default_title_indicator_selected_bold = 2131492867;
    public static final int default_underline_indicator_fades = 2131492868;
}
