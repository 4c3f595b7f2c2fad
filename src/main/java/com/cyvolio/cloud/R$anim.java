/*
 * Holds one int constant per animation resource, so code can pass an animation to Android APIs
 * such as AnimationUtils.loadAnimation or overridePendingTransition by ID rather than by name. The
 * class is pure data with no methods besides its constructor, and nothing in it changes at run
 * time. Android resolves each int against the app's compiled resource table, so a constant only
 * works when that table has an entry with the same ID.
 */
package com.cyvolio.cloud;

public final class R$anim {
    /**
     * Fields are listed alphabetically, and their values climb by one from here, so the 92
     * constants fill 2130968576 through 2130968667 with no gap. For example, slide_in_from_bottom
     * is the 48th field and holds 2130968576 + 47 = 2130968623.
     */
    public static final int activity_alpha_dismiss = 2130968576;
    public static final int activity_alpha_show = 2130968577;
    public static final int autocomplete_view_hide = 2130968578;
    public static final int autocomplete_view_show = 2130968579;
    public static final int bitmap_alpha_show = 2130968580;
    public static final int bottom_toolbar_appear = 2130968581;
    public static final int bottom_toolbar_disappear = 2130968582;
    public static final int bubble_hide = 2130968583;
    public static final int bubble_shake = 2130968584;
    public static final int bubble_show = 2130968585;
    public static final int camera_wait = 2130968586;
    public static final int delete_bottom_in = 2130968587;
    public static final int delete_bottom_out = 2130968588;
    public static final int dialog_enter = 2130968589;
    public static final int dialog_exit = 2130968590;
    public static final int download_entrance_diminish_enlarge = 2130968591;
    public static final int download_entrance_diminish_little = 2130968592;
    public static final int download_entrance_diminish_to_normal = 2130968593;
    public static final int download_entrance_enlarge = 2130968594;
    public static final int fragment_switch_alpha_dismiss = 2130968595;
    public static final int fragment_switch_alpha_show = 2130968596;
    public static final int guess_lile_enter = 2130968597;
    public static final int guess_lile_exit = 2130968598;
    public static final int guide_txt_left_in = 2130968599;
    public static final int guide_txt_left_out = 2130968600;
    public static final int guide_txt_right_in = 2130968601;
    public static final int guide_txt_right_out = 2130968602;
    public static final int homepage_lv_in = 2130968603;
    public static final int login_slide_down = 2130968604;
    public static final int login_slide_up = 2130968605;
    public static final int mg_text_bottom_in = 2130968606;
    public static final int mg_text_top_out = 2130968607;
    public static final int more_popup_enter = 2130968608;
    public static final int more_popup_exit = 2130968609;
    public static final int new_popup_enter = 2130968610;
    public static final int new_popup_exit = 2130968611;
    public static final int popup_bottom_in = 2130968612;
    public static final int popup_bottom_out = 2130968613;
    public static final int popup_enter = 2130968614;
    public static final int popup_exit = 2130968615;
    public static final int popup_top_in = 2130968616;
    public static final int popup_top_out = 2130968617;
    public static final int refresh_anim = 2130968618;
    public static final int resourcebox_editbackground_hidden = 2130968619;
    public static final int resourcebox_editbackground_show = 2130968620;
    public static final int result_slide_down_out = 2130968621;
    public static final int result_slide_up_in = 2130968622;
    /**
     * Each field is a static final int with a literal value, so javac copies the number into every
     * class that reads it. A changed value reaches those callers only after they are recompiled.
     */
    public static final int slide_in_from_bottom = 2130968623;
    public static final int slide_in_from_top = 2130968624;
    public static final int slide_out_to_bottom = 2130968625;
    public static final int slide_out_to_top = 2130968626;
    public static final int storage_pop_dismiss = 2130968627;
    public static final int storage_pop_show = 2130968628;
    public static final int task_detail_bg_anim = 2130968629;
    public static final int task_detail_editbar_in = 2130968630;
    public static final int task_detail_editbar_out = 2130968631;
    public static final int thunder_tip_top_in = 2130968632;
    public static final int thunder_tip_top_out = 2130968633;
    public static final int title_bar_enter = 2130968634;
    public static final int title_bar_exit = 2130968635;
    public static final int title_bar_top_in = 2130968636;
    public static final int title_bar_top_out = 2130968637;
    public static final int translate_alpha_in = 2130968638;
    public static final int translate_alpha_out = 2130968639;
    /**
     * The eight translate_between_interface fields come as in/out pairs for bottom, left, right
     * and top, and each in value sits one below its out partner, as with 2130968640 and
     * 2130968641. The vod_control_bar group further down follows the same pattern.
     */
    public static final int translate_between_interface_bottom_in = 2130968640;
    public static final int translate_between_interface_bottom_out = 2130968641;
    public static final int translate_between_interface_left_in = 2130968642;
    public static final int translate_between_interface_left_out = 2130968643;
    public static final int translate_between_interface_right_in = 2130968644;
    public static final int translate_between_interface_right_out = 2130968645;
    public static final int translate_between_interface_top_in = 2130968646;
    public static final int translate_between_interface_top_out = 2130968647;
    /**
     * The prefixed group from here to umeng_socialize_slide_out_from_bottom lies inside the same
     * consecutive run as the other animations; the prefix only decides where its fields fall
     * alphabetically.
     */
    public static final int umeng_socialize_fade_in = 2130968648;
    public static final int umeng_socialize_fade_out = 2130968649;
    public static final int umeng_socialize_shareboard_animation_in = 2130968650;
    public static final int umeng_socialize_shareboard_animation_out = 2130968651;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968652;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968653;
    public static final int vod_control_bar_bottom_in = 2130968654;
    public static final int vod_control_bar_bottom_out = 2130968655;
    public static final int vod_control_bar_left_in = 2130968656;
    public static final int vod_control_bar_left_out = 2130968657;
    public static final int vod_control_bar_right_in = 2130968658;
    public static final int vod_control_bar_right_out = 2130968659;
    public static final int vod_control_bar_top_in = 2130968660;
    public static final int vod_control_bar_top_out = 2130968661;
    public static final int vod_notify_hide = 2130968662;
    public static final int vod_notify_show = 2130968663;
    public static final int wait_anim = 2130968664;
    public static final int xl_toast_enter = 2130968665;
    public static final int xl_toast_enter_layout_anim = 2130968666;
    /**
     * Highest value in the class, so no animation ID from this block is larger than 2130968667.
     */
    public static final int xl_toast_exit = 2130968667;

    /**
     * Every member is static, so an instance carries no state and gives no access beyond what the
     * class name already gives; callers have no reason to construct one.
     */
    public R$anim() {
        super();
    }
}
