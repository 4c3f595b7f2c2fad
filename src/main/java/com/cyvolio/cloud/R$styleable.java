/*
 * Gives, for each custom view, an array of attribute identifiers and a set of int positions into
 * that array. A view reading its XML attributes under the usual Android styleable pattern passes
 * an array such as PullToRefresh to obtainStyledAttributes and reads each result with the matching
 * index, so PullToRefresh_ptrMode = 4 selects the entry PullToRefresh[4] = 2130771972. Each index
 * is only meaningful against its own array. If an array is reordered without renumbering its
 * indices, reads silently return the wrong attribute.
 */
package com.cyvolio.cloud;

/**
 * Index constants are listed by name, not by position: CircleFlowIndicator_activeColor is 0 but
 * the very next name, activeType, is 7.
 */
public final class R$styleable {
    /**
     * The eight CircleFlowIndicator indices cover 0 to 7, one per entry of the eight-element
     * array; radius = 2 reads CircleFlowIndicator[2] = 2130772028.
     */
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_activeType = 7;
    public static final int CircleFlowIndicator_centered = 4;
    public static final int CircleFlowIndicator_fadeOut = 5;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_inactiveType = 6;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int CircleFlowIndicator_spacing = 3;
    /**
     * The CircleProgressBar array has 13 entries, so valid indices are 0 to 12. background = 12 is
     * the last slot, 2130772009, and progress_direction = 0 is the first, 2130771997.
     */
    public static final int CircleProgressBar_background = 12;
    public static final int CircleProgressBar_max = 9;
    public static final int CircleProgressBar_maxHeight = 3;
    public static final int CircleProgressBar_maxWidth = 4;
    public static final int CircleProgressBar_minHeight = 1;
    public static final int CircleProgressBar_minWidth = 2;
    public static final int CircleProgressBar_progress = 10;
    public static final int CircleProgressBar_progressColor = 6;
    public static final int CircleProgressBar_progress_direction = 0;
    public static final int CircleProgressBar_secondaryProgress = 11;
    public static final int CircleProgressBar_secondaryProgressColor = 7;
    public static final int CircleProgressBar_src = 8;
    public static final int CircleProgressBar_strokeWidth = 5;
    /**
     * A one-entry array, so 0 is its only valid index. The same holds for SlideLayout and
     * ViewFlow.
     */
    public static final int CustomProgressBar_progressDrawable = 0;
    /**
     * ExRatingBar has five entries. starSize = 0 is listed last by name yet reads the first slot,
     * 2130772048.
     */
    public static final int ExRatingBar_numStars = 1;
    public static final int ExRatingBar_rating = 2;
    public static final int ExRatingBar_starBackground = 3;
    public static final int ExRatingBar_starProgress = 4;
    public static final int ExRatingBar_starSize = 0;
    /**
     * MultiDirectionSlidingDrawer uses indices 0 to 6 for its seven entries; direction = 0 reads
     * 2130771990.
     */
    public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
    public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
    public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
    public static final int MultiDirectionSlidingDrawer_content = 2;
    public static final int MultiDirectionSlidingDrawer_direction = 0;
    public static final int MultiDirectionSlidingDrawer_handle = 1;
    public static final int MultiDirectionSlidingDrawer_topOffset = 4;
    /**
     * PullToRefresh has 21 entries, so indices run 0 to 20. ptrFooterRefreshViewShow = 20 reads
     * the final entry, 2130771988.
     */
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrFooterRefreshViewShow = 20;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderRefreshViewShow = 19;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    /**
     * RoundImageView has eleven entries; image = 10 reads the last one, 2130772064, and
     * roundDrawable = 0 reads 2130772054.
     */
    public static final int RoundImageView_hasFocusState = 1;
    public static final int RoundImageView_image = 10;
    public static final int RoundImageView_keyBackground = 6;
    public static final int RoundImageView_keyHeight = 7;
    public static final int RoundImageView_keyPadding = 9;
    public static final int RoundImageView_keyText = 3;
    public static final int RoundImageView_keyTextColor = 4;
    public static final int RoundImageView_keyTextSize = 5;
    public static final int RoundImageView_keyVisiable = 2;
    public static final int RoundImageView_keyWidth = 8;
    public static final int RoundImageView_roundDrawable = 0;
    public static final int SlideLayout_slideMarginRight = 0;
    /**
     * TitleFlowIndicator uses indices 0 to 13 for its 14 entries; customTypeface = 13 reads
     * 2130772047.
     */
    public static final int TitleFlowIndicator_clipPadding = 1;
    public static final int TitleFlowIndicator_customTypeface = 13;
    public static final int TitleFlowIndicator_footerColor = 11;
    public static final int TitleFlowIndicator_footerLineHeight = 8;
    public static final int TitleFlowIndicator_footerTriangleHeight = 12;
    public static final int TitleFlowIndicator_selectedBold = 4;
    public static final int TitleFlowIndicator_selectedColor = 2;
    public static final int TitleFlowIndicator_selectedLineColor = 3;
    public static final int TitleFlowIndicator_selectedLineHeight = 9;
    public static final int TitleFlowIndicator_selectedLinepaddingBottom = 10;
    public static final int TitleFlowIndicator_selectedSize = 5;
    public static final int TitleFlowIndicator_textColor = 6;
    public static final int TitleFlowIndicator_textSize = 7;
    public static final int TitleFlowIndicator_titlePadding = 0;
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * The settings_item_ indices run from 0 to 14, matching the 15 entries of the settingsItem
     * array, so left_icon_visibility = 0 reads 2130772010 and new_flag_background = 14 reads
     * 2130772024.
     */
    public static final int settings_item_arrow_visibility = 12;
    public static final int settings_item_checkbox_background = 9;
    public static final int settings_item_checkbox_state = 8;
    public static final int settings_item_checkbox_text_checked = 10;
    public static final int settings_item_checkbox_text_unchecked = 11;
    public static final int settings_item_checkbox_visibility = 7;
    public static final int settings_item_item_background = 6;
    public static final int settings_item_left_icon_background = 1;
    public static final int settings_item_left_icon_height = 3;
    public static final int settings_item_left_icon_visibility = 0;
    public static final int settings_item_left_icon_width = 2;
    public static final int settings_item_new_flag_background = 14;
    public static final int settings_item_new_flag_visibility = 13;
    public static final int settings_item_title = 4;
    public static final int settings_item_title_sub = 5;
    /**
     * Within each array the identifiers rise by one from slot to slot, so slot i holds the first
     * value plus i: CircleFlowIndicator[7] is 2130772026 + 7 = 2130772033.
     */
    public static final int[] CircleFlowIndicator = {2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
    public static final int[] CircleProgressBar = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009};
    public static final int[] CustomProgressBar = {2130771989};
    public static final int[] ExRatingBar = {2130772048, 2130772049, 2130772050, 2130772051, 2130772052};
    public static final int[] MultiDirectionSlidingDrawer = {2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
    public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
    public static final int[] RoundImageView = {2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064};
    public static final int[] SlideLayout = {2130772053};
    public static final int[] TitleFlowIndicator = {2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047};
    public static final int[] ViewFlow = {2130772025};
    public static final int[] settingsItem = {2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024};
}
