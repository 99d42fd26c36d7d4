package com.quavivik.account;

/**
 * Holds the integer IDs of the string resources this module can look up. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it. If a value
 * changes, the classes that use it must be recompiled too, or they keep the old number.
 */
public final class R$string {

    /**
     * IDs are handed to Context.getString or Resources.getString rather than used as text. If an
     * ID has no entry in the resource table the app is running with, the lookup throws
     * Resources.NotFoundException.
     */
    public static final int abc_action_bar_home_description = 2131820570;

    public static final int abc_action_bar_up_description = 2131820571;

    public static final int abc_action_menu_overflow_description = 2131820572;

    public static final int abc_action_mode_done = 2131820573;

    public static final int abc_activity_chooser_view_see_all = 2131820574;

    public static final int abc_activitychooserview_choose_application = 2131820575;

    public static final int abc_capital_off = 2131820576;

    public static final int abc_capital_on = 2131820577;

    public static final int abc_menu_alt_shortcut_label = 2131820578;

    public static final int abc_menu_ctrl_shortcut_label = 2131820579;

    public static final int abc_menu_delete_shortcut_label = 2131820580;

    public static final int abc_menu_enter_shortcut_label = 2131820581;

    public static final int abc_menu_function_shortcut_label = 2131820582;

    public static final int abc_menu_meta_shortcut_label = 2131820583;

    public static final int abc_menu_shift_shortcut_label = 2131820584;

    public static final int abc_menu_space_shortcut_label = 2131820585;

    public static final int abc_menu_sym_shortcut_label = 2131820586;

    public static final int abc_prepend_shortcut_label = 2131820587;

    public static final int abc_search_hint = 2131820588;

    public static final int abc_searchview_description_clear = 2131820589;

    public static final int abc_searchview_description_query = 2131820590;

    public static final int abc_searchview_description_search = 2131820591;

    public static final int abc_searchview_description_submit = 2131820592;

    public static final int abc_searchview_description_voice = 2131820593;

    public static final int abc_shareactionprovider_share_with = 2131820594;

    public static final int abc_shareactionprovider_share_with_application = 2131820595;

    /**
     * The IDs from abc_action_bar_home_description up to here run one after another, 2131820570
     * through 2131820596. That is 27 IDs for 27 fields. The next field continues at 2131820597.
     */
    public static final int abc_toolbar_collapse_description = 2131820596;

    /**
     * Fields are listed by name, not by ID. Adding a field between two neighbours does not mean
     * its ID falls between theirs.
     */
    public static final int account_change_mobile_title = 2131820597;

    public static final int account_code_access_deny = 2131820598;

    public static final int account_code_anonymous_user_disallowed = 2131820599;

    public static final int account_code_exceed_quota = 2131820600;

    public static final int account_code_invalid_access_token = 2131820601;

    public static final int account_code_no_active = 2131820602;

    public static final int account_code_no_network = 2131820603;

    public static final int account_code_success = 2131820604;

    public static final int account_code_token_error = 2131820605;

    public static final int account_code_unknown_error = 2131820606;

    public static final int account_empty = 2131820607;

    public static final int account_info_invalid_please_login_again = 2131820608;

    public static final int account_login = 2131820609;

    public static final int account_str_cancel = 2131820610;

    public static final int account_str_remote_error = 2131820611;

    public static final int account_str_set_avatar = 2131820612;

    public static final int account_str_unimport_avatar = 2131820613;

    public static final int account_str_upload_error = 2131820614;

    public static final int action_cancel = 2131820615;

    public static final int action_fail = 2131820616;

    public static final int action_settings = 2131820617;

    /**
     * Names are matched exactly, character for character. already_has_hujang_account and
     * quavivik_account_bind are separate fields with separate IDs. Renaming either one breaks every
     * caller that uses the old spelling.
     */
    public static final int already_has_hujang_account = 2131820619;

    public static final int already_login = 2131820620;

    public static final int already_setted = 2131820621;

    /**
     * Each ID belongs to exactly one string name. Two fields in this class never share a value, so
     * an ID alone is enough to tell which string is meant.
     */
    public static final int app_name = 2131820624;

    public static final int authorize_wrong = 2131820626;

    public static final int authorized = 2131820627;

    public static final int auto_generate_name = 2131820628;

    public static final int avatar_upload_fail = 2131820660;

    public static final int avatar_upload_ing = 2131820661;

    public static final int be_used = 2131820662;

    public static final int bind = 2131820663;

    public static final int bind_account = 2131820664;

    public static final int bind_hujang_account = 2131820665;

    public static final int bind_phone_num = 2131820666;

    public static final int bind_phone_num_success = 2131820667;

    public static final int bind_success = 2131820668;

    public static final int bindfail_tryagain = 2131820669;

    public static final int binding = 2131820670;

    public static final int can_not_find_crop_image_app = 2131820678;

    public static final int can_not_modify_after_ok = 2131820679;

    public static final int can_not_modify_username = 2131820680;

    public static final int cancel = 2131820681;

    public static final int change_name = 2131820683;

    public static final int change_phone_num = 2131820684;

    public static final int change_username = 2131820685;

    public static final int choose_mail_register = 2131820695;

    public static final int choose_mail_register2 = 2131820696;

    public static final int choose_phone_register = 2131820697;

    public static final int choose_phone_register2 = 2131820698;

    public static final int confirm = 2131820908;

    public static final int confirm_logout = 2131820909;

    public static final int confirm_unbind = 2131820910;

    public static final int continue_pass = 2131820911;

    public static final int countdown = 2131820912;

    public static final int deleteFail = 2131820914;

    public static final int deleteSuccess = 2131820915;

    public static final int dialog_audio_text1 = 2131820916;

    public static final int dialog_audio_text2 = 2131820917;

    public static final int dialog_login_message = 2131820918;

    public static final int dialog_ok = 2131820919;

    public static final int dialog_password = 2131820920;

    public static final int dialog_register_phone_audio = 2131820921;

    public static final int dialog_register_phone_bind_phone = 2131820922;

    public static final int dialog_register_phone_description = 2131820923;

    public static final int dialog_register_phone_get_sms = 2131820924;

    public static final int dialog_register_phone_mask_code = 2131820925;

    public static final int dialog_register_phone_mask_image = 2131820926;

    public static final int dialog_register_phone_title = 2131820927;

    public static final int dialog_register_phone_title_with_changepsd = 2131820928;

    public static final int dialog_register_phone_write_number = 2131820929;

    public static final int dialog_remember = 2131820930;

    public static final int direct_pass = 2131820931;

    /**
     * This text is shown through the ID only. The class stores no fallback text, so a missing
     * translation depends on the resource table's default entry.
     */
    public static final int double_click_exit_app = 2131820932;

    /**
     * dynamic_code_sendto_mail and dynamiccode_sendto_mail, two fields below, are different fields
     * with different IDs (2131820933 and 2131820935). Code that picks one does not get the other's
     * text.
     */
    public static final int dynamic_code_sendto_mail = 2131820933;

    public static final int dynamic_empty = 2131820934;

    public static final int dynamiccode_sendto_mail = 2131820935;

    public static final int dynamiccode_sendto_phone = 2131820936;

    public static final int edit_nickname_hint = 2131820937;

    public static final int edit_username_hint = 2131820938;

    public static final int error_tryagain = 2131820940;

    public static final int find_password = 2131820945;

    public static final int find_pwd_account = 2131820946;

    public static final int find_pwd_method = 2131820947;

    public static final int forget_pwd = 2131820948;

    public static final int gallery = 2131820951;

    /**
     * The field name is used exactly as written. Callers must match this spelling to compile.
     */
    public static final int get_bind_info_fialed = 2131820952;

    public static final int get_dynamic_code = 2131820953;

    public static final int get_dynamic_code_again = 2131820954;

    public static final int get_user_info_fail = 2131820955;

    public static final int go_to_activate = 2131820956;

    public static final int got_it = 2131820957;

    public static final int goto_homepage = 2131820958;

    public static final int goto_login = 2131820959;

    public static final int hello_blank_fragment = 2131820961;

    public static final int hello_world = 2131820962;

    public static final int hj_account_activity_user_deactivate_agreement_appellation_title = 2131820964;

    public static final int hj_account_activity_user_deactivate_agreement_btn_title = 2131820965;

    public static final int hj_account_activity_user_deactivate_agreement_content = 2131820966;

    public static final int hj_account_activity_user_deactivate_agreement_head_title = 2131820967;

    public static final int hj_account_activity_user_deactivate_btn_agreement_title = 2131820968;

    public static final int hj_account_activity_user_deactivate_btn_cancel_title = 2131820969;

    public static final int hj_account_activity_user_deactivate_btn_ok_title = 2131820970;

    public static final int hj_account_activity_user_deactivate_descript = 2131820971;

    public static final int hj_account_activity_userdeactivate_actiion_bar_title = 2131820972;

    public static final int hj_account_always_finish_activities_message = 2131820973;

    public static final int hj_account_always_finish_activities_setting = 2131820974;

    public static final int hj_account_bind_phone_btn_name = 2131820975;

    /**
     * The country name and country number defaults are two separate IDs. Code that shows a default
     * country needs both lookups.
     */
    public static final int hj_account_bind_phone_country_name_default = 2131820976;

    public static final int hj_account_bind_phone_country_num_default = 2131820977;

    public static final int hj_account_bind_phone_select_country = 2131820978;

    public static final int hj_account_change_mobile_btn_name = 2131820979;

    public static final int hj_account_change_phone_label = 2131820980;

    public static final int hj_account_crop_avatar = 2131820981;

    public static final int hj_account_crop_finished = 2131820982;

    public static final int hj_account_crop_image_fail_please_retry = 2131820983;

    public static final int hj_account_dialog_unbind_thirdpart_btn_cancel_name = 2131820984;

    public static final int hj_account_dialog_unbind_thirdpart_btn_ok_name = 2131820985;

    public static final int hj_account_dialog_unbind_thirdpart_msg = 2131820986;

    public static final int hj_account_dialog_unbind_thirdpart_msg_not_wx = 2131820987;

    public static final int hj_account_dialog_userdeactivate_hint_btn_title = 2131820988;

    public static final int hj_account_dialog_userdeactivate_hint_left_btn_title = 2131820989;

    public static final int hj_account_dialog_userdeactivate_hint_msg = 2131820990;

    public static final int hj_account_dialog_userdeactivate_hint_right_btn_title = 2131820991;

    public static final int hj_account_dialog_userdeactivate_hint_title = 2131820992;

    public static final int hj_account_dialog_userdeactivate_submit_msg = 2131820993;

    public static final int hj_account_dialog_userdeactivate_submit_title = 2131820994;

    public static final int hj_account_dialog_userdeactivate_submit_title_tips = 2131820995;

    public static final int hj_account_my_activity_nickname_title = 2131820996;

    public static final int hj_account_my_update_username_title = 2131820997;

    public static final int hj_account_open_setting_option_fail = 2131820998;

    public static final int hj_account_security_item_deactivate_title = 2131820999;

    public static final int hj_account_user_deactivate_agreement_cctalk_appellation = 2131821000;

    public static final int hj_account_user_deactivate_agreement_cctalk_name = 2131821001;

    public static final int hj_account_user_deactivate_agreement_quavivik_appellation = 2131821002;

    public static final int hj_account_user_deactivate_agreement_quavivik_name = 2131821003;

    public static final int hj_user_protocol = 2131821004;

    public static final int hj_user_protocol_hint = 2131821005;

    public static final int hj_user_protocol_title = 2131821006;

    /**
     * The hjs_errcode_* entries are separate from the account_code_* entries above. Each group has
     * its own IDs, so a code from one group cannot be looked up through the other's fields.
     */
    public static final int hjs_errcode_cancel = 2131821007;

    public static final int hjs_errcode_deny = 2131821008;

    public static final int hjs_errcode_success = 2131821009;

    public static final int hjs_errcode_unknown = 2131821010;

    public static final int hu_jiang_account = 2131821011;

    public static final int huawei = 2131821012;

    public static final int quavivik = 2131821013;

    public static final int quavivik_account_bind = 2131821014;

    public static final int quavivik_user_privacy = 2131821015;

    public static final int image_selector_album = 2131821017;

    public static final int image_selector_app_name = 2131821018;

    public static final int image_selector_can_not_select_photos_tip = 2131821019;

    public static final int image_selector_dialog_ok = 2131821020;

    /**
     * The _a, _b and _c variants are three independent IDs. Nothing in this class links them, so
     * any code that joins them into one message must look up each ID itself.
     */
    public static final int image_selector_image_already_select_a = 2131821021;

    public static final int image_selector_image_already_select_b = 2131821022;

    public static final int image_selector_image_already_select_c = 2131821023;

    public static final int image_selector_my_album = 2131821024;

    public static final int image_selector_my_picture = 2131821025;

    public static final int image_selector_over_ninety_nine = 2131821026;

    public static final int image_selector_pic_choose_from_gallery = 2131821027;

    public static final int image_selector_pic_no_app = 2131821028;

    public static final int image_selector_pic_no_camera = 2131821029;

    public static final int image_selector_pic_no_gallery_app = 2131821030;

    public static final int image_selector_pic_take_photo = 2131821031;

    public static final int image_selector_save = 2131821032;

    public static final int image_selector_save_image_fail = 2131821033;

    public static final int image_selector_save_image_success = 2131821034;

    public static final int image_selector_take_photo_fail = 2131821035;

    public static final int image_selector_take_zero_photo = 2131821036;

    public static final int image_selector_tips_request_error = 2131821037;

    public static final int image_selector_tips_request_loading_data = 2131821038;

    public static final int image_selector_tips_request_no_data = 2131821039;

    public static final int image_selector_upload_media_fail = 2131821040;

    public static final int image_selector_upload_no_resource_tip = 2131821041;

    public static final int input_correct_phonenumber = 2131821042;

    public static final int input_dynamic_code = 2131821043;

    public static final int input_empty = 2131821044;

    public static final int input_new_pwd = 2131821045;

    public static final int invalid_account = 2131821046;

    public static final int invalid_email = 2131821047;

    public static final int invalid_login = 2131821048;

    public static final int js_sdk_error_code_media_invalid = 2131821050;

    public static final int js_sdk_error_code_media_not_exist = 2131821051;

    public static final int js_sdk_error_code_network_error = 2131821052;

    public static final int js_sdk_error_code_path_invalid = 2131821053;

    public static final int js_sdk_error_code_unknown_error = 2131821054;

    public static final int js_sdk_error_code_url_invalid = 2131821055;

    public static final int js_sdk_no_network = 2131821056;

    public static final int js_sdk_request_fail = 2131821057;

    public static final int keep_trial = 2131821058;

    public static final int last_login_type = 2131821059;

    public static final int load_image_error = 2131821061;

    public static final int loading_please_wait = 2131821062;

    public static final int loading_retry_wait_for_a_moment = 2131821063;

    /**
     * This name starts with a capital letter but sits among the "lo..." entries, so the order here
     * ignores case. Its ID, 2131820544, is lower than every lowercase-named field in this class.
     */
    public static final int LoginOutHujaingTitle = 2131820544;

    public static final int login = 2131821066;

    public static final int login_account = 2131821067;

    public static final int login_fail = 2131821068;

    public static final int login_guide = 2131821069;

    public static final int login_quavivik_account = 2131821070;

    public static final int login_password = 2131821071;

    public static final int login_pwd = 2131821072;

    public static final int login_shift = 2131821073;

    public static final int login_success = 2131821074;

    public static final int login_waiting = 2131821075;

    public static final int login_web_view_loading_fail = 2131821076;

    public static final int logining = 2131821077;

    public static final int logout = 2131821078;

    public static final int logout_current_account = 2131821079;

    public static final int logout_prompt = 2131821080;

    public static final int mail_empty = 2131821081;

    public static final int mask_code_error = 2131821082;

    public static final int maybe_new_quavivik_user = 2131821098;

    public static final int modify_name = 2131821116;

    public static final int modify_password = 2131821117;

    public static final int modify_password_success = 2131821118;

    public static final int modify_username_title = 2131821119;

    public static final int msg_cannot_modify_password = 2131821121;

    public static final int msg_invalid_char = 2131821122;

    public static final int msg_invalid_username = 2131821123;

    public static final int msg_modify_avatar_success = 2131821124;

    public static final int msg_modify_username_fail = 2131821125;

    public static final int msg_modify_username_success = 2131821126;

    public static final int msg_send_to = 2131821127;

    public static final int msg_user_name_has_invalid_char = 2131821128;

    public static final int msg_username_length_error = 2131821129;

    public static final int msg_username_unmodifable = 2131821130;

    public static final int my_account = 2131821166;

    public static final int my_account_label_avatar = 2131821167;

    public static final int my_account_label_huawei = 2131821168;

    public static final int my_account_label_nickname = 2131821169;

    public static final int my_account_label_onekey = 2131821170;

    public static final int my_account_label_password = 2131821171;

    public static final int my_account_label_phone = 2131821172;

    public static final int my_account_label_qq = 2131821173;

    public static final int my_account_label_sina = 2131821174;

    public static final int my_account_label_username = 2131821175;

    public static final int my_account_label_wx = 2131821176;

    public static final int my_account_secure_setting = 2131821177;

    public static final int networkIsUnavailable = 2131821178;

    public static final int next = 2131821179;

    public static final int no_email_and_phone_cant_find_pwd = 2131821180;

    public static final int no_login = 2131821181;

    public static final int no_permission = 2131821182;

    public static final int no_platform = 2131821183;

    /**
     * no_webchat and no_weibo are different IDs. Swapping them compiles without error but shows
     * the wrong text.
     */
    public static final int no_webchat = 2131821184;

    public static final int no_weibo = 2131821185;

    public static final int notBinding = 2131821186;

    public static final int not_implement_current_method = 2131821187;

    public static final int not_setted = 2131821188;

    public static final int old_password = 2131821256;

    public static final int open_email = 2131821257;

    public static final int operation_already_cancel = 2131821258;

    public static final int operation_fail = 2131821259;

    public static final int or = 2131821260;

    public static final int pass = 2131821261;

    public static final int password_empty = 2131821262;

    public static final int pay_password = 2131821268;

    public static final int permission_cancel = 2131821269;

    public static final int permission_close = 2131821270;

    public static final int permission_denied_msg_default = 2131821271;

    public static final int permission_deny = 2131821272;

    public static final int permission_hint_calendar = 2131821273;

    public static final int permission_hint_camera = 2131821274;

    public static final int permission_hint_contacts = 2131821275;

    public static final int permission_hint_location = 2131821276;

    public static final int permission_hint_microphone = 2131821277;

    public static final int permission_hint_phone = 2131821278;

    public static final int permission_hint_sensors = 2131821279;

    public static final int permission_hint_sms = 2131821280;

    public static final int permission_hint_storage = 2131821281;

    public static final int permission_hint_sys_alert_window = 2131821282;

    public static final int permission_hint_write_setting = 2131821283;

    public static final int permission_name = 2131821284;

    public static final int permission_need = 2131821285;

    public static final int permission_ok = 2131821286;

    public static final int permission_setting = 2131821287;

    /**
     * The permissionx_* IDs skip numbers, for example 2131821288 and then 2131821290. Nothing in
     * this class uses the skipped numbers, so no field here maps to them.
     */
    public static final int permissionx_access_background_location = 2131821288;

    public static final int permissionx_manage_external_storage = 2131821290;

    public static final int permissionx_system_alert_window = 2131821293;

    public static final int permissionx_write_settings = 2131821294;

    public static final int phone_register = 2131821295;

    public static final int pic_choose_from_gallery = 2131821296;

    public static final int pic_no_app = 2131821297;

    public static final int pic_no_camera = 2131821298;

    public static final int pic_no_gallery_app = 2131821299;

    public static final int pic_take_photo = 2131821300;

    public static final int please_input_correct_mobilenumber = 2131821301;

    /**
     * The field name is used exactly as written. Callers must match it to compile.
     */
    public static final int please_input_corrent_emailaddr = 2131821302;

    public static final int please_input_dynamic_code = 2131821303;

    public static final int please_input_mailaddr = 2131821304;

    public static final int please_input_phonenumber = 2131821305;

    public static final int please_input_valid_old_password = 2131821306;

    public static final int please_setting_pwd = 2131821307;

    public static final int psd_empty = 2131821308;

    public static final int pwd_length_wrong = 2131821309;

    public static final int qq = 2131821312;

    public static final int qq_login = 2131821313;

    public static final int qq_name = 2131821314;

    public static final int real_name_authentication = 2131821316;

    public static final int regetting_bind_info = 2131821318;

    public static final int register = 2131821319;

    public static final int register_account_login = 2131821320;

    public static final int register_by_mail_activie_hint = 2131821321;

    public static final int register_by_mail_unactivate_hint = 2131821322;

    public static final int register_fail = 2131821323;

    public static final int register_quavivik = 2131821324;

    /**
     * Like LoginOutHujaingTitle, this capitalised name is placed by the case-insensitive order.
     * Its ID, 2131820546, is below the lowercase range.
     */
    public static final int RegisterHujingTitle = 2131820546;

    public static final int register_mail = 2131821325;

    public static final int register_success = 2131821326;

    public static final int request_fail = 2131821327;

    public static final int request_success = 2131821328;

    public static final int reset_password_success = 2131821329;

    public static final int rule_password = 2131821330;

    public static final int screen_shot_share_ing = 2131821336;

    public static final int search_menu_title = 2131821337;

    public static final int secret = 2131821338;

    public static final int see_more = 2131821339;

    public static final int select_picture_null = 2131821342;

    public static final int sendfail_tryagain = 2131821343;

    public static final int sendsuccess_pleasecheck = 2131821344;

    public static final int set_password = 2131821345;

    public static final int set_password_success = 2131821346;

    public static final int setting_login_pwd = 2131821347;

    public static final int setting_new_pwd = 2131821348;

    public static final int setting_pwd = 2131821349;

    public static final int share_fail = 2131821351;

    public static final int share_panel_btn_cancel = 2131821353;

    public static final int share_result_toast_cancel = 2131821354;

    public static final int share_result_toast_fail = 2131821355;

    public static final int share_result_toast_no_share_function = 2131821356;

    public static final int share_result_toast_not_support = 2131821357;

    public static final int share_result_toast_refused = 2131821358;

    public static final int share_result_toast_success = 2131821359;

    public static final int share_success = 2131821360;

    public static final int share_title = 2131821361;

    public static final int share_title_qq_friend_default = 2131821362;

    public static final int share_title_qq_zone_default = 2131821363;

    public static final int share_title_to_social_network = 2131821364;

    public static final int share_title_to_weixin = 2131821365;

    public static final int share_title_weibo_default = 2131821366;

    public static final int share_title_wx_circle_default = 2131821367;

    public static final int share_title_wx_friend_default = 2131821368;

    public static final int share_toast_no_qq = 2131821369;

    public static final int share_toast_no_qzone = 2131821370;

    public static final int share_toast_no_weibo = 2131821371;

    public static final int share_toast_no_wx = 2131821372;

    public static final int share_toast_prepare = 2131821373;

    public static final int share_toast_request_img_error = 2131821374;

    public static final int sign_in = 2131821376;

    public static final int sina = 2131821377;

    public static final int sina_name = 2131821378;

    public static final int sms_mask_code_error = 2131821379;

    public static final int status_bar_notification_info_overflow = 2131821397;

    public static final int str_register_audio_tag = 2131821398;

    public static final int sureDelete = 2131821402;

    public static final int think_again = 2131821419;

    public static final int third_part_login = 2131821420;

    public static final int tips_privacy = 2131821422;

    public static final int to_be_canceled_modify_name = 2131821423;

    public static final int ui_toast_message_null = 2131821429;

    public static final int unauthorized = 2131821430;

    public static final int unbind_phone_num_confirm = 2131821431;

    public static final int unbind_success = 2131821432;

    public static final int unbindfail_tryagain = 2131821433;

    public static final int update_fail_tryagain = 2131821434;

    public static final int update_success_login = 2131821435;

    public static final int user_already_login = 2131821436;

    public static final int user_name = 2131821437;

    public static final int user_name_empty = 2131821438;

    public static final int user_name_mark = 2131821439;

    public static final int user_name_with_limit = 2131821440;

    public static final int user_privacy = 2131821441;

    public static final int username_empty = 2131821442;

    /**
     * The field name is used exactly as written. Changing it means updating every reference.
     */
    public static final int vaild_token_to_login = 2131821444;

    public static final int weak_pwd = 2131821446;

    public static final int web_browser_add_message_fail = 2131821447;

    public static final int web_browser_add_message_fail_no_login = 2131821448;

    public static final int web_browser_add_message_success = 2131821449;

    public static final int web_browser_default_title_name = 2131821450;

    public static final int web_browser_loading = 2131821451;

    public static final int web_browser_loading_fail = 2131821452;

    /**
     * This ID and web_browser_loading_fail are different resources. Code that wants the
     * transparent variant must use this field.
     */
    public static final int web_browser_loading_fail_transparent = 2131821453;

    public static final int web_browser_no_client = 2131821454;

    public static final int web_browser_no_network = 2131821455;

    public static final int web_browser_no_qq_client = 2131821456;

    public static final int web_browser_no_tencent_weibo_client = 2131821457;

    public static final int web_browser_no_wechat_client = 2131821458;

    public static final int web_browser_no_weibo_client = 2131821459;

    public static final int web_browser_refresh = 2131821460;

    public static final int web_browser_request_success = 2131821461;

    public static final int webchat_login = 2131821462;

    public static final int weibo = 2131821464;

    public static final int weibo_login = 2131821465;

    public static final int weixin = 2131821466;

    public static final int your_user_name = 2131821467;

    /**
     * The private constructor means no instance can be made. Callers only read the static IDs.
     */
    private R$string() {
    }
}
