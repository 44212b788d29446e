/*
 * Maps each animation resource name to the integer ID Android uses to load it. Callers pass these
 * IDs to animation loaders in place of file names.
 */
package com.VELDALIA.listen;

public final class R$anim {
    /**
     * The IDs rise by one per entry from 2130968576, which is 0x7F040000. So out_to_bottom at
     * 2130968586 is entry 10.
     */
    public static final int accelerate_interpolator = 2130968576;
    public static final int decelerate_interpolator = 2130968577;
    public static final int fade_out_left = 2130968578;
    public static final int in_from_bottom = 2130968579;
    public static final int lampcord_enter = 2130968580;
    public static final int lampcord_out = 2130968581;
    public static final int options_panel_enter = 2130968582;
    public static final int options_panel_exit = 2130968583;
    public static final int orientation_lock_enter = 2130968584;
    public static final int orientation_lock_out = 2130968585;
    public static final int out_to_bottom = 2130968586;
}
