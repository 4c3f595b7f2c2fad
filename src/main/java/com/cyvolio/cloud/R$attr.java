/*
 * Holds one int constant per attribute resource, the IDs that custom views and styles use to name
 * XML attributes such as colors, sizes, star ratings and pull-to-refresh settings. Like the
 * animation constants, it is static data with only a default constructor. The values span
 * 2130771968 to 2130772064, but unlike the animation IDs they are not in alphabetical order. A
 * field's place in the list therefore says nothing about its value.
 */
package com.cyvolio.cloud;

public final class R$attr {
    /**
     * The list is ordered by name, so neighbours by ID have to be found by value instead:
     * activeColor, 2130772026, sits right after sidebuffer, 2130772025, and right before
     * inactiveColor, 2130772027.
     */
    public static final int activeColor = 2130772026;
    public static final int activeType = 2130772033;
    public static final int allowSingleTap = 2130771995;
    public static final int animateOnClick = 2130771996;
    public static final int arrow_visibility = 2130772022;
    public static final int background = 2130772009;
    public static final int bottomOffset = 2130771993;
    public static final int centered = 2130772030;
    public static final int checkbox_background = 2130772019;
    public static final int checkbox_state = 2130772018;
    public static final int checkbox_text_checked = 2130772020;
    public static final int checkbox_text_unchecked = 2130772021;
    public static final int checkbox_visibility = 2130772017;
    public static final int clipPadding = 2130772035;
    public static final int content = 2130771992;
    public static final int customTypeface = 2130772047;
    public static final int direction = 2130771990;
    public static final int fadeOut = 2130772031;
    public static final int footerColor = 2130772045;
    public static final int footerLineHeight = 2130772042;
    public static final int footerTriangleHeight = 2130772046;
    public static final int handle = 2130771991;
    public static final int hasFocusState = 2130772055;
    /**
     * image holds 2130772064, the highest value in the class. It is one past keyPadding at
     * 2130772063, which ends the run of key attributes that starts with keyVisiable at 2130772056.
     */
    public static final int image = 2130772064;
    public static final int inactiveColor = 2130772027;
    public static final int inactiveType = 2130772032;
    public static final int item_background = 2130772016;
    public static final int keyBackground = 2130772060;
    public static final int keyHeight = 2130772061;
    public static final int keyPadding = 2130772063;
    public static final int keyText = 2130772057;
    public static final int keyTextColor = 2130772058;
    public static final int keyTextSize = 2130772059;
    public static final int keyVisiable = 2130772056;
    public static final int keyWidth = 2130772062;
    public static final int left_icon_background = 2130772011;
    public static final int left_icon_height = 2130772013;
    public static final int left_icon_visibility = 2130772010;
    public static final int left_icon_width = 2130772012;
    /**
     * max, progress and secondaryProgress take three adjacent values, 2130772006 to 2130772008,
     * with src just below them at 2130772005.
     */
    public static final int max = 2130772006;
    public static final int maxHeight = 2130772000;
    public static final int maxWidth = 2130772001;
    public static final int minHeight = 2130771998;
    public static final int minWidth = 2130771999;
    public static final int new_flag_background = 2130772024;
    public static final int new_flag_visibility = 2130772023;
    public static final int numStars = 2130772049;
    public static final int progress = 2130772007;
    public static final int progressColor = 2130772003;
    /**
     * progressDrawable, at 2130771989, is the first value after the ptr block and starts the run
     * that continues with direction, handle, content and the two offsets.
     */
    public static final int progressDrawable = 2130771989;
    public static final int progress_direction = 2130771997;
    /**
     * Every ptr-prefixed field falls in the lowest stretch, 2130771968 through 2130771988. That
     * stretch holds these 21 IDs and no other attribute, with ptrRefreshableViewBackground taking
     * the very first value.
     */
    public static final int ptrAdapterViewBackground = 2130771984;
    public static final int ptrAnimationStyle = 2130771980;
    public static final int ptrDrawable = 2130771974;
    public static final int ptrDrawableBottom = 2130771986;
    public static final int ptrDrawableEnd = 2130771976;
    public static final int ptrDrawableStart = 2130771975;
    public static final int ptrDrawableTop = 2130771985;
    public static final int ptrFooterRefreshViewShow = 2130771988;
    public static final int ptrHeaderBackground = 2130771969;
    public static final int ptrHeaderRefreshViewShow = 2130771987;
    public static final int ptrHeaderSubTextColor = 2130771971;
    public static final int ptrHeaderTextAppearance = 2130771978;
    public static final int ptrHeaderTextColor = 2130771970;
    public static final int ptrListViewExtrasEnabled = 2130771982;
    public static final int ptrMode = 2130771972;
    public static final int ptrOverScroll = 2130771977;
    public static final int ptrRefreshableViewBackground = 2130771968;
    public static final int ptrRotateDrawableWhilePulling = 2130771983;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
    public static final int ptrShowIndicator = 2130771973;
    public static final int ptrSubHeaderTextAppearance = 2130771979;
    public static final int radius = 2130772028;
    public static final int rating = 2130772050;
    public static final int roundDrawable = 2130772054;
    public static final int secondaryProgress = 2130772008;
    public static final int secondaryProgressColor = 2130772004;
    public static final int selectedBold = 2130772038;
    public static final int selectedColor = 2130772036;
    public static final int selectedLineColor = 2130772037;
    public static final int selectedLineHeight = 2130772043;
    public static final int selectedLinepaddingBottom = 2130772044;
    public static final int selectedSize = 2130772039;
    public static final int sidebuffer = 2130772025;
    public static final int slideMarginRight = 2130772053;
    public static final int spacing = 2130772029;
    public static final int src = 2130772005;
    public static final int starBackground = 2130772051;
    public static final int starProgress = 2130772052;
    public static final int starSize = 2130772048;
    public static final int strokeWidth = 2130772002;
    public static final int textColor = 2130772040;
    public static final int textSize = 2130772041;
    public static final int title = 2130772014;
    public static final int titlePadding = 2130772034;
    public static final int title_sub = 2130772015;
    /**
     * topOffset, at 2130771994, follows bottomOffset, at 2130771993, by one, even though the two
     * sit far apart in this name-ordered list.
     */
    public static final int topOffset = 2130771994;

    /**
     * Instances hold nothing, and all access goes through the static fields, so callers never need
     * this constructor.
     */
    public R$attr() {
        super();
    }
}
