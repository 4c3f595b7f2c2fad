/*
 * Maps each style name to a fixed int identifier, so code can name a style resource with a
 * constant instead of a raw number. Every member is a public static final int with a constant
 * initializer. Java therefore copies the value into each class that reads it when that class is
 * compiled, so editing a value here has no effect on classes that are not recompiled. The numbers
 * must also stay in step with the resources packaged with the app, because the number, not the
 * name, is what gets looked up at run time.
 */
package com.cyvolio.cloud;

/**
 * Has no state and no methods and serves only as a namespace, read as R$style.Name. Entries are
 * ordered by name in character order, capitals before lower case, so a field's position says
 * nothing about its value: AnimationActivity (2131296408) comes first, yet AppTheme (2131296256)
 * just below it is far smaller.
 */
public final class R$style {
    public static final int AnimationActivity = 2131296408;
    public static final int AppBaseTheme = 2131296273;
    public static final int AppTheme = 2131296256;
    /**
     * BottomDialogWindowAnim (2131296328) and DialogAnim (2131296332) are unrelated by value, and
     * the numbers between them belong to bt_picture_dialog (2131296329), bt_create_dialog
     * (2131296330) and plugin_del (2131296331), so choose a style by name and never by a nearby
     * number.
     */
    public static final int BottomDialogWindowAnim = 2131296328;
    public static final int Channel = 2131296409;
    /**
     * Values interleave across similar names: CheckBoxStyle is 2131296417, SettingsCheckBoxStyle
     * 2131296418, CheckBoxStyle2 2131296419 and SettingsCheckBoxStyle2 2131296420, so the suffix 2
     * does not mean the next value.
     */
    public static final int CheckBoxStyle = 2131296417;
    public static final int CheckBoxStyle2 = 2131296419;
    public static final int CommonPwItem = 2131296385;
    public static final int DialogAnim = 2131296332;
    public static final int DownloadTheme = 2131296342;
    /**
     * FullHeightDialog (2131296308) and full_height_dialog (2131296339) are different constants,
     * since Java names are case sensitive; swapping one for the other selects a different style.
     */
    public static final int FullHeightDialog = 2131296308;
    public static final int GroupListMainText = 2131296452;
    public static final int GroupListSubText = 2131296453;
    /**
     * The four LayoutParamsSearchBubble constants hold 2131296413 to 2131296416, but in name order
     * Big, Middle, Smal they run 2131296416, 2131296415, 2131296414. Callers must spell Smal
     * exactly as it stands.
     */
    public static final int LayoutParamsSearchBubble = 2131296413;
    public static final int LayoutParamsSearchBubbleBig = 2131296416;
    public static final int LayoutParamsSearchBubbleMiddle = 2131296415;
    public static final int LayoutParamsSearchBubbleSmal = 2131296414;
    public static final int LixianMainText = 2131296432;
    public static final int LixianSubText = 2131296433;
    public static final int LoadingTheme = 2131296309;
    public static final int MyCheckBox = 2131296324;
    public static final int MyTheme_NoTitleBar_CustomBackground = 2131296338;
    public static final int NfContentAddSpeedTxt = 2131296345;
    public static final int NfContentTxt = 2131296344;
    public static final int NfTitleTxt = 2131296346;
    public static final int NonLoading = 2131296421;
    public static final int Noti_speed = 2131296424;
    public static final int Noti_sub_title = 2131296423;
    public static final int Noti_title = 2131296422;
    public static final int OpenWithDialogTheme = 2131296310;
    public static final int OptionalItemSeperator = 2131296387;
    public static final int OptionalItemStyle = 2131296386;
    public static final int PopupAnimation = 2131296315;
    public static final int PopupBottomAnim = 2131296333;
    public static final int PopupBottomInAnim = 2131296335;
    public static final int PopupTopAnim = 2131296334;
    public static final int ProgressBarCricle = 2131296299;
    public static final int RelatedRecommendItemAppKeyWord = 2131296430;
    public static final int SectionTitle = 2131296375;
    public static final int SeekBarStyle = 2131296425;
    public static final int SettingAboutTitle = 2131296371;
    public static final int SettingAccelerateCell = 2131296368;
    public static final int SettingAccelerateCellPlain = 2131296369;
    public static final int SettingAccelerateDetails = 2131296363;
    public static final int SettingAccelerateHeader = 2131296366;
    public static final int SettingAccelerateHeaderText = 2131296367;
    /**
     * The 24 Setting-prefixed constants from SettingAboutTitle to SettingVerticalTexts use each
     * value from 2131296348 (SettingMain) to 2131296371 (SettingAboutTitle) once, in an order
     * unrelated to their names; SettingsCheckBoxStyle and SettingsCheckBoxStyle2 fall outside that
     * run.
     */
    public static final int SettingCell = 2131296349;
    public static final int SettingContent = 2131296353;
    public static final int SettingDetails = 2131296362;
    public static final int SettingDivline = 2131296354;
    public static final int SettingDivlineShort = 2131296356;
    public static final int SettingHorizontalTexts = 2131296358;
    public static final int SettingItemShort = 2131296351;
    public static final int SettingItemTall = 2131296352;
    public static final int SettingMain = 2131296348;
    public static final int SettingRightButton = 2131296365;
    public static final int SettingSection = 2131296370;
    public static final int SettingSectionDivline = 2131296355;
    public static final int SettingSubTitle = 2131296361;
    public static final int SettingSwitch = 2131296364;
    public static final int SettingTaskCell = 2131296350;
    public static final int SettingTitle = 2131296359;
    public static final int SettingTitleCentered = 2131296360;
    public static final int SettingVerticalTexts = 2131296357;
    public static final int SettingsCheckBoxStyle = 2131296418;
    public static final int SettingsCheckBoxStyle2 = 2131296420;
    public static final int Shake_Translucent = 2131296374;
    public static final int StorageCell = 2131296376;
    public static final int StorageName = 2131296377;
    public static final int StoragePopupAnimation = 2131296436;
    public static final int StorageSpace = 2131296378;
    public static final int TaskDetailInfo = 2131296379;
    public static final int TaskDetailInfoNew = 2131296380;
    public static final int TaskDetailShare = 2131296381;
    /**
     * The TextAppearance constants do not form one block of values: TextAppearanceButton is
     * 2131296285, while TextAppearanceBottomMenu just above it is 2131296428, so no range check
     * can stand in for the name.
     */
    public static final int TextAppearanceBottomMenu = 2131296428;
    public static final int TextAppearanceButton = 2131296285;
    public static final int TextAppearanceCommBottomBar = 2131296426;
    public static final int TextAppearanceEntryChannelList = 2131296429;
    public static final int TextAppearanceEntryPrimaryTitle = 2131296279;
    public static final int TextAppearanceEntryPrimaryTitle_Normal = 2131296283;
    public static final int TextAppearanceEntrySecondaryTitle = 2131296280;
    public static final int TextAppearanceEntrySecondaryTitle_Normal = 2131296284;
    public static final int TextAppearanceFileManagerDialogContent = 2131296393;
    public static final int TextAppearanceFileManagerDialogTitle = 2131296392;
    public static final int TextAppearanceFileManagerOptionalMenuItem = 2131296391;
    public static final int TextAppearanceFileManagerPhotoDirName = 2131296289;
    public static final int TextAppearanceFileManagerTypeName = 2131296286;
    public static final int TextAppearanceFrameTabText = 2131296390;
    public static final int TextAppearanceMainTitle = 2131296278;
    public static final int TextAppearancePullToRefreshSubText = 2131296302;
    public static final int TextAppearancePullToRefreshText = 2131296301;
    public static final int TextAppearanceResourceTemplate = 2131296281;
    public static final int TextAppearanceResourceTemplateSecondaryTitle = 2131296282;
    public static final int TextAppearanceSDCardName = 2131296287;
    public static final int TextAppearanceSDCardSize = 2131296288;
    /**
     * These three take 2131296412, 2131296411 and 2131296410 for Big, Middle and Small. Together
     * with the four LayoutParamsSearchBubble constants they fill the seven values 2131296410 to
     * 2131296416.
     */
    public static final int TextAppearanceSearchBubbleBig = 2131296412;
    public static final int TextAppearanceSearchBubbleMiddle = 2131296411;
    public static final int TextAppearanceSearchBubbleSmall = 2131296410;
    public static final int TextAppearanceSettingsNewFlag = 2131296277;
    public static final int ThemeActivity = 2131296407;
    /**
     * Sorted after ThemeActivity because the character A comes before the underscore. The two
     * names select different styles, 2131296407 and 2131296325.
     */
    public static final int Theme_FloatActivity = 2131296325;
    /**
     * Theme_UMDialog (2131296268) and Theme_UMDefault (2131296269) sit in the gap between the
     * umeng_socialize_ values 2131296267 and 2131296270.
     */
    public static final int Theme_UMDefault = 2131296269;
    public static final int Theme_UMDialog = 2131296268;
    public static final int TitleBar = 2131296326;
    public static final int ToastAnim = 2131296372;
    public static final int Transparent = 2131296341;
    public static final int UserCenterItemImg = 2131296384;
    public static final int UserCenterItemTxt = 2131296382;
    /**
     * XLButton is 2131296276. Four of the XLProgressBar styles take 2131296290 to 2131296293 in
     * size order SuperSmall, Small, Middle, OnTiTleBar, while XLProgressBarHorizontal is
     * 2131296394, far from them. OnTiTleBar must be spelled with that exact casing.
     */
    public static final int XLButton = 2131296276;
    public static final int XLProgressBarHorizontal = 2131296394;
    public static final int XLProgressBarStyleMiddle = 2131296292;
    public static final int XLProgressBarStyleOnTiTleBar = 2131296293;
    public static final int XLProgressBarStyleSmall = 2131296291;
    public static final int XLProgressBarStyleSuperSmall = 2131296290;
    /**
     * Names from here on start in lower case. They come after every capitalised name because
     * capitals sort first, so alphabetical neighbours across this boundary are not adjacent in the
     * list.
     */
    public static final int activationEditBoxItem = 2131296403;
    public static final int activationEditBoxLineBg = 2131296402;
    public static final int bottom_menu_style = 2131296427;
    public static final int bt_create_dialog = 2131296330;
    public static final int bt_dialog = 2131296274;
    public static final int bt_picture_dialog = 2131296329;
    public static final int channel_Cartoon_item_score_text_style = 2131296455;
    public static final int channel_cartoon_item_title_text_style = 2131296456;
    public static final int common_blue_button = 2131296303;
    public static final int common_button_text = 2131296441;
    public static final int common_circular_blue_button = 2131296443;
    public static final int common_circular_white_button = 2131296442;
    public static final int common_white_button = 2131296440;
    public static final int dialogRes = 2131296337;
    /**
     * The five dlg_ constants take consecutive values: title 2131296294, content 2131296295,
     * single button 2131296296, left button 2131296297, right button 2131296298.
     */
    public static final int dlg_content_txt = 2131296295;
    public static final int dlg_left_button_txt = 2131296297;
    public static final int dlg_right_button_txt = 2131296298;
    public static final int dlg_single_button_txt = 2131296296;
    public static final int dlg_title_txt = 2131296294;
    public static final int easyTouchDividerLine = 2131296439;
    public static final int easyTouchIv = 2131296437;
    public static final int easyTouchTv = 2131296438;
    public static final int entertainment_big_black = 2131296395;
    public static final int entertainment_mid_black = 2131296398;
    public static final int entertainment_mid_gray = 2131296396;
    public static final int entertainment_mid_white = 2131296399;
    public static final int entertainment_small_gray = 2131296397;
    public static final int file_exist = 2131296373;
    public static final int foodRatingBar = 2131296431;
    /**
     * The seven friend_group_item_ constants fill 2131296457 (tip) to 2131296463 (download icon)
     * one value each, not in name order.
     */
    public static final int friend_group_item_date_text_style = 2131296460;
    public static final int friend_group_item_download_icon_style = 2131296463;
    public static final int friend_group_item_download_ly_style = 2131296461;
    public static final int friend_group_item_download_text_style = 2131296462;
    public static final int friend_group_item_name_text_style = 2131296459;
    public static final int friend_group_item_play_iv_style = 2131296458;
    public static final int friend_group_item_tip_text_style = 2131296457;
    public static final int full_height_dialog = 2131296339;
    public static final int imageview_popmenu = 2131296318;
    /**
     * loginDialogAnimation (2131296470) lies in the same run as login_dialog (2131296469),
     * remote_default_text (2131296471) and remote_guide_text (2131296472), not next to the other
     * login_ names.
     */
    public static final int loginDialogAnimation = 2131296470;
    public static final int login_default_text = 2131296467;
    public static final int login_dialog = 2131296469;
    public static final int login_hint_text = 2131296468;
    public static final int more_popup_anim_style = 2131296343;
    public static final int mydialog = 2131296347;
    public static final int optionalDialogThreme = 2131296400;
    public static final int plugin_del = 2131296331;
    public static final int pop_in_style = 2131296304;
    public static final int progressHorizontal = 2131296340;
    public static final int registerEditBoxItem = 2131296404;
    public static final int registerEditBoxLineBg = 2131296401;
    public static final int registerEditInput = 2131296406;
    public static final int registerEditName = 2131296405;
    public static final int remote_default_text = 2131296471;
    public static final int remote_dialog_style = 2131296305;
    public static final int remote_dialog_text = 2131296306;
    public static final int remote_dialog_text_status = 2131296307;
    public static final int remote_download_add_device_from_buttom_popup = 2131296466;
    public static final int remote_guide_text = 2131296472;
    /**
     * res_group_dyn_ values run from 2131296444 (title) to 2131296451 (rating text), then jump to
     * 2131296454 for the old template entry; GroupListMainText and GroupListSubText hold
     * 2131296452 and 2131296453 in between.
     */
    public static final int res_group_dyn_action_text = 2131296449;
    public static final int res_group_dyn_description_text = 2131296446;
    public static final int res_group_dyn_old_template_from_text = 2131296454;
    public static final int res_group_dyn_res_description = 2131296448;
    public static final int res_group_dyn_res_rating_text = 2131296451;
    public static final int res_group_dyn_res_size_text = 2131296447;
    public static final int res_group_dyn_tips_login_text = 2131296450;
    public static final int res_group_dyn_title_description_text = 2131296445;
    public static final int res_group_dyn_title_text = 2131296444;
    public static final int resource_entry_item = 2131296464;
    public static final int resource_entry_item_divider = 2131296465;
    public static final int roomRatingBar = 2131296323;
    public static final int scancode_edittext_style = 2131296311;
    public static final int scancoderesult_dialog = 2131296327;
    public static final int seeFileDetail = 2131296316;
    public static final int shadowText = 2131296434;
    /**
     * The three share_ constants are consecutive: default 2131296257, content 2131296258, hint
     * 2131296259.
     */
    public static final int share_content_text = 2131296258;
    public static final int share_default_text = 2131296257;
    public static final int share_hint_text = 2131296259;
    public static final int slideBigText = 2131296435;
    public static final int text_button_blue_style = 2131296320;
    public static final int text_button_white_style = 2131296321;
    public static final int text_setting = 2131296319;
    public static final int text_style_white_button = 2131296389;
    public static final int text_style_white_tips = 2131296388;
    public static final int text_tips_small = 2131296322;
    public static final int textview_name = 2131296312;
    public static final int textview_percent = 2131296314;
    public static final int textview_popmenu = 2131296317;
    public static final int textview_size = 2131296313;
    public static final int titleBarIv = 2131296300;
    /**
     * The umeng_socialize_ constants take 2131296260 to 2131296267 and then 2131296270 to
     * 2131296272; the two Theme_UM values fill the gap.
     */
    public static final int umeng_socialize_action_bar_item_im = 2131296261;
    public static final int umeng_socialize_action_bar_item_tv = 2131296262;
    public static final int umeng_socialize_action_bar_itemlayout = 2131296260;
    public static final int umeng_socialize_dialog_anim_fade = 2131296266;
    public static final int umeng_socialize_dialog_animations = 2131296265;
    public static final int umeng_socialize_divider = 2131296270;
    public static final int umeng_socialize_edit_padding = 2131296272;
    public static final int umeng_socialize_list_item = 2131296271;
    public static final int umeng_socialize_popup_dialog = 2131296264;
    public static final int umeng_socialize_popup_dialog_anim = 2131296263;
    public static final int umeng_socialize_shareboard_animation = 2131296267;
    public static final int unified_loading_dialog = 2131296275;
    public static final int userinfo_tv = 2131296383;
    /**
     * Any constant added to this class needs a value that matches the packaged style, and every
     * class that reads it must be recompiled before it sees that value.
     */
    public static final int weibo_share_dialog = 2131296336;
}
