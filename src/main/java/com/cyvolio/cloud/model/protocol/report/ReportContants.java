/*
 * Groups fixed report codes and the string keys and values that go with them into nested constant
 * interfaces; nothing here has methods or state, so callers read each value as
 * ReportContants.Group.name and pass it on themselves. Every field is implicitly public static
 * final, and each int or String field set from a literal is a compile-time constant that is copied
 * into any class using it when that class is compiled, so a changed value reaches callers only
 * after they are recompiled. Codes are typed int in some groups and String in others. Many key
 * names recur across groups with the same or different literals, so the enclosing interface
 * decides which value is meant.
 */
package com.cyvolio.cloud.model.protocol.report;

/**
 * 
 * 树形结构的形式
 * 各种report key的存放类，按照业务进行分类，把report code和具体参数的key整合在一起
 * 
 */
public interface ReportContants {

	/**
	 * Holds only the int 19101. Its key strings sit in the next interface, PersonalCenterParams,
	 * which declares no code of its own, so the code and the keys are reached through two separate
	 * names.
	 */
	interface PersonalCenterCode {
		public static final int code = 19101;
	}

	/**
	 * The first fourteen values share the per_cl_ prefix. The last seven have no prefix, and
	 * isVip, isLogin and isRenew hold the same literals as the like-named fields of
	 * PersonalPvParams and PayReportParams, so either reference gives an equal string.
	 */
	interface PersonalCenterParams {
		public static final String usericon = "per_cl_usericon";

		public static final String sign = "per_cl_sign";

		public static final String login = "per_cl_login";

		public static final String pay = "per_cl_pay";

		public static final String vipCenter = "per_cl_vipcenter";

		public static final String activity = "per_cl_activity";

		public static final String myGame = "per_cl_myGame";

		public static final String task = "per_cl_task";

		public static final String cloud = "per_cl_cloud";

		public static final String dlCenter = "per_cl_dlCenter";

		public static final String kuainiao = "per_cl_kuainiao";

		public static final String xiazaibao = "per_cl_xiazaibao";

		public static final String help = "per_cl_help";

		public static final String set = "per_cl_set";
		
		public static final String isVip = "is_vip";

		public static final String isLogin = "is_login";

		public static final String isSign = "is_sign";

		/**
		 * Unlike the other keys here, this literal starts with a capital letter. String.equals and
		 * map lookups are case-sensitive, so the exact spelling shown is what any match must use.
		 */
		public static final String signDays = "Sign_days";

		public static final String success = "success";

		public static final String restDays = "rest_days";

		public static final String isRenew = "isrenew";

	}

	/**
	 * Declares no int code. personalPv is a String, and isVip and isLogin equal the fields of the
	 * same name in PersonalCenterParams.
	 */
	interface PersonalPvParams {
		public static final String personalPv = "personal_pv";
		public static final String isVip = "is_vip";
		public static final String isLogin = "is_login";
	}

	/**
	 * Holds only strings and no code. Most values fall into prefix families (adv_launch_,
	 * adv_binding_, adv_hotword_, adv_banner_, adv_downloadplay_, adv_apkdetail_), each followed
	 * by an action suffix such as _show or _click. bannerName, downloadPlayName, adLaunch, adGuide
	 * and adHotword are the bare prefixes. For example, "adv_banner" + "_show" equals bannerShow.
	 */
	interface AdParams {
		public static final String bannerName = "adv_banner";
		public static final String downloadPlayName = "adv_downloadplay";
		public static final String xunleiName = "xunlei";
		public static final String tencentName = "tencent";
		/**
		 * adTencent ("ad_tencent") and tencentName ("tencent") are different strings, and so are
		 * adFrom ("ad_from") and the plain from further down. Substituting one for the other
		 * changes the key or value that is produced.
		 */
		public static final String adTencent = "ad_tencent";
		public static final String adFrom = "ad_from";
		public static final String launch = "launch";
		public static final String forground = "forground";
		public static final String launchShow = "adv_launch_show";
		public static final String launchClick = "adv_launch_click";
		public static final String launchSkip = "adv_launch_skip";
		public static final String bindingShow = "adv_binding_show";
		public static final String bindingClick = "adv_binding_click";
		public static final String hotwordShow = "adv_hotword_show";
		public static final String hotwordClick = "adv_hotword_click";
		public static final String bannerShow = "adv_banner_show";
		public static final String bannerClick = "adv_banner_click";
		public static final String bannerClose = "adv_banner_close";
		public static final String downloadPlayShow = "adv_downloadplay_show";
		public static final String downloadPlayClick = "adv_downloadplay_click";

		public static final String apkdetailShow = "adv_apkdetail_show";
		public static final String apkdetailDl = "adv_apkdetail_dl";

		/**
		 * Each of these three values extends downloadPlayName with _finish and an action. A string
		 * assembled from those parts at run time equals the constant, but only equals(), not ==,
		 * is sure to match it, because only compile-time constant strings are interned.
		 */
		public static final String downloadPlayFinishShow = "adv_downloadplay_finish_show";
		public static final String downloadPlayFinishClick = "adv_downloadplay_finish_click";
		public static final String downloadPlayFinishClose = "adv_downloadplay_finish_close";
		public static final String jumpWay = "jump_way";

		public static final String isDownload = "is_download";
		public static final String isJump = "is_jump";
		
		/**
		 * adPosition and from are key names, unlike the adv_ values above them. from holds the
		 * same literal "from" that many other interfaces here declare, so they can be swapped
		 * without changing the string.
		 */
		public static final String adPosition = "adv_position";
		public static final String from = "from";

		public static final String adType = "ad_type";
		public static final String adLaunch = "adv_launch";
		public static final String adGuide = "adv_guide";
		public static final String adHotword = "adv_hotword";
	}

	/**
	 * This interface and HomepageRegGuideParams differ by one letter in their names and hold
	 * different literals for their first field. Both carry the same is_login key, so only the
	 * interface name picks the click value or the show value.
	 */
	interface HomepageReGuideParams {
		public static final String homepageReGuidClick = "homepage_reGuid_click";
		public static final String isLogin = "is_login";
	}

	interface HomepageRegGuideParams {
		public static final String homepageRegGuideShow = "homepage_regGuide_show";
		public static final String isLogin = "is_login";
	}

	/**
	 * Declares no code. It holds eight leading values, seven pay_-prefixed values, a block of key
	 * names such as paramType, from, vip_type and month, and six trailing values. isVip, isLogin
	 * and isRenew equal the literals in PersonalCenterParams.
	 */
	interface PayReportParams {
		public final static String playList = "play_list";
		public final static String nearbySource = "nearby_source";
		public final static String nearbyStation = "nearby_station";
		public final static String downloadTotal = "download_total";
		public final static String downloadTask = "download_task";
		public final static String birdPage = "bird_page";
		public final static String birdNotice = "bird_notice";
		public final static String birdTip = "bird_tip";

		public final static String payShow = "pay_show";
		public final static String paySubmit = "pay_submit";
		public final static String payTypeClick = "pay_type_click";
		public final static String paySuccess = "pay_success";
		public final static String payFail = "pay_fail";
		public final static String payCancel = "pay_cancel";
		public final static String payBack = "pay_back";

		public final static String paramType = "paramType";
		public final static String from = "from";
		public final static String isLogin = "is_login";
		public final static String vipType = "vip_type";
		public final static String isVip = "is_vip";
		public final static String month = "month";

		public final static String defaultMonth = "default_month";
		public final static String defaultProduct = "default_product";
		public final static String isRenew = "isrenew";
		public final static String productType = "product_type";
		public final static String defaultProductType = "default_product_type";
		public final static String payChannel = "pay_channel";
		public final static String empty = "";

		/**
		 * These six values keep the snake_case style of the first eight in this interface, and
		 * none of them shares a literal with the pay_ values or key names above.
		 */
		public final static String personalCenterIcon = "personal_center_icon";
		public final static String personalCenterTop = "personal_center_top";
		public final static String vipCenterTop = "vip_center_top";
		public final static String vipCenterFoot = "vip_center_foot";
		public final static String homepageXufei = "homepage_xufei";
		public final static String lixianSpace = "lixian_space";

	}

	/**
	 * Its codes 13312 and 13313 sit next to RegisterClickParams (13311) and FormCodeParams
	 * (13310), so the four values from 13310 to 13313 belong to three different interfaces. A code
	 * added near them should be checked against all three.
	 */
	interface ErrorCodeParams {
		public static final int codeFirst = 13312;
		public static final int codeSecond = 13313;
		public static final String errorCode = "errorCode";
	}

	/**
	 * The key here is form, spelled f-o-r-m. It is a different string from the from key used
	 * across this file, and FormCodeParams and FormTwoCodeParams declare the same form literal.
	 */
	interface RegisterClickParams {
		public static final int registerCode = 13311;
		public static final String form = "form";
		public static final String clickRegesiterEmail = "click_regesiter_email";
		public static final String clickRegegiterPhoneNext = "click_regegiter_phone_next";
		public static final String clickPhoneLoginComplete = "click_phone_login_complete";
		public static final String clickPhoneGetValidCode = "click_phone_get_validCode";
	}

	interface FormCodeParams {
		public static final int code = 13310;
		public static final String form = "form";
	}

	/**
	 * Two codes, 19001 and 19002, share the single form key. Nothing in the interface ties a value
	 * to one code or the other.
	 */
	interface FormTwoCodeParams {
		public static final int codeOne = 19001;
		public static final int codeTwo = 19002;
		public static final String form = "form";
	}

	/**
	 * Code 18901 with a from key and three more strings. from is the common literal also found in
	 * SearchMainParams and SearchWordParams, which carry different codes.
	 */
	interface SearchParams {
		public static final int code = 18901;
		public static final String from = "from";
		public static final String userInput = "user_input";
		public static final String searchTabtop = "search_tabtop";
		public static final String searchHotTab = "search_hot_tab";
	}

	/**
	 * Interfaces named CodeParams followed by a number hold only that number as their code, or
	 * codeA, codeB and so on starting at it (CodeParams18001 holds 18001 and 18002). The name then
	 * states the value, and the two must be changed together to stay in agreement.
	 */
	interface CodeParams18732 {
		public static final int code = 18732;
	}

	interface CodeParams18731 {
		public static final int code = 18731;
	}

	interface NicknameParams {
		public static final int code = 18730;
		public static final String nickname = "nickname";
	}

	interface FromCodeParams {
		public static final int code = 18729;
		public static final String from = "from";
	}

	interface TimesParams {
		public static final int code = 18726;
		public static final String times = "times";
	}

	/**
	 * codeA to codeD run from 18722 to 18725 in letter order, so each equals 18722 plus the
	 * letter's position counted from A as 0. For example, codeC is 18722 + 2 = 18724. All four
	 * share the one timeRange key.
	 */
	interface TimeRangeParams {
		public static final int codeA = 18722;
		public static final int codeB = 18723;
		public static final int codeC = 18724;
		public static final int codeD = 18725;
		public static final String timeRange = "timeRange";
	}

	/**
	 * yes and no are the two values declared beside the yesOrNo key under code 18721. They are
	 * plain strings, not booleans.
	 */
	interface YesOrNoParams {
		public static final int code = 18721;
		public static final String yesOrNo = "yes_or_no";
		public static final String yes = "yes";
		public static final String no = "no";
	}

	/**
	 * The same success_or_fail key with success and fail appears in four interfaces with codes
	 * 18720, 18718, 18717 and 18711, so only the code tells them apart. Only this one and
	 * SuccessFailErrorParams add the errorcode key.
	 */
	interface SuccessFailParams {
		public static final int code = 18720;
		public static final String successOrFail = "success_or_fail";
		public static final String success = "success";
		public static final String fail = "fail";
		public static final String errorcode = "errorcode";
	}

	/**
	 * Identical in keys and values to SuccessFailAltParams. The two interfaces differ only in
	 * code, 18718 here against 18717.
	 */
	interface SuccessFailBaseParams {
		public static final int code = 18718;
		public static final String successOrFail = "success_or_fail";
		public static final String success = "success";
		public static final String fail = "fail";
	}

	interface SuccessFailAltParams {
		public static final int code = 18717;
		public static final String successOrFail = "success_or_fail";
		public static final String success = "success";
		public static final String fail = "fail";
	}

	/**
	 * Code 18714 with a confirm_or_cancel key and its two values confirm and cancel.
	 */
	interface ConfirmCancelParams {
		public static final int code = 18714;
		public static final String confirmOrCancel = "confirm_or_cancel";
		public static final String confirm = "confirm";
		public static final String cancel = "cancel";
	}

	interface SuccessFailErrorParams {
		public static final int code = 18711;
		public static final String successOrFail = "success_or_fail";
		public static final String success = "success";
		public static final String fail = "fail";
		public static final String errorcode = "errorcode";
	}

	/**
	 * Together with the four interfaces below, this forms a run of five single-code interfaces
	 * covering 18706 to 18710, one value each, declared in descending order.
	 */
	interface CodeParams18710 {
		public static final int code = 18710;
	}

	interface CodeParams18709 {
		public static final int code = 18709;
	}

	interface CodeParams18708 {
		public static final int code = 18708;
	}

	interface CodeParams18707 {
		public static final int code = 18707;
	}

	interface CodeParams18706 {
		public static final int code = 18706;
	}

	/**
	 * Codes in the 187xx range are spread over many interfaces: besides these, UserTypeParams
	 * holds 18701, 18716 and 18719, RegisterLoginParams holds 18712 and 18713, and
	 * PayMonthCodeParams holds 18727 and 18728. The numeric neighbour of a code is therefore not
	 * always in the neighbouring interface.
	 */
	interface WhichParams {
		public static final int code = 18705;
		public static final String which = "which";
	}

	/**
	 * codeA 18703 and codeB 18704 share from and activeExit. activeExit equals
	 * ExitTypeParams.activeExit, so the two references give the same string.
	 */
	interface ActiveExitParams {
		public static final int codeA = 18703;
		public static final int codeB = 18704;
		public static final String from = "from";
		public static final String activeExit = "active_exit";
	}

	/**
	 * errorcode and netproblem here equal the fields of the same name in UserTypeParams, and
	 * errorcode also matches SuccessFailParams. Lowercase errorcode is a different string from the
	 * errorCode used by ErrorCodeParams and ItemParams.
	 */
	interface ExitTypeParams {
		public static final int code = 18702;
		public static final String exitType = "exit_type";
		public static final String activeExit = "active_exit";
		public static final String passiveExit = "passive_exit";
		public static final String errorcode = "errorcode";
		public static final String netproblem = "netproblem";
	}

	/**
	 * Its three int codes are not adjacent (18701, 18716, 18719), and codeC is declared after the
	 * strings. The keys usertype and viptype are lowercase, so they differ from
	 * LoginResultParams.userType ("userType") and ReceiveParams.userType ("user_type").
	 */
	interface UserTypeParams {
		public static final int code = 18701;
		public static final int codeB = 18716;
		public static final String successOrFail = "success_or_fail";
		public static final String success = "success";
		public static final String fail = "fail";
		public static final String errorcode = "errorcode";
		public static final String netproblem = "netproblem";
		public static final String usertype = "usertype";
		public static final String general = "general";
		public static final String vip = "vip";
		public static final String viptype = "viptype";
		public static final String vipMini = "vip_mini";
		public static final String vipGeneral = "vip_general";
		public static final String vipPlatinum = "vip_platinum";
		public static final String vipDiamond = "vip_diamond";

		public static final int codeC = 18719;
	}

	/**
	 * Code 10005 comes right after HotSearchParams' code10001 to code10004. The two interfaces
	 * each declare their own from key with the same literal.
	 */
	interface SearchMainParams {
		public static final int code = 10005;
		public static final String from = "from";
		public static final String mainActivity = "main_activity";
		public static final String searchMain = "search_main";
		public static final String searchResult = "search_result";
	}

	/**
	 * Three consecutive codes, 18401 to 18403, share a single from key and declare no values for
	 * it.
	 */
	interface DownloadAdParams {
		public static final int codeA = 18401;
		public static final int codeB = 18402;
		public static final int codeC = 18403;
		public static final String from = "from";
	}

	/**
	 * Code 18301 with a from key and two values. topicSource and topbicMore keep their literals
	 * exactly as written.
	 */
	interface TopicParams {
		public static final int code = 18301;
		public static final String from = "from";
		public static final String topbicMore = "topbic_more";
		public static final String topicSource = "topic_source";
	}

	/**
	 * Code 18201 with from, and searchWord as a separate key beside the values searchMore and
	 * searchSource.
	 */
	interface SearchWordParams {
		public static final int code = 18201;
		public static final String from = "from";
		public static final String searchMore = "search_more";
		public static final String searchSource = "search_source";
		public static final String searchWord = "search_word";
	}

	/**
	 * codeA to codeE are 18101 to 18105 in letter order. The five strings declared under them are
	 * not tied to any single code.
	 */
	interface ErrorClickParams {
		public static final int codeA = 18101;
		public static final int codeB = 18102;
		public static final int codeC = 18103;
		public static final int codeD = 18104;
		public static final int codeE = 18105;
		public static final String error = "error";
		public static final String click = "click";
		public static final String member = "member";
		public static final String cancle = "cancle";
		public static final String item = "item";
	}

	/**
	 * Two codes, 18001 and 18002, with no keys.
	 */
	interface CodeParams18001 {
		public static final int codeA = 18001;
		public static final int codeB = 18002;
	}

	/**
	 * Two codes, 18601 and 18602, with no keys.
	 */
	interface CodeParams18601 {
		public static final int codeA = 18601;
		public static final int codeB = 18602;
	}

	/**
	 * Code 17801 uses the key to rather than from, with open and close as its two values.
	 */
	interface OpenCloseParams {
		public static final int code = 17801;
		public static final String to = "to";
		public static final String open = "open";
		public static final String close = "close";
	}

	/**
	 * codeA 17602 and codeB 17603 share from, with the values ignore and goComplete.
	 */
	interface GoCompleteParams {
		public static final int codeA = 17602;
		public static final int codeB = 17603;
		public static final String from = "from";
		public static final String ignore = "ignore";
		public static final String goComplete = "goComplete";
	}

	/**
	 * Code 17312 is one past CodeParams17301.code11 (17311), which places it directly after that
	 * run of eleven.
	 */
	interface YunboParams {
		public static final int code = 17312;
		public static final String from = "from";
		public static final String all = "all";
		public static final String other = "other";
		public static final String yunbo = "yunbo";
	}

	/**
	 * Code 17502 with a from key and nineteen values. channel, friend, sniffResult,
	 * cloudPlayRecord and cloudLixian equal the fields of the same name in DownloadFromParams,
	 * which uses code 17402.
	 */
	interface ChannelPositionParams {
		public static final int code = 17502;
		public static final String from = "from";

		public static final String channel = "channel";

		public static final String cloudLixian = "cloud_lixian";

		public static final String cloudPlayRecord = "cloud_play_record";

		public static final String hotRecommend = "hot_recommend";

		public static final String friend = "friend";

		public static final String sniffResult = "sniff_result";

		public static final String nxTask = "nx_task";

		public static final String activities = "activities";

		public static final String funPlayGameCenter = "fun_play_game_center";

		public static final String downloadCenterAdPosition = "download_center_ad_position";

		public static final String guideAdPosition = "guide_ad_position";

		public static final String nearbyFirst = "nearby_first";

		public static final String nearbySecond = "nearby_second";

		public static final String homePageQrcode = "home_page_qrcode";

		public static final String homePageBusinessAdPosition = "home_page_business_ad_position";

		public static final String funPlayTopAdPosition = "fun_play_top_ad_position";

		public static final String outerAppClickResourceDownloadUrl = "outer_app_click_resource_download_url";

		public static final String clickBrowserDownloadUrl = "click_browser_download_url";

		public static final String bho = "bho";
	}

	/**
	 * Declares two keys, from and type, and the strings after them. tcloud, tonline and tnative
	 * are grouped apart from the other values, but nothing in the interface assigns any value to
	 * one key.
	 */
	interface DownloadFromParams {
		public static final int code = 17402;
		public static final String from = "from";
		public static final String type = "type";
		public static final String downloadOther = "download_other";
		public static final String downloadFinish = "download_finish";
		public static final String ucPlay = "uc_play";
		public static final String relaxPlay = "relax_play";
		public static final String sniffResult = "sniff_result";
		public static final String cloudPlayRecord = "cloud_play_record";
		public static final String cloudLixian = "cloud_lixian";

		public static final String tcloud = "tcloud";
		public static final String tonline = "tonline";
		public static final String tnative = "tnative";

		public static final String channel = "channel";
		public static final String friend = "friend";
	}

	/**
	 * codeN equals 17300 + N for N from 1 to 11. For example, code7 is 17307.
	 */
	interface CodeParams17301 {
		public static final int code1 = 17301;
		public static final int code2 = 17302;
		public static final int code3 = 17303;
		public static final int code4 = 17304;
		public static final int code5 = 17305;
		public static final int code6 = 17306;
		public static final int code7 = 17307;
		public static final int code8 = 17308;
		public static final int code9 = 17309;
		public static final int code10 = 17310;
		public static final int code11 = 17311;
	}

	/**
	 * codeN equals 17200 + N for N from 1 to 7. The string fields after them are shared by all
	 * seven codes and carry no code of their own.
	 */
	interface CodeParams {

		public static final int code1 = 17201;
		public static final int code2 = 17202;
		public static final int code3 = 17203;
		public static final int code4 = 17204;
		public static final int code5 = 17205;
		public static final int code6 = 17206;
		public static final int code7 = 17207;

		// 公用k v
		public static final String from = "from";
		public static final String one = "one";
		public static final String two = "two";
		public static final String three = "three";
		public static final String four = "four";
		public static final String five = "five";
		public static final String six = "six";

		public static final String click = "click";
		public static final String longc = "longc";
		public static final String memclick = "memclick";
		public static final String omshow = "omshow";
		public static final String omclick = "omclick";
		public static final String share = "share";
		public static final String qrcode = "qrcode";
		public static final String copy = "copy";

	}

	interface CreateCancelParams {
		public static final int code = 18501;
		public static final String createOrCancel = "create_or_cancel";
	}

	interface ItemStarParams {
		public static final int code = 17901;
		public static final String itemOrStar = "item_or_star";
	}

	interface RenewCloseParams {
		public static final int code = 17701;
		public static final String renewOrClose = "renew_or_close";
	}

	/**
	 * This code and the next three interfaces cover 17101 to 17104, one code each, declared in
	 * descending order. PayMonthCodeParams also carries 18727 and 18728, which belong to the 187xx
	 * run.
	 */
	interface AccelerateParams {
		public static final int code = 17104;
		public static final String accelerateButton = "accelerateButton";
	}

	interface PayMonthCodeParams {
		public static final int code = 17103;
		public static final int codeB = 18727;
		public static final int codeC = 18728;
		public static final String enterPayPage = "enterPayPage";
	}

	interface PayButtonParams {
		public static final int code = 17102;
		public static final String payButtonClick = "payButtonClick";
	}

	interface PayMonthSelectParams {
		public static final int code = 17101;
		public static final String payMonth = "payMonth";
	}

	/**
	 * code is the String "1045", not an int. A method taking an int cannot accept it without
	 * Integer.parseInt, which gives 1045, unlike ResourceClickParams.code, which is the int 1044.
	 */
	interface WhatParams {
		public static final String code = "1045";
		public static final String what = "what";
	}
	
	/**
	 * click belongs to this outer interface only. The nested NavFavorParams and NavBrowserParams
	 * are not subtypes of it and do not inherit it, so it is read as ClickNavParams.click. Their
	 * own codes are the Strings "17002" and "17001".
	 */
	interface ClickNavParams{
		
		public static final String click ="click";

		interface NavFavorParams {
			public static final String code = "17002";
			public static final String favor = "favor";
			public static final String record = "record";
			public static final String setting = "setting";
		}
		
		interface NavBrowserParams {
			public static final String code = "17001";
			public static final String back = "back";
			public static final String forward = "forward";
			public static final String home = "home";
			public static final String menu = "menu";
			public static final String sniff = "sniff";
		}

	}
	
	/**
	 * Two codes, 16901 and 16902, with no keys.
	 */
	interface CodeParams16901 {
		public static final int codeA = 16901;
		public static final int codeB = 16902;
	}

	/**
	 * Code 16701 with a from key and five values. CodeParams16801 below holds the next run, 16801
	 * to 16804.
	 */
	interface AdbarParams {
		public static final int code = 16701;
		public static final String from = "from";
		public static final String bmore = "bmore";
		public static final String bresource = "bresource";
		public static final String bword = "bword";
		public static final String brack = "brack";
		public static final String hasread = "hasread";
	}

	interface CodeParams16801 {
		public static final int codeA = 16801;
		public static final int codeB = 16802;
		public static final int codeC = 16803;
		public static final int codeD = 16804;
	}

	/**
	 * This interface and RmoreParams use the same field names, rmore and rresource, for different
	 * literals: "rmore" and "rresource" here, "more" and "resource" there. The enclosing interface
	 * therefore decides the string that is sent.
	 */
	interface MoreResourceParams {
		public static final int code = 16601;
		public static final String from = "from";
		public static final String rmore = "rmore";
		public static final String rresource = "rresource";
	}

	/**
	 * codeA 16501 and codeB 16502 share from and sourceId (source_id) as keys, followed by three
	 * values with an m prefix.
	 */
	interface MmoreParams {
		public static final int codeA = 16501;
		public static final int codeB = 16502;
		public static final String from = "from";
		public static final String sourceId = "source_id";
		public static final String mmore = "mmore";
		public static final String mresource = "mresource";
		public static final String mword = "mword";
	}

	interface RmoreParams {
		public static final int code = 16401;
		public static final String from = "from";
		public static final String rmore = "more";
		public static final String rresource = "resource";
	}

	/**
	 * Code 16302 sits next to AdbarCloseParams' 16301. Its three values share one prefix and
	 * differ only in the suffix _show, _close or _click.
	 */
	interface VipContinueRemindParams {
		public static final int code = 16302;
		public static final String from = "from";
		public static final String vipContinueRemindShow = "VipContinueRemind_show";
		public static final String vipContinueRemindClose = "VipContinueRemind_close";
		public static final String vipContinueRemindClick = "VipContinueRemind_click";
	}

	interface AdbarCloseParams {
		public static final int code = 16301;
		public static final String from = "from";
		public static final String adbar = "adbar";
		public static final String close = "close";
	}

	/**
	 * Code 16201 with a from key and four values. movie, book and cloud also appear as literals in
	 * other interfaces here.
	 */
	interface SourceParams {
		public static final int code = 16201;
		public static final String from = "from";
		public static final String movie = "movie";
		public static final String book = "book";
		public static final String relax = "relax";
		public static final String cloud = "cloud";
	}

	/**
	 * This code and the four interfaces after it hold 16105 down to 16101, one code and one string
	 * each, in descending order. Their literals use mixed case and must be matched exactly.
	 */
	interface FunplayH5GameParams {
		public static final int code = 16105;
		public static final String enterFunplayToH5game = "EnterFunplayToH5game";
	}

	interface MyRecordSiteParams {
		public static final int code = 16104;
		public static final String enterMyRecordSite = "EnterMyRecord_site";
	}

	interface MyRecordBookParams {
		public static final int code = 16103;
		public static final String enterMyRecordBook = "EnterMyRecord_book";
	}

	interface MyRecordVideoParams {
		public static final int code = 16102;
		public static final String myRecordVideo = "MyRecord_video";
	}

	interface MyRecordParams {
		public static final int code = 16101;
		public static final String enterMyRecord = "EnterMyRecord";
	}

	/**
	 * Code 13302 with a single key whose long literal equals the field name.
	 */
	interface CompleteLoginParams {
		public static final int code = 13302;
		public static final String completeAndLoginButtonOrSkipTheStepButton = "completeAndLoginButtonOrSkipTheStepButton";
	}

	/**
	 * Codes 18712 and 18713 belong to the 187xx run. xlRegErrorCode ("XLRegErrorCode") is a
	 * different key from every errorcode and errorCode in this file.
	 */
	interface RegisterLoginParams {
		public static final int codeA = 18712;
		public static final int codeB = 18713;
		public static final String registerOrLogin = "registerOrLogin";
		public static final String xlRegErrorCode = "XLRegErrorCode";
	}

	/**
	 * Top-level code 13101 with the key channel. This is separate from
	 * ResourceTabParams.ChannelParams2, whose keys all start with channel_.
	 */
	interface ChannelParams {
		public static final int code = 13101;
		public static final String channel = "channel";
	}

	// 热点休闲
	interface RelaxParams {
		/**
		 * The letters do not follow numeric order: codeA to codeD are 12906 to 12909, codeJ and
		 * codeK are 12910 and 12911, codeH and codeI are 12912 and 12913, and codeL and codeM are
		 * 12914 and 12915. For example, codeJ (12910) is smaller than codeH (12912), so letters
		 * cannot be used to sort the codes.
		 */
		public static final int codeA = 12906;
		public static final int codeB = 12907;
		public static final int codeC = 12908;
		public static final int codeD = 12909;

		public static final String tab = "tab";
		public static final String refresh = "refresh";
		public static final String time = "time";
		public static final int codeH = 12912;
		public static final int codeI = 12913;

		public static final int codeJ = 12910;
		public static final int codeK = 12911;

		public static final int codeL = 12914;
		public static final int codeM = 12915;

		public static final String clickView = "click_view";
		public static final String relaxShare = "relax_share";
		public static final String relaxFav = "relax_fav";
		public static final String relaxComment = "relax_comment";
		public static final String relaxGood = "relax_good";
	}

	/**
	 * The outer interface declares no field. Each code sits in a nested interface, declared in the
	 * order 5006, 5005, 5003, 5004, 5002, 5001, so it must be reached through the nested name:
	 * SettingParams.SettingDownloadParams.code is 5003.
	 */
	interface SettingParams {
		interface SettingCodeParams {
			public static final int code = 5006;
		}

		interface SettingShareParams {
			public static final int code = 5005;

			public static final String checkUpdate = "checkUpdate";
			public static final String smsShare = "smsShare";
			public static final String weibo = "weibo";
			public static final String call = "call";
		}

		/**
		 * The seven strings are the names of items grouped under code 5003. They are camelCase
		 * literals equal to their field names.
		 */
		interface SettingDownloadParams {
			public static final int code = 5003;

			public static final String speedLimit = "speedLimit";
			public static final String asynDownloadCount = "asynDownloadCount";
			public static final String autoInstallApk = "autoInstallApk";
			public static final String autoDelApk = "autoDelApk";
			public static final String networkNotify = "networkNotify";
			public static final String autoAccerate = "autoAccerate";
			public static final String autoLiXian = "autoLiXian";
		}

		interface SettingNotifyParams {
			public static final int code = 5004;

			public static final String receiveNotify = "receiveNotify";
			public static final String notifySound = "notifySound";
			public static final String shareSetting = "shareSetting";
			public static final String clearOpenwith = "clearOpenwith";
			public static final String notifyNight = "notifyNight";
		}

		/**
		 * Ten strings under code 5002, each the same as its field name. They keep their spelling
		 * exactly as written.
		 */
		interface SettingWebParams {
			public static final int code = 5002;

			public static final String sisterAssite = "sisterAssite";
			public static final String sisterExpress = "sisterExpress";
			public static final String websitePush = "websitePush";
			public static final String channelPush = "channelPush";
			public static final String adhocShare = "adhocShare";
			public static final String scanCode = "scanCode";
			public static final String yuanXian = "yuanXian";
			public static final String resourceUpdateNotify = "resourceUpdateNotify";
			public static final String remoteContral = "remoteContral";
			public static final String zhuiJu = "zhuiJu";
		}

		interface SettingGeneralParams {
			public static final int code = 5001;

			public static final String pluginCentre = "pluginCentre"; // 插件中心
			public static final String download = "download"; // 下载设置
			public static final String general = "general"; // 基本设置
			public static final String networkCheck = "networkCheck";
			public static final String friendSett = "friendSett"; // 好友设置
			public static final String about = "about";
			public static final String helpCenter = "helpCenter"; // 帮助中心
		}
	}

	// 广场
	interface SquareParams {
		/**
		 * Code 1033 is an int, while the nearby four-digit codes in TabParams ("1040"),
		 * EntranceParams ("1041") and WhatParams ("1045") are Strings.
		 */
		public static final int code = 1033;
		public static final String clickView = "click_view";
		public static final String squareChannel = "square_channel";
		public static final String squareGroup = "square_group";
		public static final String squareGroupBtnMore = "square_group_btn_more";
		public static final String squareSite = "square_site";
	}

	/**
	 * The 32xx codes mix types: FunctionParams "3215" and TypeParams "3216" are Strings, while
	 * LixianParams 3214 and SnifferParams 3211 to 3213 are ints. A lookup keyed by one type will
	 * not find the other.
	 */
	interface FunctionParams {
		public static final String code = "3215";
		public static final String whichFunction = "whichFunction";
		public static final String channel = "channel";
		public static final String theater = "theater";
		public static final String group = "group";
		public static final String more = "more";
	}

	/**
	 * code2001 to code2007 are Strings whose names match their values. The remaining seven strings
	 * are key names shared by all of these codes.
	 */
	interface PluginParams {
		public static final String code2001 = "2001";
		public static final String code2002 = "2002";
		public static final String code2003 = "2003";
		public static final String code2004 = "2004";
		public static final String code2005 = "2005";
		public static final String code2006 = "2006";
		public static final String code2007 = "2007";
		public static final String plugin = "plugin";
		public static final String id = "id";
		public static final String src = "src";
		public static final String chnum = "chnum";
		public static final String sitenum = "sitenum";
		public static final String url = "url";
		public static final String type = "type";
	}

	/**
	 * code is the String "1041". whichEntrance is the key, and record, search and qrcode are its
	 * values. Title.TitleEntranceParams declares search and qrcode with equal literals.
	 */
	interface EntranceParams {
		public static final String code = "1041";
		public static final String whichEntrance = "whichEntrance";
		public static final String record = "record";
		public static final String search = "search";
		public static final String qrcode = "qrcode";
	}

	/**
	 * "11005" is a String, like ShareFriendParams' "11001" and "11002".
	 */
	interface TypeParams11005 {
		public static final String code = "11005";
		public static final String type = "type";
	}

	/**
	 * Codes 12701 and 12702. userId here is "user_id", the same literal as in PeerParams and
	 * BindDeviceParams, but different from the "userId" used by ChannelSubtypeParams and
	 * LoginResultParams.
	 */
	interface UserOptionParams {
		public static final int codeA = 12701;
		public static final int codeB = 12702;
		public static final String userId = "user_id";
		public static final String userOption = "user_option";
	}

	/**
	 * codeA to codeE are 16001 to 16005 in letter order, sharing three all-lowercase keys.
	 */
	interface FavorParams {

		public static final int codeA = 16001;
		public static final int codeB = 16002;
		public static final int codeC = 16003;
		public static final int codeD = 16004;
		public static final int codeE = 16005;
		public static final String favorToSever = "favortosever";
		public static final String favorToLocal = "favortolocal";
		public static final String favorNumTotal = "favornumtotal";
	}

	/**
	 * Code 9002 follows MoreParams.code9001. benefitCenter is the literal BenefitCenter with a
	 * capital B.
	 */
	interface BenefitCenterParams {
		public static final int code = 9002;
		public static final String benefitCenter = "BenefitCenter";

	}

	/**
	 * Unlike the int-typed CodeParams interfaces around it (14101, 13701, 13201, 13001), this code
	 * is the String "13901".
	 */
	interface CodeParams13901 {
		public static final String code = "13901";
	}

	/**
	 * Codes 14201 and 14202 share from and result as keys. The values cachesuc and cachefail are
	 * joined words, and the two style values are all lowercase.
	 */
	interface ReaderParams {
		public static final int codeA = 14201;
		public static final int codeB = 14202;

		public static final String from = "from";
		public static final String result = "result";
		public static final String catalog = "catalog"; // 目录
		public static final String cache = "cache"; // 缓存
		public static final String source = "source";
		public static final String font = "font"; // 字体

		public static final String cachesuc = "cachesuc";
		public static final String cachefail = "cachefail";

		public static final String xreaderNightStyle = "xreadernightstyle";
		public static final String xreaderDayStyle = "xreaderdaystyle";

	}

	interface CodeParams14101 {
		public static final int code = 14101;
	}

	/**
	 * Three consecutive codes, 14001 to 14003.
	 */
	interface CodeParams14001 {
		public static final int codeA = 14001;
		public static final int codeB = 14002;
		public static final int codeC = 14003;
	}

	/**
	 * The four codes are Strings from "13801" to "13804". from and fromSource are both "from", so
	 * they name one key: if both are put into one java.util.Map, the later put replaces the
	 * earlier value.
	 */
	interface PayStyleParams {
		public static final String code1 = "13801";
		public static final String code2 = "13802";
		public static final String code3 = "13803";
		public static final String code4 = "13804";
		public static final String from = "from";
		public static final String fromSource = "from";
		public static final String result = "result";
		public static final String paystyle = "paystyle";
		public static final String fastpay = "fastpay";
		public static final String activation = "activation";
		public static final String alipay = "alipay";
		public static final String wxpay = "wxpay";
		public static final String upgrade = "upgrade";
		public static final String rebuy = "rebuy";
		public static final String open = "open";
		public static final String diamond = "diamond";
	}

	/**
	 * codeA to codeE are 13701 to 13705 in letter order.
	 */
	interface CodeParams13701 {
		public static final int codeA = 13701;
		public static final int codeB = 13702;
		public static final int codeC = 13703;
		public static final int codeD = 13704;
		public static final int codeE = 13705;
	}

	/**
	 * The codes are Strings and do not follow letter order: codeC is "13507" and codeD is "13505".
	 * click is "Click" with a capital C, a different string from the lowercase click elsewhere.
	 */
	interface WindowParams {
		public static final String codeA = "13501";
		public static final String codeB = "13502";
		public static final String codeC = "13507";
		public static final String codeD = "13505";
		public static final String windowEnter = "windowEnter";
		public static final String click = "Click";
		public static final String searchClick = "searchClick";
		public static final String changeClick = "changeClick";
		public static final String setting = "setting";
	}

	// 点播
	interface PlayDownloadParams {
		/**
		 * codeA to codeR run from 13401 to 13418 without gaps, so each equals 13401 plus the
		 * letter's position from A as 0. R is the eighteenth letter, giving 13401 + 17 = 13418.
		 */
		public static final int codeA = 13401;
		public static final int codeB = 13402;
		public static final int codeC = 13403;
		public static final int codeD = 13404;
		public static final int codeE = 13405;
		public static final int codeF = 13406;
		public static final int codeG = 13407;
		public static final int codeH = 13408;
		public static final int codeI = 13409;
		public static final int codeJ = 13410;
		public static final int codeK = 13411;
		public static final int codeL = 13412;
		public static final int codeM = 13413;
		public static final int codeN = 13414;
		public static final int codeO = 13415;
		public static final int codeP = 13416;
		public static final int codeQ = 13417;
		public static final int codeR = 13418;

		public static final String clickVodPlay = "click_vod_play";
		public static final String clickDownload = "click_download";
		public static final String from = "from";
	}

	interface CodeParams13201 {
		public static final int code = 13201;
	}

	/**
	 * Three consecutive codes, 13001 to 13003.
	 */
	interface CodeParams13001 {
		public static final int codeA = 13001;
		public static final int codeB = 13002;
		public static final int codeC = 13003;
	}

	/**
	 * Holds two values with no code and no key.
	 */
	interface BookParams {
		public static final String book = "book";
		public static final String notbook = "notbook";
	}

	interface TypeParams {
		public static final String code = "3216";
		public static final String type = "type";
		public static final String play = "play";
		public static final String download = "downlaod";
	}

	/**
	 * Each code is a String equal to the digits in its name. The names start at code12801 and then
	 * continue from code12803. loginEntry and loginStatus are both "login", vipEntry and vipStatus
	 * both "vip", and joinEntry and joinStatus both "join", so each pair gives equal strings.
	 */
	interface TrollParams {
		public static final String code12801 = "12801";
		public static final String code12803 = "12803";
		public static final String code12804 = "12804";
		public static final String code12805 = "12805";
		public static final String code12806 = "12806";
		public static final String code12807 = "12807";
		public static final String code12808 = "12808";
		public static final String code12809 = "12809";
		public static final String code12810 = "12810";
		public static final String code12811 = "12811";
		public static final String code12812 = "12812";
		public static final String code12813 = "12813";
		public static final String code12814 = "12814";

		public static final String trollId = "trollId";
		public static final String source = "source";

		public static final String loginEntry = "login";
		public static final String vipEntry = "vip";
		public static final String joinEntry = "join";

		public static final String separator = "-";
		public static final String loginStatus = "login";
		public static final String notLogin = "notlogin";
		public static final String vipStatus = "vip";
		public static final String notVip = "notvip";
		public static final String joinStatus = "join";
		public static final String notJoin = "notjoin";

		/**
		 * The value is two words with a space between them, unlike the other values here.
		 */
		public static final String noSource = "no source";
	}

	// 离线
	interface LixianParams {
		/**
		 * Code 3214 is an int. clickView is the key click_view, also declared by SquareParams,
		 * PlayParams, ResourceClickParams, ResourceGroupParams and RelaxParams.
		 */
		public static final int code = 3214;
		public static final String clickView = "click_view";
		public static final String lixian = "lixian";
		public static final String thunder = "thunder";
		public static final String all = "all";
		public static final String video = "video";
		public static final String apk = "apk";

		public static final String downloadEntrance = "download_entrance";
	}

	/**
	 * Holds no key for its int fields. codeOne, stateOne and flagOne are all 1, and stateZero and
	 * flagZero are both 0, so two of these cannot be case labels in the same switch, where Java
	 * rejects duplicate constants.
	 */
	interface NoticeParams {
		public static final String noticeDownloaded = "notice_downloaded";
		public static final String noticeRunning = "notice_running";
		public static final String noticeTransfered = "notice_transfered";
		public static final String noticeTransitting = "notice_transitting";

		public static final int codeOne = 1;
		public static final int codeTwo = 2;
		public static final int codeThree = 3;
		public static final int codeFour = 4;

		public static final String syPyy = "SY/PYY";
		public static final String ewmPyy = "EWM/PYY";
		public static final String ewmFh = "EWM/FH";
		public static final String yyFh = "YY/FH";

		public static final int stateZero = 0;
		public static final int stateOne = 1;
		public static final int flagZero = 0;
		public static final int flagOne = 1;

		public static final String rmzy = "RMZY";
		public static final String syTjzd = "SY/TJZD";
		public static final String flTjzd = "FL/TJZD";
		public static final String flPcTjzd = "FL/PC/TJZD";
		public static final String exit = "EXIT";
		public static final String importType = "import";
		public static final String normal = "normal";
		public static final String pgvBaseClick = "pgv_base_click_37_v";
		public static final String pgvBaseAction = "pgv_base_action_37_v";
	}

	/**
	 * Holds key names with no code. errorCode has the same camelCase literal as ErrorCodeParams
	 * and BindDeviceParams, and is a different string from the lowercase errorcode in
	 * SuccessFailParams and ExitTypeParams.
	 */
	interface ItemParams {
		public static final String clicked = "clicked";
		public static final String switcherClicked = "switcher_clicked";
		public static final String switcherState = "switcher_state";

		public static final String attach = "attach";
		public static final String channelId = "channelId";

		public static final String category = "category";

		public static final String websiteUrl = "websiteUrl";
		public static final String movieId = "movieId";

		public static final String errorCode = "errorCode";
		public static final String taskType = "taskType";
		public static final String fileName = "fileName";
		public static final String p2pSize = "p2pSize";
		public static final String highSpeedSize = "highSpeedSize";
		public static final String totalTime = "totalTime";
		public static final String isP2pMode = "isP2pMode";
		public static final String isHighSpeedMode = "isHighSpeedMode";
		public static final String isHighSpeedUseable = "isHgihSpeedUseable";

		public static final String filePath = "filePath";
		public static final String from = "from";
		public static final String refUrl = "refUrl";
		public static final String downloadUrl = "downloadUrl";

		public static final String flag = "flag";

		public static final String type = "type";
		public static final String suffix = "suffix";
	}

	// 点播、下载、评论
	interface PlayParams {
		/**
		 * Code 1034 with click_view as the key and three values. play and download also appear as
		 * literals in other groups.
		 */
		public static final int code = 1034;
		public static final String clickView = "click_view";
		public static final String play = "play";
		public static final String download = "download";
		public static final String comment = "comment";
	}

	/**
	 * flagTrue and flagFalse are Strings equal to String.valueOf(true) and String.valueOf(false),
	 * and Boolean.parseBoolean turns them back into booleans. statusFail "fail" matches the fail
	 * in the SuccessFail interfaces.
	 */
	interface StatusParams {
		public static final String statusSuccess = "sucess";
		public static final String statusFail = "fail";
		public static final String flagTrue = "true";
		public static final String flagFalse = "false";
	}

	interface HomeParams {
		public static final String home = "home";
		public static final String userCenter = "user_center";
		public static final String channel = "channel";
	}

	/**
	 * Codes near 4100 are split by type across nested interfaces: code4102, code4106 and code4100
	 * to code4104 are ints, while FileInfoParams.code4107 and Vod.code4105 are Strings.
	 * NetTypeParams' int 4108 follows them.
	 */
	interface DownloadParams {
		public static final int code4102 = 4102;

		interface FileInfoParams {
			public static final String code4107 = "4107";
			public static final String fileSize = "fileSize";
			public static final String format = "format";
		}

		interface FileActionParams {
			public static final int code4106 = 4106;

			public static final String download = "download";
			public static final String finish = "finish";

			public static final String lixian = "lixian";
			public static final String cloudlist = "cloudlist";
			public static final String pcTransfer = "pc_transfer";
			public static final String shareTransfer = "share_transfer";
			public static final String fileManager = "file_manager";
		}

		interface DownloadModeParams {
			public static final int code4100 = 4100;
			public static final int code4101 = 4101;
			public static final int code4103 = 4103;
			public static final int code4104 = 4104;

			public static final String normal = "normal";
			public static final String platinum = "platinum";
			public static final String diamond = "diamond";
		}

		/**
		 * code4004 to code4017 are consecutive ints. Vod.code4004 is the String "4004", so the
		 * same digits exist in both types and are not interchangeable without conversion.
		 */
		interface DownloadSettingParams {
			public static final String taskSetting = "taskSetting";
			public static final String checkNetSpeed = "checkNetSpeed";
			public static final String exit = "exit";

			public static final int code4004 = 4004;
			public static final int code4005 = 4005;
			public static final int code4006 = 4006;
			public static final int code4007 = 4007;
			public static final int code4008 = 4008;

			public static final int code4009 = 4009;
			public static final int code4010 = 4010;

			public static final int code4011 = 4011;
			public static final int code4012 = 4012;

			public static final int code4013 = 4013;
			public static final int code4014 = 4014;
			
			public static final int code4015 = 4015;
			
			public static final int code4016 = 4016;
			public static final int code4017 = 4017;
			
			/**
			 * The values repeat in groups: one and two, then oneA, twoA and three, then oneB, twoB
			 * and threeA, then oneC and twoC. Each group restarts at 1, so oneA and oneB are both
			 * 1 and cannot both be case labels in one switch.
			 */
			public static final int one = 1;
			public static final int two = 2;

			public static final int oneA = 1;
			public static final int twoA = 2;
			public static final int three = 3;

			public static final int oneB = 1;
			public static final int twoB = 2;
			public static final int threeA = 3;

			public static final int oneC = 1;
			public static final int twoC = 2;

			public static final String add = "add";
			public static final String shareSetting = "shareSetting";

		}
	}

	/**
	 * Declares no code of its own type. Its codes are mostly Strings (4002, 4003, 4004, 4105,
	 * 12200, 12210 to 12216), apart from the ints 12201 to 12204. The keys and values are
	 * interleaved, and two enums at the end hold further values.
	 */
	interface Vod {
		public static final String type = "type";
		public static final String vodResourceFrom = "vodResourceFrom";
		public static final String vodFailReason = "vodfailreason";
		public static final String continusType = "continus_type";
		public static final String byCopyrightPage = "byCopyrightPage";
		public static final String taskDetail = "taskDetail";
		public static final String resourceDetail = "resourceDetail";
		public static final String local = "local";
		public static final String localSystem = "local_system";
		public static final String lixian = "lixian";
		public static final String cloudlist = "cloudlist";
		public static final String vodHistory = "vod_history";

		/**
		 * typeOne to typeFour are the ints 1 to 4. They have the same values as NoticeParams'
		 * codeOne to codeFour, but come from a different interface.
		 */
		public static final int typeOne = 1;
		public static final int typeTwo = 2;
		public static final int typeThree = 3;
		public static final int typeFour = 4;

		public static final String flv = "flv";
		public static final String mp4 = "mp4";
		/**
		 * playLocal and playLocalSystem hold the same literals as local and localSystem above, so
		 * either name gives an equal string.
		 */
		public static final String playLocal = "local";
		public static final String playLocalSystem = "local_system";
		public static final String online = "online";
		public static final String cloud = "cloud";
		public static final String changeToFull = "changeToFull";
		public static final String changeToSuite = "changeToSuite";
		public static final String sucess = "sucess";
		public static final String vodurlErr = "vodurl_err";

		public static final String code4004 = "4004";

		/**
		 * The five labels here and time0To5Min, declared further down, name adjoining half-open
		 * ranges from 0 upward, with ~ marking no upper limit. Nothing in this file measures a
		 * duration or picks a label; a caller must choose one, for example "[10min,30min)" for a
		 * 12-minute value.
		 */
		public static final String time5To10Min = "[5min,10min)";
		public static final String time10To30Min = "[10min,30min)";
		public static final String time30MinTo1H = "[30min,1h)";
		public static final String time1To2H = "[1h,2h)";
		public static final String time2HAbove = "[2h,~)";

		public static final String prepareErr = "prepare_err";
		public static final String devsupportErr = "devsupport_err";
		public static final String autoContinus = "auto_continus";
		public static final String manualNext = "manual_next";
		public static final String manualPrev = "manual_prev";

		/**
		 * Four resolution labels, given as bare numbers except for 1080p. They are strings, so
		 * "720" is not equal to the int 720.
		 */
		public static final String dpi1080p = "1080p";
		public static final String dpi1280 = "1280";
		public static final String dpi720 = "720";
		public static final String dpi480 = "480";

		public static final String isVip = "isVIP";
		public static final String size = "size";
		public static final String full = "full";
		/**
		 * The percentage labels include the % sign. full is a separate value beside them under the
		 * size key.
		 */
		public static final String size100 = "100%";
		public static final String size75 = "75%";
		public static final String size50 = "50%";

		public static final String filesize = "filesize";
		/**
		 * Six size labels with boundaries at 50MB, 100MB, 500MB, 1GB and 2GB, the last open-ended.
		 * A 700MB file would fall under "[500MB,1GB)", but choosing the label is left to the
		 * caller.
		 */
		public static final String size0To50Mb = "[0,50MB)";
		public static final String size50To100Mb = "[50MB,100MB)";
		public static final String size100To500Mb = "[100MB,500MB)";
		public static final String size500MbTo1Gb = "[500MB,1GB)";
		public static final String size1To2Gb = "[1GB,2GB)";
		public static final String size2GbAbove = "[2GB,~)";

		public static final String dpi = "dpi";
		public static final String format = "format";
		public static final String time = "time";
		public static final String time0To5Min = "[0\uff0c5min)";

		public static final String code4002 = "4002";
		public static final String code4003 = "4003";
		public static final String code4105 = "4105";
		public static final String code12200 = "12200";
		/**
		 * These four codes are ints while the codes on either side are Strings. For example,
		 * code12200 is "12200" and code12201 is 12201.
		 */
		public static final int code12201 = 12201;
		public static final int code12202 = 12202;
		public static final int code12203 = 12203;
		public static final int code12204 = 12204;
		public static final String code12210 = "12210";
		public static final String code12211 = "12211";
		public static final String code12212 = "12212";
		public static final String code12213 = "12213";
		public static final String code12214 = "12214";
		public static final String code12215 = "12215";
		public static final String code12216 = "12216";

		public static final String vodBehaviorSource = "vodBehaviorSource";
		public static final String vodUrl = "vodUrl";
		public static final String vodTitle = "vodTitle";
		public static final String vodDuration = "vodDuration";
		public static final String vodDurationType = "vodDurationType";
		public static final String times = "times";
		public static final String vodFormatType = "vodFormatType";
		public static final String vodPlayState = "vodPlayState";
		public static final String entranceType = "entranceType";
		public static final String count = "count";

		/**
		 * Enum constant names are used exactly as written: name() returns "success" or "failed",
		 * and ordinal() returns 0 or 1. Renaming or reordering a constant changes those results
		 * and what valueOf accepts.
		 */
		enum VodReportPlayState {
			success, failed
		}

		/**
		 * The four constants have ordinals 0 to 3. first_buffer keeps its underscore, so name()
		 * returns "first_buffer" and valueOf needs exactly that text.
		 */
		enum VodReportDurationType {
			play, buffer, first_buffer, vod_use
		}
	}

	/**
	 * Code 1037 with the key module and nine values. channel, home and cloud also appear as
	 * literals in other groups.
	 */
	interface ModuleParams {
		public static final int code = 1037;
		public static final String module = "module";
		public static final String btdigg = "btdigg";
		public static final String channel = "channel";
		public static final String home = "home";
		public static final String findResource = "findResource";
		public static final String cloud = "cloud";
		public static final String group = "group";
		public static final String browser = "browser";
		public static final String user = "user";
		public static final String other = "other";
	}

	/**
	 * Code 1044 is an int, while WhatParams' neighbouring code "1045" is a String.
	 */
	interface ResourceClickParams {
		public static final int code = 1044;
		public static final String clickView = "click_view";
		public static final String resourceDownload = "resource_download";
		public static final String resourcePlay = "resource_play";
		public static final String resourceClick = "resource_click";
		public static final String resourceShow = "resource_show";
		public static final String resourceGood = "resource_good";
	}
	
	/**
	 * Code 6001. pictureDir is all uppercase, and the longClick values extend "longClick" with an
	 * action name.
	 */
	interface PictureDirParams {
		public static final int code6001 = 6001;
		public static final String pictureDir = "PICTURE_DIR";
		
		public static final String type = "type";
		public static final String typeCount = "typeCount";
		public static final String sdcard = "sdcard"; 		
		public static final String share= "share";
		public static final String delete = "delete";
		public static final String openfile = "openfile";
		public static final String longClick = "longClick";	
		public static final String longClickRename= "longClickRename";
		public static final String longClickDelete = "longClickDelete";
		public static final String longClickOpenfile = "longClickOpenfile";		
		public static final String longClickDetail = "longClickDetail";
		public static final String longClickGotoDir = "longClickGotoDir";
		public static final String longClickShare = "longClickShare";	
	}

	/**
	 * Code "8018" is a String. Like the other 80xx codes outside CinemaParams, it is a String,
	 * while the cinema codes 8001 to 8005, 8015, 8021 and 8022 are ints.
	 */
	interface ForgetPwdParams {
		public static final String code8018 = "8018";
		public static final String clickForgetPwdEvent = "click_forget_pwd_event";
		public static final String clickForgetPwd = "click_forget_pwd";
	}

	interface RegisterResultParams {
		public static final String code8008 = "8008";
		public static final String type = "type";
		public static final String registerResult = "registerResult";
	}
	
	/**
	 * codeA to codeE are 12901 to 12905, directly below RelaxParams' 12906. userId here is
	 * camelCase "userId", a different string from the "user_id" of PeerParams.
	 */
	interface ChannelSubtypeParams {
		public static final int codeA = 12901;
		public static final int codeB = 12902;
		public static final int codeC = 12903;
		public static final int codeD = 12904;
		public static final int codeE = 12905;
		public static final String channel = "channel";
		public static final String subType = "subType";
		public static final String source = "source";
		public static final String userId = "userId";
		public static final String vip = "vip";
		public static final String filterNo = "filter_no";
		public static final String filterStr = "filter_str";
	}
	
	/**
	 * Declares no members. Referring to it supplies no value, and implementing it adds nothing to
	 * a class.
	 */
	interface EmptyParams {
	}
	
	/**
	 * code9001 belongs to the outer interface. The item strings sit in the nested MoreItemParams,
	 * so each is reached as MoreParams.MoreItemParams.name. moreQrcode's literal ends in QRCode,
	 * in uppercase letters.
	 */
	interface MoreParams {
		// 更多
		public static final int code9001 = 9001;

		interface MoreItemParams {
			public static final String moreFileManager = "MoreFileManager";
			public static final String moreAdhocShare = "MoreAdhocShare";
			public static final String moreLiXian = "MoreLiXian";
			public static final String moreSisterAssite = "MoreSisterAssite";
			public static final String moreSettings = "MoreSettings";
			public static final String moreFeedback = "MoreFeedback";

			public static final String moreYuanXian = "MoreYuanXian";
			public static final String moreRemoteContral = "MoreRemoteContral";
			public static final String moreQrcode = "MoreQRCode";
		}
	}
	
	/**
	 * code3001 is an int, but the nested groups below mix types: ResourceTabItemParams,
	 * WebsiteParams, ChannelParams2 and ResourceTitleParams use String codes, while
	 * GuessLikeParams.code3401 is an int.
	 */
	interface ResourceTabParams {

		public static final int code3001 = 3001;
		
		public static final String resourceTabType = "resource_tab_type";
		public static final String recommend = "recommend";
		public static final String channel = "channel";
		public static final String website = "website";
		/**
		 * Index 0 is recommend, 1 is channel and 2 is website. The array reference is final, but
		 * its elements are not, so an assignment to any element changes what every reader sees,
		 * and an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static final String[] tabValues = {recommend, channel, website};
		
		/**
		 * The literal is the four letters n-u-l-l, not the null reference, so tabTypeLabels[0] is
		 * a non-null string equal to "null".
		 */
		public static final String nullTab = "null";
		public static final String lunBo = "lun_bo";
		public static final String mv = "mv";
		public static final String movie = "movie";
		public static final String tvPlay = "tv_play";
		public static final String game = "game";
		public static final String novel = "novel";
		public static final String notSubject  = "not_subject";   
		public static final String shortVideo = "short_video";
		public static final String subject = "subject";  
		/**
		 * Holds eleven entries, indexes 0 to 10. movie sits at both index 3 and index 4, so tvPlay
		 * is at 5, game at 6, novel at 7, notSubject at 8, shortVideo at 9 and subject at 10. As
		 * with tabValues, the elements can be reassigned.
		 */
		public static final String[] tabTypeLabels = {nullTab ,lunBo, mv, movie, movie, tvPlay, game, novel,
			notSubject, shortVideo, subject};
		
		
		/**
		 * Three String codes, 3501 to 3503, sharing the keys title and tab.
		 */
		interface ResourceTabItemParams {
			public static final String code3501 = "3501";
			public static final String code3502 = "3502";
			public static final String code3503 = "3503";

			public static final String title = "title";
			public static final String tab = "tab";
		}

		/**
		 * The int code 3401 with four values that share the guess_like_ prefix.
		 */
		interface GuessLikeParams {
			public static final int code3401 = 3401;

			public static final String guessLikeEnter = "guess_like_enter";
			public static final String guessLikeElide = "guess_like_elide";
			public static final String guessLikeShake = "guess_like_shake";
			public static final String guessLikeClick = "guess_like_click";
		}

		interface WebsiteParams {
			public static final String code3301 = "3301";

			public static final String websiteUrl = "website_url";
		}

		/**
		 * Codes "3201" to "3210" are Strings. Its keys start with channel_, unlike the top-level
		 * ChannelParams, whose key is plain channel. book and cancelBook are values rather than
		 * keys.
		 */
		interface ChannelParams2 {
			public static final String code3201 = "3201";
			public static final String code3202 = "3202";
			public static final String code3203 = "3203";
			public static final String code3204 = "3204";
			public static final String code3205 = "3205";

			public static final String code3206 = "3206";
			public static final String code3207 = "3207";

			public static final String code3208 = "3208";
			public static final String code3209 = "3209";
			public static final String code3210 = "3210";
			
			
			public static final String channelId = "channel_id";

			public static final String channelTitle = "channel_title";
			public static final String channelType = "channel_type";
			public static final String channelBook = "channel_book";
			public static final String channelCode = "channel_code";
			public static final String channelCategory = "channel_category";

			public static final String updateState = "update_state";
			public static final String stateUpdated = "state_updated";
			public static final String stateUpdating = "state_updating";
			public static final String channelSortType = "channel_sort_type";
			/** 订阅 */
			public static final String book = "book";
			/** 取消订阅 */
			public static final String cancelBook = "cancel_book";
		}

		/**
		 * Two String codes, 3101 and 3102, with the keys resource_title and resource_type.
		 */
		interface ResourceTitleParams {
			public static final String code3101 = "3101";
			public static final String code3102 = "3102";
			
			public static final String resourceTitle = "resource_title";
			public static final String resourceType = "resource_type";
		}
	}
	
	/**
	 * Declares no members, like EmptyParams.
	 */
	interface EmptyParams2 {
	}
	
	/**
	 * The codes do not map evenly onto letters: codeA and codeB are 12501 and 12502, then codeC
	 * starts at 12504, so from C to K each code equals 12501 plus the letter's position from A as
	 * 0, plus 1. For example, codeK is 12501 + 10 + 1 = 12512.
	 */
	interface PeerParams {
		public static final int codeA = 12501;
		public static final int codeB = 12502;
		
		public static final int codeC = 12504;
		public static final int codeD = 12505;
		public static final int codeE = 12506;
		public static final int codeF = 12507;
		public static final int codeG = 12508;
		public static final int codeH = 12509;
		public static final int codeI = 12510;
		public static final int codeJ = 12511;
		public static final int codeK = 12512;

		public static final String userId = "user_id";
		public static final String peerId = "peer_id";
		public static final String logined = "logined";
		public static final String quit = "quit";
		/** 屏蔽 */
		public static final String shield = "shield";
		public static final String url = "url";
	}

	// 资源组
	interface ResourceGroupParams {
		/**
		 * Code 1035 with click_view as the key and seven values. resourcePlay and resourceDownload
		 * equal the fields of the same name in ResourceClickParams.
		 */
		public static final int code = 1035;
		public static final String clickView = "click_view";
		public static final String show = "show";
		public static final String resourceGroupJoin = "resource_group_join";
		public static final String resourceGroup = "resource_group";
		public static final String resourcePlay = "resource_play";
		public static final String resourceDownload = "resource_download";
		public static final String resourceComment = "resource_comment";
		public static final String resourceGroupTopJoin = "resource_group_top_join";
	}

	/**
	 * "12001" is a String, while PromotionParams' neighbouring codes 12002 to 12004 are ints.
	 * userType here is "user_type", and ActivationPayParams' userType has the same literal.
	 */
	interface ReceiveParams {
		public static final String code12001 = "12001";
		public static final String userType = "user_type";

		public static final String receiveResult = "receive_result";
		public static final String member = "member";
		public static final String nonMember = "non_member";
		public static final String success = "success";
		public static final String failure = "failure";
	}

	/**
	 * Two String codes, 8010 and 8011. Java reserves default as a keyword, so no field can carry
	 * that name; the value "default" is held in defaultValue.
	 */
	interface ActivationPayParams {
		public static final String code8010 = "8010";
		public static final String code8011 = "8011";
		public static final String clickEvent = "click_event";
		public static final String userType = "user_type";
		public static final String payResult = "pay_result";
		public static final String activationSource = "activation_source";
		public static final String click = "click";
		public static final String vip = "vip";
		public static final String platinum = "platinum";
		public static final String diamond = "diamond";
		public static final String success = "success";
		public static final String ordinary = "ordinary";
		public static final String activity = "activity";
		public static final String defaultValue = "default";
	}

	/**
	 * Two String codes, 11001 and 11002, with two values and no key.
	 */
	interface ShareFriendParams {
		public static final String code11001 = "11001";
		public static final String code11002 = "11002";
		public static final String friend = "friend";
		public static final String friendCircle = "firendcicle";
	}

	/**
	 * The int code 1028 in the outer interface. DialogEmptyParams declares nothing, and the three
	 * quit and hide values sit in DialogQuitParams.
	 */
	interface DialogParams {
		public static final int code1028 = 1028;

		interface DialogEmptyParams {
		}

		interface DialogQuitParams {
			public static final String dialogQuit = "dialog_quit";
			public static final String dialogHide = "dialog_hide";
			public static final String toastQuit = "toast_quit";
		}
	}

	/**
	 * The int code 1020. The two nested interfaces each hold a pair of values and no code.
	 */
	interface DownloadStateParams {
		public static final int code1020 = 1020;

		interface QuitStatusParams {
			public static final String quit = "quit";
			public static final String quitNot = "quit_not";
		}

		interface DownloadStatusParams {
			public static final String downloading = "downloading";
			public static final String notDownload = "not_download";
		}
	}

	/**
	 * From has eleven constants with ordinals 0 to 10 in the order shown. name() returns the
	 * identifier exactly, such as "short_video", so renaming a constant changes the text it
	 * yields.
	 */
	interface EasyTouch {
		public static final int code1024 = 1024;

		enum From {
			thunder, movie, book, app, teleplay, short_video, mv, anime, variety, subject, easytouch;
		}
	}

	/**
	 * TitleFrom has fifteen constants. Several names equal MainFrameItemParams strings:
	 * TitleFrom.short_video.name() is "short_video", the same as MainFrameItemParams.shortVideo.
	 */
	interface Title {
		public static final int code1018 = 1018;
		public static final String searchUrl = "search_url";

		enum TitleFrom {
			metro, movie, book, app, teleplay, short_video, mv, anime, variety, subject, rank, thunder, radar,
			recommend, slide
		}

		/**
		 * These fields have no modifiers, but as interface fields they are still public static
		 * final, just like the explicitly declared fields elsewhere.
		 */
		interface TitleEntranceParams {
			String search = "search";
			String download = "download";
			String qrcode = "qrcode";

		}
	}

	/**
	 * Two int codes, 1007 and 1017. The item values and tab values sit in two nested interfaces
	 * that declare no code.
	 */
	interface MainFrameParams {
		public static final int code1007 = 1007;
		public static final int code1017 = 1017;

		interface MainFrameItemParams {
			public static final String choiceRecommend = "choice_recommend";
			public static final String downloadCenter = "download_center";
			public static final String downloadList = "download_list";
			public static final String cloudList = "cloud_list";
			public static final String userCenter = "user_center";
			public static final String offline = "offline";
			public static final String radar = "radar";
			public static final String cinemasBook = "cinemas_book";
			public static final String website = "website";
			public static final String qrcode = "qrcode"; // 二维码
			public static final String fileManagement = "file_management"; // 文件管理
			public static final String resourceGroup = "resource_group"; // 资源组
			public static final String friendGroup = "friend_group"; // 好友组
			public static final String fileTrans = "file_trans";
			public static final String fileShare = "file_share";
			public static final String activeOnline = "active_online";
			public static final String metro = "metro";
			public static final String rank = "rank";
			public static final String movie = "movie";
			public static final String teleplay = "teleplay";
			public static final String variety = "variety";
			public static final String cartoon = "cartoon";
			public static final String shortVideo = "short_video";
			public static final String mv = "mv";
			public static final String ebook = "ebook";
			public static final String game = "game";
			public static final String subject = "subject";
			public static final String guess = "guess";
			public static final String setting = "setting"; // 设置
			public static final String feedback = "feedback"; // 反馈
		}

		/**
		 * The values are slash-separated pairs whose first part is always MainFrame. They are
		 * single strings, not paths parsed by anything in this file.
		 */
		interface MainFrameTabParams {
			public static final String mainFrameThunder = "MainFrame/Thunder";
			public static final String mainFrameResource = "MainFrame/Resource";
			public static final String mainFrameDownload = "MainFrame/Download";
			public static final String mainFrameMore = "MainFrame/More";
		}
	}

	interface TabParams {
		public static final String code = "1040";
		public static final String whichTab = "whichTab";
	}

	/**
	 * The outer interface is empty and serves only as a namespace. All its codes are ints in
	 * CinemaSourceParams: 8001 to 8005, 8015, 8021 and 8022.
	 */
	interface CinemaParams {
		interface CinemaSourceParams {
			public static final int code8001 = 8001;
			public static final int code8002 = 8002;
			public static final int code8003 = 8003;
			public static final int code8004 = 8004;
			public static final int code8005 = 8005;
			
			public static final int code8015 = 8015;
			
			public static final int code8021 = 8021;
			public static final int code8022 = 8022;

			public static final String fromUserCenter = "from_user_center";
			public static final String fromCinemasList = "from_cinemas_list";

			/**
			 * zero, one and two are the ints 0 to 2. They are declared among the string values but
			 * are not related to them by anything in the file.
			 */
			public static final int zero = 0;
			public static final int one = 1;
			public static final int two = 2;
			public static final String vodRecord = "vodRecord";
			public static final String channel = "channel";
			public static final String website = "website";
			public static final String cinema = "cinema";

			public static final String sitcom = "sitcom";

		}
	}

	/**
	 * kindN equals N for N from 0 to 4.
	 */
	interface LevelConstants {
		public static final int kind0 = 0;
		public static final int kind1 = 1;
		public static final int kind2 = 2;
		public static final int kind3 = 3;
		public static final int kind4 = 4;
	}

	/**
	 * clickCode is also declared with the same literal in DecodeParams. The other three values are
	 * camelCase words.
	 */
	interface ClickCodeParams {
		public static final String clickCode = "clickCode";
		public static final String oneFinish = "oneFinish";
		public static final String multiFinish = "multiFinish";
		public static final String running = "running";
	}

	/**
	 * Each codeN equals N: 1 to 6, 9 to 19, and 21 to 23. codeOne repeats code1's value 1, and
	 * codeZero is 0, so code1 and codeOne cannot both be case labels in one switch.
	 */
	interface TypeCodeParams {

		public static final int code1 = 1;
		public static final int code2 = 2;
		public static final int code3 = 3;
		public static final int code4 = 4;
		public static final int code5 = 5;
		public static final int code6 = 6;
		public static final int code9 = 9;
		public static final int code10 = 10;
		public static final int code11 = 11;
		public static final int code12 = 12;
		public static final int code13 = 13;
		public static final int code14 = 14;
		public static final int code15 = 15;
		public static final int code16 = 16;
		public static final int code17 = 17;
		public static final int code18 = 18;
		public static final int code19 = 19;
		public static final int code21 = 21;
		public static final int code22 = 22;
		public static final int code23 = 23;
		public static final int codeZero = 0;
		public static final int codeOne = 1;
	}

	/**
	 * Holds keys and values with no code. from is the common literal shared with many other
	 * interfaces.
	 */
	interface OpenRetParams {
		public static final String openRet = "openRet";
		public static final String fileType = "fileType";
		public static final String appName = "appName";
		public static final String from = "from";
		public static final String normal = "normal";
		public static final String pctransfer = "pctransfer";
	}

	/**
	 * "8012" is a String. clickEvent and click equal the fields of the same name in
	 * ActivationPayParams, so both interfaces give the same strings.
	 */
	interface ClickEventAltParams {
		public static final String code8012 = "8012";
		public static final String clickEvent = "click_event";

		public static final String click = "click";
	}

	/**
	 * The int code 4108, just above the 4100 to 4107 codes in DownloadParams and Vod, with two
	 * snake_case keys.
	 */
	interface NetTypeParams {
		public static final int code = 4108;
		public static final String netType = "net_type";
		public static final String retCode = "ret_code";
	}

	/**
	 * The String code "8013" with a key and one value.
	 */
	interface ExitEventParams {
		public static final String code8013 = "8013";
		public static final String exitEvent = "exit_event";
		public static final String exit = "exit";
	}

	/**
	 * Two String codes, "8009" and "8019". payStyle here is the camelCase "payStyle", a different
	 * key from PayStyleParams.paystyle ("paystyle").
	 */
	interface PayResultParams {
		public static final String code8009 = "8009";
		public static final String code8019 = "8019";

		public static final String result = "result";

		public static final String dayNum = "dayNum";
		public static final String payType = "payType";
		public static final String payStyle = "payStyle";

	}

	// 问号
	interface QuestionParams {
		/**
		 * The String code "8014" with a key and one value.
		 */
		public static final String code8014 = "8014";
		public static final String questionEvent = "question_event";
		public static final String question = "question";

	}

	/**
	 * The three String codes are declared in the order 8100, 8006, 8007. userId ("userId") and
	 * userid ("userid") differ only in case and are distinct keys under case-sensitive comparison.
	 */
	interface LoginResultParams {
		public static final String code8100 = "8100";
		public static final String code8006 = "8006";
		public static final String code8007 = "8007";
		public static final String loginResult = "loginResult";
		public static final String userType = "userType";
		public static final String isAnnualFee = "isAnnualFee";
		public static final String isFromThunder = "isFromThunder";
		public static final String unionKind = "unionKind";
		public static final String userId = "userId";
		public static final String userid = "userid";
		public static final String loginType = "login_type";
	}

	/**
	 * Three consecutive int codes, 3211 to 3213, with from and two sniffer_ keys. The values after
	 * them carry no prefix except the sniff_ group.
	 */
	interface SnifferParams {
		public static final int codeA = 3211;
		public static final int codeB = 3212;
		public static final int codeC = 3213;

		public static final String url = "url";
		public static final String from = "from";
		public static final String snifferListType = "sniffer_list_type";
		public static final String snifferPageType = "sniffer_page_type";
		public static final String outside = "outside";
		public static final String website = "website";
		public static final String other = "other";
		/** 收藏 */
		public static final String favorite = "favorite";
		/** 历史 */
		public static final String browserHistory = "browser_history";
		public static final String sniffHomePageHotMoviesRecommend = "sniff_home_page_hot_movies_recommend";
		public static final String sniffSearchHotTopList = "sniff_search_hot_top_list";
		public static final String sniffChannelDetail = "sniff_channel_detail";
		public static final String sniffFunplayClimax = "sniff_funplay_climax";
		public static final String sniffSearchResultPage = "sniff_search_result_page";
		public static final String sniffFriendDetail = "sniff_friend_detail";
		public static final String hotWebsite = "hot_website";
		public static final String userInputWebsite = "user_input_website";
		public static final String scanQrcode = "scan_qrcode";
		public static final String recommendWebsite = "recommend_website";
		public static final String hotDownloadUrl = "hot_download_url";
	}

	/**
	 * Two String codes, "8016" and "8017", with two keys and two values.
	 */
	interface EnterPayParams {
		public static final String code8016 = "8016";
		public static final String code8017 = "8017";
		public static final String enterEvent = "enter_event";
		public static final String payEvent = "pay_event";

		public static final String enter = "enter";
		public static final String pay = "pay";
	}

	/**
	 * 关于推广的上报
	 */
	interface PromotionParams {
		/**
		 * codeA to codeC are the ints 12002 to 12004. The click_ values go with clickType, but
		 * nothing here assigns a value to a code.
		 */
		public static final int codeA = 12002;
		public static final int codeB = 12003;
		public static final int codeC = 12004;

		public static final String promotion = "promotion";
		public static final String clickType = "click_type";

		public static final String clickGetCode = "click_get_code";
		public static final String clickGetNetworkData = "click_get_network_data";
		public static final String clickCancelGet = "click_cancel_get";
		public static final String clickCopy = "click_copy";
		public static final String clickUse = "click_use";
		public static final String clickShareWechat = "click_share_wechat";
		public static final String clickShareWechatCircle = "click_share_wechat_circle";
		public static final String clickShareSinaWeibo = "click_share_sina_weibo";
		public static final String clickShareTencenWeibo = "click_share_tencen_weibo";

		public static final String networkData = "networkData";
		public static final String activationCode = "activationCode";
		public static final String doubleEleven = "doubleEleven";
		public static final String expired = "expired";

		public static final String partnerId = "partner_id";
	}

	/**
	 * Holds keys and values with no code. sucess and fail match the literals of
	 * StatusParams.statusSuccess and statusFail.
	 */
	interface DecodeParams {
		public static final String decodeXunleiResult = "decodeXunleiResult";

		public static final String costTime = "costTime";
		public static final String qrcodeType = "qrcodeType";
		public static final String clickCode = "clickCode";
		public static final String channelId = "channelId";
		public static final String operationId = "operationId";

		public static final String sucess = "sucess";
		public static final String fail = "fail";

		public static final String scanCode = "scanCode";
		public static final String localCode = "localCode";
		public static final String back = "back";
		public static final String rightBtn = "rightBtn";
		public static final String localScan = "localScan";
	}

	/**
	 * from, fromB and fromC are all "from", and type and typeB are both "type", so each group
	 * gives one key under different names. code10001 to code10004 and code13601 to code13610 are
	 * ints, but code13611 is a String.
	 */
	interface HotSearchParams {
		public static final String hotsite = "hotsite";
		public static final String hotsearch = "hotsearch";
		public static final String record = "record";

		public static final int code10001 = 10001;
		public static final int code10002 = 10002;
		public static final int code10003 = 10003;
		public static final int code10004 = 10004;

		public static final int code13601 = 13601;
		public static final int code13602 = 13602;
		public static final int code13603 = 13603;
		public static final int code13604 = 13604;
		public static final int code13605 = 13605;
		public static final int code13606 = 13606;
		public static final int code13607 = 13607;
		public static final int code13608 = 13608;
		public static final int code13609 = 13609;
		public static final int code13610 = 13610;

		public static final String code13611 = "13611";
		public static final String thunder = "thunder";
		public static final String resource = "resource";
		public static final String type = "type";
		public static final String isRecommand = "isRecommand";

		public static final String from = "from";
		public static final String fromB = "from";

		public static final String typeB = "type";

		public static final String fromC = "from";
		public static final String keyword = "keyword";
		public static final String hot = "hot";
		public static final String history = "history";
	}

	/**
	 * codeN equals 12600 + N for N from 1 to 21. For example, code21 is 12621. errorCode is
	 * camelCase, and userId is "user_id".
	 */
	interface BindDeviceParams {
		public static final String errorCode = "errorCode";

		public static final int code1 = 12601;
		public static final int code2 = 12602;
		public static final int code3 = 12603;
		public static final int code4 = 12604;
		public static final int code5 = 12605;
		public static final int code6 = 12606;
		public static final int code7 = 12607;
		public static final int code8 = 12608;
		public static final int code9 = 12609;
		public static final int code10 = 12610;
		public static final int code11 = 12611;
		public static final int code12 = 12612;
		public static final int code13 = 12613;
		public static final int code14 = 12614;
		public static final int code15 = 12615;
		public static final int code16 = 12616;
		public static final int code17 = 12617;
		public static final int code18 = 12618;
		public static final int code19 = 12619;
		public static final int code20 = 12620;
		public static final int code21 = 12621;

		public static final String userId = "user_id";
		public static final String bindSuccess = "bind_success";
		public static final String deviceType = "device_type";
		public static final String definitionWidth = "definition_width";
		public static final String definitionHeight = "definition_height";
	}

	/**
	 * code1014 is the String "1014", while code1015 and code1016 are ints. The single type key
	 * takes the four values below it.
	 */
	interface VodReportParams {
		public static final String code1014 = "1014";
		public static final int code1015 = 1015;
		public static final int code1016 = 1016;

		public static final String type = "type";
		public static final String quickVod = "quick_vod";
		public static final String optionVod = "option_vod";
		public static final String quickDownload = "quick_download";
		public static final String optionDownload = "option_download";
	}

}
