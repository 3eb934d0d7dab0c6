package com.example.chatmeuser;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_app_logo = 0x7f0700a0;
        public static int ic_launcher_background = 0x7f0700ae;
        public static int ic_launcher_foreground = 0x7f0700af;
        public static int ic_launcher_logo_fg = 0x7f0700b0;
        public static int ic_launcher_mark_fg = 0x7f0700b1;
        public static int ic_chat_launcher_mark = 0x7f0700a8;
        public static int chat_wallpaper = 0x7f070081;
        public static int chat_wallpaper_dark = 0x7f070082;
        public static int composer_rupee = 0x7f070098;
        public static int payment_upi1 = 0x7f070105;
        public static int payment_upi2 = 0x7f070106;
        public static int payment_upi3 = 0x7f070107;
        public static int sticker_ok = 0x7f070108;
        public static int sticker_time_end = 0x7f070109;

        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f05006a;
        public static int splash_background = 0x7f0503b4;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001e;
        public static int app_subtitle = 0x7f10001f;
        public static int cd_mobile_field = 0x7f100035;
        public static int cd_password_field = 0x7f100036;
        public static int chat_attach_title = 0x7f10003a;
        public static int chat_call = 0x7f10003b;
        public static int chat_camera = 0x7f10003c;
        public static int chat_clear_chat = 0x7f10003d;
        public static int chat_clear_message = 0x7f10003f;
        public static int chat_clear_title = 0x7f100040;
        public static int chat_clear_failed = 0x7f10003e;
        public static int chat_cleared = 0x7f100041;
        public static int chat_copied = 0x7f100042;
        public static int chat_copy = 0x7f100043;
        public static int chat_day_today = 0x7f100044;
        public static int chat_day_yesterday = 0x7f100045;
        public static int chat_delete_failed = 0x7f100046;
        public static int chat_delete_for_everyone = 0x7f100047;
        public static int chat_delete_for_everyone_body = 0x7f100048;
        public static int chat_delete_for_everyone_title = 0x7f100049;
        public static int chat_delete_for_me = 0x7f10004a;
        public static int chat_delete_for_me_body = 0x7f10004b;
        public static int chat_delete_for_me_body_count = 0x7f10004c;
        public static int chat_delete_for_me_title = 0x7f10004d;
        public static int chat_download_failed = 0x7f10004f;
        public static int chat_download = 0x7f10004e;
        public static int chat_edit = 0x7f100051;
        public static int chat_editing_message = 0x7f100053;
        public static int chat_downloaded = 0x7f100050;
        public static int chat_edited = 0x7f100052;
        public static int chat_forward = 0x7f100054;
        public static int chat_forward_done = 0x7f100055;
        public static int chat_forward_empty = 0x7f100056;
        public static int chat_forward_failed = 0x7f100057;
        public static int chat_forward_title = 0x7f100058;
        public static int chat_forward_unsupported = 0x7f100059;
        public static int chat_gallery = 0x7f10005a;
        public static int chat_hint = 0x7f10005d;
        public static int chat_jump_latest = 0x7f10005e;
        public static int chat_message_deleted = 0x7f100060;
        public static int chat_pause_recording = 0x7f100063;
        public static int chat_payment_options = 0x7f100064;
        public static int chat_recording = 0x7f100068;
        public static int chat_reaction_member = 0x7f100065;
        public static int chat_reaction_you = 0x7f100066;
        public static int chat_reactions_title = 0x7f100067;
        public static int chat_reply = 0x7f100069;
        public static int chat_replying_to = 0x7f10006a;
        public static int chat_resume_recording = 0x7f10006b;
        public static int chat_select_messages = 0x7f10006c;
        public static int chat_selected_count = 0x7f10006d;
        public static int chat_send = 0x7f10006e;
        public static int chat_send_failed = 0x7f10006f;
        public static int chat_share_choose = 0x7f100072;
        public static int chat_share_caption_placeholder = 0x7f100071;
        public static int chat_share_image_missing = 0x7f100073;
        public static int chat_share_pick_chat = 0x7f100074;
        public static int chat_share_search_hint = 0x7f100075;
        public static int chat_share_selected = 0x7f100076;
        public static int chat_share_send = 0x7f100077;
        public static int chat_share_send_to = 0x7f100078;
        public static int chat_sending = 0x7f100070;
        public static int chat_status_offline = 0x7f100079;
        public static int chat_status_online = 0x7f10007a;
        public static int chat_group_closed_notice = 0x7f10005b;
        public static int chat_group_subtitle = 0x7f10005c;
        public static int chat_mention_admin = 0x7f10005f;
        public static int chat_more_emojis = 0x7f100061;
        public static int chat_more_options = 0x7f100062;
        public static int chat_syncing = 0x7f10007b;
        public static int chat_tap_retry = 0x7f10007c;
        public static int chat_voice_record_blocked_during_call = 0x7f10007f;
        public static int chat_voice_playback_failed = 0x7f10007e;
        public static int common_cancel = 0x7f100086;
        public static int chat_voice = 0x7f10007d;
        public static int chat_voice_recording_too_short = 0x7f100081;
        public static int chat_voice_recording_too_long = 0x7f100080;
        public static int chat_waiting_send = 0x7f100082;
        public static int error_could_not_sign_in = 0x7f10009d;
        public static int error_generic = 0x7f10009e;
        public static int error_no_internet = 0x7f1000a0;
        public static int error_timeout = 0x7f1000a1;
        public static int inbox_deleted = 0x7f1000cc;
        public static int inbox_empty = 0x7f1000cd;
        public static int inbox_filter_all = 0x7f1000ce;
        public static int inbox_filter_groups = 0x7f1000cf;
        public static int inbox_inactive = 0x7f1000d0;
        public static int inbox_loading = 0x7f1000d1;
        public static int inbox_preview_group = 0x7f1000d2;
        public static int inbox_preview_support = 0x7f1000d3;
        public static int inbox_search = 0x7f1000d4;
        public static int inbox_support_name = 0x7f1000d5;
        public static int gcm_defaultSenderId = 0x7f1000a6;
        public static int google_api_key = 0x7f1000a7;
        public static int google_app_id = 0x7f1000a8;
        public static int google_crash_reporting_api_key = 0x7f1000a9;
        public static int google_storage_bucket = 0x7f1000aa;
        public static int group_event_added_you = 0x7f1000ab;
        public static int group_event_admin_added = 0x7f1000ac;
        public static int group_event_admin_removed = 0x7f1000ad;
        public static int group_event_admin_updated = 0x7f1000ae;
        public static int group_event_created = 0x7f1000af;
        public static int group_event_member_added = 0x7f1000b0;
        public static int group_event_member_joined = 0x7f1000b1;
        public static int group_event_member_left = 0x7f1000b2;
        public static int group_event_member_removed = 0x7f1000b3;
        public static int group_event_member_removed_legacy = 0x7f1000b4;
        public static int group_event_removed_you = 0x7f1000b5;
        public static int group_event_renamed = 0x7f1000b6;
        public static int group_event_renamed_from_to = 0x7f1000b7;
        public static int group_event_renamed_to = 0x7f1000b8;
        public static int group_event_someone_joined = 0x7f1000b9;
        public static int group_event_someone_left = 0x7f1000ba;
        public static int group_event_someone_removed = 0x7f1000bb;
        public static int group_event_update = 0x7f1000bc;
        public static int group_event_you_left = 0x7f1000bd;
        public static int groups_exit_action = 0x7f1000be;
        public static int groups_exit_body = 0x7f1000bf;
        public static int groups_exit_failed = 0x7f1000c0;
        public static int groups_exit_title = 0x7f1000c1;
        public static int groups_member_names = 0x7f1000c2;
        public static int groups_view_members = 0x7f1000c3;
        public static int login_action = 0x7f1000dc;
        public static int login_contact_now = 0x7f1000de;
        public static int login_admin_phone_unavailable = 0x7f1000dd;
        public static int login_contact_phone_cd = 0x7f1000df;
        public static int login_country_code = 0x7f1000e0;
        public static int login_hide_password = 0x7f1000e1;
        public static int login_logo_cd = 0x7f1000e2;
        public static int login_mobile_invalid = 0x7f1000e3;
        public static int login_mobile_label = 0x7f1000e4;
        public static int login_mobile_placeholder = 0x7f1000e5;
        public static int login_mobile_required = 0x7f1000e6;
        public static int login_or = 0x7f1000e7;
        public static int login_password_label = 0x7f1000e8;
        public static int login_password_min = 0x7f1000e9;
        public static int login_password_placeholder = 0x7f1000ea;
        public static int login_password_required = 0x7f1000eb;
        public static int login_show_password = 0x7f1000ec;
        public static int login_tagline = 0x7f1000ed;
        public static int login_welcome = 0x7f1000ee;
        public static int login_wrong_mobile = 0x7f1000ef;
        public static int login_wrong_password = 0x7f1000f0;
        public static int payment_download_scanner = 0x7f1001a5;
        public static int payment_empty = 0x7f1001a6;
        public static int payment_image_saved = 0x7f1001a7;
        public static int payment_save_failed = 0x7f1001a8;
        public static int payment_scan_to_pay = 0x7f1001a9;
        public static int payment_title = 0x7f1001aa;
        public static int payment_upi1 = 0x7f1001ab;
        public static int payment_upi2 = 0x7f1001ac;
        public static int payment_upi3 = 0x7f1001ad;
        public static int profile_appearance = 0x7f1001ae;
        public static int profile_appearance_sub = 0x7f1001af;
        public static int profile_avatar_failed = 0x7f1001b0;
        public static int profile_change_photo = 0x7f1001b1;
        public static int profile_confirm_password = 0x7f1001b2;
        public static int profile_confirm_password_placeholder = 0x7f1001b3;
        public static int profile_current_password = 0x7f1001b4;
        public static int profile_current_password_placeholder = 0x7f1001b5;
        public static int profile_edit_name = 0x7f1001b6;
        public static int profile_enter_current_password = 0x7f1001b7;
        public static int profile_guest = 0x7f1001b8;
        public static int profile_help = 0x7f1001b9;
        public static int profile_help_sub = 0x7f1001ba;
        public static int profile_language_updated = 0x7f1001bb;
        public static int profile_name = 0x7f1001bc;
        public static int profile_name_placeholder = 0x7f1001bd;
        public static int profile_name_required = 0x7f1001be;
        public static int profile_name_updated = 0x7f1001bf;
        public static int profile_new_password = 0x7f1001c0;
        public static int profile_new_password_placeholder = 0x7f1001c1;
        public static int profile_notifications = 0x7f1001c2;
        public static int profile_notifications_sub = 0x7f1001c3;
        public static int profile_password_intro = 0x7f1001c4;
        public static int profile_password_subtitle = 0x7f1001c5;
        public static int profile_password_updated = 0x7f1001c6;
        public static int profile_passwords_no_match = 0x7f1001c7;
        public static int profile_photo_updated = 0x7f1001c8;
        public static int profile_privacy = 0x7f1001c9;
        public static int profile_privacy_sub = 0x7f1001ca;
        public static int profile_save_name = 0x7f1001cb;
        public static int profile_subtitle = 0x7f1001cc;
        public static int profile_update_password = 0x7f1001cd;
        public static int project_id = 0x7f1001ce;
        public static int push_channel_desc = 0x7f1001cf;
        public static int push_channel_name = 0x7f1001d0;
        public static int push_group_message_count = 0x7f1001d1;
        public static int settings_appearance_message = 0x7f1001d9;
        public static int settings_appearance_title = 0x7f1001da;
        public static int settings_change_password = 0x7f1001db;
        public static int settings_coming_soon = 0x7f1001dc;
        public static int settings_language = 0x7f1001dd;
        public static int app_update_body_default = 0x7f100020;
        public static int app_update_downloading_body = 0x7f100021;
        public static int app_update_downloading_title = 0x7f100022;
        public static int app_update_error_title = 0x7f100023;
        public static int app_update_later = 0x7f100024;
        public static int app_update_now = 0x7f100025;
        public static int app_update_retry = 0x7f100026;
        public static int app_update_title = 0x7f100027;
        public static int settings_logout_message = 0x7f1001de;
        public static int settings_logout_title = 0x7f1001df;
        public static int settings_notifications_message = 0x7f1001e0;
        public static int settings_notifications_off = 0x7f1001e1;
        public static int settings_notifications_on = 0x7f1001e2;
        public static int settings_notifications_title = 0x7f1001e3;
        public static int settings_notifications_toggle = 0x7f1001e4;
        public static int settings_notifications_toggle_off_hint = 0x7f1001e5;
        public static int settings_notifications_toggle_on_hint = 0x7f1001e6;
        public static int settings_profile = 0x7f1001e7;
        public static int settings_theme_updated = 0x7f1001e8;
        public static int settings_updates = 0x7f1001e9;
        public static int status_empty = 0x7f1001f1;
        public static int status_hours_left = 0x7f1001f2;
        public static int status_recent = 0x7f1001f3;
        public static int status_tap_to_view = 0x7f1001f4;
        public static int tab_chats = 0x7f1001f7;
        public static int tab_settings = 0x7f1001f8;
        public static int tab_status = 0x7f1001f9;
        public static int theme_dark = 0x7f1001fb;
        public static int theme_light = 0x7f1001fc;
        public static int home_hello = 0x7f1000c5;
        public static int home_logout = 0x7f1000c6;
        public static int home_notifications_off = 0x7f1000c7;
        public static int home_notifications_on = 0x7f1000c8;
        public static int home_placeholder = 0x7f1000c9;
        public static int language_choose_message = 0x7f1000d8;
        public static int language_english = 0x7f1000d9;
        public static int language_hindi = 0x7f1000da;
        public static int language_hinglish = 0x7f1000db;

        private string() {}
    }

    public static final class style {
        public static int Theme_ChatMeUser = 0x7f110270;
        public static int Theme_ChatMeUser_Splash = 0x7f110271;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;
        public static int locales_config = 0x7f130003;
        public static int network_security_config = 0x7f130008;

        private xml() {}
    }
}
