/*
 * Groups attribute IDs into one array per custom view, to pass to obtainStyledAttributes. Each
 * matching int constant gives the index in the returned TypedArray where that attribute's value
 * sits. Every array lists its IDs in ascending order, and the index constants follow that order.
 * Inserting an attribute therefore shifts the index of every attribute after it.
 */
package com.VELDALIA.listen;

public final class R$styleable {
    /**
     * Worked lookup: CirclePageIndicator_snap is 6, and element 6 of this array is 2130771999, the
     * same number as R$attr.snap. The first two elements are framework attributes with the 0x0101
     * prefix, read at indices 0 and 1 as android_orientation and android_background.
     */
    public static final int[] CirclePageIndicator = {16842948, 16842964, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772004};
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 8;
    public static final int CirclePageIndicator_indicatorfillColor = 3;
    public static final int CirclePageIndicator_indicatorradius = 5;
    public static final int CirclePageIndicator_indicatorstrokeColor = 7;
    public static final int CirclePageIndicator_indicatorstrokeWidth = 2;
    public static final int CirclePageIndicator_pageColor = 4;
    public static final int CirclePageIndicator_snap = 6;
    /**
     * type is 1 and src is 2 because their IDs, 2130771991 and 2130771992, come second and third
     * in the array, after borderRadius.
     */
    public static final int[] CustomImageView = {2130771990, 2130771991, 2130771992};
    public static final int CustomImageView_borderRadius = 0;
    public static final int CustomImageView_src = 2;
    public static final int CustomImageView_type = 1;
    /**
     * This array holds 12 consecutive IDs, 2130771974 to 2130771985. Each index is the attribute
     * ID minus 2130771974, so textSize at 2130771985 gives 11.
     */
    public static final int[] PagerSlidingTabStrip = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
    public static final int PagerSlidingTabStrip_dividerColor = 2;
    public static final int PagerSlidingTabStrip_dividerPadding = 5;
    public static final int PagerSlidingTabStrip_indicatorColor = 0;
    public static final int PagerSlidingTabStrip_indicatorHeight = 3;
    public static final int PagerSlidingTabStrip_scrollOffset = 7;
    public static final int PagerSlidingTabStrip_shouldExpand = 9;
    public static final int PagerSlidingTabStrip_tabBackground = 8;
    public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
    public static final int PagerSlidingTabStrip_textAllCaps = 10;
    public static final int PagerSlidingTabStrip_textSize = 11;
    public static final int PagerSlidingTabStrip_underlineColor = 1;
    public static final int PagerSlidingTabStrip_underlineHeight = 4;
    public static final int[] PullToRefresh = {2130771986, 2130771987, 2130771988, 2130771989};
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_mode = 3;
    public static final int[] TextVisible = {2130771968, 2130771969, 2130771970, 2130771971};
    public static final int TextVisible_colorBlack = 3;
    public static final int TextVisible_colorGray = 2;
    public static final int TextVisible_colorGreen = 1;
    public static final int TextVisible_divider = 0;
    /**
     * The array's single attribute sits at index 0, so a TypedArray obtained from it has length 1.
     */
    public static final int[] ViewPagerIndicator = {2130771993};
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    /**
     * This array shares centered (2130772004) with CirclePageIndicator but holds it at index 3
     * rather than 8. An index constant is valid only with its own array.
     */
    public static final int[] circleflowindicator = {2130772001, 2130772002, 2130772003, 2130772004};
    public static final int circleflowindicator_centered = 3;
    public static final int circleflowindicator_fillColor = 0;
    public static final int circleflowindicator_radius = 2;
    public static final int circleflowindicator_strokeColor = 1;
    public static final int[] customView = {2130771972, 2130771973};
    public static final int customView_atext = 1;
    public static final int customView_ourstyle = 0;
    /**
     * viewflow_sidebuffer is 0, the only slot in viewflow. As with every array here, final fixes
     * only the reference, so writing to an element changes what all later lookups read.
     */
    public static final int[] viewflow = {2130772005};
    public static final int viewflow_sidebuffer = 0;
}
