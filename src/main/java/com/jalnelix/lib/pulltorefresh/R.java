package com.jalnelix.lib.pulltorefresh;

public final class R {
    public static final class anim {
        public static final int wd_loading_anim_in = 402718749;
        public static final int wd_loading_anim_out = 402718750;
        public static final int wd_loading_anim_out_top = 402718751;

        private anim() {
        }
    }

    public static final class attr {
        public static final int bottomEdgeSwipeOffset = 402849890;
        public static final int clickToClose = 402849900;
        public static final int drag_edge = 402849901;
        public static final int leftEdgeSwipeOffset = 402849902;
        public static final int lottieAnimationViewStyle = 402849919;
        public static final int lottie_autoPlay = 402849920;
        public static final int lottie_cacheComposition = 402849921;
        public static final int lottie_colorFilter = 402849922;
        public static final int lottie_enableMergePathsForKitKatAndAbove = 402849923;
        public static final int lottie_fallbackRes = 402849924;
        public static final int lottie_fileName = 402849925;
        public static final int lottie_imageAssetsFolder = 402849926;
        public static final int lottie_loop = 402849927;
        public static final int lottie_progress = 402849928;
        public static final int lottie_rawRes = 402849929;
        public static final int lottie_renderMode = 402849930;
        public static final int lottie_repeatCount = 402849931;
        public static final int lottie_repeatMode = 402849932;
        public static final int lottie_scale = 402849933;
        public static final int lottie_speed = 402849934;
        public static final int lottie_url = 402849935;
        public static final int ptr_content = 402849936;
        public static final int ptr_duration_to_close = 402849937;
        public static final int ptr_duration_to_close_header = 402849938;
        public static final int ptr_header = 402849939;
        public static final int ptr_keep_header_when_refresh = 402849940;
        public static final int ptr_pull_to_fresh = 402849941;
        public static final int ptr_ratio_of_header_height_to_refresh = 402849942;
        public static final int ptr_resistance = 402849943;
        public static final int ptr_rotate_ani_time = 402849944;
        public static final int rightEdgeSwipeOffset = 402849945;
        public static final int show_mode = 402849953;
        public static final int topEdgeSwipeOffset = 402849954;
        public static final int wd_click_load_more_text = 402849955;
        public static final int wd_keep_header_when_refresh = 402849956;
        public static final int wd_loading_min_time = 402849957;
        public static final int wd_ptr_duration_to_close = 402849958;
        public static final int wd_ptr_duration_to_close_header = 402849959;
        public static final int wd_ptr_pull_to_refresh = 402849960;
        public static final int wd_ptr_ratio_of_header_height_to_refresh = 402849961;
        public static final int wd_ptr_resistance = 402849962;
        public static final int wd_refresh_mode = 402849963;

        private attr() {
        }
    }

    public static final class color {
        public static final int transparent = 402784351;
        public static final int wdb_background = 402784353;

        private color() {
        }
    }

    public static final class dimen {
        public static final int footer_loading_height = 402915333;
        public static final int footer_loading_width = 402915334;
        public static final int loading_height = 402915392;
        public static final int loading_width = 402915393;
        public static final int wdb_feed_padding_bottom = 402915394;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ptr_rotate_arrow = 402981670;
        public static final int wdb_loading_circle = 402981689;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar = 403046407;
        public static final int automatic = 403046415;
        public static final int bottom = 403046419;
        public static final int content = 403046450;
        public static final int content_layout = 403046452;
        public static final int end = 403046470;
        public static final int hardware = 403046516;
        public static final int lay_down = 403047286;
        public static final int left = 403047288;
        public static final int load_more = 403047470;
        public static final int loading_view = 403047474;
        public static final int lottie_layer_name = 403047475;
        public static final int lottie_loading_view = 403047476;
        public static final int message = 403047485;
        public static final int ptr_classic_header_rotate_view = 403047530;
        public static final int ptr_classic_header_rotate_view_header_last_update = 403047531;
        public static final int ptr_classic_header_rotate_view_header_text = 403047532;
        public static final int ptr_classic_header_rotate_view_header_title = 403047533;
        public static final int ptr_classic_header_rotate_view_progressbar = 403047534;
        public static final int ptr_content = 403047535;
        public static final int ptr_content_view = 403047536;
        public static final int pull_out = 403047541;
        public static final int restart = 403047561;
        public static final int reverse = 403047562;
        public static final int right = 403047563;
        public static final int software = 403047619;
        public static final int start = 403047632;
        public static final int title = 403047657;
        public static final int top = 403047660;
        public static final int wd_swipe_layout = 403047678;
        public static final int wdb_pull_ptr_recycler_view = 403047684;

        private id() {
        }
    }

    public static final class layout {
        public static final int cube_ptr_classic_default_header = 403111938;
        public static final int cube_ptr_simple_loading = 403111939;
        public static final int wdb_loading_footer = 403112217;
        public static final int wdb_loading_header = 403112218;
        public static final int wdb_pull_down_view = 403112219;
        public static final int wdb_pull_empty_view = 403112220;
        public static final int wdb_pull_refresh = 403112221;
        public static final int wdb_pull_up_down_recycleview = 403112222;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 403243009;
        public static final int cube_ptr_hours_ago = 403243030;
        public static final int cube_ptr_last_update = 403243031;
        public static final int cube_ptr_minutes_ago = 403243032;
        public static final int cube_ptr_pull_down = 403243033;
        public static final int cube_ptr_pull_down_to_refresh = 403243034;
        public static final int cube_ptr_refresh_complete = 403243035;
        public static final int cube_ptr_refreshing = 403243036;
        public static final int cube_ptr_release_to_refresh = 403243037;
        public static final int cube_ptr_seconds_ago = 403243038;

        private string() {
        }
    }

    public static final class style {
        public static final int ThemeOverlay_AppCompat = 403439635;
        public static final int ThemeOverlay_AppCompat_ActionBar = 403439636;
        public static final int ThemeOverlay_AppCompat_Dark = 403439637;
        public static final int Theme_AppCompat = 403439631;
        public static final int Theme_AppCompat_Light = 403439632;
        public static final int Theme_AppCompat_Light_NoActionBar = 403439633;

        private style() {
        }
    }

    public static final class styleable {
        public static final int LottieAnimationView_lottie_autoPlay = 0;
        public static final int LottieAnimationView_lottie_cacheComposition = 1;
        public static final int LottieAnimationView_lottie_colorFilter = 2;
        public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 3;
        public static final int LottieAnimationView_lottie_fallbackRes = 4;
        public static final int LottieAnimationView_lottie_fileName = 5;
        public static final int LottieAnimationView_lottie_imageAssetsFolder = 6;
        public static final int LottieAnimationView_lottie_loop = 7;
        public static final int LottieAnimationView_lottie_progress = 8;
        public static final int LottieAnimationView_lottie_rawRes = 9;
        public static final int LottieAnimationView_lottie_renderMode = 10;
        public static final int LottieAnimationView_lottie_repeatCount = 11;
        public static final int LottieAnimationView_lottie_repeatMode = 12;
        public static final int LottieAnimationView_lottie_scale = 13;
        public static final int LottieAnimationView_lottie_speed = 14;
        public static final int LottieAnimationView_lottie_url = 15;
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 7;
        public static final int SwipeLayout_bottomEdgeSwipeOffset = 0;
        public static final int SwipeLayout_clickToClose = 1;
        public static final int SwipeLayout_drag_edge = 2;
        public static final int SwipeLayout_leftEdgeSwipeOffset = 3;
        public static final int SwipeLayout_rightEdgeSwipeOffset = 4;
        public static final int SwipeLayout_show_mode = 5;
        public static final int SwipeLayout_topEdgeSwipeOffset = 6;
        public static final int ptr_pull_down_wd_click_load_more_text = 0;
        public static final int ptr_pull_down_wd_keep_header_when_refresh = 1;
        public static final int ptr_pull_down_wd_loading_min_time = 2;
        public static final int ptr_pull_down_wd_ptr_duration_to_close = 3;
        public static final int ptr_pull_down_wd_ptr_duration_to_close_header = 4;
        public static final int ptr_pull_down_wd_ptr_pull_to_refresh = 5;
        public static final int ptr_pull_down_wd_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int ptr_pull_down_wd_ptr_resistance = 7;
        public static final int ptr_pull_down_wd_refresh_mode = 8;
        public static final int[] LottieAnimationView = {402849920, 402849921, 402849922, 402849923, 402849924, 402849925, 402849926, 402849927, 402849928, 402849929, 402849930, 402849931, 402849932, 402849933, 402849934, 402849935};
        public static final int[] PtrClassicHeader = {402849944};
        public static final int[] PtrFrameLayout = {402849936, 402849937, 402849938, 402849939, 402849940, 402849941, 402849942, 402849943};
        public static final int[] SwipeLayout = {402849890, 402849900, 402849901, 402849902, 402849945, 402849953, 402849954};
        public static final int[] ptr_pull_down = {402849955, 402849956, 402849957, 402849958, 402849959, 402849960, 402849961, 402849962, 402849963};

        private styleable() {
        }
    }
}
