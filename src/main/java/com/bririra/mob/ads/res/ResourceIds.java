/*
 * Holds fixed int identifiers grouped in the nested Ids class. The view_present_* values serve as
 * keys for View.setTag and getTag in the visibility package, each linking a view to one attached
 * object: its tree listener, its tracker, or its VisibilityListener.
 */
package com.bririra.mob.ads.res;

public final class ResourceIds {
    public static final class Ids {

        public static final int rewardvideo_ad_action_button = 2131165231;

        public static final int rewardvideo_ad_description = 2131165232;

        public static final int rewardvideo_ad_logo = 2131165233;

        public static final int rewardvideo_ad_title = 2131165234;

        public static final int rewardvideo_ad_touch_area = 2131165235;

        public static final int rewardvideo_app_icon = 2131165236;

        public static final int rewardvideo_app_info = 2131165237;

        public static final int rewardvideo_close = 2131165238;

        public static final int rewardvideo_count_down = 2131165239;

        public static final int rewardvideo_iv_close = 2131165240;

        public static final int rewardvideo_iv_cover = 2131165241;

        public static final int rewardvideo_video = 2131165242;

        public static final int rewardvideo_voice_toggle_single = 2131165243;

        public static final int rewardvideo_voice_toggle_single_container = 2131165244;

        public static final int rewardvideo_voice_toggle_with_close = 2131165245;

        public static final int rewardvideo_voice_toggle_with_close_container = 2131165246;

        public static final int video_view_listener_id = 2131165366;

        /**
         * Tag keys must stay distinct; if two of these shared a value, tagging one object would
         * overwrite another on the same view.
         */
        public static final int view_present_view_tree_listener_id = 2131165369;

        public static final int view_present_detector_id = 2131165367;

        public static final int view_present_handler_id = 2131165368;

    }
}
