/*
 * Holds integer IDs for drawable resources: one public static final int per resource name and
 * nothing else, so there is no state to set up and no call order to keep. Each value splits as
 * 0xPPTTEEEE. Every field shares the high bytes 0x7F and 0x02, and only the low 16 bits vary, from
 * 0x0000 to 0x04CB. The 1,228 fields use each of the 1,228 values from 2130837504 to 2130838731
 * exactly once. Because every field is a compile-time constant, javac copies the number into each
 * class that reads it, so changing a value here means recompiling those readers.
 */
package com.cyvolio.cloud;

/**
 * A final class with only static constants, read as R$drawable.name and never instantiated for its
 * data. 0x7F is the package byte Android gives to an app's own resources. A value missing from the
 * packaged resource table makes Resources lookups throw Resources.NotFoundException rather than
 * return null.
 */
public final class R$drawable {

    /**
     * This leading block of fifteen fields is declared first but holds the top of the range,
     * 2130838717 to 2130838731, after the sorted block that follows. _33000000 is 2130838719 -
     * 2130837504 = entry 1215. Declaration order therefore says nothing about ID order here.
     */
    public static final int _33000000 = 2130838719;

    /**
     * One below the field above, at entry 1214. Within the leading block the values are not in
     * declaration order, so neighbours in the source cannot be reached by adding or subtracting
     * one.
     */
    public static final int _blue = 2130838718;

    /**
     * Entry 1216 (2130838720 - 2130837504). From here down to the last field of the leading block,
     * each value is one above the one before it.
     */
    public static final int _FF00A6FF = 2130838720;

    /**
     * The lowercase e in this name is part of the identifier as written, and Java field names are
     * case-sensitive, so references must match it exactly. Entry 1217.
     */
    public static final int _FF0097e8 = 2130838721;

    /**
     * Entry 1218. Names starting with an underscore and a digit or letter are legal Java
     * identifiers, so this field needs no escaping.
     */
    public static final int _00FFFFFF = 2130838722;

    /**
     * Entry 1219, one above the field before it.
     */
    public static final int _80000000 = 2130838723;

    /**
     * Entry 1220.
     */
    public static final int _FF42424D = 2130838724;

    /**
     * Entry 1221, the last of the underscore-led names in this block.
     */
    public static final int _FF0D172B = 2130838725;

    /**
     * Paired with the hover field right below at 2130838727, while
     * apprecommended_bottom_tip_bg_selector sits far away at 2130837522. Related names therefore
     * do not imply neighbouring IDs, and any pairing has to go by name, not by offset.
     */
    public static final int apprecommended_bottom_tip_bg_mormal = 2130838726;

    /**
     * One above the field before it (2130838727 vs 2130838726), the only place where the two
     * states of this tip background meet.
     */
    public static final int apprecommended_bottom_tip_bg_hover = 2130838727;

    /**
     * The name is spelled mormal, as in the field two pairs up, so a search for "normal" misses
     * both. Entry 1224.
     */
    public static final int remote_create_tip_bg_mormal = 2130838728;

    /**
     * 2130838729, one above the mormal entry it pairs with.
     */
    public static final int remote_create_tip_bg_hover = 2130838729;

    /**
     * The name reads backgroun as written and must be referenced that way. At 2130838730 it is the
     * next-to-highest ID in the class.
     */
    public static final int remote_operate_area_backgroun_color_normal = 2130838730;

    /**
     * 2130838731 = 0x7F0204CB, the highest value here, entry 1227. A new entry beyond it would
     * take 2130838732.
     */
    public static final int remote_operate_area_backgroun_color_hover = 2130838731;

    /**
     * white is 2130838717, the lowest in the leading block and exactly one above zhuiju_guide
     * (2130838716), the last sorted field. The two blocks therefore join with no gap and no
     * overlap.
     */
    public static final int white = 2130838717;

    /**
     * 2130837504 = 0x7F020000, entry 0. From here to zhuiju_guide the names run in ASCII order,
     * and each value is one above the previous: 1,212 steps reach 2130838716. For any field in
     * this block, the entry index equals the number of fields declared between here and it.
     */
    public static final int about_exp_hover = 2130837504;

    /**
     * hover sorts before normal because 'h' is below 'n', so within a state group the hover ID is
     * the lower one: 2130837504 here against 2130837505.
     */
    public static final int about_exp_normal = 2130837505;

    /**
     * Entry 2. Nothing in the value links it to any other accelerate-named field; accelerate names
     * elsewhere sit wherever their spelling sorts.
     */
    public static final int accelerate_fail_icon = 2130837506;

    /**
     * activation_icon through activation_progress_circle take six consecutive IDs, 2130837507 to
     * 2130837512, in name order.
     */
    public static final int activation_icon = 2130837507;

    public static final int activation_line = 2130837508;

    public static final int activation_loading = 2130837509;

    /**
     * norm and select background IDs are adjacent (2130837510, 2130837511), because no other
     * activation_pay_ name sorts between them.
     */
    public static final int activation_pay_norm_bg = 2130837510;

    public static final int activation_pay_select_bg = 2130837511;

    public static final int activation_progress_circle = 2130837512;

    /**
     * The adhoc_ pair takes 2130837513 and 2130837514. filemanager_adhoc_send sits far away
     * because sorting goes by the whole name.
     */
    public static final int adhoc_checkbox = 2130837513;

    public static final int adhoc_divider = 2130837514;

    /**
     * all_delete, all_pause and all_start are three consecutive IDs, 2130837515 to 2130837517, in
     * alphabetical rather than any action order.
     */
    public static final int all_delete_icon = 2130837515;

    public static final int all_pause_icon = 2130837516;

    public static final int all_start_icon = 2130837517;

    /**
     * Digit suffixes sort by character, so icon1 and icon2 are adjacent: 2130837518 then
     * 2130837519.
     */
    public static final int apily_icon1 = 2130837518;

    public static final int apily_icon2 = 2130837519;

    /**
     * A shorter name sorts before any longer name that begins with it, so the arrow ID
     * (2130837520) comes just before arrow_selector (2130837521).
     */
    public static final int apprecommended_bottom_tip_arrow = 2130837520;

    public static final int apprecommended_bottom_tip_arrow_selector = 2130837521;

    /**
     * The bg selector at 2130837522 is 1,204 entries below the bg_mormal state declared at the
     * top, since those states fall outside the sorted block.
     */
    public static final int apprecommended_bottom_tip_bg_selector = 2130837522;

    public static final int apprecommended_bottom_tip_cancel = 2130837523;

    /**
     * arrow sorts before arrow_double_right, arrow_down and arrow_up because it is their prefix,
     * giving 2130837524 to 2130837527 in that order.
     */
    public static final int arrow = 2130837524;

    public static final int arrow_double_right = 2130837525;

    public static final int arrow_down = 2130837526;

    public static final int arrow_up = 2130837527;

    /**
     * back_btn_bg and back_btn_bg_hover are consecutive (2130837528, 2130837529).
     * back_for_progress follows at 2130837530 because '_' (95) is below 'f' (102)... and 'b' is
     * below 'f'.
     */
    public static final int back_btn_bg = 2130837528;

    public static final int back_btn_bg_hover = 2130837529;

    public static final int back_for_progress = 2130837530;

    public static final int base_titlebar_bg = 2130837531;

    public static final int bg_error_patch = 2130837532;

    /**
     * disable, normal, selector sort in that order, so in each such triple the selector is the
     * highest ID: 2130837535 is 2130837533 + 2.
     */
    public static final int big_download_btn_disable = 2130837533;

    public static final int big_download_btn_normal = 2130837534;

    public static final int big_download_btn_selector = 2130837535;

    /**
     * Ten big_download_manager_ IDs run from 2130837536 (apk) to 2130837545 (zip), the file-kind
     * suffix order being plain alphabetical. Index k in that list maps to 2130837536 + k.
     */
    public static final int big_download_manager_apk = 2130837536;

    public static final int big_download_manager_bt = 2130837537;

    public static final int big_download_manager_image = 2130837538;

    public static final int big_download_manager_magnet = 2130837539;

    public static final int big_download_manager_music = 2130837540;

    public static final int big_download_manager_other = 2130837541;

    public static final int big_download_manager_text = 2130837542;

    public static final int big_download_manager_torrent = 2130837543;

    public static final int big_download_manager_video = 2130837544;

    public static final int big_download_manager_zip = 2130837545;

    /**
     * big_install_apk_normal and big_open_btn_normal have no hover or selector fields beside them,
     * so the triple pattern above is not universal.
     */
    public static final int big_install_apk_normal = 2130837546;

    public static final int big_open_btn_normal = 2130837547;

    /**
     * Same disable, normal, selector order as the download button: 2130837548, 2130837549,
     * 2130837550.
     */
    public static final int big_pause_btn_disable = 2130837548;

    public static final int big_pause_btn_normal = 2130837549;

    public static final int big_pause_btn_selector = 2130837550;

    public static final int big_play_btn_normal = 2130837551;

    /**
     * selected sorts before unselected ('s' < 'u'), so the two states take 2130837552 and
     * 2130837553.
     */
    public static final int big_selected = 2130837552;

    public static final int big_unselected = 2130837553;

    public static final int big_update_btn_normal = 2130837554;

    /**
     * The four bottom_tip_embossment fields run from 2130837555 to 2130837558. The bare name comes
     * first as the prefix of the others, and bg comes before bg_hover.
     */
    public static final int bottom_tip_embossment = 2130837555;

    public static final int bottom_tip_embossment_bg = 2130837556;

    public static final int bottom_tip_embossment_bg_hover = 2130837557;

    public static final int bottom_tip_embossment_cancel = 2130837558;

    /**
     * aron and aron_up_white are consecutive (2130837559, 2130837560), and the longer name follows
     * its prefix.
     */
    public static final int browser_toppanel_handler_aron = 2130837559;

    public static final int browser_toppanel_handler_aron_up_white = 2130837560;

    public static final int browser_web_sniffer_list_bg = 2130837561;

    public static final int browser_web_sniffer_list_shadow_bg = 2130837562;

    /**
     * Every bt_ name sorts before btn_ and bttask_ names because '_' (95) is below 'n' (110) and
     * 't' (116). So bt_vod_btn_selector at 2130837639 is directly followed by btn_operate_ly_hover
     * at 2130837640.
     */
    public static final int bt_addaddress_list_item_bg_selector = 2130837563;

    public static final int bt_autocomplete_bg_selector = 2130837564;

    public static final int bt_batch_delete_task_btn_bg_down = 2130837565;

    public static final int bt_batch_delete_task_btn_normal = 2130837566;

    /**
     * disabled, hover, normal, selector sort in that order, so each four-state browser button
     * fills four consecutive IDs with the selector last: 2130837570 = 2130837567 + 3.
     */
    public static final int bt_browser_back_disabled = 2130837567;

    public static final int bt_browser_back_hover = 2130837568;

    public static final int bt_browser_back_normal = 2130837569;

    public static final int bt_browser_back_selector = 2130837570;

    /**
     * The go button repeats the same four-state layout at 2130837571 to 2130837574, exactly four
     * above the matching back-button state.
     */
    public static final int bt_browser_go_disabled = 2130837571;

    public static final int bt_browser_go_hover = 2130837572;

    public static final int bt_browser_go_normal = 2130837573;

    public static final int bt_browser_go_selector = 2130837574;

    public static final int bt_browser_item_bg = 2130837575;

    /**
     * bt_btn_refresh sorts before bt_btn_refresh_selector as its prefix: 2130837576 then
     * 2130837577.
     */
    public static final int bt_btn_refresh = 2130837576;

    public static final int bt_btn_refresh_selector = 2130837577;

    public static final int bt_cm_divline = 2130837578;

    public static final int bt_cm_folder_icon_small = 2130837579;

    /**
     * The bt_download_manager_ set (2130837580 to 2130837590) does not match the
     * big_download_manager_ set entry for entry. It has folder and listview_diviler, and lacks
     * magnet and torrent, so one cannot be reached from the other by a fixed offset.
     */
    public static final int bt_download_manager_apk = 2130837580;

    public static final int bt_download_manager_bt_icon = 2130837581;

    public static final int bt_download_manager_bt_magnet_icon = 2130837582;

    public static final int bt_download_manager_folder = 2130837583;

    public static final int bt_download_manager_image = 2130837584;

    /**
     * The name reads diviler as written. It sits between folder and image in sort order, at
     * 2130837585.
     */
    public static final int bt_download_manager_listview_diviler = 2130837585;

    public static final int bt_download_manager_music = 2130837586;

    public static final int bt_download_manager_other = 2130837587;

    public static final int bt_download_manager_text = 2130837588;

    public static final int bt_download_manager_video = 2130837589;

    public static final int bt_download_manager_zip = 2130837590;

    public static final int bt_file_explorer_download_hover = 2130837591;

    public static final int bt_file_explorer_download_normal = 2130837592;

    /**
     * down sorts before normal, so the press state here is the lower ID (2130837593), unlike
     * groups that use hover.
     */
    public static final int bt_install_apk_btn_down = 2130837593;

    public static final int bt_install_apk_btn_normal = 2130837594;

    public static final int bt_install_apk_selector = 2130837595;

    public static final int bt_list_selector = 2130837596;

    public static final int bt_listview_select_bg = 2130837597;

    public static final int bt_luanch_btn_selector = 2130837598;

    /**
     * normal, selected, selector fill 2130837599 to 2130837601. "selected" sorts before "selector"
     * because 'e' is below 'o' at the seventh character.
     */
    public static final int bt_member_login_checkbox_normal = 2130837599;

    public static final int bt_member_login_checkbox_selected = 2130837600;

    public static final int bt_member_login_checkbox_selector = 2130837601;

    public static final int bt_new_task_bottom_bg_hover = 2130837602;

    public static final int bt_new_task_bottom_bg_normal = 2130837603;

    public static final int bt_new_task_bottom_btn_selector = 2130837604;

    /**
     * Entry 101 (2130837605 - 2130837504).
     */
    public static final int bt_nhpa_torrent = 2130837605;

    /**
     * The four noti logos sort as default, one, three, two, so two (2130837609) follows three
     * (2130837608). Number words give no numeric order.
     */
    public static final int bt_noti_default_logo = 2130837606;

    public static final int bt_noti_one_logo = 2130837607;

    public static final int bt_noti_three_logo = 2130837608;

    public static final int bt_noti_two_logo = 2130837609;

    /**
     * Same down, normal, selector order as the install button: 2130837610 to 2130837612.
     */
    public static final int bt_open_btn_down = 2130837610;

    public static final int bt_open_btn_normal = 2130837611;

    public static final int bt_open_btn_selector = 2130837612;

    /**
     * The pause and resume task buttons each use the four-state disabled, down, normal, selector
     * layout. Resume starts at 2130837620, seven above pause because the three play-button fields
     * fall between them.
     */
    public static final int bt_pause_task_btn_disabled = 2130837613;

    public static final int bt_pause_task_btn_down = 2130837614;

    public static final int bt_pause_task_btn_normal = 2130837615;

    public static final int bt_pause_task_btn_selector = 2130837616;

    public static final int bt_play_btn_hover = 2130837617;

    public static final int bt_play_btn_normal = 2130837618;

    public static final int bt_play_btn_selector = 2130837619;

    public static final int bt_resume_task_btn_disabled = 2130837620;

    public static final int bt_resume_task_btn_down = 2130837621;

    public static final int bt_resume_task_btn_normal = 2130837622;

    public static final int bt_resume_task_btn_selector = 2130837623;

    /**
     * The about button uses down, selector, up. Here the selector is in the middle (2130837625),
     * since 's' is below 'u'.
     */
    public static final int bt_sett_about_button_down = 2130837624;

    public static final int bt_sett_about_button_selector = 2130837625;

    public static final int bt_sett_about_button_up = 2130837626;

    public static final int bt_sett_accelerate_bg = 2130837627;

    public static final int bt_sett_div = 2130837628;

    /**
     * off sorts before on ('f' < 'n'), so the off state is 2130837629 and on is one higher.
     */
    public static final int bt_sett_radio_btn_off = 2130837629;

    public static final int bt_sett_radio_btn_on = 2130837630;

    public static final int bt_sett_section_bg = 2130837631;

    /**
     * auto and manual torrent icons are consecutive, 2130837632 and 2130837633.
     */
    public static final int bt_torrent_auto = 2130837632;

    public static final int bt_torrent_manual = 2130837633;

    public static final int bt_update_apk_hover = 2130837634;

    public static final int bt_update_apk_normal = 2130837635;

    public static final int bt_update_apk_selector = 2130837636;

    /**
     * hover, normal, selector again: 2130837637 to 2130837639. This is the last bt_ entry before
     * the btn_ names.
     */
    public static final int bt_vod_btn_hover = 2130837637;

    public static final int bt_vod_btn_normal = 2130837638;

    public static final int bt_vod_btn_selector = 2130837639;

    public static final int btn_operate_ly_hover = 2130837640;

    public static final int btn_operate_ly_normal = 2130837641;

    public static final int btn_operate_ly_selector = 2130837642;

    /**
     * btn_vod_icon (2130837643) follows the btn_operate_ly triple because "btn_o" sorts below
     * "btn_v".
     */
    public static final int btn_vod_icon = 2130837643;

    /**
     * The bttask_create_ names come after every btn_ name since 't' sorts above 'n'. addbt, input
     * and qrcode take 2130837644 to 2130837646.
     */
    public static final int bttask_create_addbt = 2130837644;

    public static final int bttask_create_input = 2130837645;

    public static final int bttask_create_qrcode = 2130837646;

    /**
     * Five camera_ IDs from 2130837647 to 2130837651. starting_p comes before starting_w by the
     * final character.
     */
    public static final int camera_cannot_open = 2130837647;

    public static final int camera_inusing = 2130837648;

    public static final int camera_out_batter = 2130837649;

    public static final int camera_starting_p = 2130837650;

    public static final int camera_starting_w = 2130837651;

    /**
     * The channel_list_ group takes six IDs, 2130837652 to 2130837657. The download button is a
     * hover, normal, selector triple in the middle.
     */
    public static final int channel_list_black_arrow = 2130837652;

    public static final int channel_list_btn_download_hover = 2130837653;

    public static final int channel_list_btn_download_normal = 2130837654;

    public static final int channel_list_btn_download_selector = 2130837655;

    public static final int channel_list_layer_text_selector = 2130837656;

    public static final int channel_list_top_bg = 2130837657;

    /**
     * check (2130837658) comes before the checkbox_ fields and checknull (2130837664) after them,
     * since 'b' is below 'n' at the sixth character.
     */
    public static final int check = 2130837658;

    /**
     * disable and enable pairs each put hover before normal, and the shared selector closes the
     * run at 2130837663.
     */
    public static final int checkbox_bg_disable_hover = 2130837659;

    public static final int checkbox_bg_disable_normal = 2130837660;

    public static final int checkbox_bg_enable_hover = 2130837661;

    public static final int checkbox_bg_enable_normal = 2130837662;

    public static final int checkbox_bg_selector = 2130837663;

    public static final int checknull = 2130837664;

    /**
     * choose_sd_check, choose_sd_selector, choose_sd_uncheck: the selector sorts between its two
     * states, at 2130837666.
     */
    public static final int choose_sd_check = 2130837665;

    public static final int choose_sd_selector = 2130837666;

    public static final int choose_sd_uncheck = 2130837667;

    /**
     * choose_sdcard_ follows choose_sd_ entirely, because at the tenth character '_' (95) of
     * "choose_sd_" is below 'c' (99).
     */
    public static final int choose_sdcard_save_disable = 2130837668;

    public static final int choose_sdcard_save_normal = 2130837669;

    public static final int choose_sdcard_save_selector = 2130837670;

    /**
     * circle_selector (2130837672) falls between circle_blue and circle_white. A selector is not
     * always the last of its group.
     */
    public static final int circle_blue = 2130837671;

    public static final int circle_selector = 2130837672;

    public static final int circle_white = 2130837673;

    /**
     * circleprogress sorts after all circle_ names because 'p' (112) is above '_' (95).
     */
    public static final int circleprogress = 2130837674;

    /**
     * dark_selector precedes selector, because 'd' is below 's' at the first differing character:
     * 2130837675 then 2130837676.
     */
    public static final int cloud_list_item_bg_dark_selector = 2130837675;

    public static final int cloud_list_item_bg_selector = 2130837676;

    public static final int cloud_list_item_btn_text_selector = 2130837677;

    /**
     * The three extend buttons (delete, download, info) each take normal, press, selector. That
     * gives a stride of three: delete normal 2130837678, download normal 2130837681, info normal
     * 2130837684.
     */
    public static final int cloud_list_item_extend_btn_delete_normal = 2130837678;

    public static final int cloud_list_item_extend_btn_delete_press = 2130837679;

    public static final int cloud_list_item_extend_btn_delete_selector = 2130837680;

    public static final int cloud_list_item_extend_btn_download_normal = 2130837681;

    public static final int cloud_list_item_extend_btn_download_press = 2130837682;

    public static final int cloud_list_item_extend_btn_download_selector = 2130837683;

    public static final int cloud_list_item_extend_btn_info_normal = 2130837684;

    public static final int cloud_list_item_extend_btn_info_press = 2130837685;

    public static final int cloud_list_item_extend_btn_info_selector = 2130837686;

    /**
     * Three single icons, 2130837687 to 2130837689, with no state variants beside them.
     */
    public static final int cloud_list_login_icon = 2130837687;

    public static final int cloud_lixian_list_pay_icon = 2130837688;

    public static final int cloud_vod_list_pay_icon = 2130837689;

    public static final int comm_divider = 2130837690;

    /**
     * comment_arrow and comment_arrow_up are adjacent, and the prefix name comes first.
     */
    public static final int comment_arrow = 2130837691;

    public static final int comment_arrow_up = 2130837692;

    public static final int comment_download = 2130837693;

    public static final int comment_download_bg_selector = 2130837694;

    /**
     * comment_group_name_icon_selector and comment_group_name_selector come before
     * comment_groupname. At the fourteenth character '_' (95) is below 'n' (110).
     */
    public static final int comment_group_name_icon_selector = 2130837695;

    public static final int comment_group_name_selector = 2130837696;

    public static final int comment_groupname = 2130837697;

    public static final int comment_groupname_press = 2130837698;

    public static final int comment_image_background = 2130837699;

    public static final int comment_input_bg = 2130837700;

    public static final int comment_play = 2130837701;

    public static final int comment_poster_default = 2130837702;

    public static final int comment_publictime = 2130837703;

    public static final int comment_resource_report_selector = 2130837704;

    /**
     * The send button uses disable, enable, press, selector, which is alphabetical, so the
     * selector is 2130837705 + 3.
     */
    public static final int comment_send_btn_disable = 2130837705;

    public static final int comment_send_btn_enable = 2130837706;

    public static final int comment_send_btn_press = 2130837707;

    public static final int comment_send_btn_selector = 2130837708;

    public static final int comment_toast = 2130837709;

    public static final int comment_username = 2130837710;

    /**
     * The common_*_icon groups mostly follow disable, hover, normal, selector in four consecutive
     * IDs. Here, though, common_add_icon_task_btn_selector takes the next ID, 2130837715, so
     * stepping by four from add to addfile would miss: addfile_icon_disable is 2130837716.
     */
    public static final int common_add_icon_disable = 2130837711;

    public static final int common_add_icon_hover = 2130837712;

    public static final int common_add_icon_normal = 2130837713;

    public static final int common_add_icon_selector = 2130837714;

    public static final int common_add_icon_task_btn_selector = 2130837715;

    public static final int common_addfile_icon_disable = 2130837716;

    public static final int common_addfile_icon_hover = 2130837717;

    public static final int common_addfile_icon_normal = 2130837718;

    public static final int common_addfile_icon_selector = 2130837719;

    public static final int common_angle_focus_gray_selector = 2130837720;

    /**
     * back icon quartet at 2130837721 to 2130837724, in the usual disable, hover, normal, selector
     * order.
     */
    public static final int common_back_icon_disable = 2130837721;

    public static final int common_back_icon_hover = 2130837722;

    public static final int common_back_icon_normal = 2130837723;

    public static final int common_back_icon_selector = 2130837724;

    /**
     * common_bird sorts before common_bird_angle_bg and common_bird_round_bg as their shared
     * prefix: 2130837725 to 2130837727.
     */
    public static final int common_bird = 2130837725;

    public static final int common_bird_angle_bg = 2130837726;

    public static final int common_bird_round_bg = 2130837727;

    /**
     * The blue button quartet takes 2130837728 to 2130837731. The selector is again last.
     */
    public static final int common_blue_button_disable = 2130837728;

    public static final int common_blue_button_hover = 2130837729;

    public static final int common_blue_button_normal = 2130837730;

    public static final int common_blue_button_selector = 2130837731;

    public static final int common_blue_frame_color = 2130837732;

    public static final int common_buttom_tab_text_selector = 2130837733;

    public static final int common_button_title_text_click_selector = 2130837734;

    /**
     * The circular blue button has no disable state, so its group is three IDs (2130837735 to
     * 2130837737), while the circular white button right after has four.
     */
    public static final int common_circular_blue_button_hover = 2130837735;

    public static final int common_circular_blue_button_normal = 2130837736;

    public static final int common_circular_blue_button_selector = 2130837737;

    public static final int common_circular_white_button_disable = 2130837738;

    public static final int common_circular_white_button_hover = 2130837739;

    public static final int common_circular_white_button_normal = 2130837740;

    public static final int common_circular_white_button_selector = 2130837741;

    /**
     * close icon quartet, 2130837742 to 2130837745.
     */
    public static final int common_close_icon_disable = 2130837742;

    public static final int common_close_icon_hover = 2130837743;

    public static final int common_close_icon_normal = 2130837744;

    public static final int common_close_icon_selector = 2130837745;

    public static final int common_dash_round = 2130837746;

    public static final int common_delete_buttom_layout_bkg_shape = 2130837747;

    public static final int common_delete_buttom_text_selector = 2130837748;

    /**
     * delete icon quartet, 2130837749 to 2130837752. It sits after common_delete_buttom_ fields
     * because 'b' is below 'i'.
     */
    public static final int common_delete_icon_disable = 2130837749;

    public static final int common_delete_icon_hover = 2130837750;

    public static final int common_delete_icon_normal = 2130837751;

    public static final int common_delete_icon_selector = 2130837752;

    public static final int common_disable_frame_color = 2130837753;

    /**
     * download icon quartet, 2130837754 to 2130837757.
     */
    public static final int common_download_icon_disable = 2130837754;

    public static final int common_download_icon_hover = 2130837755;

    public static final int common_download_icon_normal = 2130837756;

    public static final int common_download_icon_selector = 2130837757;

    public static final int common_editbox_normal = 2130837758;

    public static final int common_gray_frame_color = 2130837759;

    public static final int common_guide_bg = 2130837760;

    public static final int common_icon_error = 2130837761;

    public static final int common_icon_net_error = 2130837762;

    public static final int common_image = 2130837763;

    public static final int common_layout_content_bkg = 2130837764;

    public static final int common_line = 2130837765;

    public static final int common_menu_bg = 2130837766;

    /**
     * menu icon quartet, 2130837767 to 2130837770, directly after common_menu_bg, which sorts
     * first since 'b' is below 'i'.
     */
    public static final int common_menu_icon_disable = 2130837767;

    public static final int common_menu_icon_hover = 2130837768;

    public static final int common_menu_icon_normal = 2130837769;

    public static final int common_menu_icon_selector = 2130837770;

    /**
     * more icon quartet, 2130837771 to 2130837774.
     */
    public static final int common_more_icon_disable = 2130837771;

    public static final int common_more_icon_hover = 2130837772;

    public static final int common_more_icon_normal = 2130837773;

    public static final int common_more_icon_selector = 2130837774;

    public static final int common_popup_with_arrow_left_bg = 2130837775;

    /**
     * common_pull_down (2130837776) sorts before common_pull_down_loading as its prefix.
     */
    public static final int common_pull_down = 2130837776;

    public static final int common_pull_down_loading = 2130837777;

    public static final int common_pw_bg = 2130837778;

    public static final int common_pw_bottom_bg = 2130837779;

    public static final int common_pw_divider = 2130837780;

    public static final int common_pw_hover = 2130837781;

    public static final int common_pw_item_selector = 2130837782;

    /**
     * The qrcode icon has only hover, normal, selector (2130837783 to 2130837785).
     */
    public static final int common_qrcode_icon_hover = 2130837783;

    public static final int common_qrcode_icon_normal = 2130837784;

    public static final int common_qrcode_icon_selector = 2130837785;

    /**
     * refresh icon quartet, 2130837786 to 2130837789.
     */
    public static final int common_refresh_icon_disable = 2130837786;

    public static final int common_refresh_icon_hover = 2130837787;

    public static final int common_refresh_icon_normal = 2130837788;

    public static final int common_refresh_icon_selector = 2130837789;

    public static final int common_round_focus_gray_selector = 2130837790;

    /**
     * gray, list_layer, red: the layer name sits between the two star colours in sort order.
     */
    public static final int common_score_star_gray = 2130837791;

    public static final int common_score_star_list_layer = 2130837792;

    public static final int common_score_star_red = 2130837793;

    /**
     * search icon quartet, 2130837794 to 2130837797.
     */
    public static final int common_search_icon_disable = 2130837794;

    public static final int common_search_icon_hover = 2130837795;

    public static final int common_search_icon_normal = 2130837796;

    public static final int common_search_icon_selector = 2130837797;

    /**
     * The select icon group has disable, hover, selector only. Its normal state is
     * common_select_normal at 2130837801, after the selector, because "common_select_n" sorts
     * above "common_select_i".
     */
    public static final int common_select_icon_disable = 2130837798;

    public static final int common_select_icon_hover = 2130837799;

    public static final int common_select_icon_selector = 2130837800;

    public static final int common_select_normal = 2130837801;

    public static final int common_text_click_selector = 2130837802;

    public static final int common_text_selector = 2130837803;

    /**
     * website icon quartet, 2130837804 to 2130837807.
     */
    public static final int common_website_icon_disable = 2130837804;

    public static final int common_website_icon_hover = 2130837805;

    public static final int common_website_icon_normal = 2130837806;

    public static final int common_website_icon_selector = 2130837807;

    /**
     * The white button has five fields: the usual quartet plus text_selector, which sorts last at
     * 2130837812.
     */
    public static final int common_white_button_disable = 2130837808;

    public static final int common_white_button_hover = 2130837809;

    public static final int common_white_button_normal = 2130837810;

    public static final int common_white_button_selector = 2130837811;

    public static final int common_white_button_text_selector = 2130837812;

    public static final int copyright_intermediatepage_address_text_bg = 2130837813;

    public static final int create_homepage_bg = 2130837814;

    public static final int create_homepage_divider = 2130837815;

    public static final int create_task_icon = 2130837816;

    public static final int createtask_domp_bg = 2130837817;

    public static final int credit_icon = 2130837818;

    public static final int dashed_split = 2130837819;

    /**
     * The two ptr fields are adjacent, flip then rotate.
     */
    public static final int default_ptr_flip = 2130837820;

    public static final int default_ptr_rotate = 2130837821;

    /**
     * delete_bg, delete_bg_hover, delete_bg_selector fill 2130837822 to 2130837824. The two
     * suffixed names follow their prefix.
     */
    public static final int delete_bg = 2130837822;

    public static final int delete_bg_hover = 2130837823;

    public static final int delete_bg_selector = 2130837824;

    public static final int delete_icon = 2130837825;

    public static final int delete_tv_selector = 2130837826;

    public static final int detail_default_bg = 2130837827;

    public static final int dlg_bg = 2130837828;

    /**
     * dlg_checkbox, then _hover, then _selector: the bare name first as the common prefix.
     */
    public static final int dlg_checkbox = 2130837829;

    public static final int dlg_checkbox_hover = 2130837830;

    public static final int dlg_checkbox_selector = 2130837831;

    public static final int dlg_icon_fail = 2130837832;

    public static final int dlg_icon_rocket = 2130837833;

    public static final int dlg_item_hover = 2130837834;

    /**
     * The name dlg_left_btn_selecotr is spelled as written and must be referenced that way. The
     * left button group takes 2130837835 to 2130837837.
     */
    public static final int dlg_left_btn = 2130837835;

    public static final int dlg_left_btn_hover = 2130837836;

    public static final int dlg_left_btn_selecotr = 2130837837;

    public static final int dlg_line = 2130837838;

    /**
     * The right button has four fields. The bare name comes first (2130837839), then disable,
     * hover, selector.
     */
    public static final int dlg_right_btn = 2130837839;

    public static final int dlg_right_btn_disable = 2130837840;

    public static final int dlg_right_btn_hover = 2130837841;

    public static final int dlg_right_btn_selector = 2130837842;

    public static final int dlg_single_btn_text_selector = 2130837843;

    public static final int download_entrance_dot = 2130837844;

    /**
     * The one_digit and two_digit backgrounds are consecutive, 2130837845 and 2130837846.
     */
    public static final int download_entrance_num_bg_one_digit = 2130837845;

    public static final int download_entrance_num_bg_two_digit = 2130837846;

    public static final int download_index_item_bg_selector = 2130837847;

    public static final int download_list_listview_bg = 2130837848;

    public static final int download_list_normal_task_selector = 2130837849;

    public static final int download_list_option_selector = 2130837850;

    public static final int download_list_task_divider = 2130837851;

    /**
     * edit_clear_btn_48 and its hover are adjacent (2130837852, 2130837853). The edit_text_ group
     * starts right after because '_' sorts below 't'... and 'c' is below 't'.
     */
    public static final int edit_clear_btn_48 = 2130837852;

    public static final int edit_clear_btn_48_hover = 2130837853;

    public static final int edit_text_clear_btn_hover = 2130837854;

    public static final int edit_text_clear_btn_normal = 2130837855;

    public static final int edit_text_clear_btn_selector = 2130837856;

    public static final int edittext_radius_bg = 2130837857;

    /**
     * Four entry_ icons, 2130837858 to 2130837861, in alphabetical order.
     */
    public static final int entry_channel = 2130837858;

    public static final int entry_group = 2130837859;

    public static final int entry_movie_book = 2130837860;

    public static final int entry_todo = 2130837861;

    public static final int error_back = 2130837862;

    /**
     * file_manage_up comes before fileexplorer_ and filemanager_ names because '_' (95) is below
     * 'e' (101) and 'm' (109).
     */
    public static final int file_manage_up = 2130837863;

    public static final int fileexplorer_nosdcard = 2130837864;

    public static final int filemanage_type_item_bg_shape = 2130837865;

    public static final int filemanager_adhoc_send = 2130837866;

    public static final int filemanager_adhoc_send_disable = 2130837867;

    public static final int filemanager_adhoc_send_selector = 2130837868;

    public static final int filemanager_bg = 2130837869;

    public static final int filemanager_list_item_bg_selector = 2130837870;

    public static final int filemanager_optional_menu_item_bg_selector = 2130837871;

    /**
     * The photo_dir_ fields run from 2130837873 to 2130837877, with light3 before light4 by the
     * final digit.
     */
    public static final int filemanager_photo_default = 2130837872;

    public static final int filemanager_photo_dir_bg = 2130837873;

    public static final int filemanager_photo_dir_bg_hover = 2130837874;

    public static final int filemanager_photo_dir_bg_selector = 2130837875;

    public static final int filemanager_photo_dir_default = 2130837876;

    public static final int filemanager_photo_dir_light3 = 2130837877;

    public static final int filemanager_photo_dir_light4 = 2130837878;

    /**
     * filemanager_repeat_bg (2130837879) sorts after the photo fields since 'r' is above 'p'.
     */
    public static final int filemanager_repeat_bg = 2130837879;

    public static final int filemanager_typer_bg_hover = 2130837880;

    public static final int filemanager_typer_bg_selector = 2130837881;

    public static final int float_box = 2130837882;

    /**
     * The go_see group: bare name, hover, selector, at 2130837883 to 2130837885.
     */
    public static final int frame_book_go_see = 2130837883;

    public static final int frame_book_go_see_hover = 2130837884;

    public static final int frame_book_go_see_selector = 2130837885;

    /**
     * The frame_entertainment_ fields take 2130837886 to 2130837900, fifteen consecutive IDs. The
     * round_btn_bg triple sits inside them.
     */
    public static final int frame_entertainment_arrow = 2130837886;

    public static final int frame_entertainment_bottom_round_bg = 2130837887;

    public static final int frame_entertainment_bt_bg = 2130837888;

    public static final int frame_entertainment_bt_bg_hover = 2130837889;

    public static final int frame_entertainment_bt_bg_selector = 2130837890;

    public static final int frame_entertainment_date_bg = 2130837891;

    public static final int frame_entertainment_guess_like_hand = 2130837892;

    public static final int frame_entertainment_ico_hot = 2130837893;

    public static final int frame_entertainment_list_bg = 2130837894;

    public static final int frame_entertainment_round_bg = 2130837895;

    public static final int frame_entertainment_round_btn_bg = 2130837896;

    public static final int frame_entertainment_round_btn_bg_hover = 2130837897;

    public static final int frame_entertainment_round_btn_bg_selector = 2130837898;

    public static final int frame_entertainment_round_over = 2130837899;

    public static final int frame_entertainment_search_ico = 2130837900;

    /**
     * Nine frame_filemanager_*_icon IDs run from 2130837901 (apk) to 2130837909 (zip).
     */
    public static final int frame_filemanager_apk_icon = 2130837901;

    public static final int frame_filemanager_bt_icon = 2130837902;

    public static final int frame_filemanager_doc_icon = 2130837903;

    public static final int frame_filemanager_image_icon = 2130837904;

    public static final int frame_filemanager_music_icon = 2130837905;

    public static final int frame_filemanager_pc_transfer_icon = 2130837906;

    public static final int frame_filemanager_video_icon = 2130837907;

    public static final int frame_filemanager_xldownload_icon = 2130837908;

    public static final int frame_filemanager_zip_icon = 2130837909;

    /**
     * The search clear and search groups each use hover, normal, selector: 2130837910 to
     * 2130837912, then 2130837913 to 2130837915.
     */
    public static final int frame_search_clear_hover = 2130837910;

    public static final int frame_search_clear_normal = 2130837911;

    public static final int frame_search_clear_selector = 2130837912;

    public static final int frame_search_hover = 2130837913;

    public static final int frame_search_normal = 2130837914;

    public static final int frame_search_selector = 2130837915;

    /**
     * The checkbox name sorts before checked and uncheck: 2130837916, 2130837917, 2130837918.
     */
    public static final int friend_agree_checkbox = 2130837916;

    public static final int friend_agree_checked = 2130837917;

    public static final int friend_agree_uncheck = 2130837918;

    public static final int friend_group_item_download_icon = 2130837919;

    public static final int friend_group_item_login_seletor = 2130837920;

    public static final int friend_group_item_play_icon = 2130837921;

    public static final int friend_group_item_tip_drawable = 2130837922;

    public static final int friends_share_icon = 2130837923;

    /**
     * fromdesk_back hover, normal, selector at 2130837924 to 2130837926.
     */
    public static final int fromdesk_back_hover = 2130837924;

    public static final int fromdesk_back_normal = 2130837925;

    public static final int fromdesk_back_selector = 2130837926;

    public static final int group_add_icon_selector = 2130837927;

    public static final int group_join_circleprogress = 2130837928;

    public static final int group_list_normal_selector = 2130837929;

    public static final int group_top_join_btn_selector = 2130837930;

    public static final int guess_item_layer = 2130837931;

    public static final int guess_like_sample_pic = 2130837932;

    public static final int guess_like_tips_bg = 2130837933;

    public static final int guess_shake_img = 2130837934;

    public static final int guess_shake_img_bg = 2130837935;

    /**
     * guide1_bg sorts between guide1 and guide2, because it extends guide1 and '1' is below '2':
     * 2130837936, 2130837937, 2130837938.
     */
    public static final int guide1 = 2130837936;

    public static final int guide1_bg = 2130837937;

    public static final int guide2 = 2130837938;

    public static final int guide_download_resource_baidu = 2130837939;

    public static final int guide_download_resource_kankan = 2130837940;

    public static final int guide_page_control_selector = 2130837941;

    /**
     * guide_point_1 comes before guide_point_selected, since digits (48 to 57) sort below
     * lowercase letters.
     */
    public static final int guide_point_1 = 2130837942;

    public static final int guide_point_selected = 2130837943;

    public static final int guide_point_unselected = 2130837944;

    /**
     * The skip and start buttons each take hover, normal, selector, three IDs apart: skip hover
     * 2130837945, start hover 2130837948.
     */
    public static final int guide_skip_hover = 2130837945;

    public static final int guide_skip_normal = 2130837946;

    public static final int guide_skip_selector = 2130837947;

    public static final int guide_start_hover = 2130837948;

    public static final int guide_start_normal = 2130837949;

    public static final int guide_start_selector = 2130837950;

    /**
     * guide_text1 and guide_text2 are consecutive.
     */
    public static final int guide_text1 = 2130837951;

    public static final int guide_text2 = 2130837952;

    public static final int header_botton_selector = 2130837953;

    public static final int header_btn_hover = 2130837954;

    public static final int header_btn_normal = 2130837955;

    public static final int highspeed_accelerate_icon = 2130837956;

    public static final int history_search_clear_icon = 2130837957;

    public static final int history_search_record_logo = 2130837958;

    public static final int homepage_blank_layout_bg = 2130837959;

    /**
     * The four homepage_progress_ fields sort as acce, bg, normal, p2p, at 2130837960 to
     * 2130837963.
     */
    public static final int homepage_progress_acce = 2130837960;

    public static final int homepage_progress_bg = 2130837961;

    public static final int homepage_progress_normal = 2130837962;

    public static final int homepage_progress_p2p = 2130837963;

    public static final int ic_action_search = 2130837964;

    /**
     * Entry 461 (2130837965 - 2130837504).
     */
    public static final int ic_launcher = 2130837965;

    public static final int icon = 2130837966;

    /**
     * The icon_ fields run from 2130837967 to 2130837982. Each pause and start variant forms a
     * bare, disable, selector triple with the bare name first.
     */
    public static final int icon_accelerate = 2130837967;

    public static final int icon_add = 2130837968;

    public static final int icon_del = 2130837969;

    public static final int icon_del_disable = 2130837970;

    public static final int icon_del_selector = 2130837971;

    public static final int icon_download_settings = 2130837972;

    public static final int icon_exit = 2130837973;

    public static final int icon_network_test = 2130837974;

    public static final int icon_pause = 2130837975;

    public static final int icon_pause_disable = 2130837976;

    public static final int icon_pause_selector = 2130837977;

    public static final int icon_poster_default = 2130837978;

    public static final int icon_share = 2130837979;

    public static final int icon_start = 2130837980;

    public static final int icon_start_disable = 2130837981;

    public static final int icon_start_selector = 2130837982;

    /**
     * The indicator arrow and two backgrounds are consecutive; bottom sorts before top.
     */
    public static final int indicator_arrow = 2130837983;

    public static final int indicator_bg_bottom = 2130837984;

    public static final int indicator_bg_top = 2130837985;

    public static final int info = 2130837986;

    public static final int join_group_ok = 2130837987;

    public static final int list_empty_icon = 2130837988;

    public static final int list_item_split = 2130837989;

    public static final int list_new_empy_box = 2130837990;

    public static final int lixian_accelerate_icon = 2130837991;

    public static final int load_cancel_selector = 2130837992;

    /**
     * loading_360 is the first loading_ ID (2130837993), because digits sort below lowercase
     * letters.
     */
    public static final int loading_360 = 2130837993;

    public static final int loading_anzhi = 2130837994;

    public static final int loading_baidu_family = 2130837995;

    public static final int loading_bg = 2130837996;

    public static final int loading_bird = 2130837997;

    public static final int loading_camera = 2130837998;

    public static final int loading_circle = 2130837999;

    public static final int loading_copyright = 2130838000;

    public static final int loading_logo = 2130838001;

    public static final int loading_logo_yunbo_exchange = 2130838002;

    public static final int loading_wandou = 2130838003;

    /**
     * The login_box_ item backgrounds sort bottom, central, top, which is not their spatial order:
     * 2130838005 to 2130838007.
     */
    public static final int login_box_bg = 2130838004;

    public static final int login_box_item_bottom_corner_bg = 2130838005;

    public static final int login_box_item_central_corner_bg = 2130838006;

    public static final int login_box_item_top_corner_bg = 2130838007;

    public static final int login_error_tips_bg = 2130838008;

    public static final int login_error_tips_icon = 2130838009;

    public static final int login_forget_pwd_selector = 2130838010;

    /**
     * Each login field pairs a bare name with its hover at the next ID: password 2130838011 and
     * 2130838012, user 2130838013 and 2130838014.
     */
    public static final int login_password = 2130838011;

    public static final int login_password_hover = 2130838012;

    public static final int login_user = 2130838013;

    public static final int login_user_hover = 2130838014;

    public static final int look_friend_resource = 2130838015;

    public static final int look_friend_resource_fail = 2130838016;

    /**
     * Five tab selectors in one order, cloud, friend, resource, trend, user, at 2130838017 + k for
     * k = 0 to 4. The tab_ hover and normal fields further down use the same order.
     */
    public static final int main_tab_cloud_selector = 2130838017;

    public static final int main_tab_friend_selector = 2130838018;

    public static final int main_tab_resource_selector = 2130838019;

    public static final int main_tab_trend_selector = 2130838020;

    public static final int main_tab_user_selector = 2130838021;

    public static final int menu_item_txt_colors_selector = 2130838022;

    /**
     * more_index_yuanxian and more_share_icon are consecutive. The name is used as it stands.
     */
    public static final int more_index_yuanxian = 2130838023;

    public static final int more_share_icon = 2130838024;

    /**
     * movie_book hover then normal, 2130838025 and 2130838026.
     */
    public static final int movie_book_hover = 2130838025;

    public static final int movie_book_normal = 2130838026;

    public static final int movie_guide = 2130838027;

    public static final int movie_item_text_selector = 2130838028;

    public static final int movie_mark_bg = 2130838029;

    public static final int movie_mark_src_bg = 2130838030;

    public static final int movie_now_item_selector = 2130838031;

    /**
     * myradiobtn has no other state fields near it.
     */
    public static final int myradiobtn = 2130838032;

    /**
     * The new_ fields run 2130838033 to 2130838036.
     */
    public static final int new_msg_number_bg = 2130838033;

    public static final int new_noti_bg = 2130838034;

    public static final int new_noti_logo = 2130838035;

    public static final int new_refresh_selector = 2130838036;

    public static final int normal_taskprogress_thumb_bg_transparent = 2130838037;

    public static final int noti_push_mask = 2130838038;

    public static final int pay_way_item_selector = 2130838039;

    public static final int payment_success_icon = 2130838040;

    public static final int paysuccess = 2130838041;

    /**
     * The pc_transfer_anim_ frames sort bg, first, fourth, second, third, so fourth (2130838044)
     * comes before second (2130838045). Frame order cannot be read from the IDs.
     */
    public static final int pc_transfer_anim_bg = 2130838042;

    public static final int pc_transfer_anim_first = 2130838043;

    public static final int pc_transfer_anim_fourth = 2130838044;

    public static final int pc_transfer_anim_second = 2130838045;

    public static final int pc_transfer_anim_third = 2130838046;

    public static final int pc_transfer_bg_img = 2130838047;

    /**
     * The error anim bg and first frame are consecutive, and the error logo follows at 2130838050.
     */
    public static final int pc_transfer_error_anim_bg = 2130838048;

    public static final int pc_transfer_error_anim_first = 2130838049;

    public static final int pc_transfer_error_logo = 2130838050;

    public static final int pctransfer_no_sdcard = 2130838051;

    public static final int phone_payment_icon = 2130838052;

    /**
     * The plugin_centre_ groups mostly run disable, enable, selector. The icecream pair has no
     * selector, and the zhuiju field is a lone selector at 2130838064.
     */
    public static final int plugin_centre_icecream_disable = 2130838053;

    public static final int plugin_centre_icecream_enable = 2130838054;

    public static final int plugin_centre_resource_update_notify_disable = 2130838055;

    public static final int plugin_centre_resource_update_notify_enable = 2130838056;

    public static final int plugin_centre_resource_update_notify_selector = 2130838057;

    public static final int plugin_centre_website_disable = 2130838058;

    public static final int plugin_centre_website_enable = 2130838059;

    public static final int plugin_centre_website_selector = 2130838060;

    public static final int plugin_centre_yuanxian_disable = 2130838061;

    public static final int plugin_centre_yuanxian_enable = 2130838062;

    public static final int plugin_centre_yuanxian_selector = 2130838063;

    public static final int plugin_centre_zhuiju_selector = 2130838064;

    /**
     * popup_folder, pr_local and pr_online are consecutive: "po" sorts below "pr".
     */
    public static final int popup_folder = 2130838065;

    public static final int pr_local = 2130838066;

    public static final int pr_online = 2130838067;

    /**
     * progress_circle, progress_color and progress_horizontal take 2130838068 to 2130838070.
     * circle sorts before color at the fourth character ('c','i' versus 'c','o').
     */
    public static final int progress_circle = 2130838068;

    public static final int progress_color = 2130838069;

    public static final int progress_horizontal = 2130838070;

    public static final int promotion_circleprogress = 2130838071;

    public static final int promotion_dlg_icon_smell = 2130838072;

    public static final int promotion_header_img = 2130838073;

    public static final int promotion_textview_code_bg = 2130838074;

    /**
     * The psv left, mid and right groups each hold check, check_selector, uncheck. psv_line and
     * psv_line_transparent sit between left and mid, so mid starts at 2130838080, five above left
     * rather than three.
     */
    public static final int psv_left_check = 2130838075;

    public static final int psv_left_check_selector = 2130838076;

    public static final int psv_left_uncheck = 2130838077;

    public static final int psv_line = 2130838078;

    public static final int psv_line_transparent = 2130838079;

    public static final int psv_mid_check = 2130838080;

    public static final int psv_mid_check_selector = 2130838081;

    public static final int psv_mid_uncheck = 2130838082;

    public static final int psv_right_check = 2130838083;

    public static final int psv_right_check_selector = 2130838084;

    public static final int psv_right_uncheck = 2130838085;

    /**
     * Entry 582 (2130838086 - 2130837504).
     */
    public static final int qrcode_fail_icon = 2130838086;

    public static final int ratingbar_bg = 2130838087;

    public static final int ratingbar_select = 2130838088;

    public static final int ratingbar_selector = 2130838089;

    /**
     * The recommend download button takes four IDs, 2130838090 to 2130838093, bare name first.
     */
    public static final int recommend_download_btn = 2130838090;

    public static final int recommend_download_btn_disabled = 2130838091;

    public static final int recommend_download_btn_hover = 2130838092;

    public static final int recommend_download_btn_selector = 2130838093;

    /**
     * refresh_new and refresh_new_click are adjacent.
     */
    public static final int refresh_new = 2130838094;

    public static final int refresh_new_click = 2130838095;

    public static final int register_box_item_bg = 2130838096;

    public static final int register_editbox_line_bg = 2130838097;

    public static final int register_exception_bg = 2130838098;

    /**
     * appear and disappear are adjacent, in alphabetical order.
     */
    public static final int register_secret_appear = 2130838099;

    public static final int register_secret_disappear = 2130838100;

    public static final int register_user_protocol_selector = 2130838101;

    public static final int related_recommend_list_item_bg = 2130838102;

    public static final int related_recommend_list_item_title_bg = 2130838103;

    /**
     * The dismiss pair is named dimiss as written: hover at 2130838104, normal at 2130838105.
     */
    public static final int remote_create_dimiss_hover = 2130838104;

    public static final int remote_create_dimiss_normal = 2130838105;

    public static final int remote_create_forward_arrow = 2130838106;

    /**
     * Each remote device kind is followed by its offline twin at the next ID (box 2130838108 and
     * 2130838109, default 2130838110 and 2130838111). edittext_border at 2130838112 breaks the
     * two-step stride before nas.
     */
    public static final int remote_device_add = 2130838107;

    public static final int remote_device_box = 2130838108;

    public static final int remote_device_box_offline = 2130838109;

    public static final int remote_device_default = 2130838110;

    public static final int remote_device_default_offline = 2130838111;

    public static final int remote_device_edittext_border = 2130838112;

    /**
     * nas, pc and router pairs resume the two-step layout: 2130838113, 2130838115, 2130838117 for
     * the online states.
     */
    public static final int remote_device_nas = 2130838113;

    public static final int remote_device_nas_offline = 2130838114;

    public static final int remote_device_pc = 2130838115;

    public static final int remote_device_pc_offline = 2130838116;

    public static final int remote_device_router = 2130838117;

    public static final int remote_device_router_offline = 2130838118;

    /**
     * remote_dialog_item_selector comes before the remote_download_ fields because 'i' is below
     * 'o' at the tenth character.
     */
    public static final int remote_dialog_item_selector = 2130838119;

    public static final int remote_download_device_item_border = 2130838120;

    public static final int remote_download_device_list_item_task_appearance = 2130838121;

    public static final int remote_download_device_list_item_text_appearance = 2130838122;

    public static final int remote_download_device_list_selector = 2130838123;

    public static final int remote_download_guide_img = 2130838124;

    public static final int remote_download_item_border = 2130838125;

    /**
     * high_speed and lixian each use disable, ing, normal, three IDs apart: high_speed_disable
     * 2130838126, lixian_disable 2130838130. remote_item_choosed sits between them.
     */
    public static final int remote_high_speed_disable = 2130838126;

    public static final int remote_high_speed_ing = 2130838127;

    public static final int remote_high_speed_normal = 2130838128;

    public static final int remote_item_choosed = 2130838129;

    public static final int remote_lixian_disable = 2130838130;

    public static final int remote_lixian_ing = 2130838131;

    public static final int remote_lixian_normal = 2130838132;

    public static final int remote_operate_area_background = 2130838133;

    public static final int remote_task_empty_img = 2130838134;

    public static final int remote_task_opt_btn_suc = 2130838135;

    /**
     * The good-click group holds four states ending in selector (2130838136 to 2130838139). The
     * comment group has three (2130838140 to 2130838142).
     */
    public static final int res_click_good_disable = 2130838136;

    public static final int res_click_good_hover = 2130838137;

    public static final int res_click_good_normal = 2130838138;

    public static final int res_click_good_selector = 2130838139;

    public static final int res_comment_hover = 2130838140;

    public static final int res_comment_normal = 2130838141;

    public static final int res_comment_selector = 2130838142;

    public static final int res_content_empty = 2130838143;

    /**
     * The res_dyn_group_ fields sort by suffix: empty_icon, empty_login, info_sel_bg,
     * join_tips_bg, join_tips_btn_bg, and three login_tips fields.
     */
    public static final int res_dyn_group_empty_icon = 2130838144;

    public static final int res_dyn_group_empty_login = 2130838145;

    public static final int res_dyn_group_info_sel_bg = 2130838146;

    public static final int res_dyn_group_join_tips_bg = 2130838147;

    public static final int res_dyn_group_join_tips_btn_bg = 2130838148;

    public static final int res_dyn_group_login_tips_bg = 2130838149;

    public static final int res_dyn_group_login_tips_enter = 2130838150;

    public static final int res_dyn_group_login_tips_logo = 2130838151;

    public static final int res_dyn_info_item_bg = 2130838152;

    public static final int res_dyn_no_network_bg = 2130838153;

    /**
     * hover, normal, selector at 2130838154 to 2130838156.
     */
    public static final int resource_entry_item_bg_hover = 2130838154;

    public static final int resource_entry_item_bg_normal = 2130838155;

    public static final int resource_entry_item_bg_selector = 2130838156;

    /**
     * The report button and its hover are adjacent, 2130838157 and 2130838158.
     */
    public static final int resource_report_btn = 2130838157;

    public static final int resource_report_btn_hover = 2130838158;

    public static final int scancode_ani_bg = 2130838159;

    /**
     * The name ends in nomal as written. The down group runs hover, nomal, selector at 2130838160
     * to 2130838162.
     */
    public static final int scancode_down_hover = 2130838160;

    public static final int scancode_down_nomal = 2130838161;

    public static final int scancode_down_selector = 2130838162;

    /**
     * The bare introduce name is first, then disable, hover and nomal (spelled as written), at
     * 2130838163 to 2130838166.
     */
    public static final int scancode_introduce = 2130838163;

    public static final int scancode_introduce_disable = 2130838164;

    public static final int scancode_introduce_hover = 2130838165;

    public static final int scancode_introduce_nomal = 2130838166;

    public static final int scancode_success_tip = 2130838167;

    public static final int scancode_tip = 2130838168;

    /**
     * The 24 wait frames sort as strings, so after _1 come _10 to _19, then _2, _20 to _24, and _3
     * to _9. The IDs 2130838169 to 2130838192 follow that string order, not the numeric one.
     */
    public static final int scancode_wait_1 = 2130838169;

    public static final int scancode_wait_10 = 2130838170;

    public static final int scancode_wait_11 = 2130838171;

    public static final int scancode_wait_12 = 2130838172;

    public static final int scancode_wait_13 = 2130838173;

    public static final int scancode_wait_14 = 2130838174;

    public static final int scancode_wait_15 = 2130838175;

    public static final int scancode_wait_16 = 2130838176;

    public static final int scancode_wait_17 = 2130838177;

    public static final int scancode_wait_18 = 2130838178;

    public static final int scancode_wait_19 = 2130838179;

    /**
     * Under that string order _2 is 2130838180, eleven above _1 rather than one. Stepping by one
     * from _1 walks _10, _11 and so on.
     */
    public static final int scancode_wait_2 = 2130838180;

    public static final int scancode_wait_20 = 2130838181;

    public static final int scancode_wait_21 = 2130838182;

    public static final int scancode_wait_22 = 2130838183;

    public static final int scancode_wait_23 = 2130838184;

    public static final int scancode_wait_24 = 2130838185;

    /**
     * From _3 onward the single-digit frames are consecutive: _k for k = 3 to 9 is 2130838183 + k,
     * so _9 is 2130838192.
     */
    public static final int scancode_wait_3 = 2130838186;

    public static final int scancode_wait_4 = 2130838187;

    public static final int scancode_wait_5 = 2130838188;

    public static final int scancode_wait_6 = 2130838189;

    public static final int scancode_wait_7 = 2130838190;

    public static final int scancode_wait_8 = 2130838191;

    public static final int scancode_wait_9 = 2130838192;

    /**
     * Entry 689 (2130838193 - 2130837504), right after the last wait frame.
     */
    public static final int scancode_web_small_icon = 2130838193;

    public static final int scrollbar_vertical_thumb = 2130838194;

    public static final int search_arrow = 2130838195;

    /**
     * The bubble sizes sort big, middle, small within deep and light. There is no light small, so
     * light_middle at 2130838200 closes the run.
     */
    public static final int search_bubble_deep_big = 2130838196;

    public static final int search_bubble_deep_middle = 2130838197;

    public static final int search_bubble_deep_small = 2130838198;

    public static final int search_bubble_light_big = 2130838199;

    public static final int search_bubble_light_middle = 2130838200;

    public static final int search_divider = 2130838201;

    public static final int search_edit_bg = 2130838202;

    /**
     * hover sorts before seletor, which is spelled as written.
     */
    public static final int search_relative_item_hover = 2130838203;

    public static final int search_relative_item_seletor = 2130838204;

    public static final int selected = 2130838205;

    public static final int sett_choose_sdcard_tips_icon = 2130838206;

    /**
     * The minus and plus groups each sort dis, hover, nor, selector. num_bg and pb_thumb fall
     * between them, so plus_dis is 2130838213, six above minus_dis.
     */
    public static final int sett_task_minus_dis = 2130838207;

    public static final int sett_task_minus_hover = 2130838208;

    public static final int sett_task_minus_nor = 2130838209;

    public static final int sett_task_minus_selector = 2130838210;

    public static final int sett_task_num_bg = 2130838211;

    public static final int sett_task_pb_thumb = 2130838212;

    public static final int sett_task_plus_dis = 2130838213;

    public static final int sett_task_plus_hover = 2130838214;

    public static final int sett_task_plus_nor = 2130838215;

    public static final int sett_task_plus_selector = 2130838216;

    public static final int sett_task_scale = 2130838217;

    public static final int setting_accelerate_cell_selector = 2130838218;

    public static final int setting_accelerate_header_selector = 2130838219;

    public static final int setting_arrow = 2130838220;

    public static final int setting_file_manage_selector = 2130838221;

    /**
     * hover, normal, selector at 2130838222 to 2130838224.
     */
    public static final int setting_item_hover = 2130838222;

    public static final int setting_item_normal = 2130838223;

    public static final int setting_item_selector = 2130838224;

    /**
     * off before on: 2130838225 then 2130838226.
     */
    public static final int setting_switch_off = 2130838225;

    public static final int setting_switch_on = 2130838226;

    public static final int settings_checkbox_selector = 2130838227;

    public static final int settings_group_bg = 2130838228;

    public static final int settings_item_angle_bg = 2130838229;

    /**
     * angle_bg and angle_bg_selector are adjacent. The three radius groups after them each take
     * bare, hover, selector in three IDs: bottom 2130838231, plain 2130838234, top 2130838237.
     */
    public static final int settings_item_angle_bg_selector = 2130838230;

    public static final int settings_item_bottom_radius_bg = 2130838231;

    public static final int settings_item_bottom_radius_bg_hover = 2130838232;

    public static final int settings_item_bottom_radius_bg_selector = 2130838233;

    public static final int settings_item_radius_bg = 2130838234;

    public static final int settings_item_radius_bg_hover = 2130838235;

    public static final int settings_item_radius_bg_selector = 2130838236;

    public static final int settings_item_top_radius_bg = 2130838237;

    public static final int settings_item_top_radius_bg_hover = 2130838238;

    public static final int settings_item_top_radius_bg_selector = 2130838239;

    public static final int settings_new_flag_bg = 2130838240;

    /**
     * The seekbar background and progress are consecutive.
     */
    public static final int settings_seekbar_background = 2130838241;

    public static final int settings_seekbar_progress = 2130838242;

    public static final int sh_bottom_bar = 2130838243;

    /**
     * The refresh group runs disable, hover, normal, selector at 2130838244 to 2130838247.
     */
    public static final int sh_refresh_disable = 2130838244;

    public static final int sh_refresh_hover = 2130838245;

    public static final int sh_refresh_normal = 2130838246;

    public static final int sh_refresh_selector = 2130838247;

    public static final int shake_loading_bg = 2130838248;

    public static final int share_pic_bg = 2130838249;

    public static final int share_sina_weibo = 2130838250;

    public static final int share_tencent_weibo = 2130838251;

    public static final int sina_icon = 2130838252;

    /**
     * hover, normal, selector at 2130838253 to 2130838255.
     */
    public static final int site_history_delete_hover = 2130838253;

    public static final int site_history_delete_normal = 2130838254;

    public static final int site_history_delete_selector = 2130838255;

    /**
     * free before used, consecutive.
     */
    public static final int size_mark_free = 2130838256;

    public static final int size_mark_used = 2130838257;

    public static final int slide_divider_line = 2130838258;

    /**
     * Each slide icon is a bare, hover pair: feedback 2130838259, qrcode 2130838261, setting
     * 2130838263, stride two.
     */
    public static final int slide_ico_feedback = 2130838259;

    public static final int slide_ico_feedback_hover = 2130838260;

    public static final int slide_ico_qrcode = 2130838261;

    public static final int slide_ico_qrcode_hover = 2130838262;

    public static final int slide_ico_setting = 2130838263;

    public static final int slide_ico_setting_hover = 2130838264;

    public static final int slide_shade_layer = 2130838265;

    /**
     * small_progress and smallminisdka are adjacent, because '_' (95) is below 'm' (109).
     */
    public static final int small_progress = 2130838266;

    public static final int smallminisdka = 2130838267;

    public static final int sniffer_item_arrow_down = 2130838268;

    public static final int sniffer_item_arrow_up = 2130838269;

    /**
     * speed_detection_3g is the first field of this prefix, because digits sort below letters.
     */
    public static final int speed_detection_3g = 2130838270;

    /**
     * The start button group is bare, press, selector at 2130838271 to 2130838273.
     */
    public static final int speed_detection_btn_start = 2130838271;

    public static final int speed_detection_btn_start_press = 2130838272;

    public static final int speed_detection_btn_start_selector = 2130838273;

    public static final int speed_detection_dashboard_back = 2130838274;

    public static final int speed_detection_dashboard_front = 2130838275;

    /**
     * Single-character suffixes keep digit order, so digit d maps to 2130838276 + d for d = 0 to
     * 9. For example, 7 gives 2130838283. This holds only for one-character suffixes.
     */
    public static final int speed_detection_num_0 = 2130838276;

    public static final int speed_detection_num_1 = 2130838277;

    public static final int speed_detection_num_2 = 2130838278;

    public static final int speed_detection_num_3 = 2130838279;

    public static final int speed_detection_num_4 = 2130838280;

    public static final int speed_detection_num_5 = 2130838281;

    public static final int speed_detection_num_6 = 2130838282;

    public static final int speed_detection_num_7 = 2130838283;

    public static final int speed_detection_num_8 = 2130838284;

    public static final int speed_detection_num_9 = 2130838285;

    /**
     * num_p follows num_9 at 2130838286, ten above num_0, because 'p' sorts above every digit.
     */
    public static final int speed_detection_num_p = 2130838286;

    /**
     * kb then mb, consecutive at 2130838287 and 2130838288.
     */
    public static final int speed_detection_unit_kb = 2130838287;

    public static final int speed_detection_unit_mb = 2130838288;

    public static final int speed_detection_wifi = 2130838289;

    public static final int speed_setting_tips_bg = 2130838290;

    /**
     * bottom, center, top are consecutive, sorted by name.
     */
    public static final int square_column_background_bottom = 2130838291;

    public static final int square_column_background_center = 2130838292;

    public static final int square_column_background_top = 2130838293;

    public static final int square_dashed_line = 2130838294;

    public static final int square_group_right_arrow = 2130838295;

    public static final int square_item_hover_background = 2130838296;

    public static final int square_item_selector = 2130838297;

    /**
     * storage_progress sorts before storage_progress_style as its prefix.
     */
    public static final int storage_progress = 2130838298;

    public static final int storage_progress_style = 2130838299;

    /**
     * Tabs k = 0 to 4 in the order cloud, friend, resource, trend, user have hover at 2130838300 +
     * 2k and normal one above. For example, resource (k = 2) has hover 2130838304 and normal
     * 2130838305.
     */
    public static final int tab_cloud_hover = 2130838300;

    public static final int tab_cloud_normal = 2130838301;

    public static final int tab_friend_hover = 2130838302;

    public static final int tab_friend_normal = 2130838303;

    public static final int tab_resource_hover = 2130838304;

    public static final int tab_resource_normal = 2130838305;

    public static final int tab_trend_hover = 2130838306;

    public static final int tab_trend_normal = 2130838307;

    public static final int tab_user_hover = 2130838308;

    public static final int tab_user_normal = 2130838309;

    /**
     * tab_view_point sorts after tab_user_ since 'v' is above 'u'.
     */
    public static final int tab_view_point = 2130838310;

    /**
     * The six task_detail_ fields take 2130838311 to 2130838316.
     */
    public static final int task_detail_accelerate_bar = 2130838311;

    public static final int task_detail_gallery_bg = 2130838312;

    public static final int task_detail_operate_img_bg = 2130838313;

    public static final int task_detail_qrcode = 2130838314;

    public static final int task_detail_seekbar = 2130838315;

    public static final int task_detail_thumb = 2130838316;

    /**
     * The template_ fields run from 2130838317 to 2130838329. The search group and the more_arrow
     * pair put the hover name ahead of normal or the bare name, by sort order.
     */
    public static final int template_arrow_selector = 2130838317;

    public static final int template_friend_bg = 2130838318;

    public static final int template_friend_head = 2130838319;

    public static final int template_friend_search_bg = 2130838320;

    public static final int template_friend_search_hover = 2130838321;

    public static final int template_friend_search_normal = 2130838322;

    public static final int template_img_click_selector = 2130838323;

    public static final int template_mark_bg = 2130838324;

    /**
     * more_arrow, then more_arrow_hover, then more_text_color: 2130838325 to 2130838327.
     */
    public static final int template_more_arrow = 2130838325;

    public static final int template_more_arrow_hover = 2130838326;

    public static final int template_more_text_color = 2130838327;

    public static final int template_res_dyn_bg_selector = 2130838328;

    public static final int template_subject_bg_cover_selector = 2130838329;

    public static final int tencent_icon = 2130838330;

    /**
     * Three text_appearance selectors, consecutive. entry_primary sorts before entry_secondary.
     */
    public static final int text_appearance_button_selector = 2130838331;

    public static final int text_appearance_entry_primary_title_selector = 2130838332;

    public static final int text_appearance_entry_secondary_title_selector = 2130838333;

    /**
     * thunder_arrow is the bare name, with hover and selector after it at 2130838335 and
     * 2130838336.
     */
    public static final int thunder_arrow = 2130838334;

    public static final int thunder_arrow_hover = 2130838335;

    public static final int thunder_arrow_selector = 2130838336;

    public static final int thunder_bind_succ = 2130838337;

    public static final int thunder_browser_address_text_bg = 2130838338;

    public static final int thunder_browser_bottom_bar_bg = 2130838339;

    /**
     * Each bottom button (back, forward, homepage, switch) uses disable, enable, selector.
     * favorite adds added as its first state, so the stride is not fixed: back_disable 2130838340,
     * favorite_added 2130838344.
     */
    public static final int thunder_browser_bottom_btn_back_disable = 2130838340;

    public static final int thunder_browser_bottom_btn_back_enable = 2130838341;

    public static final int thunder_browser_bottom_btn_back_selector = 2130838342;

    public static final int thunder_browser_bottom_btn_bg_selector = 2130838343;

    public static final int thunder_browser_bottom_btn_favorite_added = 2130838344;

    public static final int thunder_browser_bottom_btn_favorite_disable = 2130838345;

    public static final int thunder_browser_bottom_btn_favorite_enable = 2130838346;

    public static final int thunder_browser_bottom_btn_favorite_selector = 2130838347;

    public static final int thunder_browser_bottom_btn_forward_disable = 2130838348;

    public static final int thunder_browser_bottom_btn_forward_enable = 2130838349;

    public static final int thunder_browser_bottom_btn_forward_selector = 2130838350;

    public static final int thunder_browser_bottom_btn_homepage_disable = 2130838351;

    public static final int thunder_browser_bottom_btn_homepage_enable = 2130838352;

    public static final int thunder_browser_bottom_btn_homepage_selector = 2130838353;

    public static final int thunder_browser_bottom_btn_press = 2130838354;

    public static final int thunder_browser_bottom_btn_switch_disable = 2130838355;

    public static final int thunder_browser_bottom_btn_switch_enable = 2130838356;

    public static final int thunder_browser_bottom_btn_switch_selector = 2130838357;

    /**
     * The sniffer download button takes disable, normal, press, selector at 2130838358 to
     * 2130838361.
     */
    public static final int thunder_browser_sniffer_item_btn_download_disable = 2130838358;

    public static final int thunder_browser_sniffer_item_btn_download_normal = 2130838359;

    public static final int thunder_browser_sniffer_item_btn_download_press = 2130838360;

    public static final int thunder_browser_sniffer_item_btn_download_selector = 2130838361;

    public static final int thunder_guide_bottom = 2130838362;

    public static final int thunder_guide_top = 2130838363;

    public static final int thunder_round_cover = 2130838364;

    public static final int thunder_sniffer_item_bg_selector = 2130838365;

    public static final int thunder_tip_bg = 2130838366;

    /**
     * The tip_error and tip_warning groups each take bare, hover, normal, selector. They sit four
     * apart: tip_error 2130838367, tip_warning 2130838371.
     */
    public static final int tip_error = 2130838367;

    public static final int tip_error_hover = 2130838368;

    public static final int tip_error_normal = 2130838369;

    public static final int tip_error_selector = 2130838370;

    public static final int tip_warning = 2130838371;

    public static final int tip_warning_hover = 2130838372;

    public static final int tip_warning_normal = 2130838373;

    public static final int tip_warning_selector = 2130838374;

    /**
     * The filter quartet is at 2130838375 to 2130838378, and the mymovie triple right after at
     * 2130838379.
     */
    public static final int title_filter_disable = 2130838375;

    public static final int title_filter_hover = 2130838376;

    public static final int title_filter_normal = 2130838377;

    public static final int title_filter_selector = 2130838378;

    public static final int title_mymovie_hover = 2130838379;

    public static final int title_mymovie_normal = 2130838380;

    public static final int title_mymovie_selector = 2130838381;

    /**
     * selected, selector, unselected are consecutive, with the selector between the two states.
     */
    public static final int top_bg_selected = 2130838382;

    public static final int top_bg_selector = 2130838383;

    public static final int top_bg_unselected = 2130838384;

    /**
     * hover before normal again, at 2130838385 and 2130838386.
     */
    public static final int top_join_group_hover = 2130838385;

    public static final int top_join_group_normal = 2130838386;

    public static final int troll_normal = 2130838387;

    public static final int troll_select = 2130838388;

    /**
     * The longest run sharing one prefix starts here. It covers 133 IDs, 2130838389 to 2130838521,
     * all in name order with nothing else between them.
     */
    public static final int umeng_socialize_action_back = 2130838389;

    public static final int umeng_socialize_action_back_normal = 2130838390;

    /**
     * The action items mostly run bare, normal, selected. Here back, back_normal and back_selected
     * are 2130838389 to 2130838391.
     */
    public static final int umeng_socialize_action_back_selected = 2130838391;

    public static final int umeng_socialize_action_comment_normal = 2130838392;

    public static final int umeng_socialize_action_comment_selected = 2130838393;

    public static final int umeng_socialize_action_item_bg = 2130838394;

    public static final int umeng_socialize_action_like = 2130838395;

    public static final int umeng_socialize_action_personal_icon = 2130838396;

    public static final int umeng_socialize_action_personal_normal = 2130838397;

    public static final int umeng_socialize_action_personal_selected = 2130838398;

    public static final int umeng_socialize_action_share_icon = 2130838399;

    public static final int umeng_socialize_action_share_normal = 2130838400;

    public static final int umeng_socialize_action_share_selected = 2130838401;

    public static final int umeng_socialize_action_unlike = 2130838402;

    public static final int umeng_socialize_actionbar_bg = 2130838403;

    /**
     * at_button through at_selected take five IDs. at_label_bg and at_search_bg sort between
     * at_button and at_normal, and after it.
     */
    public static final int umeng_socialize_at_button = 2130838404;

    public static final int umeng_socialize_at_label_bg = 2130838405;

    public static final int umeng_socialize_at_normal = 2130838406;

    public static final int umeng_socialize_at_search_bg = 2130838407;

    public static final int umeng_socialize_at_selected = 2130838408;

    public static final int umeng_socialize_bind_bg = 2130838409;

    public static final int umeng_socialize_bind_bt = 2130838410;

    public static final int umeng_socialize_bind_select_bg = 2130838411;

    /**
     * The button colours sort blue, grey, grey_blue, login and its states, red, red_blue, white,
     * white_blue, from 2130838412 to 2130838421.
     */
    public static final int umeng_socialize_button_blue = 2130838412;

    public static final int umeng_socialize_button_grey = 2130838413;

    public static final int umeng_socialize_button_grey_blue = 2130838414;

    public static final int umeng_socialize_button_login = 2130838415;

    public static final int umeng_socialize_button_login_normal = 2130838416;

    public static final int umeng_socialize_button_login_pressed = 2130838417;

    public static final int umeng_socialize_button_red = 2130838418;

    public static final int umeng_socialize_button_red_blue = 2130838419;

    public static final int umeng_socialize_button_white = 2130838420;

    public static final int umeng_socialize_button_white_blue = 2130838421;

    public static final int umeng_socialize_checked = 2130838422;

    public static final int umeng_socialize_comment_bg = 2130838423;

    public static final int umeng_socialize_comment_icon = 2130838424;

    public static final int umeng_socialize_comment_item_bg_shape = 2130838425;

    public static final int umeng_socialize_comment_normal = 2130838426;

    public static final int umeng_socialize_comment_selected = 2130838427;

    public static final int umeng_socialize_commnet_header_bg = 2130838428;

    public static final int umeng_socialize_default_avatar = 2130838429;

    public static final int umeng_socialize_divider_line = 2130838430;

    /**
     * off sorts before on, so in each off/on pair the off ID is the lower one: douban_off
     * 2130838431, on 2130838432.
     */
    public static final int umeng_socialize_douban_off = 2130838431;

    public static final int umeng_socialize_douban_on = 2130838432;

    public static final int umeng_socialize_facebook = 2130838433;

    public static final int umeng_socialize_facebook_close = 2130838434;

    public static final int umeng_socialize_facebook_off = 2130838435;

    public static final int umeng_socialize_fetch_image = 2130838436;

    public static final int umeng_socialize_fetch_image_disabled = 2130838437;

    public static final int umeng_socialize_fetch_location = 2130838438;

    public static final int umeng_socialize_fetch_location_disabled = 2130838439;

    /**
     * follow_check is the bare name before off and on, at 2130838440 to 2130838442.
     */
    public static final int umeng_socialize_follow_check = 2130838440;

    public static final int umeng_socialize_follow_off = 2130838441;

    public static final int umeng_socialize_follow_on = 2130838442;

    public static final int umeng_socialize_gmail = 2130838443;

    public static final int umeng_socialize_gmail_off = 2130838444;

    public static final int umeng_socialize_google = 2130838445;

    public static final int umeng_socialize_google_off = 2130838446;

    public static final int umeng_socialize_input_bar = 2130838447;

    public static final int umeng_socialize_light_bar_bg = 2130838448;

    public static final int umeng_socialize_light_bar_bg_pad = 2130838449;

    public static final int umeng_socialize_location_grey = 2130838450;

    public static final int umeng_socialize_location_ic = 2130838451;

    public static final int umeng_socialize_location_mark = 2130838452;

    public static final int umeng_socialize_location_off = 2130838453;

    public static final int umeng_socialize_location_on = 2130838454;

    public static final int umeng_socialize_nav_bar_bg = 2130838455;

    public static final int umeng_socialize_nav_bar_bg_pad = 2130838456;

    /**
     * oauth_check, then off, then on, at 2130838457 to 2130838459.
     */
    public static final int umeng_socialize_oauth_check = 2130838457;

    public static final int umeng_socialize_oauth_check_off = 2130838458;

    public static final int umeng_socialize_oauth_check_on = 2130838459;

    public static final int umeng_socialize_pulltorefresh_arrow = 2130838460;

    public static final int umeng_socialize_pv = 2130838461;

    public static final int umeng_socialize_qq_login = 2130838462;

    /**
     * The qq and qzone pairs follow off, on order. qq_login comes first because 'l' is below 'o'.
     */
    public static final int umeng_socialize_qq_off = 2130838463;

    public static final int umeng_socialize_qq_on = 2130838464;

    public static final int umeng_socialize_qzone_off = 2130838465;

    public static final int umeng_socialize_qzone_on = 2130838466;

    public static final int umeng_socialize_refersh = 2130838467;

    /**
     * renren off and on are consecutive, 2130838468 and 2130838469.
     */
    public static final int umeng_socialize_renren_off = 2130838468;

    public static final int umeng_socialize_renren_on = 2130838469;

    public static final int umeng_socialize_search_icon = 2130838470;

    /**
     * The shape_ fields sort bt, cyan, hollow_grey, red, solid_black, solid_grey, yellow, at
     * 2130838471 to 2130838477.
     */
    public static final int umeng_socialize_shape_bt = 2130838471;

    public static final int umeng_socialize_shape_cyan = 2130838472;

    public static final int umeng_socialize_shape_hollow_grey = 2130838473;

    public static final int umeng_socialize_shape_red = 2130838474;

    public static final int umeng_socialize_shape_solid_black = 2130838475;

    public static final int umeng_socialize_shape_solid_grey = 2130838476;

    public static final int umeng_socialize_shape_yellow = 2130838477;

    public static final int umeng_socialize_share_music = 2130838478;

    public static final int umeng_socialize_share_pic = 2130838479;

    public static final int umeng_socialize_share_to_button = 2130838480;

    public static final int umeng_socialize_share_transparent_corner = 2130838481;

    public static final int umeng_socialize_share_video = 2130838482;

    public static final int umeng_socialize_shareboard_item_background = 2130838483;

    /**
     * normal, selected, selector at 2130838484 to 2130838486.
     */
    public static final int umeng_socialize_sidebar_normal = 2130838484;

    public static final int umeng_socialize_sidebar_selected = 2130838485;

    public static final int umeng_socialize_sidebar_selector = 2130838486;

    /**
     * off then on, 2130838487 and 2130838488.
     */
    public static final int umeng_socialize_sina_off = 2130838487;

    public static final int umeng_socialize_sina_on = 2130838488;

    public static final int umeng_socialize_slate_bg = 2130838489;

    public static final int umeng_socialize_sms = 2130838490;

    public static final int umeng_socialize_sms_off = 2130838491;

    /**
     * The switchbutton_ fields are five consecutive IDs, 2130838492 to 2130838496. btn_pressed
     * comes before btn_unpressed.
     */
    public static final int umeng_socialize_switchbutton_bottom = 2130838492;

    public static final int umeng_socialize_switchbutton_btn_pressed = 2130838493;

    public static final int umeng_socialize_switchbutton_btn_unpressed = 2130838494;

    public static final int umeng_socialize_switchbutton_frame = 2130838495;

    public static final int umeng_socialize_switchbutton_mask = 2130838496;

    public static final int umeng_socialize_switchimage_choose = 2130838497;

    public static final int umeng_socialize_switchimage_unchoose = 2130838498;

    /**
     * Each title button is bare, normal, selected: back_bt 2130838499, right_bt 2130838502, three
     * apart.
     */
    public static final int umeng_socialize_title_back_bt = 2130838499;

    public static final int umeng_socialize_title_back_bt_normal = 2130838500;

    public static final int umeng_socialize_title_back_bt_selected = 2130838501;

    public static final int umeng_socialize_title_right_bt = 2130838502;

    public static final int umeng_socialize_title_right_bt_normal = 2130838503;

    public static final int umeng_socialize_title_right_bt_selected = 2130838504;

    /**
     * The two tab buttons come first, then left_normal, left_pressed, right_normal, right_pressed,
     * at 2130838505 to 2130838510.
     */
    public static final int umeng_socialize_title_tab_button_left = 2130838505;

    public static final int umeng_socialize_title_tab_button_right = 2130838506;

    public static final int umeng_socialize_title_tab_left_normal = 2130838507;

    public static final int umeng_socialize_title_tab_left_pressed = 2130838508;

    public static final int umeng_socialize_title_tab_right_normal = 2130838509;

    public static final int umeng_socialize_title_tab_right_pressed = 2130838510;

    /**
     * Each name before its gray or off twin: twitter 2130838511, twitter_off 2130838512.
     */
    public static final int umeng_socialize_twitter = 2130838511;

    public static final int umeng_socialize_twitter_off = 2130838512;

    public static final int umeng_socialize_tx_off = 2130838513;

    public static final int umeng_socialize_tx_on = 2130838514;

    public static final int umeng_socialize_ucenter_hbg = 2130838515;

    public static final int umeng_socialize_wechat = 2130838516;

    public static final int umeng_socialize_wechat_gray = 2130838517;

    public static final int umeng_socialize_window_shadow_pad = 2130838518;

    public static final int umeng_socialize_wxcircle = 2130838519;

    public static final int umeng_socialize_wxcircle_gray = 2130838520;

    /**
     * 2130838521 closes the 133-entry run. Entry 1017.
     */
    public static final int umeng_socialize_x_button = 2130838521;

    /**
     * Four unified_loading_ fields. circle_2 and circle_2_drawable sort before circle_drawable,
     * because '2' is below 'd'.
     */
    public static final int unified_loading_bg = 2130838522;

    public static final int unified_loading_circle_2 = 2130838523;

    public static final int unified_loading_circle_2_drawable = 2130838524;

    public static final int unified_loading_circle_drawable = 2130838525;

    /**
     * The union_login_ backgrounds sort bg_selector, dis_bg, hover_bg, normal_bg, weibo_bg, at
     * 2130838526 to 2130838530.
     */
    public static final int union_login_bg_selector = 2130838526;

    public static final int union_login_dis_bg = 2130838527;

    public static final int union_login_hover_bg = 2130838528;

    public static final int union_login_normal_bg = 2130838529;

    public static final int union_login_weibo_bg = 2130838530;

    /**
     * unselected here (2130838531) is not adjacent to selected (2130838205), since names sort
     * globally.
     */
    public static final int unselected = 2130838531;

    /**
     * upgrade_vip0 sorts before usa_ because 'p' is below 's'.
     */
    public static final int upgrade_vip0 = 2130838532;

    public static final int usa_ip_error_icon = 2130838533;

    /**
     * The user_center_ fields take 2130838534 to 2130838538. user_info_top_bg follows since 'c' is
     * below 'i'.
     */
    public static final int user_center_avatar_album = 2130838534;

    public static final int user_center_counts_gold = 2130838535;

    public static final int user_center_default_avatar = 2130838536;

    public static final int user_center_register_selector = 2130838537;

    public static final int user_center_top_bg = 2130838538;

    public static final int user_info_top_bg = 2130838539;

    public static final int user_name_arrow = 2130838540;

    /**
     * The userinfo_ logout and question_mark groups each run hover, normal, selector, at
     * 2130838542 and 2130838546.
     */
    public static final int userinfo_aboutexps_selector = 2130838541;

    public static final int userinfo_logout_hover = 2130838542;

    public static final int userinfo_logout_normal = 2130838543;

    public static final int userinfo_logout_selector = 2130838544;

    public static final int userinfo_progressbar = 2130838545;

    public static final int userinfo_question_mark_hover = 2130838546;

    public static final int userinfo_question_mark_normal = 2130838547;

    public static final int userinfo_question_mark_selector = 2130838548;

    /**
     * Entry 1045 (2130838549 - 2130837504).
     */
    public static final int video_empty_icon = 2130838549;

    /**
     * vip_0 comes first because a digit sorts below letters. Zero-padded two-digit suffixes keep
     * numeric order, so vip_diamond_0k_small is 2130838550 + k for k = 1 to 8.
     */
    public static final int vip_0 = 2130838550;

    public static final int vip_diamond_01_small = 2130838551;

    public static final int vip_diamond_02_small = 2130838552;

    public static final int vip_diamond_03_small = 2130838553;

    public static final int vip_diamond_04_small = 2130838554;

    public static final int vip_diamond_05_small = 2130838555;

    public static final int vip_diamond_06_small = 2130838556;

    public static final int vip_diamond_07_small = 2130838557;

    public static final int vip_diamond_08_small = 2130838558;

    /**
     * vip_experience_small (2130838559) sits between the diamond and mini runs by name.
     */
    public static final int vip_experience_small = 2130838559;

    /**
     * vip_mini_0k_small is 2130838559 + k for k = 1 to 7: 01 gives 2130838560, 07 gives
     * 2130838566.
     */
    public static final int vip_mini_01_small = 2130838560;

    public static final int vip_mini_02_small = 2130838561;

    public static final int vip_mini_03_small = 2130838562;

    public static final int vip_mini_04_small = 2130838563;

    public static final int vip_mini_05_small = 2130838564;

    public static final int vip_mini_06_small = 2130838565;

    public static final int vip_mini_07_small = 2130838566;

    /**
     * vip_normal_0k_small is 2130838566 + k for k = 1 to 6: 06 gives 2130838572.
     */
    public static final int vip_normal_01_small = 2130838567;

    public static final int vip_normal_02_small = 2130838568;

    public static final int vip_normal_03_small = 2130838569;

    public static final int vip_normal_04_small = 2130838570;

    public static final int vip_normal_05_small = 2130838571;

    public static final int vip_normal_06_small = 2130838572;

    /**
     * vip_platinum_0k_small is 2130838572 + k for k = 1 to 7: 07 gives 2130838579.
     */
    public static final int vip_platinum_01_small = 2130838573;

    public static final int vip_platinum_02_small = 2130838574;

    public static final int vip_platinum_03_small = 2130838575;

    public static final int vip_platinum_04_small = 2130838576;

    public static final int vip_platinum_05_small = 2130838577;

    public static final int vip_platinum_06_small = 2130838578;

    public static final int vip_platinum_07_small = 2130838579;

    /**
     * The vod_player_ run covers 2130838580 to 2130838653. Most buttons use bare, press, selector
     * in three IDs, as back does at 2130838581 to 2130838583.
     */
    public static final int vod_player_bottom_bar_bg = 2130838580;

    public static final int vod_player_btn_back = 2130838581;

    public static final int vod_player_btn_back_press = 2130838582;

    public static final int vod_player_btn_back_selector = 2130838583;

    /**
     * definition has only bare and selector, two IDs, so stepping by three from back breaks here.
     */
    public static final int vod_player_btn_definition = 2130838584;

    public static final int vod_player_btn_definition_selector = 2130838585;

    public static final int vod_player_btn_forward = 2130838586;

    public static final int vod_player_btn_forward_press = 2130838587;

    public static final int vod_player_btn_forward_selector = 2130838588;

    /**
     * lock and lock_open are adjacent. next_none follows, since 'n' is above 'l'.
     */
    public static final int vod_player_btn_lock = 2130838589;

    public static final int vod_player_btn_lock_open = 2130838590;

    public static final int vod_player_btn_next_none = 2130838591;

    /**
     * pause runs bare, none, press, selector at 2130838592 to 2130838595, and play repeats this at
     * 2130838596 to 2130838599.
     */
    public static final int vod_player_btn_pause = 2130838592;

    public static final int vod_player_btn_pause_none = 2130838593;

    public static final int vod_player_btn_pause_press = 2130838594;

    public static final int vod_player_btn_pause_selector = 2130838595;

    public static final int vod_player_btn_play = 2130838596;

    public static final int vod_player_btn_play_none = 2130838597;

    public static final int vod_player_btn_play_press = 2130838598;

    public static final int vod_player_btn_play_selector = 2130838599;

    public static final int vod_player_btn_popup_definition_selector = 2130838600;

    public static final int vod_player_btn_prev_none = 2130838601;

    /**
     * rewind, select_episode, size_full and size_suite are each bare, press, selector triples,
     * three apart from 2130838602.
     */
    public static final int vod_player_btn_rewind = 2130838602;

    public static final int vod_player_btn_rewind_press = 2130838603;

    public static final int vod_player_btn_rewind_selector = 2130838604;

    public static final int vod_player_btn_select_episode = 2130838605;

    public static final int vod_player_btn_select_episode_press = 2130838606;

    public static final int vod_player_btn_select_episode_selector = 2130838607;

    public static final int vod_player_btn_size_full = 2130838608;

    public static final int vod_player_btn_size_full_press = 2130838609;

    public static final int vod_player_btn_size_full_selector = 2130838610;

    public static final int vod_player_btn_size_suite = 2130838611;

    public static final int vod_player_btn_size_suite_press = 2130838612;

    public static final int vod_player_btn_size_suite_selector = 2130838613;

    /**
     * The vol group has bare, press, selector, then silence last at 2130838617.
     */
    public static final int vod_player_btn_vol = 2130838614;

    public static final int vod_player_btn_vol_press = 2130838615;

    public static final int vod_player_btn_vol_selector = 2130838616;

    public static final int vod_player_btn_vol_silence = 2130838617;

    /**
     * The center_ fields sort bg, brightness, progress and two variants, seek_forward,
     * seek_rewind, vol, vol_silence, at 2130838618 to 2130838626.
     */
    public static final int vod_player_center_bg = 2130838618;

    public static final int vod_player_center_brightness = 2130838619;

    public static final int vod_player_center_progress = 2130838620;

    public static final int vod_player_center_progress_bg = 2130838621;

    public static final int vod_player_center_progress_drawable = 2130838622;

    public static final int vod_player_center_seek_forward = 2130838623;

    public static final int vod_player_center_seek_rewind = 2130838624;

    public static final int vod_player_center_vol = 2130838625;

    public static final int vod_player_center_vol_silence = 2130838626;

    public static final int vod_player_episode_list_normal = 2130838627;

    public static final int vod_player_episode_list_press = 2130838628;

    public static final int vod_player_episode_list_selector = 2130838629;

    public static final int vod_player_episodelist_scroll_thumb = 2130838630;

    /**
     * The first_loading_ circle, logo and progress_cycle are consecutive, 2130838631 to
     * 2130838633.
     */
    public static final int vod_player_first_loading_circle = 2130838631;

    public static final int vod_player_first_loading_logo = 2130838632;

    public static final int vod_player_first_loading_progress_cycle = 2130838633;

    public static final int vod_player_popupview_line = 2130838634;

    public static final int vod_player_popupwindow_bg = 2130838635;

    public static final int vod_player_progress_power_empty = 2130838636;

    public static final int vod_player_progress_power_full = 2130838637;

    public static final int vod_player_progress_power_style = 2130838638;

    public static final int vod_player_right_bar_bg = 2130838639;

    /**
     * The seekbar fields sort back, front, second, style, thumb and its variants, vol_thumb and
     * its variants, at 2130838640 to 2130838649.
     */
    public static final int vod_player_seekbar_back = 2130838640;

    public static final int vod_player_seekbar_front = 2130838641;

    public static final int vod_player_seekbar_second = 2130838642;

    public static final int vod_player_seekbar_style = 2130838643;

    public static final int vod_player_seekbar_thumb = 2130838644;

    public static final int vod_player_seekbar_thumb_pressed = 2130838645;

    public static final int vod_player_seekbar_thumb_selector = 2130838646;

    public static final int vod_player_seekbar_vol_thumb = 2130838647;

    public static final int vod_player_seekbar_vol_thumb_pressed = 2130838648;

    public static final int vod_player_seekbar_vol_thumb_selector = 2130838649;

    public static final int vod_player_text_btn_definition_sel_selector = 2130838650;

    public static final int vod_player_text_btn_definition_selector = 2130838651;

    public static final int vod_player_text_btn_select_episode_selector = 2130838652;

    public static final int vod_player_top_bar_bg = 2130838653;

    /**
     * w1 to w24 sort as strings: w1, then w10 to w19, w2, w20 to w24, w3 to w9. So w2 is
     * 2130838665, eleven above w1.
     */
    public static final int w1 = 2130838654;

    public static final int w10 = 2130838655;

    public static final int w11 = 2130838656;

    public static final int w12 = 2130838657;

    public static final int w13 = 2130838658;

    public static final int w14 = 2130838659;

    public static final int w15 = 2130838660;

    public static final int w16 = 2130838661;

    public static final int w17 = 2130838662;

    public static final int w18 = 2130838663;

    public static final int w19 = 2130838664;

    public static final int w2 = 2130838665;

    public static final int w20 = 2130838666;

    public static final int w21 = 2130838667;

    public static final int w22 = 2130838668;

    public static final int w23 = 2130838669;

    public static final int w24 = 2130838670;

    /**
     * From w3 the single-digit names are consecutive: wk is 2130838668 + k for k = 3 to 9, so w9
     * is 2130838677.
     */
    public static final int w3 = 2130838671;

    public static final int w4 = 2130838672;

    public static final int w5 = 2130838673;

    public static final int w6 = 2130838674;

    public static final int w7 = 2130838675;

    public static final int w8 = 2130838676;

    public static final int w9 = 2130838677;

    /**
     * wait_a01 is followed by wait_a010 to wait_a015 before wait_a02, since a longer name
     * extending "wait_a01" sorts before "wait_a02".
     */
    public static final int wait_a01 = 2130838678;

    public static final int wait_a010 = 2130838679;

    public static final int wait_a011 = 2130838680;

    public static final int wait_a012 = 2130838681;

    public static final int wait_a013 = 2130838682;

    public static final int wait_a014 = 2130838683;

    public static final int wait_a015 = 2130838684;

    /**
     * wait_a0k is 2130838683 + k for k = 2 to 9: a02 gives 2130838685, a09 gives 2130838692.
     */
    public static final int wait_a02 = 2130838685;

    public static final int wait_a03 = 2130838686;

    public static final int wait_a04 = 2130838687;

    public static final int wait_a05 = 2130838688;

    public static final int wait_a06 = 2130838689;

    public static final int wait_a07 = 2130838690;

    public static final int wait_a08 = 2130838691;

    public static final int wait_a09 = 2130838692;

    /**
     * Entry 1189 (2130838693 - 2130837504), right after the last wait frame.
     */
    public static final int wait_bg_indicator_order_anticlockwise = 2130838693;

    public static final int website_bg = 2130838694;

    public static final int website_logo_default = 2130838695;

    public static final int wechat_icon = 2130838696;

    /**
     * The weibo_ fields run 2130838697 to 2130838702. The share login pair is hover then normal.
     */
    public static final int weibo_item_bg = 2130838697;

    public static final int weibo_line_bg = 2130838698;

    public static final int weibo_share_bar = 2130838699;

    public static final int weibo_share_button_selector = 2130838700;

    public static final int weibo_share_login_hover = 2130838701;

    public static final int weibo_share_login_normal = 2130838702;

    public static final int weixin_share_icon = 2130838703;

    /**
     * hover, normal, selector at 2130838704 to 2130838706.
     */
    public static final int x_btn_hover = 2130838704;

    public static final int x_btn_normal = 2130838705;

    public static final int x_btn_selector = 2130838706;

    /**
     * The xl_ fields sort progress_animation, progress_arrow_animation, progress_bar,
     * progressbar_horizeotal_layer (spelled as written), then remote, shake, toast and wait, at
     * 2130838707 to 2130838715.
     */
    public static final int xl_progress_animation = 2130838707;

    public static final int xl_progress_arrow_animation = 2130838708;

    public static final int xl_progress_bar = 2130838709;

    public static final int xl_progressbar_horizeotal_layer = 2130838710;

    public static final int xl_remote_create_tip_backgroud = 2130838711;

    public static final int xl_remote_create_tip_dismiss_selector = 2130838712;

    public static final int xl_shake = 2130838713;

    public static final int xl_toast_bg = 2130838714;

    public static final int xl_wait = 2130838715;

    /**
     * zhuiju_guide is 2130838716, entry 1212 and the last sorted field. The next ID, 2130838717,
     * belongs to white in the leading block, which brings the total to 1,228 fields covering
     * 0x7F020000 to 0x7F0204CB.
     */
    public static final int zhuiju_guide = 2130838716;
}
