/*
 * Holds IDs of styles and themes for calls that accept a style resource, such as setTheme or
 * dialog and window-animation settings.
 */
package com.VELDALIA.listen;

public final class R$style {
    /**
     * AppBaseTheme, at 2131427328 (0x7F0B0000), is entry 0. The last of the 19 styles is entry 18,
     * at 2131427346.
     */
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    /**
     * A dot in a style name becomes an underscore in the field, because Java identifiers cannot
     * contain dots. So Animation_lampcordAnim may name a dotted style.
     */
    public static final int Animation_lampcordAnim = 2131427336;
    public static final int Animation_menuAnim = 2131427335;
    public static final int Animation_orientationLockAnim = 2131427337;
    public static final int MyCheckBox = 2131427340;
    public static final int MyDialog = 2131427344;
    public static final int NavPage = 2131427342;
    public static final int Transparent = 2131427339;
    public static final int choose_pay_type_button = 2131427343;
    public static final int customstyle = 2131427331;
    public static final int delay2exit_lv_item_rb = 2131427341;
    public static final int dialogWindowAnim = 2131427346;
    public static final int dialog_basic = 2131427334;
    public static final int loading_dialog = 2131427345;
    public static final int main_tab_bottom = 2131427330;
    public static final int mine_style_item = 2131427338;
    public static final int popBottomDialog = 2131427333;
    public static final int text_style_book = 2131427332;
}
