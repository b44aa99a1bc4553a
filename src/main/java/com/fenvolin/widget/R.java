package com.fenvolin.widget;

public final class R {

    public static final class anim {
        private anim() {
        }

        public static final int slide_in_from_bottom = 402718745;
        public static final int slide_in_from_top = 402718746;
        public static final int slide_out_to_bottom = 402718747;
        public static final int slide_out_to_top = 402718748;
    }

    public static final class attr {
        private attr() {
        }

        public static final int _paddingBottom = 402849792;
        public static final int _paddingLeft = 402849793;
        public static final int _paddingRight = 402849794;
        public static final int _paddingTop = 402849795;
        public static final int columns = 402849798;
        public static final int gravity = 402849802;
        public static final int horizontalSpace = 402849803;
        public static final int ptrAdapterViewBackground = 402849864;
        public static final int ptrAnimationStyle = 402849865;
        public static final int ptrDrawable = 402849866;
        public static final int ptrDrawableBottom = 402849867;
        public static final int ptrDrawableEnd = 402849868;
        public static final int ptrDrawableStart = 402849869;
        public static final int ptrDrawableTop = 402849870;
        public static final int ptrHeaderBackground = 402849871;
        public static final int ptrHeaderSubTextColor = 402849872;
        public static final int ptrHeaderTextAppearance = 402849873;
        public static final int ptrHeaderTextColor = 402849874;
        public static final int ptrListViewExtrasEnabled = 402849875;
        public static final int ptrMode = 402849876;
        public static final int ptrOverScroll = 402849877;
        public static final int ptrPullEndRefreshingText = 402849878;
        public static final int ptrPullEndReleaseText = 402849879;
        public static final int ptrPullEndText = 402849880;
        public static final int ptrPullStartRefreshingText = 402849881;
        public static final int ptrPullStartReleaseText = 402849882;
        public static final int ptrPullStartText = 402849883;
        public static final int ptrRefreshableViewBackground = 402849884;
        public static final int ptrRotateDrawableWhilePulling = 402849885;
        public static final int ptrScrollingWhileRefreshingEnabled = 402849886;
        public static final int ptrShowIndicator = 402849887;
        public static final int ptrSubHeaderTextAppearance = 402849888;
        public static final int spaceDrawable = 402849899;
        public static final int verticalSpace = 402849903;
    }

    public static final class color {
        private color() {
        }

        public static final int pull_to_refresh_alert_text_color = 402784348;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int header_footer_left_right_padding = 402915335;
        public static final int header_footer_top_bottom_padding = 402915336;
        public static final int indicator_corner_radius = 402915389;
        public static final int indicator_internal_padding = 402915390;
        public static final int indicator_right_padding = 402915391;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int default_ptr_flip = 402980872;
        public static final int default_ptr_rotate = 402980873;
        public static final int ic_down_expand = 402981223;
        public static final int indicator_arrow = 402981247;
        public static final int indicator_bg_bottom = 402981248;
        public static final int indicator_bg_top = 402981249;
        public static final int indicator_up_down = 402981250;
        public static final int fenvolin_img_progress = 402981253;
        public static final int fenvolin_loading = 402981254;
        public static final int fenvolin_xlistview_arrow = 402981255;
        public static final int wdb_img_progress = 402981687;
        public static final int wdb_loading = 402981688;
    }

    public static final class id {
        private id() {
        }

        public static final int arrow = 403046411;
        public static final int auto_load = 403046414;
        public static final int both = 403046418;
        public static final int bottom = 403046419;
        public static final int container = 403046449;
        public static final int content = 403046450;
        public static final int disabled = 403046466;
        public static final int fl_inner = 403046481;
        public static final int flip = 403046482;
        public static final int gridview = 403046493;
        public static final int manualOnly = 403047481;
        public static final int message = 403047485;
        public static final int progress = 403047529;
        public static final int pullDownFromTop = 403047537;
        public static final int pullFromEnd = 403047538;
        public static final int pullFromStart = 403047539;
        public static final int pullUpFromBottom = 403047540;
        public static final int pull_start_and_auto_refresh = 403047542;
        public static final int pull_to_refresh_alert_area = 403047543;
        public static final int pull_to_refresh_image = 403047544;
        public static final int pull_to_refresh_progress = 403047545;
        public static final int pull_to_refresh_sub_text = 403047546;
        public static final int pull_to_refresh_text = 403047547;
        public static final int pull_to_refresh_text_area = 403047548;
        public static final int rotate = 403047582;
        public static final int scrollview = 403047598;
        public static final int tag_photowall_item = 403047652;
        public static final int top = 403047660;
        public static final int webview = 403047685;
    }

    public static final class layout {
        private layout() {
        }

        public static final int fenvolin_pull_to_refresh_footer_default = 403111950;
        public static final int fenvolin_pull_to_refresh_header_default = 403111951;
        public static final int pull_to_refresh_header_horizontal = 403112209;
        public static final int pull_to_refresh_header_vertical = 403112210;
    }

    public static final class string {
        private string() {
        }

        public static final int pull_to_refresh_from_bottom_pull_label = 403243089;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 403243090;
        public static final int pull_to_refresh_from_bottom_release_label = 403243091;
        public static final int pull_to_refresh_pull_label = 403243092;
        public static final int pull_to_refresh_refreshing_label = 403243093;
        public static final int pull_to_refresh_release_label = 403243094;
        public static final int stop_auto_loading_label = 403243125;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] PullToRefresh = {402849864, 402849865, 402849866, 402849867, 402849868, 402849869, 402849870, 402849871, 402849872, 402849873, 402849874, 402849875, 402849876, 402849877, 402849878, 402849879, 402849880, 402849881, 402849882, 402849883, 402849884, 402849885, 402849886, 402849887, 402849888};
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrPullEndRefreshingText = 14;
        public static final int PullToRefresh_ptrPullEndReleaseText = 15;
        public static final int PullToRefresh_ptrPullEndText = 16;
        public static final int PullToRefresh_ptrPullStartRefreshingText = 17;
        public static final int PullToRefresh_ptrPullStartReleaseText = 18;
        public static final int PullToRefresh_ptrPullStartText = 19;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 20;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 21;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 22;
        public static final int PullToRefresh_ptrShowIndicator = 23;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 24;
        public static final int[] fenvolin_PTRContainer = {402849802};
        public static final int fenvolin_PTRContainer_gravity = 0;
        public static final int[] fenvolin_StaggeredGridAdapterView = {402849792, 402849793, 402849794, 402849795, 402849798, 402849803, 402849899, 402849903};
        public static final int fenvolin_StaggeredGridAdapterView__paddingBottom = 0;
        public static final int fenvolin_StaggeredGridAdapterView__paddingLeft = 1;
        public static final int fenvolin_StaggeredGridAdapterView__paddingRight = 2;
        public static final int fenvolin_StaggeredGridAdapterView__paddingTop = 3;
        public static final int fenvolin_StaggeredGridAdapterView_columns = 4;
        public static final int fenvolin_StaggeredGridAdapterView_horizontalSpace = 5;
        public static final int fenvolin_StaggeredGridAdapterView_spaceDrawable = 6;
        public static final int fenvolin_StaggeredGridAdapterView_verticalSpace = 7;
    }
}
