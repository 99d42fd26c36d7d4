package com.quavivik.ocs.player;

/**
 * Holds view and tag identifiers as static final int constants. Each value follows the Android
 * resource id layout 0xPPTTEEEE: package byte 0x7f, type byte 0x09 shared by every entry here, and
 * a 16-bit entry index. The ids must stay unique within this class, because lookups such as
 * findViewById and setTag(int, Object) key on the whole int.
 */
public final class R$id
{

    /**
     * These are compile-time constants, so javac copies each value into every class that reads it.
     * If a value changes here, classes compiled earlier keep the old number until they are
     * rebuilt. Code outside this class should refer to the names, never to the literal numbers.
     */
    public static final int FILL = 0x7f09000b;

    public static final int HEIGHT = 0x7f09000f;

    public static final int NO_DEBUG = 0x7f090015;

    public static final int SHOW_ALL = 0x7f090019;

    public static final int SHOW_PATH = 0x7f09001a;

    public static final int SHOW_PROGRESS = 0x7f09001b;

    public static final int STROKE = 0x7f09001c;

    public static final int WIDTH = 0x7f090024;

    /**
     * Entries sorted by name need not have consecutive indices. For example, this entry is 0x25
     * and FILL is 0x0b. No code should derive one id from another by adding or subtracting.
     */
    public static final int accelerate = 0x7f090025;

    public static final int accessibility_action_clickable_span = 0x7f090026;

    /**
     * The accessibility_custom_action_N ids are sorted as strings, so _10 through _19 come before
     * _2. Their values therefore do not rise with N: _2 is 0x33 while _10 is 0x29. Code that needs
     * the id for action N must map N to the named constant explicitly and not compute an offset
     * from _0.
     */
    public static final int accessibility_custom_action_0 = 0x7f090027;

    public static final int accessibility_custom_action_1 = 0x7f090028;

    public static final int accessibility_custom_action_10 = 0x7f090029;

    public static final int accessibility_custom_action_11 = 0x7f09002a;

    public static final int accessibility_custom_action_12 = 0x7f09002b;

    public static final int accessibility_custom_action_13 = 0x7f09002c;

    public static final int accessibility_custom_action_14 = 0x7f09002d;

    public static final int accessibility_custom_action_15 = 0x7f09002e;

    public static final int accessibility_custom_action_16 = 0x7f09002f;

    public static final int accessibility_custom_action_17 = 0x7f090030;

    public static final int accessibility_custom_action_18 = 0x7f090031;

    public static final int accessibility_custom_action_19 = 0x7f090032;

    public static final int accessibility_custom_action_2 = 0x7f090033;

    public static final int accessibility_custom_action_20 = 0x7f090034;

    public static final int accessibility_custom_action_21 = 0x7f090035;

    public static final int accessibility_custom_action_22 = 0x7f090036;

    public static final int accessibility_custom_action_23 = 0x7f090037;

    public static final int accessibility_custom_action_24 = 0x7f090038;

    public static final int accessibility_custom_action_25 = 0x7f090039;

    public static final int accessibility_custom_action_26 = 0x7f09003a;

    public static final int accessibility_custom_action_27 = 0x7f09003b;

    public static final int accessibility_custom_action_28 = 0x7f09003c;

    public static final int accessibility_custom_action_29 = 0x7f09003d;

    public static final int accessibility_custom_action_3 = 0x7f09003e;

    public static final int accessibility_custom_action_30 = 0x7f09003f;

    public static final int accessibility_custom_action_31 = 0x7f090040;

    public static final int accessibility_custom_action_4 = 0x7f090041;

    public static final int accessibility_custom_action_5 = 0x7f090042;

    public static final int accessibility_custom_action_6 = 0x7f090043;

    public static final int accessibility_custom_action_7 = 0x7f090044;

    public static final int accessibility_custom_action_8 = 0x7f090045;

    public static final int accessibility_custom_action_9 = 0x7f090046;

    public static final int action0 = 0x7f090048;

    public static final int action_bar = 0x7f09004c;

    public static final int action_bar_activity_content = 0x7f09004d;

    public static final int action_bar_container = 0x7f09004f;

    public static final int action_bar_root = 0x7f090051;

    public static final int action_bar_shadow = 0x7f090052;

    public static final int action_bar_spinner = 0x7f090053;

    public static final int action_bar_subtitle = 0x7f090054;

    public static final int action_bar_title = 0x7f090055;

    public static final int action_container = 0x7f090056;

    public static final int action_context_bar = 0x7f090057;

    public static final int action_divider = 0x7f090058;

    public static final int action_image = 0x7f090059;

    public static final int action_menu_divider = 0x7f09005a;

    public static final int action_menu_presenter = 0x7f09005b;

    public static final int action_mode_bar = 0x7f09005c;

    public static final int action_mode_bar_stub = 0x7f09005d;

    public static final int action_mode_close_button = 0x7f09005e;

    public static final int action_settings = 0x7f09005f;

    public static final int action_text = 0x7f090060;

    public static final int actions = 0x7f090061;

    public static final int activity_chooser_view_content = 0x7f090062;

    public static final int add = 0x7f090063;

    public static final int alertTitle = 0x7f090064;

    public static final int aligned = 0x7f090065;

    public static final int always = 0x7f090068;

    /**
     * 解析视图
     */
    public static final int analysisLayout = 0x7f090069;

    /**
     * 解析标题
     */
    public static final int analysisTitle = 0x7f09006a;

    public static final int anim_tag = 0x7f09006b;

    public static final int animateToEnd = 0x7f09006c;

    public static final int animateToStart = 0x7f09006d;

    public static final int asConfigured = 0x7f090071;

    public static final int async = 0x7f090072;

    /**
     * 音频容器
     */
    public static final int audioContainer = 0x7f090073;

    public static final int autoComplete = 0x7f090075;

    public static final int autoCompleteToEnd = 0x7f090076;

    public static final int autoCompleteToStart = 0x7f090077;

    public static final int base_action_bar = 0x7f09007a;

    public static final int base_action_bar_action_back_txt = 0x7f09007b;

    public static final int base_action_bar_action_icon = 0x7f09007c;

    public static final int base_action_bar_action_icon_2 = 0x7f09007d;

    public static final int base_action_bar_action_icon_3 = 0x7f09007e;

    public static final int base_action_bar_action_progress_bar = 0x7f09007f;

    public static final int base_action_bar_action_txt = 0x7f090080;

    public static final int base_action_bar_back_icon = 0x7f090081;

    public static final int base_action_bar_custom = 0x7f090082;

    public static final int base_action_bar_right = 0x7f090083;

    public static final int base_action_bar_title = 0x7f090084;

    public static final int base_back_and_title_margin_view = 0x7f090085;

    public static final int base_content = 0x7f090086;

    public static final int baseline = 0x7f090087;

    public static final int beginning = 0x7f090089;

    public static final int blocking = 0x7f090093;

    public static final int bottom = 0x7f090095;

    /**
     * bottomRightLayout and bottom_right_layout are separate ids with different values, 0x96 and
     * 0x98. A view found under one name will not be found under the other.
     */
    public static final int bottomRightLayout = 0x7f090096;

    public static final int bottom_right_layout = 0x7f090098;

    public static final int bounce = 0x7f09009b;

    public static final int btnBack = 0x7f09009f;

    public static final int btnBackStudy = 0x7f0900a0;

    public static final int btnExitPlay = 0x7f0900a1;

    public static final int btnLayout = 0x7f0900a2;

    /**
     * 暂停按钮
     */
    public static final int btnPauseBottom = 0x7f0900a3;

    public static final int btnPlay = 0x7f0900a4;

    public static final int btnPlayBottom = 0x7f0900a5;

    public static final int btnReStudy = 0x7f0900a6;

    public static final int btnRetry = 0x7f0900a7;

    /**
     * 提交
     */
    public static final int btnSumbit = 0x7f0900a8;

    public static final int btn_action = 0x7f0900a9;

    public static final int btn_audioview_play = 0x7f0900aa;

    public static final int btn_back5 = 0x7f0900ab;

    public static final int btn_dialog_negative = 0x7f0900ae;

    public static final int btn_dialog_positive = 0x7f0900af;

    /**
     * 退出
     */
    public static final int btn_exit = 0x7f0900b0;

    public static final int btn_exit_play = 0x7f0900b1;

    /**
     * 下一页按钮
     */
    public static final int btn_next = 0x7f0900b4;

    public static final int btn_pass_page = 0x7f0900b7;

    public static final int btn_play = 0x7f0900b8;

    public static final int btn_pre = 0x7f0900b9;

    public static final int btn_refresh = 0x7f0900ba;

    public static final int btn_resize = 0x7f0900bc;

    public static final int btn_send = 0x7f0900be;

    public static final int btn_set_study = 0x7f0900bf;

    public static final int btn_speed = 0x7f0900c0;

    public static final int btn_submit_player = 0x7f0900c1;

    public static final int bullet_hell = 0x7f0900c3;

    public static final int buttonPanel = 0x7f0900c4;

    public static final int cancel_action = 0x7f0900cb;

    public static final int cancel_view = 0x7f0900cd;

    public static final int cb_barrage = 0x7f0900cf;

    /**
     * 一行
     */
    public static final int cb_line_one = 0x7f0900d0;

    public static final int cb_line_three = 0x7f0900d1;

    public static final int cb_line_two = 0x7f0900d2;

    public static final int cb_slide_gesture_page = 0x7f0900d3;

    public static final int cb_slide_gesture_progress = 0x7f0900d4;

    public static final int cb_word_search_close = 0x7f0900d5;

    public static final int cb_word_search_open = 0x7f0900d6;

    public static final int center = 0x7f0900d7;

    public static final int chain = 0x7f0900da;

    public static final int checkbox = 0x7f0900e0;

    public static final int checked = 0x7f0900e1;

    public static final int checked_image_view = 0x7f0900e2;

    /**
     * 选择视图
     */
    public static final int choiceLayout = 0x7f0900e9;

    public static final int choose_from_gallery = 0x7f0900ea;

    public static final int chronometer = 0x7f0900eb;

    public static final int collapseActionView = 0x7f0900f6;

    public static final int container = 0x7f0900fd;

    public static final int content = 0x7f0900fe;

    public static final int contentPanel = 0x7f0900ff;

    public static final int controlBar = 0x7f090104;

    /**
     * 弹幕
     */
    public static final int control_barrage = 0x7f090105;

    public static final int control_pane_container = 0x7f090106;

    public static final int control_play = 0x7f090107;

    public static final int controller = 0x7f090108;

    public static final int copyright_layout = 0x7f09010a;

    public static final int cos = 0x7f09010b;

    public static final int current = 0x7f09010e;

    public static final int custom = 0x7f090110;

    public static final int customPanel = 0x7f090111;

    public static final int custom_layout = 0x7f090112;

    public static final int data = 0x7f090114;

    public static final int data_request_folder_view = 0x7f090116;

    public static final int data_request_view = 0x7f090117;

    public static final int debug_panel_clear_image_view = 0x7f090119;

    public static final int debug_panel_close_image_view = 0x7f09011a;

    public static final int debug_panel_title = 0x7f09011b;

    public static final int decelerate = 0x7f09011c;

    public static final int decelerateAndComplete = 0x7f09011d;

    public static final int decor_content_parent = 0x7f09011e;

    public static final int default_activity_button = 0x7f09011f;

    public static final int delete = 0x7f090121;

    public static final int deltaRelative = 0x7f090122;

    public static final int dialog_button = 0x7f09012b;

    public static final int disableHome = 0x7f09012e;

    public static final int dragDown = 0x7f090137;

    public static final int dragEnd = 0x7f090138;

    public static final int dragLeft = 0x7f090139;

    public static final int dragRight = 0x7f09013a;

    public static final int dragStart = 0x7f09013b;

    public static final int dragUp = 0x7f09013c;

    public static final int dsv_dynamic = 0x7f09013e;

    public static final int easeIn = 0x7f09013f;

    public static final int easeInOut = 0x7f090140;

    public static final int easeOut = 0x7f090141;

    public static final int edit_query = 0x7f090144;

    public static final int ele_progress = 0x7f090147;

    public static final int empty_icon = 0x7f09014a;

    public static final int empty_tips = 0x7f09014b;

    public static final int end = 0x7f090150;

    public static final int end_padder = 0x7f090152;

    public static final int end_time = 0x7f090153;

    public static final int et_barrage = 0x7f090156;

    public static final int expand_activities_button = 0x7f090161;

    public static final int expandable_container = 0x7f090162;

    public static final int expandable_layout = 0x7f090163;

    public static final int expanded_menu = 0x7f090164;

    public static final int fail_text_view = 0x7f090166;

    public static final int first_description = 0x7f09016c;

    public static final int fl_btn = 0x7f090171;

    public static final int fl_landscape_play_pause_container = 0x7f090172;

    public static final int fl_lock_container = 0x7f090173;

    public static final int fl_portrait_play_pause = 0x7f090176;

    public static final int flip = 0x7f09017d;

    public static final int forever = 0x7f09017f;

    public static final int fragment_container_view_tag = 0x7f090180;

    public static final int fragment_view = 0x7f090181;

    public static final int frame_camera = 0x7f090183;

    public static final int frg_container = 0x7f090185;

    public static final int fullscreen = 0x7f090187;

    public static final int gesture_bright_layout = 0x7f090188;

    public static final int gesture_iv_player_bright = 0x7f090189;

    public static final int gesture_iv_player_volume = 0x7f09018a;

    public static final int gesture_iv_progress = 0x7f09018b;

    public static final int gesture_progress_bright = 0x7f09018c;

    public static final int gesture_progress_layout = 0x7f09018d;

    public static final int gesture_progress_volume = 0x7f09018e;

    public static final int gesture_volume_layout = 0x7f09018f;

    public static final int geture_tv_progress_time = 0x7f090190;

    public static final int glide_custom_view_target_tag = 0x7f090193;

    public static final int gone = 0x7f090194;

    public static final int group_divider = 0x7f090197;

    public static final int header_bar = 0x7f0901a5;

    /**
     * Ids with a _tag suffix are used as keys for View.setTag(int, Object). The platform only
     * accepts keys with a nonzero package byte, and 0x7f meets that rule, so these must stay
     * resource ids rather than arbitrary ints.
     */
    public static final int hj_imageloader_tag_uri = 0x7f0901b9;

    public static final int hj_web_browser_log_container = 0x7f0901ba;

    public static final int hj_web_view_layout = 0x7f0901bb;

    public static final int hjs_left_back_btn = 0x7f0901bc;

    public static final int home = 0x7f0901be;

    public static final int homeAsUp = 0x7f0901bf;

    public static final int honorRequest = 0x7f0901c0;

    public static final int ib_close = 0x7f0901c4;

    public static final int icon = 0x7f0901c5;

    public static final int icon_group = 0x7f0901c7;

    public static final int ifRoom = 0x7f0901c8;

    public static final int ignore = 0x7f0901c9;

    public static final int ignoreRequest = 0x7f0901ca;

    public static final int image = 0x7f0901cb;

    public static final int image_number = 0x7f0901cc;

    public static final int image_view = 0x7f0901cd;

    public static final int images_folder_bg = 0x7f0901ce;

    public static final int imgContainer = 0x7f0901d0;

    public static final int imgContent = 0x7f0901d1;

    public static final int imgRight = 0x7f0901d2;

    public static final int imgViewer = 0x7f0901d3;

    public static final int imgWrong = 0x7f0901d4;

    public static final int img_barrage_write = 0x7f0901d5;

    public static final int img_camera = 0x7f0901d6;

    public static final int img_camera_cover = 0x7f0901d7;

    public static final int imv_bg = 0x7f0901da;

    public static final int imv_close = 0x7f0901db;

    public static final int imv_cursor = 0x7f0901dc;

    public static final int imv_loading = 0x7f0901dd;

    public static final int imv_record = 0x7f0901de;

    public static final int imv_restart = 0x7f0901df;

    public static final int imv_sample = 0x7f0901e0;

    public static final int imv_time_tip = 0x7f0901e1;

    public static final int imv_voice = 0x7f0901e2;

    public static final int info = 0x7f0901e5;

    public static final int invisible = 0x7f0901e6;

    public static final int italic = 0x7f0901e8;

    public static final int item_extra_view = 0x7f0901e9;

    /**
     * 图标
     */
    public static final int item_icon = 0x7f0901ea;

    public static final int item_qq_friend = 0x7f0901eb;

    public static final int item_qq_zone = 0x7f0901ec;

    public static final int item_sina_weibo = 0x7f0901ed;

    public static final int item_title = 0x7f0901ee;

    public static final int item_wx_circle = 0x7f0901f0;

    public static final int item_wx_friend = 0x7f0901f1;

    public static final int ivAudioController = 0x7f0901f2;

    public static final int iv_back = 0x7f0901f3;

    public static final int iv_back_five_second = 0x7f0901f4;

    public static final int iv_bg = 0x7f0901f5;

    public static final int iv_cancel = 0x7f0901f6;

    public static final int iv_close = 0x7f0901f7;

    public static final int iv_exit_full_screen = 0x7f0901f9;

    public static final int iv_forward_five_second = 0x7f0901fa;

    public static final int iv_hand1 = 0x7f0901fc;

    public static final int iv_hand2 = 0x7f0901fd;

    public static final int iv_landscape_pause = 0x7f0901fe;

    public static final int iv_landscape_play = 0x7f0901ff;

    public static final int iv_loading = 0x7f090200;

    public static final int iv_lock = 0x7f090201;

    public static final int iv_more = 0x7f090204;

    public static final int iv_page_down = 0x7f090205;

    public static final int iv_page_up = 0x7f090206;

    public static final int iv_portrait_fullscreen = 0x7f090207;

    public static final int iv_portrait_pause = 0x7f090208;

    public static final int iv_portrait_play = 0x7f090209;

    public static final int iv_question = 0x7f09020a;

    public static final int iv_share = 0x7f09020b;

    public static final int iv_speed = 0x7f09020c;

    public static final int iv_summarypage_cccat_done = 0x7f09020d;

    public static final int iv_title = 0x7f09020f;

    public static final int iv_unlock = 0x7f090211;

    public static final int iv_word_switch = 0x7f090212;

    public static final int js_activity_root_view = 0x7f090213;

    public static final int jumpToEnd = 0x7f090214;

    public static final int jumpToStart = 0x7f090215;

    public static final int layout = 0x7f09021b;

    public static final int left = 0x7f09021e;

    public static final int left_button = 0x7f090220;

    public static final int line1 = 0x7f090224;

    public static final int line3 = 0x7f090225;

    public static final int line_checkbox_wrapper = 0x7f090226;

    public static final int linear = 0x7f090227;

    public static final int listMode = 0x7f090228;

    public static final int listView = 0x7f090229;

    public static final int list_item = 0x7f09022a;

    public static final int ll = 0x7f09022b;

    public static final int ll_center = 0x7f09022c;

    public static final int ll_control_content = 0x7f09022e;

    /**
     * 流畅度
     */
    public static final int ll_fluency = 0x7f090234;

    /**
     * 完整度
     */
    public static final int ll_integrity = 0x7f090235;

    /**
     * 弹幕设置 弹幕条数
     */
    public static final int ll_line_one = 0x7f090236;

    /**
     * 弹幕设置 弹幕条数
     */
    public static final int ll_line_three = 0x7f090237;

    /**
     * 弹幕设置 弹幕条数
     */
    public static final int ll_line_two = 0x7f090238;

    public static final int ll_main_view = 0x7f09023a;

    public static final int ll_page = 0x7f09023b;

    public static final int ll_progress = 0x7f09023d;

    public static final int ll_pronuciation = 0x7f09023e;

    public static final int ll_sample = 0x7f09023f;

    public static final int ll_search_word_close = 0x7f090240;

    public static final int ll_search_word_open = 0x7f090241;

    public static final int ll_slide_gesture_layout = 0x7f090242;

    public static final int ll_small_view = 0x7f090243;

    public static final int ll_summaryPage_cccatdone = 0x7f090244;

    public static final int ll_summaryPage_container = 0x7f090245;

    public static final int ll_summaryPage_rating = 0x7f090246;

    public static final int loadingLayout = 0x7f09024e;

    public static final int loadingWidgetView = 0x7f09024f;

    public static final int loading_bar = 0x7f090250;

    public static final int loading_icon = 0x7f090251;

    public static final int loading_progress_bar = 0x7f090253;

    public static final int loading_round_progress_bar = 0x7f090254;

    public static final int loading_round_progress_layout = 0x7f090255;

    public static final int loading_round_text_view = 0x7f090256;

    public static final int loading_text_view = 0x7f090258;

    public static final int loading_tips = 0x7f090259;

    public static final int loading_view = 0x7f09025a;

    public static final int log_list_view = 0x7f09025b;

    public static final int logo_image_view = 0x7f09025d;

    public static final int lv_speed = 0x7f090260;

    public static final int mainScrollView = 0x7f090261;

    public static final int main_container = 0x7f090262;

    public static final int mask_layout = 0x7f090263;

    public static final int media_actions = 0x7f09027a;

    public static final int media_control_root = 0x7f09027b;

    public static final int mediacontroller_progress = 0x7f09027c;

    public static final int message = 0x7f09027d;

    public static final int messageText = 0x7f09027e;

    public static final int middle = 0x7f09027f;

    public static final int minWidgetImageView = 0x7f090280;

    public static final int motion_base = 0x7f09028f;

    public static final int multiply = 0x7f0902a8;

    public static final int myTxt = 0x7f0902a9;

    public static final int my_album_textview = 0x7f0902af;

    public static final int my_album_view = 0x7f0902b0;

    public static final int name = 0x7f0902b1;

    public static final int negativeBtn = 0x7f0902b3;

    public static final int negativeLayout = 0x7f0902b4;

    public static final int never = 0x7f0902b5;

    public static final int none = 0x7f0902bf;

    public static final int normal = 0x7f0902c0;

    public static final int not_wifi_dialog_view = 0x7f0902c3;

    public static final int notification_background = 0x7f0902c4;

    public static final int notification_main_column = 0x7f0902c5;

    public static final int notification_main_column_container = 0x7f0902c6;

    public static final int number = 0x7f0902c7;

    public static final int ocs_emphasize_effect_anim = 0x7f0902c8;

    public static final int ocs_glide_tag_id = 0x7f0902c9;

    public static final int ocsplayer_view = 0x7f0902ca;

    public static final int off = 0x7f0902cb;

    public static final int on = 0x7f0902cc;

    public static final int options = 0x7f0902d2;

    public static final int orderText = 0x7f0902d3;

    public static final int packed = 0x7f0902d7;

    public static final int page = 0x7f0902d8;

    public static final int pager_mainpage_container = 0x7f0902d9;

    public static final int parent = 0x7f0902db;

    public static final int parentPanel = 0x7f0902dc;

    public static final int parentRelative = 0x7f0902dd;

    public static final int path = 0x7f0902e4;

    public static final int pathRelative = 0x7f0902e5;

    public static final int pause = 0x7f0902e6;

    public static final int pb_correct = 0x7f0902e8;

    public static final int pb_fluency = 0x7f0902e9;

    public static final int pb_integrity = 0x7f0902ea;

    public static final int percent = 0x7f0902ec;

    public static final int permissionIcon = 0x7f0902ed;

    public static final int permissionText = 0x7f0902ee;

    public static final int permissionsLayout = 0x7f0902ef;

    public static final int player_alert_dialog = 0x7f0902f3;

    public static final int player_box = 0x7f0902f4;

    public static final int player_btn_resume_play = 0x7f0902f5;

    public static final int player_control = 0x7f0902f6;

    public static final int player_item_layout = 0x7f0902f7;

    public static final int player_loading = 0x7f0902f8;

    public static final int player_not_wifi_tips = 0x7f0902f9;

    public static final int player_root = 0x7f0902fa;

    public static final int player_top_bar = 0x7f0902fb;

    public static final int position = 0x7f0902fc;

    public static final int positiveBtn = 0x7f0902fd;

    public static final int positiveLayout = 0x7f0902fe;

    public static final int postLayout = 0x7f0902ff;

    public static final int progress = 0x7f090300;

    public static final int progress_bar = 0x7f090304;

    public static final int progress_circular = 0x7f090305;

    public static final int progress_horizontal = 0x7f090306;

    public static final int radio = 0x7f09031d;

    /**
     * 设置播放器样式
     */
    public static final int rb_content_player = 0x7f090324;

    /**
     * 设置播放器样式
     */
    public static final int rb_design_player = 0x7f090325;

    /**
     * The speed radio ids are distinct values. A checked-change handler has to compare against
     * each one; their order in this class does not define any ordering of speeds.
     */
    public static final int rb_speed_05 = 0x7f090326;

    public static final int rb_speed_08 = 0x7f090327;

    public static final int rb_speed_1 = 0x7f090328;

    public static final int rb_speed_12 = 0x7f090329;

    public static final int rb_speed_15 = 0x7f09032a;

    public static final int rb_speed_2 = 0x7f09032b;

    /**
     * 设置播放器样式
     */
    public static final int rb_teacher_player = 0x7f09032c;

    public static final int read_add_word_book = 0x7f09032d;

    public static final int read_error_message = 0x7f09032e;

    public static final int read_error_root_layout = 0x7f09032f;

    public static final int read_error_word = 0x7f090330;

    public static final int read_root_layout = 0x7f090331;

    public static final int read_word = 0x7f090332;

    public static final int read_word_book_time = 0x7f090333;

    public static final int read_word_bottom_arrow = 0x7f090334;

    public static final int read_word_details = 0x7f090335;

    public static final int read_word_error_bottom_arrow = 0x7f090336;

    public static final int read_word_error_top_arrow = 0x7f090337;

    public static final int read_word_group = 0x7f090338;

    public static final int read_word_item_layout = 0x7f090339;

    public static final int read_word_popup_content = 0x7f09033a;

    public static final int read_word_popup_img_playsound = 0x7f09033b;

    public static final int read_word_popup_layout_symbol = 0x7f09033c;

    public static final int read_word_popup_tv_symbol = 0x7f09033d;

    public static final int read_word_popup_tv_type = 0x7f09033e;

    public static final int read_word_top_arrow = 0x7f09033f;

    public static final int read_word_vp = 0x7f090340;

    public static final int real_text = 0x7f090341;

    public static final int rectangles = 0x7f090342;

    public static final int refreshWidgetView = 0x7f090343;

    public static final int restvolley_image_imageview_tag = 0x7f090347;

    public static final int reverseSawtooth = 0x7f090349;

    public static final int right = 0x7f09034a;

    public static final int right_button = 0x7f09034c;

    public static final int right_icon = 0x7f09034d;

    public static final int right_side = 0x7f09034e;

    public static final int rl_center = 0x7f09034f;

    public static final int rl_center1 = 0x7f090350;

    public static final int rl_center2 = 0x7f090351;

    public static final int rl_control_container = 0x7f090354;

    public static final int rl_landscape_control_container = 0x7f090355;

    public static final int rl_play_record = 0x7f090356;

    public static final int rl_restart = 0x7f090357;

    /**
     * 根节点id
     */
    public static final int rl_root = 0x7f090358;

    public static final int root_view = 0x7f09035a;

    public static final int round_progress_score = 0x7f09035b;

    public static final int save_image_button = 0x7f090360;

    public static final int sawtooth = 0x7f090363;

    public static final int sb_audioview_progress = 0x7f090364;

    public static final int screen = 0x7f090366;

    public static final int scrollIndicatorDown = 0x7f090368;

    public static final int scrollIndicatorUp = 0x7f090369;

    public static final int scrollView = 0x7f09036a;

    public static final int search_badge = 0x7f09036c;

    public static final int search_bar = 0x7f09036d;

    public static final int search_button = 0x7f09036e;

    public static final int search_close_btn = 0x7f09036f;

    public static final int search_edit_frame = 0x7f090370;

    public static final int search_go_btn = 0x7f090371;

    public static final int search_mag_icon = 0x7f090372;

    public static final int search_plate = 0x7f090373;

    public static final int search_src_text = 0x7f090374;

    public static final int search_voice_btn = 0x7f090375;

    public static final int second_description = 0x7f090376;

    public static final int seek_bar = 0x7f090378;

    public static final int select_dialog_listview = 0x7f09037c;

    public static final int select_menu_copy = 0x7f09037d;

    public static final int select_menu_translate = 0x7f09037e;

    public static final int select_ok_button = 0x7f09037f;

    public static final int select_picture_folder_listview = 0x7f090380;

    public static final int select_picture_girdview = 0x7f090381;

    public static final int share_panel_dialog = 0x7f090386;

    public static final int share_title = 0x7f090387;

    public static final int shortcut = 0x7f09038a;

    public static final int showCustom = 0x7f09038b;

    public static final int showHome = 0x7f09038c;

    public static final int showTitle = 0x7f09038d;

    public static final int sin = 0x7f090392;

    public static final int space = 0x7f09039e;

    public static final int space_landscape1 = 0x7f09039f;

    public static final int space_landscape2 = 0x7f0903a0;

    public static final int spacer = 0x7f0903a1;

    public static final int special_effects_controller_view_tag = 0x7f0903a2;

    public static final int speed_player_layout = 0x7f0903a3;

    public static final int spinner_of_album_text_image_view = 0x7f0903a4;

    public static final int spline = 0x7f0903a5;

    public static final int split_action_bar = 0x7f0903a6;

    public static final int spread = 0x7f0903a7;

    public static final int spread_inside = 0x7f0903a8;

    public static final int square = 0x7f0903aa;

    public static final int src_atop = 0x7f0903ab;

    public static final int src_in = 0x7f0903ac;

    public static final int src_over = 0x7f0903ad;

    public static final int standard = 0x7f0903b4;

    public static final int start = 0x7f0903b5;

    public static final int startHorizontal = 0x7f0903b6;

    public static final int startVertical = 0x7f0903b8;

    public static final int staticLayout = 0x7f0903b9;

    public static final int staticPostLayout = 0x7f0903ba;

    public static final int status_bar_latest_event_content = 0x7f0903bb;

    public static final int step_one = 0x7f0903bc;

    public static final int step_two = 0x7f0903bd;

    public static final int stop = 0x7f0903be;

    public static final int submenuarrow = 0x7f0903c0;

    public static final int submit_area = 0x7f0903c1;

    public static final int super_base_content = 0x7f0903c3;

    public static final int switch_btn = 0x7f0903c5;

    public static final int sword_close_btn = 0x7f0903c8;

    public static final int sword_ll_group = 0x7f0903c9;

    public static final int sword_popup_bottom_arrow = 0x7f0903ca;

    public static final int sword_popup_cbox_lang = 0x7f0903cb;

    public static final int sword_popup_content = 0x7f0903cc;

    public static final int sword_popup_img_icon = 0x7f0903cd;

    public static final int sword_popup_img_playsound = 0x7f0903ce;

    public static final int sword_popup_layout_symbol = 0x7f0903cf;

    public static final int sword_popup_line = 0x7f0903d0;

    public static final int sword_popup_ll_langgroup = 0x7f0903d1;

    public static final int sword_popup_top_arrow = 0x7f0903d2;

    public static final int sword_popup_tv_loading = 0x7f0903d3;

    public static final int sword_popup_tv_more = 0x7f0903d4;

    public static final int sword_popup_tv_symbol = 0x7f0903d5;

    public static final int sword_popup_tv_title = 0x7f0903d6;

    public static final int sword_popup_tv_type = 0x7f0903d7;

    public static final int sword_text_nodata = 0x7f0903d8;

    public static final int sword_translation_content_drag = 0x7f0903d9;

    public static final int sword_translation_content_show = 0x7f0903da;

    public static final int sword_translation_content_viewgroup = 0x7f0903db;

    public static final int sword_translation_source = 0x7f0903dc;

    public static final int sword_tv_lang_de = 0x7f0903dd;

    public static final int sword_tv_lang_en = 0x7f0903de;

    public static final int sword_tv_lang_es = 0x7f0903df;

    public static final int sword_tv_lang_fr = 0x7f0903e0;

    public static final int sword_tv_lang_jp = 0x7f0903e1;

    public static final int tabMode = 0x7f0903e2;

    public static final int tag_accessibility_actions = 0x7f0903e6;

    public static final int tag_accessibility_clickable_spans = 0x7f0903e7;

    public static final int tag_accessibility_heading = 0x7f0903e8;

    public static final int tag_accessibility_pane_title = 0x7f0903e9;

    public static final int tag_on_apply_window_listener = 0x7f0903ea;

    public static final int tag_on_receive_content_listener = 0x7f0903eb;

    public static final int tag_on_receive_content_mime_types = 0x7f0903ec;

    public static final int tag_screen_reader_focusable = 0x7f0903ed;

    public static final int tag_state_description = 0x7f0903ee;

    public static final int tag_text_view = 0x7f0903ef;

    public static final int tag_transition_group = 0x7f0903f0;

    public static final int tag_unhandled_key_event_manager = 0x7f0903f1;

    public static final int tag_unhandled_key_listeners = 0x7f0903f2;

    public static final int tag_window_insets_animation_callback = 0x7f0903f3;

    public static final int take_photo = 0x7f0903f4;

    public static final int text = 0x7f0903f9;

    public static final int text2 = 0x7f0903fb;

    public static final int textSpacerNoButtons = 0x7f0903ff;

    public static final int textSpacerNoTitle = 0x7f090400;

    public static final int textView = 0x7f090403;

    public static final int time = 0x7f09040e;

    public static final int time_current = 0x7f09040f;

    public static final int time_devide = 0x7f090410;

    public static final int timer_progress_bar = 0x7f090411;

    public static final int tip_group = 0x7f090413;

    public static final int tip_icon = 0x7f090414;

    public static final int title = 0x7f090415;

    public static final int titleDividerNoCustom = 0x7f090416;

    public static final int title_template = 0x7f090418;

    public static final int top = 0x7f09041a;

    public static final int topPanel = 0x7f09041b;

    /**
     * topRightLayout and top_right_layout are different ids, 0x1c and 0x1e, just like the
     * bottom-right pair.
     */
    public static final int topRightLayout = 0x7f09041c;

    public static final int top_download_layout = 0x7f09041d;

    public static final int top_right_layout = 0x7f09041e;

    public static final int topbar = 0x7f090420;

    public static final int topbar_pane_container = 0x7f090421;

    public static final int total = 0x7f090422;

    public static final int translat_result_item_original_text = 0x7f09042c;

    public static final int translat_result_item_translation = 0x7f09042d;

    public static final int triangle = 0x7f09042e;

    public static final int tvAnalysis = 0x7f09042f;

    public static final int tvErrorMsg = 0x7f090430;

    public static final int tvTitle = 0x7f090431;

    public static final int tv_answer_title = 0x7f090432;

    public static final int tv_audioview_time = 0x7f090433;

    public static final int tv_correct = 0x7f090434;

    public static final int tv_error_message = 0x7f090437;

    public static final int tv_fluency = 0x7f090438;

    public static final int tv_integrity = 0x7f090439;

    public static final int tv_landscape_evaluate = 0x7f09043a;

    public static final int tv_loading = 0x7f09043b;

    public static final int tv_message = 0x7f09043d;

    public static final int tv_msg = 0x7f09043f;

    public static final int tv_number = 0x7f090440;

    public static final int tv_play_time = 0x7f090441;

    public static final int tv_record_time = 0x7f090446;

    public static final int tv_retry = 0x7f090447;

    public static final int tv_right_key = 0x7f090448;

    public static final int tv_score = 0x7f09044a;

    public static final int tv_speed = 0x7f09044b;

    public static final int tv_speed_3 = 0x7f09044c;

    public static final int tv_summarypage_rate = 0x7f09044d;

    public static final int tv_summarypage_rate_title = 0x7f09044e;

    public static final int tv_summarypage_score = 0x7f09044f;

    public static final int tv_summarypage_score_title = 0x7f090450;

    public static final int tv_text = 0x7f090452;

    public static final int tv_title = 0x7f090453;

    public static final int txtOption = 0x7f090458;

    public static final int txtTips = 0x7f090459;

    public static final int txtTitle = 0x7f09045a;

    public static final int unchecked = 0x7f09045d;

    public static final int uniform = 0x7f09045e;

    public static final int up = 0x7f090460;

    public static final int useLogo = 0x7f090461;

    /**
     * 视频播放容器
     */
    public static final int videoContainer = 0x7f090470;

    /**
     * 视频播放标记view
     */
    public static final int videoMarkView = 0x7f090471;

    /**
     * 视频播放View
     */
    public static final int videoView = 0x7f090472;

    public static final int view_pager_fixed = 0x7f090475;

    public static final int view_space = 0x7f090476;

    public static final int view_tree_lifecycle_owner = 0x7f090479;

    public static final int view_tree_saved_state_registry_owner = 0x7f09047b;

    public static final int view_tree_view_model_store_owner = 0x7f09047c;

    public static final int visible = 0x7f09047d;

    public static final int visible_removing_fragment_view_tag = 0x7f09047e;

    public static final int viwContainer = 0x7f09047f;

    public static final int web_browse_close_button = 0x7f090483;

    public static final int web_browser_debug_panel = 0x7f090484;

    public static final int web_browser_fail_view = 0x7f090485;

    public static final int web_view = 0x7f090486;

    public static final int web_view_debug_panel = 0x7f090487;

    public static final int web_view_retry_button = 0x7f090488;

    public static final int webview = 0x7f090489;

    public static final int whiteboard = 0x7f09048b;

    public static final int widgetWebView = 0x7f09048c;

    public static final int withText = 0x7f09048f;

    public static final int word_layout = 0x7f090491;

    public static final int wrap = 0x7f090492;

    public static final int wrap_content = 0x7f090493;

    public static final int wv_webview = 0x7f090495;

    /**
     * The private constructor stops instantiation. The class only exposes static constants, and
     * being final, it cannot be subclassed.
     */
    private R$id ()
    {
    }
}
