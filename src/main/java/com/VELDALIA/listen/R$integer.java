/*
 * Holds IDs of integer resources. For example, app_version_code is 2131296256, an ID, so the
 * stored integer has to be read with Resources.getInteger.
 */
package com.VELDALIA.listen;

public final class R$integer {
    public static final int app_version_code = 2131296256;
    public static final int default_circle_indicator_orientation = 2131296257;
    public static final int default_title_indicator_footer_indicator_style = 2131296258;
    public static final int default_title_indicator_line_position = 2131296259;
    public static final int default_underline_indicator_fade_delay = 2131296260;
    public static final int default_underline_indicator_fade_length = 2131296261;
}
