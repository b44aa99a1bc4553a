/*
 * Constant resource ids for this package, grouped by resource type in nested classes. The
 * styleable arrays and their index constants tie attribute ids to the views that read them. The
 * values are fixed ints that are only compared or passed to Android resource APIs, never computed
 * from. The same name can appear in more than one group with different values, so the group
 * decides which resource is meant. Entries that share a name with the emojimanager R class have
 * equal values here.
 */
package com.jalnelix.lib.pulltorefresh;

/**
 * Auto-generated R file for target package. Do not modify.
 */
public final class R {

    // -- attr resource ids --
    public static final class attr {
        /**
         * Attribute ids listed in ascending value order. They are not contiguous:
         * rightEdgeSwipeOffset 0x18030097 is followed by show_mode 0x1803009F, so an id can never
         * be derived by adding an offset to a neighbour.
         */
        public static final int bottomEdgeSwipeOffset = 0x18030079;
        public static final int clickToClose = 0x1803007A;
        public static final int drag_edge = 0x1803007B;
        public static final int leftEdgeSwipeOffset = 0x1803007C;
        /**
         * Not part of the LottieAnimationView styleable array, which starts at lottie_autoPlay,
         * 0x1803007E.
         */
        public static final int lottieAnimationViewStyle = 0x1803007D;
        public static final int lottie_autoPlay = 0x1803007E;
        public static final int lottie_cacheComposition = 0x1803007F;
        public static final int lottie_colorFilter = 0x18030080;
        public static final int lottie_enableMergePathsForKitKatAndAbove = 0x18030081;
        public static final int lottie_fallbackRes = 0x18030082;
        public static final int lottie_fileName = 0x18030083;
        public static final int lottie_imageAssetsFolder = 0x18030084;
        public static final int lottie_loop = 0x18030085;
        public static final int lottie_progress = 0x18030086;
        public static final int lottie_rawRes = 0x18030087;
        public static final int lottie_renderMode = 0x18030088;
        public static final int lottie_repeatCount = 0x18030089;
        public static final int lottie_repeatMode = 0x1803008A;
        public static final int lottie_scale = 0x1803008B;
        public static final int lottie_speed = 0x1803008C;
        public static final int lottie_url = 0x1803008D;
        /**
         * This attribute id 0x1803008E is distinct from id.ptr_content 0x180703A7, so the two
         * constants cannot be swapped.
         */
        public static final int ptr_content = 0x1803008E;
        public static final int ptr_duration_to_close = 0x1803008F;
        public static final int ptr_duration_to_close_header = 0x18030090;
        public static final int ptr_header = 0x18030091;
        public static final int ptr_keep_header_when_refresh = 0x18030092;
        public static final int ptr_pull_to_fresh = 0x18030093;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x18030094;
        public static final int ptr_resistance = 0x18030095;
        public static final int ptr_rotate_ani_time = 0x18030096;
        public static final int rightEdgeSwipeOffset = 0x18030097;
        public static final int show_mode = 0x1803009F;
        public static final int topEdgeSwipeOffset = 0x180300A0;
        /**
         * The nine wd_ attributes, 0x180300A1 through 0x180300A9, are the nine entries of
         * styleable ptr_pull_down, in the same order.
         */
        public static final int wd_click_load_more_text = 0x180300A1;
        public static final int wd_keep_header_when_refresh = 0x180300A2;
        public static final int wd_loading_min_time = 0x180300A3;
        public static final int wd_ptr_duration_to_close = 0x180300A4;
        public static final int wd_ptr_duration_to_close_header = 0x180300A5;
        public static final int wd_ptr_pull_to_refresh = 0x180300A6;
        public static final int wd_ptr_ratio_of_header_height_to_refresh = 0x180300A7;
        public static final int wd_ptr_resistance = 0x180300A8;
        public static final int wd_refresh_mode = 0x180300A9;

        /**
         * The private constructor stops this holder of constants from being instantiated. Each
         * nested group follows the same pattern.
         */
        private attr() {}
    }

    // -- style resource ids --
    public static final class style {
        /**
         * The same style values as in the emojimanager R class, so either constant selects the
         * same theme.
         */
        public static final int ThemeOverlay_AppCompat = 0x180C0013;
        public static final int ThemeOverlay_AppCompat_ActionBar = 0x180C0014;
        public static final int ThemeOverlay_AppCompat_Dark = 0x180C0015;
        public static final int Theme_AppCompat = 0x180C000F;
        public static final int Theme_AppCompat_Light = 0x180C0010;
        public static final int Theme_AppCompat_Light_NoActionBar = 0x180C0011;

        private style() {}
    }

    // -- string resource ids --
    public static final class string {
        /**
         * Equals app_name in the emojimanager R class.
         */
        public static final int app_name = 0x180B0001;
        public static final int cube_ptr_hours_ago = 0x180B0016;
        public static final int cube_ptr_last_update = 0x180B0017;
        public static final int cube_ptr_minutes_ago = 0x180B0018;
        /**
         * A string id. It is unrelated to the styleable array ptr_pull_down, which holds attribute
         * ids.
         */
        public static final int cube_ptr_pull_down = 0x180B0019;
        public static final int cube_ptr_pull_down_to_refresh = 0x180B001A;
        public static final int cube_ptr_refresh_complete = 0x180B001B;
        public static final int cube_ptr_refreshing = 0x180B001C;
        public static final int cube_ptr_release_to_refresh = 0x180B001D;
        public static final int cube_ptr_seconds_ago = 0x180B001E;

        private string() {}
    }

    // -- layout resource ids --
    public static final class layout {
        public static final int cube_ptr_classic_default_header = 0x18080001;
        public static final int cube_ptr_simple_loading = 0x18080002;
        public static final int wdb_loading_footer = 0x180800E9;
        public static final int wdb_loading_header = 0x180800EA;
        public static final int wdb_pull_down_view = 0x180800EB;
        public static final int wdb_pull_empty_view = 0x180800EC;
        public static final int wdb_pull_refresh = 0x180800ED;
        public static final int wdb_pull_up_down_recycleview = 0x180800EE;

        private layout() {}
    }

    // -- id resource ids --
    public static final class id {
        /**
         * Names shared with the emojimanager R class, such as action_bar, content, message and
         * title, carry identical values. checked exists only there.
         */
        public static final int action_bar = 0x18070003;
        public static final int automatic = 0x18070013;
        public static final int bottom = 0x18070015;
        public static final int content = 0x18070039;
        public static final int content_layout = 0x1807003B;
        public static final int end = 0x1807005A;
        public static final int hardware = 0x18070084;
        public static final int lay_down = 0x18070299;
        public static final int left = 0x1807029F;
        public static final int load_more = 0x18070340;
        public static final int loading_view = 0x18070346;
        public static final int lottie_layer_name = 0x18070347;
        public static final int lottie_loading_view = 0x18070348;
        public static final int message = 0x18070352;
        public static final int ptr_classic_header_rotate_view = 0x180703A2;
        public static final int ptr_classic_header_rotate_view_header_last_update = 0x180703A3;
        public static final int ptr_classic_header_rotate_view_header_text = 0x180703A4;
        public static final int ptr_classic_header_rotate_view_header_title = 0x180703A5;
        public static final int ptr_classic_header_rotate_view_progressbar = 0x180703A6;
        public static final int ptr_content = 0x180703A7;
        public static final int ptr_content_view = 0x180703A8;
        public static final int pull_out = 0x180703AD;
        public static final int restart = 0x180703C3;
        public static final int reverse = 0x180703C4;
        public static final int right = 0x180703C5;
        public static final int software = 0x180703F3;
        public static final int start = 0x18070400;
        public static final int title = 0x18070411;
        public static final int top = 0x18070413;
        public static final int wd_swipe_layout = 0x1807043C;
        public static final int wdb_pull_ptr_recycler_view = 0x18070442;

        private id() {}
    }

    // -- drawable resource ids --
    public static final class drawable {
        public static final int ptr_rotate_arrow = 0x1806027C;
        public static final int wdb_loading_circle = 0x18060297;

        private drawable() {}
    }

    // -- dimen resource ids --
    public static final class dimen {
        /**
         * These are resource ids, not sizes. Pixel values come from Resources, for example
         * getDimensionPixelSize, and using the constant directly as a length would give a
         * meaningless size.
         */
        public static final int footer_loading_height = 0x18050005;
        public static final int footer_loading_width = 0x18050006;
        public static final int loading_height = 0x1805003F;
        public static final int loading_width = 0x18050040;
        public static final int wdb_feed_padding_bottom = 0x18050042;

        private dimen() {}
    }

    // -- color resource ids --
    public static final class color {
        /**
         * A color resource id, not an ARGB value. It must be resolved through Resources or
         * ContextCompat.getColor before being drawn.
         */
        public static final int transparent = 0x180400EF;
        public static final int wdb_background = 0x180400F1;

        private color() {}
    }

    // -- anim resource ids --
    public static final class anim {
        public static final int wd_loading_anim_in = 0x18010020;
        public static final int wd_loading_anim_out = 0x18010021;
        public static final int wd_loading_anim_out_top = 0x18010022;

        private anim() {}
    }

    // -- styleable resource ids --
    public static final class styleable {
        /**
         * Sixteen attribute ids, each equal to an attr constant from lottie_autoPlay to lottie_url
         * in order. Android's obtainStyledAttributes takes such an array, and the index constants
         * below pick entries from the TypedArray it returns.
         */
        public static final int[] LottieAnimationView = {
            0x1803007E, 0x1803007F, 0x18030080, 0x18030081, 
            0x18030082, 0x18030083, 0x18030084, 0x18030085, 
            0x18030086, 0x18030087, 0x18030088, 0x18030089, 
            0x1803008A, 0x1803008B, 0x1803008C, 0x1803008D
        };
        /**
         * Positions in the LottieAnimationView array, which must stay in step with its order. For
         * example, index 5, lottie_fileName, selects 0x18030083, the value of
         * attr.lottie_fileName.
         */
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
        /**
         * A single entry equal to attr.ptr_rotate_ani_time, which is why its only index is 0.
         */
        public static final int[] PtrClassicHeader = {
            0x18030096
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        /**
         * Eight consecutive attribute ids from ptr_content 0x1803008E to ptr_resistance
         * 0x18030095. Index 7 therefore selects 0x18030095.
         */
        public static final int[] PtrFrameLayout = {
            0x1803008E, 0x1803008F, 0x18030090, 0x18030091, 
            0x18030092, 0x18030093, 0x18030094, 0x18030095
        };
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 7;
        /**
         * Seven ids that are not consecutive. Index 4, rightEdgeSwipeOffset, holds 0x18030097, and
         * index 5, show_mode, jumps to 0x1803009F. Here the id order happens to match the
         * alphabetical order of the names.
         */
        public static final int[] SwipeLayout = {
            0x18030079, 0x1803007A, 0x1803007B, 0x1803007C, 
            0x18030097, 0x1803009F, 0x180300A0
        };
        public static final int SwipeLayout_bottomEdgeSwipeOffset = 0;
        public static final int SwipeLayout_clickToClose = 1;
        public static final int SwipeLayout_drag_edge = 2;
        public static final int SwipeLayout_leftEdgeSwipeOffset = 3;
        public static final int SwipeLayout_rightEdgeSwipeOffset = 4;
        public static final int SwipeLayout_show_mode = 5;
        public static final int SwipeLayout_topEdgeSwipeOffset = 6;
        /**
         * The nine wd_ attributes. The index constants take their prefix from the array name
         * rather than the attribute, so ptr_pull_down_wd_refresh_mode is 8 and selects 0x180300A9.
         */
        public static final int[] ptr_pull_down = {
            0x180300A1, 0x180300A2, 0x180300A3, 0x180300A4, 
            0x180300A5, 0x180300A6, 0x180300A7, 0x180300A8, 
            0x180300A9
        };
        public static final int ptr_pull_down_wd_click_load_more_text = 0;
        public static final int ptr_pull_down_wd_keep_header_when_refresh = 1;
        public static final int ptr_pull_down_wd_loading_min_time = 2;
        public static final int ptr_pull_down_wd_ptr_duration_to_close = 3;
        public static final int ptr_pull_down_wd_ptr_duration_to_close_header = 4;
        public static final int ptr_pull_down_wd_ptr_pull_to_refresh = 5;
        public static final int ptr_pull_down_wd_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int ptr_pull_down_wd_ptr_resistance = 7;
        public static final int ptr_pull_down_wd_refresh_mode = 8;

        private styleable() {}
    }
}
