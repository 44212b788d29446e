/*
 * Lists the IDs of the view attributes declared in this package. R$styleable copies these same
 * numbers into one array per view, and a view reads its XML settings by finding an attribute's
 * position in that array.
 */
package com.VELDALIA.listen;

public final class R$attr {
    public static final int adapterViewBackground = 2130771986;
    public static final int atext = 2130771973;
    public static final int borderRadius = 2130771990;
    /**
     * centered (2130772004) appears in two R$styleable arrays, CirclePageIndicator at index 8 and
     * circleflowindicator at index 3. One XML attribute name therefore serves both views, but at
     * different positions.
     */
    public static final int centered = 2130772004;
    public static final int colorBlack = 2130771971;
    public static final int colorGray = 2130771970;
    public static final int colorGreen = 2130771969;
    /**
     * divider, at 2130771968 (0x7F010000), is entry 0. sidebuffer, at 2130772005, is entry 37, so
     * 38 attribute IDs fill this range with one per field.
     */
    public static final int divider = 2130771968;
    public static final int dividerColor = 2130771976;
    public static final int dividerPadding = 2130771979;
    public static final int fillColor = 2130772001;
    public static final int headerBackground = 2130771987;
    public static final int headerTextColor = 2130771988;
    public static final int indicatorColor = 2130771974;
    public static final int indicatorHeight = 2130771977;
    /**
     * indicatorcentered (2130771994) is a different ID from centered (2130772004). The
     * CirclePageIndicator array holds centered, so the two names are not interchangeable for that
     * view.
     */
    public static final int indicatorcentered = 2130771994;
    public static final int indicatorfillColor = 2130771996;
    public static final int indicatorradius = 2130771998;
    public static final int indicatorstrokeColor = 2130772000;
    public static final int indicatorstrokeWidth = 2130771995;
    public static final int mode = 2130771989;
    public static final int ourstyle = 2130771972;
    public static final int pageColor = 2130771997;
    public static final int radius = 2130772003;
    public static final int scrollOffset = 2130771981;
    public static final int shouldExpand = 2130771983;
    public static final int sidebuffer = 2130772005;
    public static final int snap = 2130771999;
    /**
     * src here is 2130771992, a package attribute separate from the framework's own src attribute.
     * CustomImageView reads it at index 2.
     */
    public static final int src = 2130771992;
    public static final int strokeColor = 2130772002;
    public static final int tabBackground = 2130771982;
    public static final int tabPaddingLeftRight = 2130771980;
    public static final int textAllCaps = 2130771984;
    public static final int textSize = 2130771985;
    public static final int type = 2130771991;
    public static final int underlineColor = 2130771975;
    public static final int underlineHeight = 2130771978;
    public static final int vpiCirclePageIndicatorStyle = 2130771993;
}
