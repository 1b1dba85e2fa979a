/*
 * Gathers 177 named int constants in the nested class Id, with no methods and no state beyond
 * these literals. Names run in ascending ASCII order and each value is larger than the one before,
 * so listing order and numeric order agree. Every value lies between 0x7f070000 and 0x7f0700b9 and
 * no two are equal, so each name is a distinct key. Because each field is a static final int set
 * from a constant expression, javac copies the value into every class that reads it, so a changed
 * number here reaches callers only once they are recompiled.
 */
package com.bririra.mob.ads.aggregation.inner.tt;

/**
 * Holds only the nested Id class; declared final, so it cannot be extended, though it still has
 * the implicit public no-argument constructor.
 */
public final class ViewIds {
    /**
     * Constants are reached as ViewIds.Id.name; as compile-time constants they may serve as switch
     * case labels, where two equal values would fail to compile, which the strictly rising values
     * here rule out.
     */
    public static final class Id {
        /**
         * The first entry sets the base: 0x7f070000 is 2131165184 in decimal, the form the value
         * takes when joined into a string, and each later value is that base plus its low byte,
         * e.g. action_text at 0x7f070004 is 2131165188.
         */
        public static final int action0 = 0x7f070000;
        public static final int action_container = 0x7f070001;
        public static final int action_divider = 0x7f070002;
        public static final int action_image = 0x7f070003;
        public static final int action_text = 0x7f070004;
        public static final int actions = 0x7f070005;
        /**
         * actions at 0x05 sorts after action_text because '_' (0x5f) precedes 's' (0x73). The
         * value then steps from 0x7f070005 to 0x7f070007, so neighbours need not differ by one and
         * a value cannot be worked out from the entry above it; copy it as written.
         */
        public static final int appdownloader_action = 0x7f070007;
        public static final int appdownloader_desc = 0x7f070008;
        public static final int appdownloader_download_progress = 0x7f070009;
        public static final int appdownloader_download_size = 0x7f07000a;
        public static final int appdownloader_download_status = 0x7f07000b;
        public static final int appdownloader_download_success = 0x7f07000c;
        public static final int appdownloader_download_success_size = 0x7f07000d;
        public static final int appdownloader_download_success_status = 0x7f07000e;
        public static final int appdownloader_download_text = 0x7f07000f;
        public static final int appdownloader_icon = 0x7f070010;
        public static final int appdownloader_root = 0x7f070011;
        /**
         * The single-word names from async to bottom sit here only because of name order; their
         * values continue the same sequence, 0x12 to 0x14 in the low byte.
         */
        public static final int async = 0x7f070012;
        public static final int blocking = 0x7f070013;
        public static final int bottom = 0x7f070014;
        public static final int cancel_action = 0x7f070015;
        /**
         * chronometer jumps from 0x15 to 0x19 in the low byte after cancel_action, and end then
         * jumps again from 0x19 to 0x1c, so this stretch has the largest steps in the table.
         */
        public static final int chronometer = 0x7f070019;
        public static final int end = 0x7f07001c;
        public static final int end_padder = 0x7f07001d;
        /**
         * From forever onward every step is exactly one: 0x7f0700b9 minus 0x7f070021 is 0x98, or
         * 152, and the entries from here to the end number 153, one value each with no skips.
         */
        public static final int forever = 0x7f070021;
        public static final int icon = 0x7f070022;
        public static final int icon_group = 0x7f070023;
        public static final int info = 0x7f070024;
        public static final int italic = 0x7f070025;
        public static final int left = 0x7f070026;
        public static final int line1 = 0x7f070027;
        public static final int line3 = 0x7f070028;
        public static final int media_actions = 0x7f070029;
        public static final int none = 0x7f07002a;
        public static final int normal = 0x7f07002b;
        public static final int notification_background = 0x7f07002c;
        public static final int notification_main_column = 0x7f07002d;
        public static final int notification_main_column_container = 0x7f07002e;
        /**
         * The rewardvideo_ entries hold 0x2f to 0x3e, sixteen consecutive values, and sort before
         * right only because 'e' precedes 'i'.
         */
        public static final int rewardvideo_ad_action_button = 0x7f07002f;
        public static final int rewardvideo_ad_description = 0x7f070030;
        public static final int rewardvideo_ad_logo = 0x7f070031;
        public static final int rewardvideo_ad_title = 0x7f070032;
        public static final int rewardvideo_ad_touch_area = 0x7f070033;
        public static final int rewardvideo_app_icon = 0x7f070034;
        public static final int rewardvideo_app_info = 0x7f070035;
        public static final int rewardvideo_close = 0x7f070036;
        public static final int rewardvideo_count_down = 0x7f070037;
        public static final int rewardvideo_iv_close = 0x7f070038;
        public static final int rewardvideo_iv_cover = 0x7f070039;
        public static final int rewardvideo_video = 0x7f07003a;
        public static final int rewardvideo_voice_toggle_single = 0x7f07003b;
        public static final int rewardvideo_voice_toggle_single_container = 0x7f07003c;
        public static final int rewardvideo_voice_toggle_with_close = 0x7f07003d;
        public static final int rewardvideo_voice_toggle_with_close_container = 0x7f07003e;
        public static final int right = 0x7f07003f;
        public static final int right_icon = 0x7f070040;
        public static final int right_side = 0x7f070041;
        public static final int start = 0x7f070042;
        public static final int status_bar_latest_event_content = 0x7f070043;
        public static final int tag_transition_group = 0x7f070044;
        public static final int text = 0x7f070045;
        public static final int text2 = 0x7f070046;
        public static final int time = 0x7f070047;
        public static final int title = 0x7f070048;
        public static final int top = 0x7f070049;
        public static final int top_layout = 0x7f07004a;
        /**
         * The tt_ names form the largest block, from tt_battery_time_layout at 0x4b to
         * tt_video_traffic_tip_tv at 0xb5 in the low byte, which is 0xb5 - 0x4b + 1 = 107 entries.
         */
        public static final int tt_battery_time_layout = 0x7f07004b;
        public static final int tt_browser_download_btn = 0x7f07004c;
        public static final int tt_browser_download_btn_stub = 0x7f07004d;
        public static final int tt_browser_progress = 0x7f07004e;
        public static final int tt_browser_titlebar_dark_view_stub = 0x7f07004f;
        public static final int tt_browser_titlebar_view_stub = 0x7f070050;
        public static final int tt_browser_webview = 0x7f070051;
        public static final int tt_browser_webview_loading = 0x7f070052;
        public static final int tt_click_lower_non_content_layout = 0x7f070053;
        public static final int tt_click_upper_non_content_layout = 0x7f070054;
        public static final int tt_column_line = 0x7f070055;
        public static final int tt_comment_backup = 0x7f070056;
        public static final int tt_comment_vertical = 0x7f070057;
        public static final int tt_dislike_header_back = 0x7f070058;
        public static final int tt_dislike_header_tv = 0x7f070059;
        public static final int tt_dislike_title_content = 0x7f07005a;
        public static final int tt_filer_words_lv = 0x7f07005b;
        public static final int tt_filer_words_lv_second = 0x7f07005c;
        public static final int tt_image = 0x7f07005d;
        public static final int tt_insert_ad_img = 0x7f07005e;
        public static final int tt_insert_ad_logo = 0x7f07005f;
        public static final int tt_insert_ad_text = 0x7f070060;
        public static final int tt_insert_dislike_icon_img = 0x7f070061;
        public static final int tt_insert_express_ad_fl = 0x7f070062;
        public static final int tt_insert_express_dislike_icon_img = 0x7f070063;
        public static final int tt_item_arrow = 0x7f070064;
        public static final int tt_item_tv = 0x7f070065;
        public static final int tt_message = 0x7f070066;
        public static final int tt_native_video_container = 0x7f070067;
        public static final int tt_native_video_frame = 0x7f070068;
        /**
         * A name sorts before any longer name it begins, so tt_native_video_img_cover takes 0x69
         * and tt_native_video_img_cover_viewStub takes 0x6a right after it.
         */
        public static final int tt_native_video_img_cover = 0x7f070069;
        public static final int tt_native_video_img_cover_viewStub = 0x7f07006a;
        public static final int tt_native_video_img_id = 0x7f07006b;
        public static final int tt_native_video_layout = 0x7f07006c;
        public static final int tt_native_video_play = 0x7f07006d;
        public static final int tt_native_video_titlebar = 0x7f07006e;
        public static final int tt_negtive = 0x7f07006f;
        public static final int tt_playable_ad_close = 0x7f070070;
        public static final int tt_playable_ad_close_layout = 0x7f070071;
        public static final int tt_positive = 0x7f070072;
        public static final int tt_rb_score = 0x7f070073;
        public static final int tt_rb_score_backup = 0x7f070074;
        /**
         * tt_rb_score_backup at 0x74 sorts before tt_reward_ad_appname at 0x75 since 'b' precedes
         * 'e'.
         */
        public static final int tt_reward_ad_appname = 0x7f070075;
        public static final int tt_reward_ad_appname_backup = 0x7f070076;
        public static final int tt_reward_ad_countdown = 0x7f070077;
        public static final int tt_reward_ad_download = 0x7f070078;
        public static final int tt_reward_ad_download_backup = 0x7f070079;
        public static final int tt_reward_ad_download_layout = 0x7f07007a;
        public static final int tt_reward_ad_icon = 0x7f07007b;
        public static final int tt_reward_ad_icon_backup = 0x7f07007c;
        public static final int tt_reward_browser_webview = 0x7f07007d;
        public static final int tt_reward_full_endcard_backup = 0x7f07007e;
        public static final int tt_reward_root = 0x7f07007f;
        public static final int tt_rl_download = 0x7f070080;
        public static final int tt_root_view = 0x7f070081;
        public static final int tt_splash_ad_gif = 0x7f070082;
        public static final int tt_splash_ad_logo = 0x7f070083;
        public static final int tt_splash_skip_btn = 0x7f070084;
        public static final int tt_splash_video_ad_mute = 0x7f070085;
        public static final int tt_splash_video_container = 0x7f070086;
        public static final int tt_title = 0x7f070087;
        public static final int tt_titlebar_back = 0x7f070088;
        public static final int tt_titlebar_close = 0x7f070089;
        public static final int tt_titlebar_title = 0x7f07008a;
        /**
         * The tt_video_ entries run from 0x8b to 0xb5, that is 0xb5 - 0x8b + 1 = 43 consecutive
         * values.
         */
        public static final int tt_video_ad_bottom_layout = 0x7f07008b;
        public static final int tt_video_ad_button = 0x7f07008c;
        public static final int tt_video_ad_button_draw = 0x7f07008d;
        public static final int tt_video_ad_close = 0x7f07008e;
        public static final int tt_video_ad_close_layout = 0x7f07008f;
        public static final int tt_video_ad_cover = 0x7f070090;
        public static final int tt_video_ad_cover_center_layout = 0x7f070091;
        public static final int tt_video_ad_cover_center_layout_draw = 0x7f070092;
        /**
         * tt_video_ad_covers at 0x93 follows the two tt_video_ad_cover_center_layout entries
         * because '_' (0x5f) sorts before 's' (0x73); a new name placed by this byte order, not by
         * word boundaries, keeps names and values rising together.
         */
        public static final int tt_video_ad_covers = 0x7f070093;
        public static final int tt_video_ad_finish_cover_image = 0x7f070094;
        public static final int tt_video_ad_full_screen = 0x7f070095;
        public static final int tt_video_ad_logo_image = 0x7f070096;
        public static final int tt_video_ad_mute = 0x7f070097;
        public static final int tt_video_ad_name = 0x7f070098;
        public static final int tt_video_ad_replay = 0x7f070099;
        public static final int tt_video_back = 0x7f07009a;
        public static final int tt_video_btn_ad_image_tv = 0x7f07009b;
        public static final int tt_video_close = 0x7f07009c;
        public static final int tt_video_current_time = 0x7f07009d;
        public static final int tt_video_draw_layout_viewStub = 0x7f07009e;
        public static final int tt_video_fullscreen_back = 0x7f07009f;
        public static final int tt_video_loading_cover_image = 0x7f0700a0;
        public static final int tt_video_loading_progress = 0x7f0700a1;
        public static final int tt_video_loading_retry = 0x7f0700a2;
        public static final int tt_video_loading_retry_layout = 0x7f0700a3;
        public static final int tt_video_play = 0x7f0700a4;
        public static final int tt_video_progress = 0x7f0700a5;
        public static final int tt_video_retry = 0x7f0700a6;
        public static final int tt_video_retry_des = 0x7f0700a7;
        public static final int tt_video_reward_bar = 0x7f0700a8;
        public static final int tt_video_reward_container = 0x7f0700a9;
        public static final int tt_video_seekbar = 0x7f0700aa;
        public static final int tt_video_skip_ad_btn = 0x7f0700ab;
        public static final int tt_video_time_left_time = 0x7f0700ac;
        public static final int tt_video_time_play = 0x7f0700ad;
        public static final int tt_video_title = 0x7f0700ae;
        public static final int tt_video_top_layout = 0x7f0700af;
        public static final int tt_video_top_title = 0x7f0700b0;
        public static final int tt_video_traffic_continue_play_btn = 0x7f0700b1;
        public static final int tt_video_traffic_continue_play_tv = 0x7f0700b2;
        public static final int tt_video_traffic_tip_layout = 0x7f0700b3;
        public static final int tt_video_traffic_tip_layout_viewStub = 0x7f0700b4;
        public static final int tt_video_traffic_tip_tv = 0x7f0700b5;
        /**
         * The last four names sort after every tt_ name since 'v' follows 't', and take 0xb6 to
         * 0xb9; the next value in this sequence would be 0x7f0700ba.
         */
        public static final int video_view_listener_id = 0x7f0700b6;
        public static final int view_present_detector_id = 0x7f0700b7;
        public static final int view_present_handler_id = 0x7f0700b8;
        public static final int view_present_view_tree_listener_id = 0x7f0700b9;
    }
}
