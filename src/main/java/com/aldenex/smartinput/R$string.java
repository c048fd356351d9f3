package com.aldenex.smartinput;

/** <p>Automatically generated file. DO NOT MODIFY
 *
 * @aapt_package com.aldenex.smartinput
 */
public final class R$string {
  /**
   * The private constructor keeps this holder of static constants from being instantiated. No
   * member reads instance state, so no instance is ever needed.
   */
  private R$string() {}

  /**
   * Each value is an Android resource ID in the 0xPPTTEEEE layout: PP is the package byte, TT the
   * resource type and EEEE the entry index. Every string here starts with 0x7f11, so all of them
   * sit in one type block with one numbering sequence.
   */
  public static final int abc_action_bar_home_description = 0x7f110000;

  public static final int abc_action_bar_up_description = 0x7f110001;

  public static final int abc_action_menu_overflow_description = 0x7f110002;

  public static final int abc_action_mode_done = 0x7f110003;

  public static final int abc_activity_chooser_view_see_all = 0x7f110004;

  public static final int abc_activitychooserview_choose_application = 0x7f110005;

  public static final int abc_capital_off = 0x7f110006;

  public static final int abc_capital_on = 0x7f110007;

  public static final int abc_menu_alt_shortcut_label = 0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static final int abc_menu_function_shortcut_label = 0x7f11000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static final int abc_menu_space_shortcut_label = 0x7f11000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f110010;

  public static final int abc_prepend_shortcut_label = 0x7f110011;

  public static final int abc_search_hint = 0x7f110012;

  public static final int abc_searchview_description_clear = 0x7f110013;

  public static final int abc_searchview_description_query = 0x7f110014;

  public static final int abc_searchview_description_search = 0x7f110015;

  public static final int abc_searchview_description_submit = 0x7f110016;

  public static final int abc_searchview_description_voice = 0x7f110017;

  public static final int abc_shareactionprovider_share_with = 0x7f110018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

  public static final int abc_toolbar_collapse_description = 0x7f11001a;

  public static final int about_text = 0x7f11001b;

  public static final int accessibility_desc = 0x7f11001c;

  public static final int accessibility_tip = 0x7f11001d;

  public static final int all_media = 0x7f11001e;

  public static final int all_rights_reserved = 0x7f11001f;

  public static final int all_video = 0x7f110020;

  /**
   * Worked example: 0x7f110021 splits into package 0x7f, type 0x11 and entry 0x0021, which is
   * entry 33 of the string block. The IDs run consecutively in name order from entry 0, so they
   * are build output, not fixed values. Never write one to preferences, files or a network message
   * to be read back by another build; look the resource up through this field each time.
   */
  public static final int app_name = 0x7f110021;

  public static final int appbar_scrolling_view_behavior = 0x7f110022;

  public static final int bottom_sheet_behavior = 0x7f110023;

  public static final int brvah_load_complete = 0x7f110024;

  public static final int brvah_load_end = 0x7f110025;

  public static final int brvah_load_failed = 0x7f110026;

  public static final int brvah_loading = 0x7f110027;

  public static final int character_counter_content_description = 0x7f110028;

  public static final int character_counter_overflowed_content_description = 0x7f110029;

  public static final int character_counter_pattern = 0x7f11002a;

  public static final int chip_text = 0x7f11002b;

  public static final int clear_text_end_icon_content_description = 0x7f11002c;

  public static final int common_color = 0x7f11002d;

  public static final int confirm = 0x7f11002e;

  public static final int confirm_msg = 0x7f11002f;

  public static final int copy = 0x7f110030;

  public static final int error_icon_content_description = 0x7f110031;

  public static final int expand_button_title = 0x7f110032;

  public static final int exposed_dropdown_menu_content_description = 0x7f110033;

  public static final int fab_transformation_scrim_behavior = 0x7f110034;

  public static final int fab_transformation_sheet_behavior = 0x7f110035;

  public static final int first_fragment_label = 0x7f110036;

  public static final int first_step = 0x7f110037;

  public static final int first_step_tips = 0x7f110038;

  public static final int hello_first_fragment = 0x7f110039;

  public static final int hello_second_fragment = 0x7f11003a;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f11003b;

  public static final int icon_content_description = 0x7f11003c;

  public static final int image_num = 0x7f11003d;

  public static final int image_picker = 0x7f11003e;

  public static final int image_select = 0x7f11003f;

  public static final int item_view_role_description = 0x7f110040;

  public static final int live_first_step = 0x7f110041;

  public static final int live_first_step_tips = 0x7f110042;

  public static final int live_second_step = 0x7f110043;

  public static final int live_second_step_tips = 0x7f110044;

  public static final int live_success_tips = 0x7f110045;

  public static final int material_slider_range_end = 0x7f110046;

  public static final int material_slider_range_start = 0x7f110047;

  /**
   * Names with any prefix share the same package byte 0x7f and the same consecutive sequence as
   * the plain names around them. A prefix does not get its own ID range, so no code should test an
   * ID against a range to guess where its string came from.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f110048;

  public static final int mtrl_chip_close_icon_content_description = 0x7f110049;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f11004a;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f11004b;

  public static final int mtrl_picker_a11y_next_month = 0x7f11004c;

  public static final int mtrl_picker_a11y_prev_month = 0x7f11004d;

  public static final int mtrl_picker_announce_current_selection = 0x7f11004e;

  public static final int mtrl_picker_cancel = 0x7f11004f;

  public static final int mtrl_picker_confirm = 0x7f110050;

  public static final int mtrl_picker_date_header_selected = 0x7f110051;

  public static final int mtrl_picker_date_header_title = 0x7f110052;

  public static final int mtrl_picker_date_header_unselected = 0x7f110053;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f110054;

  public static final int mtrl_picker_invalid_format = 0x7f110055;

  public static final int mtrl_picker_invalid_format_example = 0x7f110056;

  public static final int mtrl_picker_invalid_format_use = 0x7f110057;

  public static final int mtrl_picker_invalid_range = 0x7f110058;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f110059;

  public static final int mtrl_picker_out_of_range = 0x7f11005a;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f11005b;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f11005c;

  public static final int mtrl_picker_range_header_selected = 0x7f11005d;

  public static final int mtrl_picker_range_header_title = 0x7f11005e;

  public static final int mtrl_picker_range_header_unselected = 0x7f11005f;

  public static final int mtrl_picker_save = 0x7f110060;

  public static final int mtrl_picker_text_input_date_hint = 0x7f110061;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110062;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110063;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f110064;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f110065;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f110066;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110067;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f110068;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110069;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f11006a;

  public static final int next = 0x7f11006b;

  public static final int not_set = 0x7f11006c;

  public static final int online_service = 0x7f11006d;

  public static final int password_toggle_content_description = 0x7f11006e;

  public static final int path_password_eye = 0x7f11006f;

  public static final int path_password_eye_mask_strike_through = 0x7f110070;

  public static final int path_password_eye_mask_visible = 0x7f110071;

  public static final int path_password_strike_through = 0x7f110072;

  public static final int permission_tip = 0x7f110073;

  public static final int preference_copied = 0x7f110074;

  public static final int previous = 0x7f110075;

  public static final int ptr_last_updated = 0x7f110076;

  public static final int ptr_loading = 0x7f110077;

  public static final int ptr_pull_to_refresh = 0x7f110078;

  public static final int ptr_release_to_refresh = 0x7f110079;

  public static final int scanner_image = 0x7f11007a;

  public static final int scanner_image_no_found = 0x7f11007b;

  public static final int search_menu_title = 0x7f11007c;

  public static final int second_fragment_label = 0x7f11007d;

  public static final int second_step = 0x7f11007e;

  public static final int second_step_tips = 0x7f11007f;

  public static final int select_image_max = 0x7f110080;

  public static final int single_type_choose = 0x7f110081;

  public static final int splash_focus = 0x7f110082;

  public static final int start_keyboard_success_tips = 0x7f110083;

  public static final int status_bar_notification_info_overflow = 0x7f110084;

  public static final int summary_collapsed_preference_list = 0x7f110085;

  public static final int take_photo = 0x7f110086;

  public static final int title_activity_complaint = 0x7f110087;

  /**
   * A resource name becomes a Java field name exactly as written, so it must be a valid
   * identifier. This one works only because the leading letters and underscore come before the
   * digits; a name starting with a digit could not appear here.
   */
  public static final int tt_00_00 = 0x7f110088;

  public static final int tt_ad = 0x7f110089;

  public static final int tt_ad_logo_txt = 0x7f11008a;

  public static final int tt_app_name = 0x7f11008b;

  public static final int tt_app_privacy_dialog_title = 0x7f11008c;

  public static final int tt_appdownloader_button_cancel_download = 0x7f11008d;

  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f11008e;

  public static final int tt_appdownloader_button_start_now = 0x7f11008f;

  public static final int tt_appdownloader_download_percent = 0x7f110090;

  public static final int tt_appdownloader_download_remaining = 0x7f110091;

  public static final int tt_appdownloader_download_unknown_title = 0x7f110092;

  public static final int tt_appdownloader_duration_hours = 0x7f110093;

  public static final int tt_appdownloader_duration_minutes = 0x7f110094;

  public static final int tt_appdownloader_duration_seconds = 0x7f110095;

  public static final int tt_appdownloader_jump_unknown_source = 0x7f110096;

  public static final int tt_appdownloader_label_cancel = 0x7f110097;

  public static final int tt_appdownloader_label_cancel_directly = 0x7f110098;

  public static final int tt_appdownloader_label_ok = 0x7f110099;

  public static final int tt_appdownloader_label_reserve_wifi = 0x7f11009a;

  public static final int tt_appdownloader_notification_download = 0x7f11009b;

  public static final int tt_appdownloader_notification_download_complete_open = 0x7f11009c;

  public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f11009d;

  public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f11009e;

  public static final int tt_appdownloader_notification_download_continue = 0x7f11009f;

  public static final int tt_appdownloader_notification_download_delete = 0x7f1100a0;

  public static final int tt_appdownloader_notification_download_failed = 0x7f1100a1;

  public static final int tt_appdownloader_notification_download_install = 0x7f1100a2;

  public static final int tt_appdownloader_notification_download_open = 0x7f1100a3;

  public static final int tt_appdownloader_notification_download_pause = 0x7f1100a4;

  public static final int tt_appdownloader_notification_download_restart = 0x7f1100a5;

  public static final int tt_appdownloader_notification_download_resume = 0x7f1100a6;

  public static final int tt_appdownloader_notification_download_space_failed = 0x7f1100a7;

  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f1100a8;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f1100a9;

  public static final int tt_appdownloader_notification_downloading = 0x7f1100aa;

  public static final int tt_appdownloader_notification_install_finished_open = 0x7f1100ab;

  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f1100ac;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f1100ad;

  public static final int tt_appdownloader_notification_no_internet_error = 0x7f1100ae;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f1100af;

  public static final int tt_appdownloader_notification_paused_in_background = 0x7f1100b0;

  public static final int tt_appdownloader_notification_pausing = 0x7f1100b1;

  public static final int tt_appdownloader_notification_prepare = 0x7f1100b2;

  public static final int tt_appdownloader_notification_request_btn_no = 0x7f1100b3;

  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f1100b4;

  public static final int tt_appdownloader_notification_request_message = 0x7f1100b5;

  public static final int tt_appdownloader_notification_request_title = 0x7f1100b6;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f1100b7;

  public static final int tt_appdownloader_resume_in_wifi = 0x7f1100b8;

  public static final int tt_appdownloader_tip = 0x7f1100b9;

  public static final int tt_appdownloader_wifi_recommended_body = 0x7f1100ba;

  public static final int tt_appdownloader_wifi_recommended_title = 0x7f1100bb;

  public static final int tt_appdownloader_wifi_required_body = 0x7f1100bc;

  public static final int tt_appdownloader_wifi_required_title = 0x7f1100bd;

  public static final int tt_auto_play_cancel_text = 0x7f1100be;

  public static final int tt_cancel = 0x7f1100bf;

  public static final int tt_click_replay = 0x7f1100c0;

  public static final int tt_comment_num = 0x7f1100c1;

  public static final int tt_comment_num_backup = 0x7f1100c2;

  public static final int tt_comment_score = 0x7f1100c3;

  public static final int tt_common_download_app_detail = 0x7f1100c4;

  public static final int tt_common_download_app_privacy = 0x7f1100c5;

  public static final int tt_common_download_cancel = 0x7f1100c6;

  public static final int tt_confirm_download = 0x7f1100c7;

  public static final int tt_confirm_download_have_app_name = 0x7f1100c8;

  public static final int tt_dislike_comment_hint = 0x7f1100c9;

  public static final int tt_dislike_feedback_repeat = 0x7f1100ca;

  public static final int tt_dislike_feedback_success = 0x7f1100cb;

  public static final int tt_dislike_header_tv_back = 0x7f1100cc;

  public static final int tt_dislike_header_tv_title = 0x7f1100cd;

  public static final int tt_dislike_other_suggest = 0x7f1100ce;

  public static final int tt_dislike_other_suggest_out = 0x7f1100cf;

  public static final int tt_dislike_submit = 0x7f1100d0;

  public static final int tt_download = 0x7f1100d1;

  public static final int tt_download_finish = 0x7f1100d2;

  public static final int tt_feedback = 0x7f1100d3;

  public static final int tt_full_screen_skip_tx = 0x7f1100d4;

  public static final int tt_image_download_apk = 0x7f1100d5;

  public static final int tt_install = 0x7f1100d6;

  public static final int tt_label_cancel = 0x7f1100d7;

  public static final int tt_label_ok = 0x7f1100d8;

  public static final int tt_no_network = 0x7f1100d9;

  public static final int tt_open_app_detail_developer = 0x7f1100da;

  public static final int tt_open_app_detail_privacy = 0x7f1100db;

  public static final int tt_open_app_detail_privacy_list = 0x7f1100dc;

  public static final int tt_open_app_name = 0x7f1100dd;

  public static final int tt_open_app_version = 0x7f1100de;

  public static final int tt_open_landing_page_app_name = 0x7f1100df;

  public static final int tt_permission_denied = 0x7f1100e0;

  public static final int tt_playable_btn_play = 0x7f1100e1;

  public static final int tt_quit = 0x7f1100e2;

  public static final int tt_request_permission_descript_external_storage = 0x7f1100e3;

  public static final int tt_request_permission_descript_location = 0x7f1100e4;

  public static final int tt_request_permission_descript_read_phone_state = 0x7f1100e5;

  public static final int tt_reward_feedback = 0x7f1100e6;

  public static final int tt_reward_screen_skip_tx = 0x7f1100e7;

  public static final int tt_splash_backup_ad_btn = 0x7f1100e8;

  public static final int tt_splash_backup_ad_title = 0x7f1100e9;

  public static final int tt_splash_click_bar_text = 0x7f1100ea;

  public static final int tt_splash_skip_tv_text = 0x7f1100eb;

  public static final int tt_tip = 0x7f1100ec;

  public static final int tt_unlike = 0x7f1100ed;

  public static final int tt_video_bytesize = 0x7f1100ee;

  /**
   * Field names keep the exact case of the resource name. tt_video_bytesize_M (0x7f1100ef) and
   * tt_video_bytesize_MB (0x7f1100f0) are separate strings, and a wrong suffix still compiles
   * against the other one.
   */
  public static final int tt_video_bytesize_M = 0x7f1100ef;

  public static final int tt_video_bytesize_MB = 0x7f1100f0;

  public static final int tt_video_continue_play = 0x7f1100f1;

  public static final int tt_video_dial_phone = 0x7f1100f2;

  public static final int tt_video_dial_replay = 0x7f1100f3;

  public static final int tt_video_download_apk = 0x7f1100f4;

  public static final int tt_video_mobile_go_detail = 0x7f1100f5;

  public static final int tt_video_retry_des_txt = 0x7f1100f6;

  public static final int tt_video_without_wifi_tips = 0x7f1100f7;

  public static final int tt_web_title_default = 0x7f1100f8;

  public static final int tt_will_play = 0x7f1100f9;

  public static final int v7_preference_off = 0x7f1100fa;

  /**
   * This is the highest entry, 0x00fb = 251, so the block holds 252 string IDs from 0x7f110000 to
   * 0x7f1100fb with no gaps. Every field is a static final int set from a constant, so the Java
   * compiler copies the number into each class that reads it. Code compiled against an older copy
   * of this class keeps the old numbers and must be rebuilt with it. The same compile-time
   * constant status is what lets these fields be used as switch case labels.
   */
  public static final int v7_preference_on = 0x7f1100fb;
}
