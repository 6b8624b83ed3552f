package io.github.galvetro.hyperoskeyboardfix;

public final class R {
  private R() {}

  public static final class array {
    public static int xposed_scope = 0x7f010000;

    private array() {}
  }

  public static final class color {
    public static int black = 0x7f030002;

    public static int launcher_blue = 0x7f030005;

    public static int purple_200 = 0x7f030008;

    public static int purple_500 = 0x7f030009;

    public static int purple_700 = 0x7f03000a;

    public static int teal_200 = 0x7f03000b;

    public static int teal_700 = 0x7f03000c;

    public static int white = 0x7f03000f;

    private color() {}
  }

  public static final class drawable {
    public static int ic_arrow_down = 0x7f050001;

    public static int ic_arrow_up = 0x7f050002;

    public static int ic_check = 0x7f050009;

    public static int ic_chevron_left = 0x7f05000a;

    public static int ic_chevron_right = 0x7f05000b;

    public static int ic_close = 0x7f05000c;

    public static int ic_image_import = 0x7f05000d;

    public static int ic_image_reset = 0x7f05000e;

    public static int ic_keyboard = 0x7f05000f;

    public static int ic_launcher_art = 0x7f050010;

    public static int ic_launcher_art_foreground = 0x7f050011;

    public static int ic_launcher_background = 0x7f050012;

    public static int ic_launcher_foreground = 0x7f050013;

    public static int ic_mouse_left = 0x7f050014;

    public static int ic_mouse_right = 0x7f050015;

    public static int ic_mouse_toolbar = 0x7f050016;

    public static int ic_nav_apps = 0x7f050017;

    public static int ic_nav_home = 0x7f050018;

    public static int ic_nav_macro = 0x7f050019;

    public static int ic_nav_more = 0x7f05001a;

    public static int ic_rotate_90 = 0x7f05001b;

    public static int ic_swipe_down = 0x7f05001c;

    public static int ic_swipe_up = 0x7f05001d;

    public static int macro_mouse_canvas_default = 0x7f05001e;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f090000;

    public static int ic_launcher_round = 0x7f090001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0a0003;

    public static int app_scope_subtitle = 0x7f0a0004;

    public static int auto_ime_choose = 0x7f0a0005;

    public static int auto_ime_none = 0x7f0a0006;

    public static int auto_ime_once = 0x7f0a0007;

    public static int auto_ime_once_description = 0x7f0a0008;

    public static int auto_ime_recommended = 0x7f0a0009;

    public static int auto_ime_security_note = 0x7f0a000a;

    public static int auto_ime_switch = 0x7f0a000b;

    public static int auto_ime_switch_description = 0x7f0a000c;

    public static int back = 0x7f0a000d;

    public static int cancel = 0x7f0a0015;

    public static int choose_apps = 0x7f0a0016;

    public static int clear_selection = 0x7f0a0017;

    public static int config_communication = 0x7f0a001a;

    public static int config_version = 0x7f0a001b;

    public static int confirm = 0x7f0a001c;

    public static int confirm_delete = 0x7f0a001d;

    public static int confirm_discard_macro = 0x7f0a001e;

    public static int confirm_restore = 0x7f0a001f;

    public static int confirm_with_countdown = 0x7f0a0020;

    public static int continue_editing = 0x7f0a0021;

    public static int current_mode_title = 0x7f0a0022;

    public static int current_status = 0x7f0a0023;

    public static int discard_changes = 0x7f0a0026;

    public static int enabled_shortcuts_count = 0x7f0a0028;

    public static int features_hint = 0x7f0a0029;

    public static int features_subtitle = 0x7f0a002a;

    public static int fn_mapping_note = 0x7f0a002b;

    public static int fn_mapping_switch = 0x7f0a002c;

    public static int fn_mapping_switch_description = 0x7f0a002d;

    public static int fn_mapping_table_title = 0x7f0a002e;

    public static int focus_pen_project = 0x7f0a002f;

    public static int focus_pen_project_description = 0x7f0a0030;

    public static int foreground_notice = 0x7f0a0031;

    public static int home_feature_description = 0x7f0a0032;

    public static int home_feature_title = 0x7f0a0033;

    public static int home_subtitle = 0x7f0a0034;

    public static int home_title = 0x7f0a0035;

    public static int home_whitelist_stat = 0x7f0a0036;

    public static int keyboard_macro_enabled_count = 0x7f0a0039;

    public static int keyboard_macro_switch = 0x7f0a003a;

    public static int keyboard_macro_switch_description = 0x7f0a003b;

    public static int language_description = 0x7f0a003c;

    public static int language_english = 0x7f0a003d;

    public static int language_simplified = 0x7f0a003e;

    public static int language_title = 0x7f0a003f;

    public static int language_traditional = 0x7f0a0040;

    public static int macro_action_mouse = 0x7f0a0083;

    public static int macro_action_sequence = 0x7f0a0084;

    public static int macro_action_text = 0x7f0a0085;

    public static int macro_add = 0x7f0a0086;

    public static int macro_add_text_action = 0x7f0a0087;

    public static int macro_cancel_edit_message = 0x7f0a0088;

    public static int macro_cancel_edit_title = 0x7f0a0089;

    public static int macro_choose_apps = 0x7f0a008a;

    public static int macro_choose_apps_count = 0x7f0a008b;

    public static int macro_choose_apps_hint = 0x7f0a008c;

    public static int macro_delay = 0x7f0a008d;

    public static int macro_delay_short = 0x7f0a008e;

    public static int macro_delete = 0x7f0a008f;

    public static int macro_delete_confirm_message = 0x7f0a0090;

    public static int macro_delete_confirm_title = 0x7f0a0091;

    public static int macro_edit = 0x7f0a0092;

    public static int macro_empty = 0x7f0a0093;

    public static int macro_global = 0x7f0a0094;

    public static int macro_global_hint = 0x7f0a0095;

    public static int macro_hold_short = 0x7f0a0096;

    public static int macro_import = 0x7f0a0097;

    public static int macro_import_continue = 0x7f0a0098;

    public static int macro_import_failed = 0x7f0a0099;

    public static int macro_import_warning_message = 0x7f0a009a;

    public static int macro_import_warning_title = 0x7f0a009b;

    public static int macro_invalid = 0x7f0a009c;

    public static int macro_keyboard_title = 0x7f0a009d;

    public static int macro_keyboard_zoom_hint = 0x7f0a009e;

    public static int macro_mixed_summary = 0x7f0a009f;

    public static int macro_move_down = 0x7f0a012f;

    public static int macro_move_up = 0x7f0a0130;

    public static int macro_mouse_canvas_hint = 0x7f0a00a0;

    public static int macro_mouse_canvas_title = 0x7f0a00a1;

    public static int macro_mouse_collapse = 0x7f0a00a2;

    public static int macro_mouse_default_background = 0x7f0a00a3;

    public static int macro_mouse_duplicate = 0x7f0a00a4;

    public static int macro_mouse_edit_marker = 0x7f0a00a5;

    public static int macro_mouse_empty = 0x7f0a00a6;

    public static int macro_mouse_expand = 0x7f0a012e;

    public static int macro_mouse_gesture_duration = 0x7f0a00a7;

    public static int macro_mouse_hold_duration = 0x7f0a00a8;

    public static int macro_mouse_import_background = 0x7f0a00a9;

    public static int macro_mouse_left_click = 0x7f0a00aa;

    public static int macro_mouse_recorded_count = 0x7f0a00ab;

    public static int macro_mouse_right_click = 0x7f0a00ac;

    public static int macro_mouse_rotate_90 = 0x7f0a00ad;

    public static int macro_mouse_scroll_distance = 0x7f0a00ae;

    public static int macro_mouse_scroll_down = 0x7f0a00af;

    public static int macro_mouse_scroll_up = 0x7f0a00b0;

    public static int macro_mouse_sidebar_drag_hint = 0x7f0a00b1;

    public static int macro_mouse_summary = 0x7f0a00b2;

    public static int macro_name = 0x7f0a00b3;

    public static int macro_package_hint = 0x7f0a00b4;

    public static int macro_press_trigger = 0x7f0a00b5;

    public static int macro_recorded_count = 0x7f0a00b6;

    public static int macro_recording_empty = 0x7f0a00b7;

    public static int macro_repeat_count = 0x7f0a00b8;

    public static int macro_repeat_fixed = 0x7f0a00b9;

    public static int macro_repeat_held = 0x7f0a00ba;

    public static int macro_repeat_interval = 0x7f0a00bb;

    public static int macro_repeat_mode = 0x7f0a00bc;

    public static int macro_repeat_once = 0x7f0a00bd;

    public static int macro_repeat_toggle = 0x7f0a00be;

    public static int macro_screen_description = 0x7f0a00bf;

    public static int macro_sequence_content = 0x7f0a00c0;

    public static int macro_sequence_hint = 0x7f0a00c1;

    public static int macro_sequence_summary = 0x7f0a00c2;

    public static int macro_share = 0x7f0a00c3;

    public static int macro_target_package = 0x7f0a00c4;

    public static int macro_text_content = 0x7f0a00c5;

    public static int macro_text_summary = 0x7f0a00c6;

    public static int macro_unified_empty = 0x7f0a00c7;

    public static int macro_unified_timeline = 0x7f0a00c8;

    public static int macro_whitelist_empty = 0x7f0a00c9;

    public static int master_description = 0x7f0a00ca;

    public static int master_title = 0x7f0a00cb;

    public static int mode_compatibility = 0x7f0a00cc;

    public static int mode_compatibility_description = 0x7f0a00cd;

    public static int mode_direct = 0x7f0a00ce;

    public static int mode_direct_description = 0x7f0a00cf;

    public static int module_description = 0x7f0a00d0;

    public static int module_state_off = 0x7f0a00d1;

    public static int module_state_on = 0x7f0a00d2;

    public static int module_switch_status = 0x7f0a00d3;

    public static int navigation_apps = 0x7f0a00d4;

    public static int navigation_features = 0x7f0a00d5;

    public static int navigation_home = 0x7f0a00d6;

    public static int navigation_other = 0x7f0a00d8;

    public static int navigation_settings = 0x7f0a00d9;

    public static int navigation_shortcuts = 0x7f0a00da;

    public static int no_apps = 0x7f0a00db;

    public static int notification_app_open = 0x7f0a00dd;

    public static int notification_app_open_message = 0x7f0a00de;

    public static int notification_auto_dismiss = 0x7f0a00df;

    public static int notification_auto_ime = 0x7f0a00e0;

    public static int notification_auto_ime_message = 0x7f0a00e1;

    public static int notification_channel_name = 0x7f0a00e2;

    public static int notification_custom_title = 0x7f0a00e3;

    public static int notification_custom_title_hint = 0x7f0a00e4;

    public static int notification_grant_permission = 0x7f0a00e5;

    public static int notification_macro = 0x7f0a00e6;

    public static int notification_macro_message = 0x7f0a00e7;

    public static int notification_master = 0x7f0a00e8;

    public static int notification_permission_granted = 0x7f0a00e9;

    public static int notification_save = 0x7f0a00ea;

    public static int notification_send_test = 0x7f0a00eb;

    public static int notification_settings = 0x7f0a00ec;

    public static int notification_test_message = 0x7f0a00ed;

    public static int notification_timeout_note = 0x7f0a00ee;

    public static int open_settings = 0x7f0a00ef;

    public static int project_home = 0x7f0a00f0;

    public static int project_home_pending = 0x7f0a00f1;

    public static int project_section_title = 0x7f0a00f2;

    public static int project_star_falling = 0x7f0a00f3;

    public static int provider_authority = 0x7f0a00f4;

    public static int provider_failed = 0x7f0a00f5;

    public static int provider_not_tested = 0x7f0a00f6;

    public static int provider_success = 0x7f0a00f7;

    public static int restore_defaults = 0x7f0a00fa;

    public static int restore_defaults_message = 0x7f0a00fb;

    public static int restore_defaults_title = 0x7f0a00fc;

    public static int roadmap_auto_ime = 0x7f0a00fd;

    public static int roadmap_auto_ime_description = 0x7f0a00fe;

    public static int roadmap_coming_soon = 0x7f0a00ff;

    public static int roadmap_description = 0x7f0a0100;

    public static int roadmap_fn_mapping = 0x7f0a0101;

    public static int roadmap_fn_mapping_description = 0x7f0a0102;

    public static int roadmap_got_it = 0x7f0a0103;

    public static int roadmap_keyboard_macro = 0x7f0a0104;

    public static int roadmap_keyboard_macro_description = 0x7f0a0105;

    public static int roadmap_status_planned = 0x7f0a0106;

    public static int roadmap_title = 0x7f0a0107;

    public static int save_and_exit = 0x7f0a0108;

    public static int save_selection = 0x7f0a0109;

    public static int search_apps = 0x7f0a010a;

    public static int select_all = 0x7f0a010b;

    public static int selected_apps_count = 0x7f0a010d;

    public static int selected_short = 0x7f0a010e;

    public static int settings_subtitle = 0x7f0a010f;

    public static int settings_title = 0x7f0a0110;

    public static int shortcuts_subtitle = 0x7f0a0111;

    public static int show_system_apps = 0x7f0a0112;

    public static int star_prompt_github = 0x7f0a0114;

    public static int star_prompt_later = 0x7f0a0115;

    public static int star_prompt_message = 0x7f0a0116;

    public static int star_prompt_now = 0x7f0a0117;

    public static int star_prompt_title = 0x7f0a0118;

    public static int status_disabled = 0x7f0a011d;

    public static int status_enabled = 0x7f0a011e;

    public static int tap_to_manage = 0x7f0a0121;

    public static int test_provider = 0x7f0a0123;

    public static int unsaved_whitelist_message = 0x7f0a0126;

    public static int unsaved_whitelist_title = 0x7f0a0127;

    public static int whitelist_notice_description = 0x7f0a0128;

    public static int whitelist_notice_title = 0x7f0a0129;

    public static int whitelist_required_message = 0x7f0a012a;

    public static int whitelist_required_title = 0x7f0a012b;

    public static int whitelist_title = 0x7f0a012c;

    public static int xiaomi_interconnect_unsupported_note = 0x7f0a012d;

    private string() {}
  }

  public static final class style {
    public static int Theme_Hyperoskeyboardfix = 0x7f0b0009;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f0d0000;

    public static int data_extraction_rules = 0x7f0d0001;

    public static int file_paths = 0x7f0d0002;

    public static int locales_config = 0x7f0d0003;

    private xml() {}
  }
}
