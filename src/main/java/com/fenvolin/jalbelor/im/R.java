package com.fenvolin.jalbelor.im;

public final class R {
    public static final class xml {
        public static final int im_file_paths_private = 403374080;
    }

    public static final class style {
        public static final int CustomerHostIMTheme = 403439616;
        public static final int DefaultIMTheme = 403439617;
        public static final int HostIMTheme = 403439618;
        public static final int IMTheme = 403439619;
        public static final int IMTheme_Translucent = 403439620;
        public static final int IMTransparent = 403439621;
        public static final int ImeMessageTheme = 403439622;
        public static final int LibIMFloatMenuAnimationLB = 403439623;
        public static final int LibIMFloatMenuAnimationLT = 403439624;
        public static final int LibIMFloatMenuAnimationRB = 403439625;
        public static final int LibIMFloatMenuAnimationRT = 403439626;
        public static final int ChainShopRefreshProgress = 403439627;
        public static final int imTimePickerDialog = 403439628;
        public static final int Theme = 403439630;
        public static final int Theme_AppCompat = 403439631;
        public static final int Theme_AppCompat_Light = 403439632;
        public static final int Theme_AppCompat_Light_NoActionBar = 403439633;
        public static final int ThemeOverlay = 403439634;
        public static final int ThemeOverlay_AppCompat = 403439635;
        public static final int ThemeOverlay_AppCompat_ActionBar = 403439636;
        public static final int ThemeOverlay_AppCompat_Dark = 403439637;
        public static final int Widget = 403439638;
        public static final int Widget_Design = 403439639;
        public static final int Widget_Design_Snackbark = 403439640;
        public static final int host_lib_im_image_preview = 403439641;
        public static final int im_activity_anima = 403439642;
        public static final int lib_im_ListViewStyle = 403439643;
        public static final int lib_im_autoreply_question = 403439644;
        public static final int lib_im_bottom_dialog = 403439645;
        public static final int lib_im_bottom_dialog_animstyle = 403439646;
        public static final int lib_im_chat_accept_style = 403439647;
        public static final int lib_im_chat_bottom_style = 403439648;
        public static final int lib_im_chat_camera_style = 403439649;
        public static final int lib_im_chat_coupon_style = 403439650;
        public static final int lib_im_chat_emoji_style = 403439651;
        public static final int lib_im_chat_fail_status_style = 403439652;
        public static final int lib_im_chat_groupTip_style = 403439653;
        public static final int lib_im_chat_headicon_style = 403439654;
        public static final int lib_im_chat_input_style = 403439655;
        public static final int lib_im_chat_keybord_style = 403439656;
        public static final int lib_im_chat_left_audio_anim_style = 403439657;
        public static final int lib_im_chat_left_audio_content_style = 403439658;
        public static final int lib_im_chat_left_audio_icon_style = 403439659;
        public static final int lib_im_chat_left_audio_style = 403439660;
        public static final int lib_im_chat_left_common_style = 403439661;
        public static final int lib_im_chat_left_img_style = 403439662;
        public static final int lib_im_chat_left_style = 403439663;
        public static final int lib_im_chat_more_style = 403439664;
        public static final int lib_im_chat_payment_style = 403439665;
        public static final int lib_im_chat_picture_style = 403439666;
        public static final int lib_im_chat_progressbar_style = 403439667;
        public static final int lib_im_chat_receive_product_style = 403439668;
        public static final int lib_im_chat_recommendProduct_style = 403439669;
        public static final int lib_im_chat_right_audio_anim_style = 403439670;
        public static final int lib_im_chat_right_audio_content_style = 403439671;
        public static final int lib_im_chat_right_audio_icon_style = 403439672;
        public static final int lib_im_chat_right_audio_style = 403439673;
        public static final int lib_im_chat_right_common_light_style = 403439674;
        public static final int lib_im_chat_right_common_style = 403439675;
        public static final int lib_im_chat_right_img_style = 403439676;
        public static final int lib_im_chat_right_style = 403439677;
        public static final int lib_im_chat_send_product_style = 403439678;
        public static final int lib_im_chat_send_style = 403439679;
        public static final int lib_im_chat_sending_status_style = 403439680;
        public static final int lib_im_chat_time_style = 403439681;
        public static final int lib_im_chat_username_style = 403439682;
        public static final int lib_im_default_dialog = 403439683;
        public static final int lib_im_image_back_btn_style = 403439684;
        public static final int lib_im_image_preview_scale = 403439685;
        public static final int lib_im_image_scan = 403439686;
        public static final int lib_im_image_selector_style = 403439687;
        public static final int lib_im_image_send_style = 403439688;
        public static final int lib_im_image_titleBar_style = 403439689;
        public static final int lib_im_image_title_text_style = 403439690;
        public static final int lib_im_network_error_style = 403439691;
        public static final int lib_im_normal_background_style = 403439692;
        public static final int lib_im_productName_style = 403439693;
        public static final int lib_im_recent_at_style = 403439694;
        public static final int lib_im_recent_decoration_style = 403439695;
        public static final int lib_im_recent_msg_style = 403439696;
        public static final int lib_im_recent_name_style = 403439697;
        public static final int lib_im_recent_time_style = 403439698;
        public static final int lib_im_sendProduct_style = 403439699;
        public static final int lib_im_shortcut_item_content = 403439700;
        public static final int lib_im_shortcut_right_text_style = 403439701;
        public static final int lib_im_toolbar_custom_subtitle_style = 403439702;
        public static final int lib_im_toolbar_custom_title_style = 403439703;
        public static final int lib_im_toolbar_layout_style = 403439704;
        public static final int qualator_dialogstyle = 403439705;
    }

    public static final class styleable {
        public static final int RatioLayout_lib_im_follow_width = 0;
        public static final int RatioLayout_lib_im_layout_ratio = 1;
        public static final int im_AudioPlayerView_audioPlayerStyleType = 0;
        public static final int fenvolin_StaggeredGridAdapterView__paddingBottom = 0;
        public static final int fenvolin_StaggeredGridAdapterView__paddingLeft = 1;
        public static final int fenvolin_StaggeredGridAdapterView__paddingRight = 2;
        public static final int fenvolin_StaggeredGridAdapterView__paddingTop = 3;
        public static final int fenvolin_StaggeredGridAdapterView_columns = 4;
        public static final int fenvolin_StaggeredGridAdapterView_horizontalSpace = 5;
        public static final int fenvolin_StaggeredGridAdapterView_spaceDrawable = 6;
        public static final int fenvolin_StaggeredGridAdapterView_verticalSpace = 7;
        public static final int im_NineImageView_im_imgGap = 0;
        public static final int fenvolin_PTRContainer_gravity = 0;
        public static final int HeaderLayoutParams_lib_im_custom_transformation = 0;
        public static final int HeaderLayoutParams_lib_im_sticky_until_exit = 1;
        public static final int HeaderLayoutParams_lib_im_transformation = 2;
        public static final int HeaderLayout_lib_im_extend_height = 0;
        public static final int SwipeLayout_clickToClose = 1;
        public static final int SwipeLayout_show_mode = 5;
        public static final int SwipeLayout_drag_edge = 2;
        public static final int SwipeLayout_topEdgeSwipeOffset = 6;
        public static final int SwipeLayout_bottomEdgeSwipeOffset = 0;
        public static final int SwipeLayout_leftEdgeSwipeOffset = 3;
        public static final int SwipeLayout_rightEdgeSwipeOffset = 4;
        public static final int GifView_loopCount = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifTextureView_gifSource = 0;
        public static final int DividerView_divider_orientation = 4;
        public static final int DividerView_dashGap = 0;
        public static final int DividerView_dashThickness = 2;
        public static final int DividerView_divider_line_color = 3;
        public static final int DividerView_dashLength = 1;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 20;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 21;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrShowIndicator = 23;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrPullEndText = 16;
        public static final int PullToRefresh_ptrPullStartReleaseText = 18;
        public static final int PullToRefresh_ptrPullStartRefreshingText = 17;
        public static final int PullToRefresh_ptrPullStartText = 19;
        public static final int PullToRefresh_ptrPullEndReleaseText = 15;
        public static final int PullToRefresh_ptrPullEndRefreshingText = 14;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 22;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 24;
        public static final int ShimmerLayout_shimmer_gradient_center_color_width = 4;
        public static final int ShimmerLayout_shimmer_angle = 0;
        public static final int ShimmerLayout_shimmer_mask_width = 5;
        public static final int ShimmerLayout_shimmer_auto_start = 2;
        public static final int ShimmerLayout_shimmer_animation_duration = 1;
        public static final int ShimmerLayout_shimmer_reverse_animation = 6;
        public static final int ShimmerLayout_shimmer_color = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_resistance = 7;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int LottieAnimationView_lottie_scale = 13;
        public static final int LottieAnimationView_lottie_loop = 7;
        public static final int LottieAnimationView_lottie_imageAssetsFolder = 6;
        public static final int LottieAnimationView_lottie_progress = 8;
        public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 3;
        public static final int LottieAnimationView_lottie_fallbackRes = 4;
        public static final int LottieAnimationView_lottie_fileName = 5;
        public static final int LottieAnimationView_lottie_autoPlay = 0;
        public static final int LottieAnimationView_lottie_colorFilter = 2;
        public static final int LottieAnimationView_lottie_rawRes = 9;
        public static final int LottieAnimationView_lottie_speed = 14;
        public static final int LottieAnimationView_lottie_cacheComposition = 1;
        public static final int LottieAnimationView_lottie_renderMode = 10;
        public static final int LottieAnimationView_lottie_url = 15;
        public static final int LottieAnimationView_lottie_repeatMode = 12;
        public static final int LottieAnimationView_lottie_repeatCount = 11;
        public static final int ptr_pull_down_wd_click_load_more_text = 0;
        public static final int ptr_pull_down_wd_keep_header_when_refresh = 1;
        public static final int ptr_pull_down_wd_loading_min_time = 2;
        public static final int ptr_pull_down_wd_ptr_duration_to_close = 3;
        public static final int ptr_pull_down_wd_ptr_duration_to_close_header = 4;
        public static final int ptr_pull_down_wd_ptr_pull_to_refresh = 5;
        public static final int ptr_pull_down_wd_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int ptr_pull_down_wd_ptr_resistance = 7;
        public static final int ptr_pull_down_wd_refresh_mode = 8;
        public static final int superslim_GridSLM_slm_grid_columnWidth = 0;
        public static final int superslim_GridSLM_slm_grid_numColumns = 1;
        public static final int superslim_LayoutManager_slm_headerDisplay = 0;
        public static final int superslim_LayoutManager_slm_isHeader = 1;
        public static final int superslim_LayoutManager_slm_section_firstPosition = 2;
        public static final int superslim_LayoutManager_slm_section_headerMarginEnd = 3;
        public static final int superslim_LayoutManager_slm_section_headerMarginStart = 4;
        public static final int superslim_LayoutManager_slm_section_sectionManager = 5;
        public static final int[] DividerView = {402849799, 402849800, 402849801, 402849862, 402849863};
        public static final int[] GifTextureView = {402849904, 402849905};
        public static final int[] GifView = {402849889, 402849906};
        public static final int[] HeaderLayout = {402849914};
        public static final int[] HeaderLayoutParams = {402849913, 402849917, 402849918};
        public static final int[] LottieAnimationView = {402849920, 402849921, 402849922, 402849923, 402849924, 402849925, 402849926, 402849927, 402849928, 402849929, 402849930, 402849931, 402849932, 402849933, 402849934, 402849935};
        public static final int[] PtrClassicHeader = {402849944};
        public static final int[] PtrFrameLayout = {402849936, 402849937, 402849938, 402849939, 402849940, 402849941, 402849942, 402849943};
        public static final int[] PullToRefresh = {402849864, 402849865, 402849866, 402849867, 402849868, 402849869, 402849870, 402849871, 402849872, 402849873, 402849874, 402849875, 402849876, 402849877, 402849878, 402849879, 402849880, 402849881, 402849882, 402849883, 402849884, 402849885, 402849886, 402849887, 402849888};
        public static final int[] RatioLayout = {402849915, 402849916};
        public static final int[] ShimmerLayout = {402849946, 402849947, 402849948, 402849949, 402849950, 402849951, 402849952};
        public static final int[] SwipeLayout = {402849890, 402849900, 402849901, 402849902, 402849945, 402849953, 402849954};
        public static final int[] im_AudioPlayerView = {402849797};
        public static final int[] im_NineImageView = {402849804};
        public static final int[] fenvolin_PTRContainer = {402849802};
        public static final int[] fenvolin_StaggeredGridAdapterView = {402849792, 402849793, 402849794, 402849795, 402849798, 402849803, 402849899, 402849903};
        public static final int[] ptr_pull_down = {402849955, 402849956, 402849957, 402849958, 402849959, 402849960, 402849961, 402849962, 402849963};
        public static final int[] superslim_GridSLM = {402849891, 402849892};
        public static final int[] superslim_LayoutManager = {402849893, 402849894, 402849895, 402849896, 402849897, 402849898};
    }

    public static final class string {
        public static final int action_settings = 403243008;
        public static final int app_name = 403243009;
        public static final int attach_picture = 403243010;
        public static final int attach_smile = 403243011;
        public static final int attach_take_pic = 403243012;
        public static final int audio_file_load_fail = 403243013;
        public static final int audio_loading_fail = 403243014;
        public static final int audio_version_no_support = 403243015;
        public static final int auto_reply_close_tip = 403243016;
        public static final int button_pushtotalk = 403243017;
        public static final int button_releasetoend = 403243018;
        public static final int button_send = 403243019;
        public static final int by_footer_load_failed = 403243020;
        public static final int by_footer_loading = 403243021;
        public static final int by_footer_no_more = 403243022;
        public static final int by_header_hint_normal = 403243023;
        public static final int by_header_hint_release = 403243024;
        public static final int by_refresh_done = 403243025;
        public static final int by_refreshing = 403243026;
        public static final int chat_block_user_tip = 403243027;
        public static final int chat_contact_text = 403243028;
        public static final int contact_text = 403243029;
        public static final int cube_ptr_hours_ago = 403243030;
        public static final int cube_ptr_last_update = 403243031;
        public static final int cube_ptr_minutes_ago = 403243032;
        public static final int cube_ptr_pull_down = 403243033;
        public static final int cube_ptr_pull_down_to_refresh = 403243034;
        public static final int cube_ptr_refresh_complete = 403243035;
        public static final int cube_ptr_refreshing = 403243036;
        public static final int cube_ptr_release_to_refresh = 403243037;
        public static final int cube_ptr_seconds_ago = 403243038;
        public static final int dialog_cancle = 403243039;
        public static final int dialog_positive = 403243040;
        public static final int flurry_050236 = 403243041;
        public static final int flurry_100035 = 403243042;
        public static final int flurry_100203 = 403243043;
        public static final int flurry_100204 = 403243044;
        public static final int flurry_100205 = 403243045;
        public static final int flurry_100206 = 403243046;
        public static final int flurry_100428 = 403243047;
        public static final int flurry_100429 = 403243048;
        public static final int flurry_100430 = 403243049;
        public static final int flurry_400205 = 403243050;
        public static final int goods_reply_close_tip = 403243051;
        public static final int group_chat_contact_text = 403243052;
        public static final int group_member_unwatchable = 403243053;
        public static final int im_chain_shop_refresh_complete_btn = 403243054;
        public static final int im_chain_shop_refresh_complete_title = 403243055;
        public static final int im_chain_shop_refresh_loading_btn = 403243056;
        public static final int im_chain_shop_refresh_loading_content = 403243057;
        public static final int im_chain_shop_refresh_loading_tips = 403243058;
        public static final int im_chain_shop_refresh_loading_title = 403243059;
        public static final int im_chain_shop_refresh_start_btn = 403243060;
        public static final int im_chain_shop_refresh_start_content = 403243061;
        public static final int im_chain_shop_refresh_start_title = 403243062;
        public static final int im_contact_ing = 403243063;
        public static final int im_faild_hint = 403243064;
        public static final int im_group_all_unspeak_tip = 403243065;
        public static final int im_group_tourist_tip = 403243066;
        public static final int im_order_check_hint = 403243067;
        public static final int im_order_check_shop_switch_hint = 403243068;
        public static final int im_scroll_behavior = 403243069;
        public static final int image_view_key = 403243070;
        public static final int image_view_key_coupon = 403243071;
        public static final int image_view_key_other = 403243072;
        public static final int image_view_key_third = 403243073;
        public static final int list_footer_more_text = 403243074;
        public static final int list_footer_no_data = 403243075;
        public static final int list_no_contact = 403243076;
        public static final int list_no_message = 403243077;
        public static final int list_official_no_message = 403243078;
        public static final int message_all_notify = 403243079;
        public static final int move_up_to_cancel = 403243080;
        public static final int msg_coupon_logo = 403243081;
        public static final int msg_coupon_prompt = 403243082;
        public static final int msg_redenvelope = 403243083;
        public static final int msg_redenvelope_logo = 403243084;
        public static final int msg_shop_redenvelope_logo = 403243085;
        public static final int no_network_error_tip = 403243086;
        public static final int order_auto_reply_new_tip = 403243087;
        public static final int order_auto_reply_old_tip = 403243088;
        public static final int pull_to_refresh_from_bottom_pull_label = 403243089;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 403243090;
        public static final int pull_to_refresh_from_bottom_release_label = 403243091;
        public static final int pull_to_refresh_pull_label = 403243092;
        public static final int pull_to_refresh_refreshing_label = 403243093;
        public static final int pull_to_refresh_release_label = 403243094;
        public static final int qiyu_liulan = 403243095;
        public static final int qiyu_order = 403243096;
        public static final int release_to_cancel = 403243097;
        public static final int report_chat_cancelaudio = 403243098;
        public static final int report_chat_playaudio = 403243099;
        public static final int report_chat_sendaudio = 403243100;
        public static final int report_chatgroup_cancelaudio = 403243101;
        public static final int report_chatgroup_playaudio = 403243102;
        public static final int report_chatgroup_sendaudio = 403243103;
        public static final int report_msgsource_order_click = 403243104;
        public static final int report_msgsource_order_open = 403243105;
        public static final int report_msgsource_product_click = 403243106;
        public static final int report_msgsource_product_open = 403243107;
        public static final int report_quickmsg_add = 403243108;
        public static final int report_quickmsg_click = 403243109;
        public static final int report_quickmsg_delete = 403243110;
        public static final int report_quickmsg_modify = 403243111;
        public static final int report_quickmsg_send = 403243112;
        public static final int report_send_group_message_audio = 403243113;
        public static final int report_send_group_message_emoji = 403243114;
        public static final int report_send_group_message_img = 403243115;
        public static final int report_send_group_message_productlint = 403243116;
        public static final int report_send_group_message_quickmsg = 403243117;
        public static final int report_send_group_message_text = 403243118;
        public static final int send_to = 403243119;
        public static final int share_success = 403243120;
        public static final int share_to_contact = 403243121;
        public static final int source_orderid = 403243122;
        public static final int source_ordertime = 403243123;
        public static final int source_recipient = 403243124;
        public static final int stop_auto_loading_label = 403243125;
        public static final int subaccout_recent_contact_title = 403243126;
        public static final int subacount_no_auth = 403243127;
        public static final int temp_chat_contact_text = 403243128;
        public static final int ui_comp_click_view_more = 403243129;
        public static final int wechat_app_recent_contact_title = 403243130;
        public static final int wechat_recent_contact_title = 403243131;
        public static final int word_auto_reply_switch_tips = 403243132;
    }

    public static final class id {
        public static final int action_bar=0x18060007;
        public static final int arrow=0x1806000b;
        public static final int auto_load=0x1806000e;
        public static final int automatic=0x1806000f;
        public static final int both=0x18060012;
        public static final int bottom=0x18060013;
        public static final int checked=0x18060029;
        public static final int container=0x18060031;
        public static final int content=0x18060032;
        public static final int content_layout=0x18060034;
        public static final int disabled=0x18060042;
        public static final int end=0x18060046;
        public static final int event_tab=0x1806004a;
        public static final int event_tab_indicator=0x1806004b;
        public static final int event_tab_layout=0x1806004c;
        public static final int extend_scale=0x1806004d;
        public static final int face_icon_indicator=0x1806004e;
        public static final int face_point_indicator=0x1806004f;
        public static final int face_viewpager=0x18060050;
        public static final int fl_inner=0x18060051;
        public static final int flip=0x18060052;
        public static final int fry_ablum_image=0x18060053;
        public static final int fry_contactPhotoIV=0x18060054;
        public static final int fry_evaluate_close=0x18060055;
        public static final int fry_image=0x18060056;
        public static final int fry_source_imageview=0x18060057;
        public static final int fullSilentOrderFollowCountIV=0x18060058;
        public static final int fullSilentOrderFollowCountTV=0x18060059;
        public static final int fullSilentOrderFollowPriceIV=0x1806005a;
        public static final int fullSilentOrderFollowPriceTV=0x1806005b;
        public static final int grid=0x1806005c;
        public static final int gridview=0x1806005d;
        public static final int group_event_layout=0x1806005e;
        public static final int group_event_text=0x1806005f;
        public static final int group_header_group_1=0x18060060;
        public static final int group_header_group_1_1=0x18060061;
        public static final int group_header_group_2=0x18060062;
        public static final int group_header_group_2_1=0x18060063;
        public static final int group_header_group_2_2=0x18060064;
        public static final int group_header_group_3=0x18060065;
        public static final int group_header_group_3_1=0x18060066;
        public static final int group_header_group_3_2=0x18060067;
        public static final int group_header_group_3_3=0x18060068;
        public static final int group_header_group_4=0x18060069;
        public static final int group_header_group_4_1=0x1806006a;
        public static final int group_header_group_4_2=0x1806006b;
        public static final int group_header_group_4_3=0x1806006c;
        public static final int group_header_group_4_4=0x1806006d;
        public static final int group_header_root=0x1806006e;
        public static final int group_notice_layout=0x1806006f;
        public static final int guide_arrow_space_view=0x18060070;
        public static final int guide_bt_view=0x18060071;
        public static final int guide_close=0x18060072;
        public static final int guide_layout=0x18060073;
        public static final int hardware=0x18060074;
        public static final int header_content=0x18060075;
        public static final int horizontal=0x18060076;
        public static final int id_bottom_cover=0x18060077;
        public static final int id_by_sticky_item=0x18060078;
        public static final int id_chat_bottom_cover=0x18060079;
        public static final int imCheckOrderAddressTV=0x1806007a;
        public static final int imCheckOrderChangeTV=0x1806007b;
        public static final int imCheckOrderConfirmTV=0x1806007c;
        public static final int imCheckOrderDescTV=0x1806007d;
        public static final int imCheckOrderMaskRL=0x1806007e;
        public static final int imCheckOrderNGIV=0x1806007f;
        public static final int imCheckOrderNameTV=0x18060080;
        public static final int imCheckOrderNewTV=0x18060081;
        public static final int imCheckOrderOldTV=0x18060082;
        public static final int imCheckOrderPreviewRL1=0x18060083;
        public static final int imCheckOrderPreviewRL2=0x18060084;
        public static final int imCheckOrderSubTitleTV=0x18060085;
        public static final int imCheckOrderSwitchIV1=0x18060086;
        public static final int imCheckOrderSwitchIV2=0x18060087;
        public static final int imCheckOrderSwitchRL1=0x18060088;
        public static final int imCheckOrderSwitchRL2=0x18060089;
        public static final int imCheckOrderTelTV=0x1806008a;
        public static final int imCheckOrderTipsTV1=0x1806008b;
        public static final int imCheckOrderTipsTV2=0x1806008c;
        public static final int imCheckOrderTitleTV=0x1806008d;
        public static final int imCommonBottomDialogCancelTV=0x1806008e;
        public static final int imCommonBottomDialogContainerLL=0x1806008f;
        public static final int imCustomLoadView=0x18060090;
        public static final int imDistributeRecentCustomerDescTV=0x18060091;
        public static final int imDistributeRecentCustomerRL=0x18060092;
        public static final int imDistributeRecentCustomerSwitchIV=0x18060093;
        public static final int imDistributeRecentCustomerTV=0x18060094;
        public static final int imErrorIV=0x18060095;
        public static final int imErrorTV=0x18060096;
        public static final int imFileIconIV=0x18060097;
        public static final int imFileNameTV=0x18060098;
        public static final int imFilePreviewBottomTV=0x18060099;
        public static final int imFilePreviewContainerFL=0x1806009a;
        public static final int imFilePreviewIconIV=0x1806009b;
        public static final int imFilePreviewInfoView=0x1806009c;
        public static final int imFilePreviewNameTV=0x1806009d;
        public static final int imFilePreviewSizeTV=0x1806009e;
        public static final int imFileSizeTV=0x1806009f;
        public static final int imFragmentContainerFL=0x180600a0;
        public static final int imGoodsAutoReplyAddLL=0x180600a1;
        public static final int imGoodsAutoReplyCommodityCountTV=0x180600a2;
        public static final int imGoodsAutoReplyContainerLL=0x180600a3;
        public static final int imGoodsAutoReplyContentCountTV=0x180600a4;
        public static final int imGoodsAutoReplyIV1=0x180600a5;
        public static final int imGoodsAutoReplyIV2=0x180600a6;
        public static final int imGoodsAutoReplyIV3=0x180600a7;
        public static final int imGoodsAutoReplyIV4=0x180600a8;
        public static final int imGoodsAutoReplyImgLL=0x180600a9;
        public static final int imGoodsAutoReplyRecyclerView=0x180600aa;
        public static final int imGoodsAutoReplyResultAddIV=0x180600ab;
        public static final int imGoodsAutoReplyResultDelIV=0x180600ac;
        public static final int imGoodsAutoReplyResultET=0x180600ad;
        public static final int imGoodsAutoReplyResultIV=0x180600ae;
        public static final int imGoodsAutoReplyResultMaskIV=0x180600af;
        public static final int imGoodsAutoReplyResultRL=0x180600b0;
        public static final int imGoodsAutoReplyResultTitleTV=0x180600b1;
        public static final int imGoodsAutoReplySaveLL=0x180600b2;
        public static final int imGoodsSelectToolbar=0x180600b3;
        public static final int imGoodsSelectToolbarBackIB=0x180600b4;
        public static final int imIdCancelTV=0x180600b5;
        public static final int imIdCustomerEvaluateDialogCB=0x180600b6;
        public static final int imIdCustomerEvaluateDialogNegativeTV=0x180600b7;
        public static final int imIdCustomerEvaluateDialogPositiveTV=0x180600b8;
        public static final int imIdCustomerEvaluateDialogTitle=0x180600b9;
        public static final int imIdEvaluateCL=0x180600ba;
        public static final int imIdEvaluateStarIV1=0x180600bb;
        public static final int imIdEvaluateStarIV2=0x180600bc;
        public static final int imIdEvaluateStarIV3=0x180600bd;
        public static final int imIdEvaluateStarIV4=0x180600be;
        public static final int imIdEvaluateStarIV5=0x180600bf;
        public static final int imIdEvaluateStarTV1=0x180600c0;
        public static final int imIdEvaluateStarTV2=0x180600c1;
        public static final int imIdEvaluateStarTV3=0x180600c2;
        public static final int imIdEvaluateStarTV4=0x180600c3;
        public static final int imIdEvaluateStarTV5=0x180600c4;
        public static final int imIdEvaluateSubmitTV=0x180600c5;
        public static final int imIdEvaluateTitleTV=0x180600c6;
        public static final int imIdLocalVideoLL=0x180600c7;
        public static final int imIdMsgOverstockLL=0x180600c8;
        public static final int imIdMsgOverstockLoadingView=0x180600c9;
        public static final int imIdMsgOverstockSwitchIV=0x180600ca;
        public static final int imIdMsgOverstockSwitchRL=0x180600cb;
        public static final int imIdMsgOverstockTipsTV=0x180600cc;
        public static final int imIdOKTV=0x180600cd;
        public static final int imIdOverstockCloseIV=0x180600ce;
        public static final int imIdOverstockContentLL=0x180600cf;
        public static final int imIdOverstockCustomerIV1=0x180600d0;
        public static final int imIdOverstockCustomerIV2=0x180600d1;
        public static final int imIdOverstockCustomerIV3=0x180600d2;
        public static final int imIdOverstockCustomerItemIV=0x180600d3;
        public static final int imIdOverstockCustomerItemTV=0x180600d4;
        public static final int imIdOverstockLimitET1=0x180600d5;
        public static final int imIdOverstockLimitET2=0x180600d6;
        public static final int imIdOverstockLimitIV1=0x180600d7;
        public static final int imIdOverstockLimitIV2=0x180600d8;
        public static final int imIdOverstockNotifyCustomerIV=0x180600d9;
        public static final int imIdOverstockNotifyCustomerRL=0x180600da;
        public static final int imIdOverstockNotifyLimitIV=0x180600db;
        public static final int imIdOverstockNotifyLimitRL=0x180600dc;
        public static final int imIdOverstockPreviewMaskRL=0x180600dd;
        public static final int imIdOverstockRecyclerView=0x180600de;
        public static final int imIdOverstockSelectTV2=0x180600df;
        public static final int imIdOverstockSelectTimeRL=0x180600e0;
        public static final int imIdOverstockSelectTimeTV=0x180600e1;
        public static final int imIdOverstockTipsTV1=0x180600e2;
        public static final int imIdOverstockTipsTV2=0x180600e3;
        public static final int imIdOverstockTitleTV1=0x180600e4;
        public static final int imIdOverstockTitleTV2=0x180600e5;
        public static final int imIdOverstockTitleTV3=0x180600e6;
        public static final int imIdStartTimeTP=0x180600e7;
        public static final int imIdStopTimeTP=0x180600e8;
        public static final int imIdSubmitLL=0x180600e9;
        public static final int imIdSubmitTV=0x180600ea;
        public static final int imIdTopSpliteView=0x180600eb;
        public static final int imIdUserSettingAutoReply=0x180600ec;
        public static final int imIdUserSettingCheckOrder=0x180600ed;
        public static final int imIdUserSettingCustomerDistribute=0x180600ee;
        public static final int imIdUserSettingCustomerGroup=0x180600ef;
        public static final int imIdUserSettingCustomerWorkTime=0x180600f0;
        public static final int imIdUserSettingGroupAutoMsg=0x180600f1;
        public static final int imIdUserSettingMsgNotify=0x180600f2;
        public static final int imIdUserSettingNotify=0x180600f3;
        public static final int imIdUserSettingOverstockRL=0x180600f4;
        public static final int imIdUserSettingRepeatedBuy=0x180600f5;
        public static final int imIdUserSettingSatisfaction=0x180600f6;
        public static final int imIdUserSettingSystemMsgSwitch=0x180600f7;
        public static final int imIdUserSettingWhiteList=0x180600f8;
        public static final int imIdUserSettingWhiteListTV=0x180600f9;
        public static final int imIdUserSettingWorkTable=0x180600fa;
        public static final int imIdUserSetting_notify_tv=0x180600fb;
        public static final int imIdVideoMaterialLibraryTV=0x180600fc;
        public static final int imNetErrorRL=0x180600fd;
        public static final int imNoDataLL=0x180600fe;
        public static final int imTopSpliterView=0x180600ff;
        public static final int imWebContainerLL=0x18060100;
        public static final int imWordAutoReplyAddTV=0x18060101;
        public static final int imWordAutoReplyContainerLL=0x18060102;
        public static final int imWordAutoReplyContentET=0x18060103;
        public static final int imWordAutoReplyControlDeleteIV=0x18060104;
        public static final int imWordAutoReplyControlEditIV=0x18060105;
        public static final int imWordAutoReplyControlGroupTV=0x18060106;
        public static final int imWordAutoReplyControlLL=0x18060107;
        public static final int imWordAutoReplyControlRuleTV=0x18060108;
        public static final int imWordAutoReplyControlSelectIV=0x18060109;
        public static final int imWordAutoReplyCountTV=0x1806010a;
        public static final int imWordAutoReplyEditItemRB1=0x1806010b;
        public static final int imWordAutoReplyEditItemRB2=0x1806010c;
        public static final int imWordAutoReplyGroupAddLL=0x1806010d;
        public static final int imWordAutoReplyGroupCancelTV=0x1806010e;
        public static final int imWordAutoReplyGroupDeleteRL=0x1806010f;
        public static final int imWordAutoReplyGroupDeleteTV0=0x18060110;
        public static final int imWordAutoReplyGroupDeleteTV1=0x18060111;
        public static final int imWordAutoReplyGroupNameTV=0x18060112;
        public static final int imWordAutoReplyGroupRL=0x18060113;
        public static final int imWordAutoReplyGroupRecyclerView=0x18060114;
        public static final int imWordAutoReplyGroupTV=0x18060115;
        public static final int imWordAutoReplyGroupTitleTV=0x18060116;
        public static final int imWordAutoReplyItemControlDelIV=0x18060117;
        public static final int imWordAutoReplyItemControlEditIV=0x18060118;
        public static final int imWordAutoReplyItemControlLL=0x18060119;
        public static final int imWordAutoReplyItemDelIV=0x1806011a;
        public static final int imWordAutoReplyItemDescTV=0x1806011b;
        public static final int imWordAutoReplyItemGroupTV=0x1806011c;
        public static final int imWordAutoReplyItemTitleTV=0x1806011d;
        public static final int imWordAutoReplyItemWordET=0x1806011e;
        public static final int imWordAutoReplyLL=0x1806011f;
        public static final int imWordAutoReplyMatchItemContainerLL=0x18060120;
        public static final int imWordAutoReplyMatchModeLL=0x18060121;
        public static final int imWordAutoReplyRadioGroup=0x18060122;
        public static final int imWordAutoReplyRecyclerView=0x18060123;
        public static final int imWordAutoReplyResultImgAddIV=0x18060124;
        public static final int imWordAutoReplyResultImgDeleteIV=0x18060125;
        public static final int imWordAutoReplyResultImgIV=0x18060126;
        public static final int imWordAutoReplyResultImgMaskIV=0x18060127;
        public static final int imWordAutoReplyResultImgRL=0x18060128;
        public static final int imWordAutoReplyResultRL=0x18060129;
        public static final int imWordAutoReplyResultTitleTV=0x1806012a;
        public static final int imWordAutoReplySaveLL=0x1806012b;
        public static final int imWordAutoReplySelectGroupRecyclerView=0x1806012c;
        public static final int imWordAutoReplySwitchIV=0x1806012d;
        public static final int imWordAutoReplySwitchRL=0x1806012e;
        public static final int imWordAutoReplyTipTV=0x1806012f;
        public static final int imWordAutoReplyTipsTV=0x18060130;
        public static final int imWordAutoReplyTitleRL=0x18060131;
        public static final int imWordAutoReplyTopSpliterView=0x18060132;
        public static final int imWordAutoReplyWordsRL=0x18060133;
        public static final int imWordAutoReplyWordsTitleTV=0x18060134;
        public static final int imWorkTableBottomView=0x18060135;
        public static final int imWorkTableCommonTitleTV=0x18060136;
        public static final int imWorkTableContentCL=0x18060137;
        public static final int imWorkTableCustomDateLL=0x18060138;
        public static final int imWorkTableCustomDateTV1=0x18060139;
        public static final int imWorkTableCustomDateTV2=0x1806013a;
        public static final int imWorkTableDateChangeTV=0x1806013b;
        public static final int imWorkTableDateTV=0x1806013c;
        public static final int imWorkTableFeedbackTV=0x1806013d;
        public static final int imWorkTableHeaderLayout=0x1806013e;
        public static final int imWorkTableHelpTV=0x1806013f;
        public static final int imWorkTableLeftRecyclerView=0x18060140;
        public static final int imWorkTableLeftRecyclerViewShadow=0x18060141;
        public static final int imWorkTableListItem0=0x18060142;
        public static final int imWorkTableListItem1=0x18060143;
        public static final int imWorkTableListItem2=0x18060144;
        public static final int imWorkTableRecyclerView=0x18060145;
        public static final int imWorkTableTabLL=0x18060146;
        public static final int imWorkTableTabRL0=0x18060147;
        public static final int imWorkTableTabRL1=0x18060148;
        public static final int imWorkTableTabRL2=0x18060149;
        public static final int imWorkTableTabRL3=0x1806014a;
        public static final int imWorkTableTabRL4=0x1806014b;
        public static final int imWorkTableTabTV0=0x1806014c;
        public static final int imWorkTableTabTV1=0x1806014d;
        public static final int imWorkTableTabTV2=0x1806014e;
        public static final int imWorkTableTabTV3=0x1806014f;
        public static final int imWorkTableTabTV4=0x18060150;
        public static final int imWorkTableTitleTV=0x18060151;
        public static final int imWorkTableTopRecyclerView=0x18060152;
        public static final int im_autoreply_goods_item_del=0x18060153;
        public static final int im_autoreply_goods_item_edit=0x18060154;
        public static final int im_autoreply_recycler_view=0x18060155;
        public static final int im_base_content=0x18060156;
        public static final int im_base_fragment_content=0x18060157;
        public static final int im_base_fragment_no_atuh=0x18060158;
        public static final int im_base_fragment_no_atuh_image=0x18060159;
        public static final int im_bluk_item_image_layout=0x1806015a;
        public static final int im_bluk_item_readtag=0x1806015b;
        public static final int im_bluk_item_tag_name=0x1806015c;
        public static final int im_chain_shop_refresh_dialog_content_tv=0x1806015d;
        public static final int im_chain_shop_refresh_dialog_ok_tv=0x1806015e;
        public static final int im_chain_shop_refresh_dialog_progress_ll=0x1806015f;
        public static final int im_chain_shop_refresh_dialog_progress_pb=0x18060160;
        public static final int im_chain_shop_refresh_dialog_progress_tv=0x18060161;
        public static final int im_chain_shop_refresh_dialog_splite=0x18060162;
        public static final int im_chain_shop_refresh_dialog_tips_tv=0x18060163;
        public static final int im_chain_shop_refresh_dialog_title_tv=0x18060164;
        public static final int im_chat_input_stat_tv=0x18060165;
        public static final int im_chat_msg_card_content=0x18060166;
        public static final int im_chat_msg_card_title=0x18060167;
        public static final int im_chat_no_message_container=0x18060168;
        public static final int im_checkbox_status=0x18060169;
        public static final int im_choose_status_container=0x1806016a;
        public static final int im_common_toolbar_custom_layout=0x1806016b;
        public static final int im_common_toolbar_subtitle=0x1806016c;
        public static final int im_common_toolbar_title=0x1806016d;
        public static final int im_custom_dialog_recycler_view=0x1806016e;
        public static final int im_custom_item_cell=0x1806016f;
        public static final int im_custom_item_shop_tv=0x18060170;
        public static final int im_custom_item_status_tv=0x18060171;
        public static final int im_custom_service_name=0x18060172;
        public static final int im_custom_service_status=0x18060173;
        public static final int im_customer_listview=0x18060174;
        public static final int im_customer_no_message_container=0x18060175;
        public static final int im_customer_recycler_view=0x18060176;
        public static final int im_customer_refresh_layout=0x18060177;
        public static final int im_face_custom_empty_iv=0x18060178;
        public static final int im_face_custom_empty_ll=0x18060179;
        public static final int im_face_icon_item_read_tip=0x1806017a;
        public static final int im_face_item_chat_img=0x1806017b;
        public static final int im_face_item_container=0x1806017c;
        public static final int im_face_item_need_load_btn=0x1806017d;
        public static final int im_face_item_need_load_tip=0x1806017e;
        public static final int im_face_item_select_iv=0x1806017f;
        public static final int im_face_item_text_view=0x18060180;
        public static final int im_face_new_loading=0x18060181;
        public static final int im_face_new_loading_fail=0x18060182;
        public static final int im_face_new_loading_progress=0x18060183;
        public static final int im_face_new_loading_progress_value=0x18060184;
        public static final int im_group_goods_loading=0x18060185;
        public static final int im_id_application_note=0x18060186;
        public static final int im_id_audio_length=0x18060187;
        public static final int im_id_audio_play=0x18060188;
        public static final int im_id_audio_play_ll=0x18060189;
        public static final int im_id_audio_readed=0x1806018a;
        public static final int im_id_audio_root=0x1806018b;
        public static final int im_id_audio_time=0x1806018c;
        public static final int im_id_auto_reply_order_submit_tv=0x1806018d;
        public static final int im_id_autoreply_album_tv=0x1806018e;
        public static final int im_id_autoreply_answer_et=0x1806018f;
        public static final int im_id_autoreply_camera_tv=0x18060190;
        public static final int im_id_autoreply_choose_view=0x18060191;
        public static final int im_id_autoreply_edit_ll=0x18060192;
        public static final int im_id_autoreply_edit_rl=0x18060193;
        public static final int im_id_autoreply_goods=0x18060194;
        public static final int im_id_autoreply_goods_choose=0x18060195;
        public static final int im_id_autoreply_goods_edit_titleTV=0x18060196;
        public static final int im_id_autoreply_goods_item_content=0x18060197;
        public static final int im_id_autoreply_goods_item_data=0x18060198;
        public static final int im_id_autoreply_goods_item_img1=0x18060199;
        public static final int im_id_autoreply_goods_item_img2=0x1806019a;
        public static final int im_id_autoreply_goods_item_img3=0x1806019b;
        public static final int im_id_autoreply_goods_item_img4=0x1806019c;
        public static final int im_id_autoreply_goods_loading=0x1806019d;
        public static final int im_id_autoreply_goods_switch=0x1806019e;
        public static final int im_id_autoreply_image_add_iv=0x1806019f;
        public static final int im_id_autoreply_image_add_rl=0x180601a0;
        public static final int im_id_autoreply_image_add_tv=0x180601a1;
        public static final int im_id_autoreply_image_one_delete_iv=0x180601a2;
        public static final int im_id_autoreply_image_one_iv=0x180601a3;
        public static final int im_id_autoreply_image_one_mask_iv=0x180601a4;
        public static final int im_id_autoreply_image_one_rl=0x180601a5;
        public static final int im_id_autoreply_image_two_delete_iv=0x180601a6;
        public static final int im_id_autoreply_image_two_iv=0x180601a7;
        public static final int im_id_autoreply_image_two_mask_iv=0x180601a8;
        public static final int im_id_autoreply_image_two_rl=0x180601a9;
        public static final int im_id_autoreply_list_footer=0x180601aa;
        public static final int im_id_autoreply_list_save=0x180601ab;
        public static final int im_id_autoreply_loading_view=0x180601ac;
        public static final int im_id_autoreply_main_new_tip=0x180601ad;
        public static final int im_id_autoreply_main_old_tip=0x180601ae;

        public static final int im_id_autoreply_net_error_view=0x180601af;

        public static final int im_id_autoreply_none_view=0x180601b0;

        public static final int im_id_autoreply_question_content_add_tv=0x180601b1;

        public static final int im_id_autoreply_question_content_container_ll=0x180601b2;

        public static final int im_id_autoreply_question_content_ll=0x180601b3;

        public static final int im_id_autoreply_question_content_title_tv=0x180601b4;

        public static final int im_id_autoreply_question_content_tv=0x180601b5;

        public static final int im_id_autoreply_question_control_ll=0x180601b6;

        public static final int im_id_autoreply_question_delete_iv=0x180601b7;

        public static final int im_id_autoreply_question_edit_iv=0x180601b8;

        public static final int im_id_autoreply_question_edit_ll=0x180601b9;

        public static final int im_id_autoreply_question_et=0x180601ba;

        public static final int im_id_autoreply_question_list_bottom_ll=0x180601bb;

        public static final int im_id_autoreply_question_rl=0x180601bc;

        public static final int im_id_autoreply_question_select_iv=0x180601bd;

        public static final int im_id_autoreply_question_tip_tv=0x180601be;

        public static final int im_id_autoreply_question_title_tv=0x180601bf;

        public static final int im_id_autoreply_recommend_add_tv=0x180601c0;

        public static final int im_id_autoreply_recommend_one_delete_iv=0x180601c1;

        public static final int im_id_autoreply_recommend_one_img_container=0x180601c2;

        public static final int im_id_autoreply_recommend_one_invalid_iv=0x180601c3;

        public static final int im_id_autoreply_recommend_one_next_iv=0x180601c4;

        public static final int im_id_autoreply_recommend_one_price_tv=0x180601c5;

        public static final int im_id_autoreply_recommend_one_rl=0x180601c6;

        public static final int im_id_autoreply_recommend_one_title_tv=0x180601c7;

        public static final int im_id_autoreply_recommend_rl=0x180601c8;

        public static final int im_id_autoreply_recommend_splite_view=0x180601c9;

        public static final int im_id_autoreply_recommend_tip_tv=0x180601ca;

        public static final int im_id_autoreply_recommend_title_tv=0x180601cb;

        public static final int im_id_autoreply_recommend_two_delete_iv=0x180601cc;

        public static final int im_id_autoreply_recommend_two_img_container=0x180601cd;

        public static final int im_id_autoreply_recommend_two_invalid_iv=0x180601ce;

        public static final int im_id_autoreply_recommend_two_next_iv=0x180601cf;

        public static final int im_id_autoreply_recommend_two_price_tv=0x180601d0;

        public static final int im_id_autoreply_recommend_two_rl=0x180601d1;

        public static final int im_id_autoreply_recommend_two_title_tv=0x180601d2;

        public static final int im_id_autoreply_recommend_welcome_add_tv=0x180601d3;

        public static final int im_id_autoreply_recommend_welcome_ll=0x180601d4;

        public static final int im_id_autoreply_recommend_welcome_title_tv=0x180601d5;

        public static final int im_id_autoreply_recommend_welcome_tv=0x180601d6;

        public static final int im_id_autoreply_root_ll=0x180601d7;

        public static final int im_id_autoreply_sv=0x180601d8;

        public static final int im_id_autoreply_switch_iv=0x180601d9;

        public static final int im_id_autoreply_switch_rl=0x180601da;

        public static final int im_id_autoreply_top_tip_tv=0x180601db;

        public static final int im_id_autoreply_welcome_count_tv=0x180601dc;

        public static final int im_id_autoreply_welcome_edit_loading=0x180601dd;

        public static final int im_id_autoreply_welcome_et=0x180601de;

        public static final int im_id_autoreply_welcome_rl=0x180601df;

        public static final int im_id_autoreply_welcome_tip_tv=0x180601e0;

        public static final int im_id_autoreply_welcome_title_tv=0x180601e1;

        public static final int im_id_autoreply_welcome_tv=0x180601e2;

        public static final int im_id_card_img_container=0x180601e3;

        public static final int im_id_card_msg_content=0x180601e4;

        public static final int im_id_card_msg_sub=0x180601e5;

        public static final int im_id_card_msg_title=0x180601e6;

        public static final int im_id_chat_ac_container=0x180601e7;

        public static final int im_id_chat_bottom_item_container=0x180601e8;

        public static final int im_id_chat_bottom_model_spec=0x180601e9;

        public static final int im_id_chat_history_container=0x180601ea;

        public static final int im_id_chat_history_top_container=0x180601eb;

        public static final int im_id_chat_input_top_container=0x180601ec;

        public static final int im_id_chat_item_block_info=0x180601ed;

        public static final int im_id_chat_item_blockuser=0x180601ee;

        public static final int im_id_chat_item_bottom_container=0x180601ef;

        public static final int im_id_chat_item_essence_ll=0x180601f0;

        public static final int im_id_chat_item_top_container=0x180601f1;

        public static final int im_id_chat_item_view_container=0x180601f2;

        public static final int im_id_chat_item_view_container_defult=0x180601f3;

        public static final int im_id_chat_item_view_container_new=0x180601f4;

        public static final int im_id_chat_item_view_linearlayout=0x180601f5;

        public static final int im_id_chat_more_fragment_layout=0x180601f6;

        public static final int im_id_chat_more_fragment_tab_layout=0x180601f7;

        public static final int im_id_chat_more_fragment_view_pager=0x180601f8;

        public static final int im_id_chat_msg_list_top_container=0x180601f9;

        public static final int im_id_chat_row_fixed_view=0x180601fa;

        public static final int im_id_chat_service_window_container=0x180601fb;

        public static final int im_id_chat_service_window_new_customer_coupon_container=0x180601fc;

        public static final int im_id_chat_simple_title=0x180601fd;

        public static final int im_id_chat_simple_title_back=0x180601fe;

        public static final int im_id_chat_simple_title_jump=0x180601ff;

        public static final int im_id_chat_simple_title_lable_layout=0x18060200;

        public static final int im_id_chat_to_artificial=0x18060201;

        public static final int im_id_chat_top_group_event_tab=0x18060202;

        public static final int im_id_chat_top_group_event_tab_indicator=0x18060203;

        public static final int im_id_chat_top_group_event_tab_name=0x18060204;

        public static final int im_id_chat_top_group_welfare_tab=0x18060205;

        public static final int im_id_chat_top_group_welfare_tab_indicator=0x18060206;

        public static final int im_id_chat_top_group_welfare_tab_name=0x18060207;

        public static final int im_id_chat_top_splite_view=0x18060208;

        public static final int im_id_chat_top_tab_ll=0x18060209;

        public static final int im_id_common_tips_tv=0x1806020a;

        public static final int im_id_contact_notify_ll=0x1806020b;

        public static final int im_id_contact_view=0x1806020c;

        public static final int im_id_custom_service_filter_container=0x1806020d;

        public static final int im_id_custom_service_filter_iv=0x1806020e;

        public static final int im_id_custom_service_filter_ll=0x1806020f;

        public static final int im_id_custom_service_filter_recycler_view=0x18060210;

        public static final int im_id_custom_service_filter_tv=0x18060211;

        public static final int im_id_custom_service_recycler=0x18060212;

        public static final int im_id_custom_service_refresh_layout=0x18060213;

        public static final int im_id_customer_group_auto_msg_buy_btn=0x18060214;

        public static final int im_id_customer_group_auto_msg_content=0x18060215;

        public static final int im_id_customer_group_auto_msg_cover_rl=0x18060216;

        public static final int im_id_customer_group_auto_msg_more_rv=0x18060217;

        public static final int im_id_customer_group_auto_msg_only_one_rl=0x18060218;

        public static final int im_id_customer_group_auto_msg_price=0x18060219;

        public static final int im_id_customer_group_auto_msg_price_original=0x1806021a;

        public static final int im_id_customer_group_auto_msg_time_container=0x1806021b;

        public static final int im_id_customer_group_auto_msg_time_ll=0x1806021c;

        public static final int im_id_customer_group_auto_msg_timer_day=0x1806021d;

        public static final int im_id_customer_group_auto_msg_timer_end_desc_tv=0x1806021e;

        public static final int im_id_customer_group_auto_msg_timer_end_tv=0x1806021f;

        public static final int im_id_customer_group_auto_msg_timer_hour=0x18060220;

        public static final int im_id_customer_group_auto_msg_timer_minute=0x18060221;

        public static final int im_id_customer_group_auto_msg_timer_second=0x18060222;

        public static final int im_id_customer_group_auto_msg_title=0x18060223;

        public static final int im_id_customer_group_auto_msg_top_rl=0x18060224;

        public static final int im_id_customer_group_auto_msg_video_cover_rl=0x18060225;

        public static final int im_id_customer_group_auto_msg_video_play_iv=0x18060226;

        public static final int im_id_customer_group_auto_msg_video_rl=0x18060227;

        public static final int im_id_face_custom_control_count_tv=0x18060228;

        public static final int im_id_face_custom_control_delete_tv=0x18060229;

        public static final int im_id_face_custom_control_loading=0x1806022a;

        public static final int im_id_face_custom_control_move_tv=0x1806022b;

        public static final int im_id_face_custom_control_rl=0x1806022c;

        public static final int im_id_face_custom_control_rv=0x1806022d;

        public static final int im_id_fail_status=0x1806022e;

        public static final int im_id_footer_load_view=0x1806022f;

        public static final int im_id_fry_group_unread_tip=0x18060230;

        public static final int im_id_go_top=0x18060231;

        public static final int im_id_group_accept=0x18060232;

        public static final int im_id_group_all_banned_info=0x18060233;

        public static final int im_id_group_at_edit=0x18060234;

        public static final int im_id_group_at_empty=0x18060235;

        public static final int im_id_group_at_empty_text=0x18060236;

        public static final int im_id_group_at_index=0x18060237;

        public static final int im_id_group_at_item_name=0x18060238;

        public static final int im_id_group_at_item_tip=0x18060239;

        public static final int im_id_group_at_list=0x1806023a;

        public static final int im_id_group_at_tv=0x1806023b;

        public static final int im_id_group_chat_history_read_rly=0x1806023c;

        public static final int im_id_group_description=0x1806023d;

        public static final int im_id_group_exit_info=0x1806023e;

        public static final int im_id_group_exit_send_cover=0x1806023f;

        public static final int im_id_group_goods_img_container=0x18060240;

        public static final int im_id_group_goods_price_tv=0x18060241;

        public static final int im_id_group_goods_recycler_view=0x18060242;

        public static final int im_id_group_goods_rl=0x18060243;

        public static final int im_id_group_goods_send_tv=0x18060244;

        public static final int im_id_group_goods_tv=0x18060245;

        public static final int im_id_group_recycler_view=0x18060246;

        public static final int im_id_group_send_cover=0x18060247;

        public static final int im_id_group_single_send_cover=0x18060248;

        public static final int im_id_group_tip=0x18060249;

        public static final int im_id_group_title=0x1806024a;

        public static final int im_id_group_unsend_tip=0x1806024b;

        public static final int im_id_group_username=0x1806024c;

        public static final int im_id_group_username_identity_layout=0x1806024d;

        public static final int im_id_group_username_offical_layout=0x1806024e;

        public static final int im_id_groupgoods_close_iv=0x1806024f;

        public static final int im_id_header_load_view=0x18060250;

        public static final int im_id_img_allot_select_icon=0x18060251;

        public static final int im_id_img_sub_account_empty_iv=0x18060252;

        public static final int im_id_inner_bus_container=0x18060253;

        public static final int im_id_layout_diversion_rl=0x18060254;

        public static final int im_id_layout_diversion_title_tv=0x18060255;

        public static final int im_id_layout_message_distribute=0x18060256;

        public static final int im_id_layout_primary_account_distribute=0x18060257;

        public static final int im_id_list_container=0x18060258;

        public static final int im_id_list_first_space=0x18060259;

        public static final int im_id_listview=0x1806025a;

        public static final int im_id_loadingVG=0x1806025b;

        public static final int im_id_loading_view=0x1806025c;

        public static final int im_id_message_read_status=0x1806025d;

        public static final int im_id_msg_audio=0x1806025e;

        public static final int im_id_msg_content=0x1806025f;

        public static final int im_id_msg_coupon=0x18060260;

        public static final int im_id_msg_coupon_content=0x18060261;

        public static final int im_id_msg_coupon_icon=0x18060262;

        public static final int im_id_msg_coupon_icon_container=0x18060263;

        public static final int im_id_msg_coupon_title=0x18060264;

        public static final int im_id_msg_redenvelope_bottom=0x18060265;

        public static final int im_id_msg_redenvelope_content=0x18060266;

        public static final int im_id_msg_redenvelope_icon=0x18060267;

        public static final int im_id_msg_redenvelope_icon_container=0x18060268;

        public static final int im_id_msg_redenvelope_title=0x18060269;

        public static final int im_id_net_error_view=0x1806026a;

        public static final int im_id_official_arrow=0x1806026b;

        public static final int im_id_official_content=0x1806026c;

        public static final int im_id_official_pic=0x1806026d;

        public static final int im_id_official_picture=0x1806026e;

        public static final int im_id_official_text=0x1806026f;

        public static final int im_id_offline_msg_arrow_iv=0x18060270;

        public static final int im_id_offline_msg_avatar_container=0x18060271;

        public static final int im_id_offline_msg_count_tv=0x18060272;

        public static final int im_id_offline_msg_title_tv=0x18060273;

        public static final int im_id_offline_msg_unread_red_dot=0x18060274;

        public static final int im_id_offline_pool_desc_tv=0x18060275;

        public static final int im_id_offline_pool_rl=0x18060276;

        public static final int im_id_offline_pool_switch=0x18060277;

        public static final int im_id_offline_pool_title_tv=0x18060278;

        public static final int im_id_orderautoreply_new_content=0x18060279;

        public static final int im_id_orderautoreply_new_firstline=0x1806027a;

        public static final int im_id_orderautoreply_new_secondline=0x1806027b;

        public static final int im_id_orderautoreply_new_switch=0x1806027c;

        public static final int im_id_orderautoreply_old_content=0x1806027d;

        public static final int im_id_orderautoreply_old_firstline=0x1806027e;

        public static final int im_id_orderautoreply_old_secondline=0x1806027f;

        public static final int im_id_orderautoreply_old_switch=0x18060280;

        public static final int im_id_payment_top_rl=0x18060281;

        public static final int im_id_photo=0x18060282;

        public static final int im_id_picture=0x18060283;

        public static final int im_id_picture_reload=0x18060284;

        public static final int im_id_productName=0x18060285;

        public static final int im_id_product_img=0x18060286;

        public static final int im_id_product_info=0x18060287;

        public static final int im_id_product_name=0x18060288;

        public static final int im_id_product_price=0x18060289;

        public static final int im_id_product_title_tv=0x1806028a;

        public static final int im_id_productlink=0x1806028b;

        public static final int im_id_progress=0x1806028c;

        public static final int im_id_rct_header_search_tv=0x1806028d;

        public static final int im_id_rct_header_searchview_parent=0x1806028e;

        public static final int im_id_recent_filter_confirm_tv=0x1806028f;

        public static final int im_id_recent_filter_content_rl=0x18060290;

        public static final int im_id_recent_filter_item_title_tv=0x18060291;

        public static final int im_id_recent_filter_iv=0x18060292;

        public static final int im_id_recent_filter_ll=0x18060293;

        public static final int im_id_recent_filter_mask_rl=0x18060294;

        public static final int im_id_recent_filter_mask_search_rl=0x18060295;

        public static final int im_id_recent_filter_mask_top_space_ll=0x18060296;

        public static final int im_id_recent_filter_mask_tv=0x18060297;

        public static final int im_id_recent_filter_mask_view=0x18060298;

        public static final int im_id_recent_filter_recycler_view=0x18060299;

        public static final int im_id_recent_filter_reset_tv=0x1806029a;

        public static final int im_id_recent_filter_tv=0x1806029b;

        public static final int im_id_recent_item_close_notify=0x1806029c;

        public static final int im_id_recent_item_delete=0x1806029d;

        public static final int im_id_recent_item_open_notify=0x1806029e;

        public static final int im_id_recent_item_tagunread=0x1806029f;

        public static final int im_id_recent_item_top=0x180602a0;

        public static final int im_id_recent_item_untop=0x180602a1;

        public static final int im_id_recent_offline_parent=0x180602a2;

        public static final int im_id_recent_offline_top_tip=0x180602a3;

        public static final int im_id_recent_reply_parent=0x180602a4;

        public static final int im_id_recent_reply_top_tip=0x180602a5;

        public static final int im_id_recycler_view=0x180602a6;

        public static final int im_id_refresh_layout=0x180602a7;

        public static final int im_id_save_shortcut_msg=0x180602a8;

        public static final int im_id_search_contact_info_one=0x180602a9;

        public static final int im_id_search_contact_info_two=0x180602aa;

        public static final int im_id_search_contact_item_big=0x180602ab;

        public static final int im_id_search_contact_item_big_two=0x180602ac;

        public static final int im_id_search_contact_item_img_container=0x180602ad;

        public static final int im_id_search_contact_item_small=0x180602ae;

        public static final int im_id_search_contact_item_small_group=0x180602af;

        public static final int im_id_search_contact_more_user=0x180602b0;

        public static final int im_id_search_contact_prename=0x180602b1;

        public static final int im_id_search_empty_iv=0x180602b2;

        public static final int im_id_search_empty_rly=0x180602b3;

        public static final int im_id_search_empty_tv=0x180602b4;

        public static final int im_id_search_header_count_tv=0x180602b5;

        public static final int im_id_search_header_tv=0x180602b6;

        public static final int im_id_search_list_top=0x180602b7;

        public static final int im_id_search_main_contact_header=0x180602b8;

        public static final int im_id_search_main_contact_ll=0x180602b9;

        public static final int im_id_search_main_group_header=0x180602ba;

        public static final int im_id_search_main_group_ll=0x180602bb;

        public static final int im_id_search_main_msg_header=0x180602bc;

        public static final int im_id_search_main_msg_ll=0x180602bd;

        public static final int im_id_search_msg_details_content_tv=0x180602be;

        public static final int im_id_search_msg_details_img_container=0x180602bf;

        public static final int im_id_search_msg_details_name_tv=0x180602c0;

        public static final int im_id_search_msg_details_time_tv=0x180602c1;

        public static final int im_id_search_recycler_view=0x180602c2;

        public static final int im_id_search_refresh_layout=0x180602c3;

        public static final int im_id_search_scroll_view=0x180602c4;

        public static final int im_id_search_top_bar_back_btn=0x180602c5;

        public static final int im_id_search_top_bar_clear_btn=0x180602c6;

        public static final int im_id_search_top_bar_et=0x180602c7;

        public static final int im_id_search_top_container=0x180602c8;

        public static final int im_id_sendProduct=0x180602c9;

        public static final int im_id_send_order_no_data_container=0x180602ca;

        public static final int im_id_send_order_recycler_view=0x180602cb;

        public static final int im_id_sending_status=0x180602cc;

        public static final int im_id_sendorder_close_iv=0x180602cd;

        public static final int im_id_sendorder_title_layout=0x180602ce;

        public static final int im_id_service_no_data=0x180602cf;

        public static final int im_id_settings_fixation_notify_root=0x180602d0;

        public static final int im_id_settings_switch_desc_tv=0x180602d1;

        public static final int im_id_settings_switch_iv=0x180602d2;

        public static final int im_id_settings_switch_title_tv=0x180602d3;

        public static final int im_id_settings_top_splite_view=0x180602d4;

        public static final int im_id_shop_name=0x180602d5;

        public static final int im_id_shortcut_add_group_ll=0x180602d6;

        public static final int im_id_shortcut_close_iv=0x180602d7;

        public static final int im_id_shortcut_content_et=0x180602d8;

        public static final int im_id_shortcut_content_num_tv=0x180602d9;

        public static final int im_id_shortcut_control_ll=0x180602da;

        public static final int im_id_shortcut_control_selected_iv=0x180602db;

        public static final int im_id_shortcut_group_delete_0=0x180602dc;

        public static final int im_id_shortcut_group_delete_1=0x180602dd;

        public static final int im_id_shortcut_group_delete_cancel=0x180602de;

        public static final int im_id_shortcut_group_delete_rl=0x180602df;

        public static final int im_id_shortcut_group_dialog_cancel=0x180602e0;

        public static final int im_id_shortcut_group_dialog_et=0x180602e1;

        public static final int im_id_shortcut_group_dialog_num_tv=0x180602e2;

        public static final int im_id_shortcut_group_dialog_ok=0x180602e3;

        public static final int im_id_shortcut_group_dialog_title=0x180602e4;

        public static final int im_id_shortcut_group_edit_rl=0x180602e5;

        public static final int im_id_shortcut_group_name_tv=0x180602e6;

        public static final int im_id_shortcut_group_recycler_view=0x180602e7;

        public static final int im_id_shortcut_menu_add_group_tv=0x180602e8;

        public static final int im_id_shortcut_menu_add_self_message_tv=0x180602e9;

        public static final int im_id_shortcut_menu_add_team_message_tv=0x180602ea;

        public static final int im_id_shortcut_message_content=0x180602eb;

        public static final int im_id_shortcut_message_control_container_ll=0x180602ec;

        public static final int im_id_shortcut_message_control_ll=0x180602ed;

        public static final int im_id_shortcut_message_delete_rl=0x180602ee;

        public static final int im_id_shortcut_message_drag_rl=0x180602ef;

        public static final int im_id_shortcut_message_edit_ll=0x180602f0;

        public static final int im_id_shortcut_message_edit_rl=0x180602f1;

        public static final int im_id_shortcut_no_data_container=0x180602f2;

        public static final int im_id_shortcut_recent_tab=0x180602f3;

        public static final int im_id_shortcut_recent_tab_name=0x180602f4;

        public static final int im_id_shortcut_recycler_view=0x180602f5;

        public static final int im_id_shortcut_search_clear_iv=0x180602f6;

        public static final int im_id_shortcut_search_et=0x180602f7;

        public static final int im_id_shortcut_select_group_rl=0x180602f8;

        public static final int im_id_shortcut_select_group_tv=0x180602f9;

        public static final int im_id_shortcut_self_tab=0x180602fa;

        public static final int im_id_shortcut_self_tab_indicator=0x180602fb;

        public static final int im_id_shortcut_self_tab_name=0x180602fc;

        public static final int im_id_shortcut_send_btn=0x180602fd;

        public static final int im_id_shortcut_settings_tv=0x180602fe;

        public static final int im_id_shortcut_tab_container_ll=0x180602ff;

        public static final int im_id_shortcut_tab_ll=0x18060300;

        public static final int im_id_shortcut_team_tab=0x18060301;

        public static final int im_id_shortcut_team_tab_indicator=0x18060302;

        public static final int im_id_shortcut_team_tab_name=0x18060303;

        public static final int im_id_sub_account_bottom_control=0x18060304;

        public static final int im_id_sub_account_control_all_select=0x18060305;
        public static final int im_id_sub_account_control_delete_multi=0x18060306;
        public static final int im_id_sub_account_control_reception_multi=0x18060307;
        public static final int im_id_sub_account_empty_container=0x18060308;
        public static final int im_id_sub_account_empty_tv=0x18060309;
        public static final int im_id_sub_account_filter_account_iv=0x1806030a;
        public static final int im_id_sub_account_filter_account_recycler_view=0x1806030b;
        public static final int im_id_sub_account_filter_account_rl=0x1806030c;
        public static final int im_id_sub_account_filter_account_tv=0x1806030d;
        public static final int im_id_sub_account_filter_container=0x1806030e;
        public static final int im_id_sub_account_filter_control=0x1806030f;
        public static final int im_id_sub_account_filter_desc_tv=0x18060310;
        public static final int im_id_sub_account_filter_shop_iv=0x18060311;
        public static final int im_id_sub_account_filter_shop_recycler_view=0x18060312;
        public static final int im_id_sub_account_filter_shop_rl=0x18060313;
        public static final int im_id_sub_account_filter_shop_tv=0x18060314;
        public static final int im_id_sub_account_filter_source_iv=0x18060315;
        public static final int im_id_sub_account_filter_source_recycler_view=0x18060316;
        public static final int im_id_sub_account_filter_source_rl=0x18060317;
        public static final int im_id_sub_account_filter_source_tv=0x18060318;
        public static final int im_id_sub_account_filter_time_iv=0x18060319;
        public static final int im_id_sub_account_filter_time_recycler_view=0x1806031a;
        public static final int im_id_sub_account_filter_time_rl=0x1806031b;
        public static final int im_id_sub_account_filter_time_tv=0x1806031c;
        public static final int im_id_sub_account_offline_avatar_container=0x1806031d;
        public static final int im_id_sub_account_offline_cb=0x1806031e;
        public static final int im_id_sub_account_offline_container=0x1806031f;
        public static final int im_id_sub_account_offline_content_container=0x18060320;
        public static final int im_id_sub_account_offline_content_tv=0x18060321;
        public static final int im_id_sub_account_offline_filter_cb=0x18060322;
        public static final int im_id_sub_account_offline_filter_title_tv=0x18060323;
        public static final int im_id_sub_account_offline_name_tv=0x18060324;
        public static final int im_id_sub_account_offline_reception_tv=0x18060325;
        public static final int im_id_sub_account_offline_right_container=0x18060326;
        public static final int im_id_sub_account_offline_right_ll=0x18060327;
        public static final int im_id_sub_account_offline_root_container=0x18060328;
        public static final int im_id_sub_account_offline_time_tv=0x18060329;
        public static final int im_id_sub_account_offline_unread_tv=0x1806032a;
        public static final int im_id_sub_account_recycler_view=0x1806032b;
        public static final int im_id_sub_account_refresh_layout=0x1806032c;
        public static final int im_id_swipe_refresh_layout=0x1806032d;
        public static final int im_id_teacher_only=0x1806032e;
        public static final int im_id_text_allot_desc=0x1806032f;
        public static final int im_id_text_allot_title=0x18060330;
        public static final int im_id_text_distribute_title_desc=0x18060331;
        public static final int im_id_text_message_distribute_desc=0x18060332;
        public static final int im_id_text_message_distribute_selected=0x18060333;
        public static final int im_id_text_message_distribute_selected_arrow=0x18060334;
        public static final int im_id_text_primary_account_distribute_arrow=0x18060335;
        public static final int im_id_text_primary_account_distribute_desc=0x18060336;
        public static final int im_id_text_primary_account_distribute_selected=0x18060337;
        public static final int im_id_text_top_title_desc=0x18060338;
        public static final int im_id_timestamp=0x18060339;
        public static final int im_id_top_splite_view=0x1806033a;
        public static final int im_id_tv_chat_newmessage_tip=0x1806033b;
        public static final int im_id_tv_group_history_msg=0x1806033c;
        public static final int im_id_user_setting_autoreply=0x1806033d;
        public static final int im_id_user_setting_goods=0x1806033e;
        public static final int im_id_user_setting_goods_tv=0x1806033f;
        public static final int im_id_user_setting_notify=0x18060340;
        public static final int im_id_user_setting_notify_tv=0x18060341;
        public static final int im_id_user_setting_orderautoreply=0x18060342;
        public static final int im_id_video_risk_view=0x18060343;
        public static final int im_img_chat_no_message=0x18060344;
        public static final int im_img_customer_no_message=0x18060345;
        public static final int im_img_subaccount_no_message=0x18060346;
        public static final int im_left_shortcut_message_item=0x18060347;
        public static final int im_multi_image_item_imageview=0x18060348;
        public static final int im_multi_image_preview_viewpager=0x18060349;
        public static final int im_net_error_view=0x1806034a;
        public static final int im_no_data=0x1806034b;
        public static final int im_orderautoreply_content_count=0x1806034c;
        public static final int im_orderautoreply_content_edittext=0x1806034d;
        public static final int im_orderautoreply_main_use=0x1806034e;
        public static final int im_orderautoreply_message_content_page_loading=0x1806034f;
        public static final int im_orderautoreply_message_main_page_loading=0x18060350;
        public static final int im_preview_action_bar=0x18060351;
        public static final int im_preview_checked=0x18060352;
        public static final int im_preview_finish=0x18060353;
        public static final int im_send_order_message_loading=0x18060354;
        public static final int im_shortcut_message_loading=0x18060355;
        public static final int im_subaccount_no_message_container=0x18060356;
        public static final int im_subaccount_recycler_view=0x18060357;
        public static final int im_subaccount_refresh_layout=0x18060358;
        public static final int im_text_custom_dialog_content=0x18060359;
        public static final int im_text_custom_dialog_negative=0x1806035a;
        public static final int im_text_custom_dialog_positive=0x1806035b;
        public static final int im_text_custom_dialog_title=0x1806035c;
        public static final int im_text_delete_reason=0x1806035d;
        public static final int im_tv_custom_dialog_content=0x1806035e;
        public static final int im_tv_custom_dialog_negative=0x1806035f;
        public static final int im_tv_custom_dialog_positive=0x18060360;
        public static final int im_tv_customer_no_message_desc=0x18060361;
        public static final int im_tv_list_no_message_desc=0x18060362;
        public static final int im_tv_shortcut_message_error=0x18060363;
        public static final int im_tv_subaccount_no_message_desc=0x18060364;
        public static final int im_v_custom_dialog_title=0x18060365;
        public static final int image_view=0x18060366;
        public static final int images=0x18060367;
        public static final int img_avator=0x18060368;
        public static final int img_evaluate_close=0x18060369;
        public static final int img_evaluate_su=0x1806036a;
        public static final int indicator=0x1806036b;
        public static final int inline=0x1806036c;
        public static final int ios_listview_footer_content=0x1806036d;
        public static final int ios_listview_footer_hint_textview=0x1806036e;
        public static final int ios_listview_footer_progressbar=0x1806036f;
        public static final int item_content=0x18060370;
        public static final int iv_arrow=0x18060371;
        public static final int iv_emoticons_checked=0x18060372;
        public static final int iv_emoticons_normal=0x18060373;
        public static final int iv_expression=0x18060374;
        public static final int label_iv_layout=0x18060375;
        public static final int lay_down=0x18060376;
        public static final int layout_item_container=0x18060377;
        public static final int left=0x18060378;
        public static final int lib_im_ads_recycler_view=0x18060379;
        public static final int lib_im_chat_fragment_input_top_container_ll=0x1806037a;
        public static final int lib_im_chat_input_status=0x1806037b;
        public static final int lib_im_chat_service_window_card_cover_iv=0x1806037c;
        public static final int lib_im_chat_service_window_card_go_tv=0x1806037d;
        public static final int lib_im_chat_service_window_card_name_tv=0x1806037e;
        public static final int lib_im_chat_service_window_card_vip_level_tv=0x1806037f;
        public static final int lib_im_chat_service_window_common_content_layout=0x18060380;
        public static final int lib_im_chat_service_window_common_recycler_view=0x18060381;
        public static final int lib_im_chat_service_window_common_title=0x18060382;
        public static final int lib_im_chat_service_window_coupon_container=0x18060383;
        public static final int lib_im_chat_service_window_coupon_content_layout=0x18060384;
        public static final int lib_im_chat_service_window_coupon_price=0x18060385;
        public static final int lib_im_chat_service_window_coupon_recycler_view=0x18060386;
        public static final int lib_im_chat_service_window_coupon_title=0x18060387;
        public static final int lib_im_chat_service_window_desc_tv=0x18060388;
        public static final int lib_im_chat_service_window_discount_commodity_container=0x18060389;
        public static final int lib_im_chat_service_window_discount_commodity_origin_price=0x1806038a;
        public static final int lib_im_chat_service_window_discount_commodity_price=0x1806038b;
        public static final int lib_im_chat_service_window_discount_commodity_title=0x1806038c;
        public static final int lib_im_chat_service_window_discount_content_layout=0x1806038d;
        public static final int lib_im_chat_service_window_discount_recycler_view=0x1806038e;
        public static final int lib_im_chat_service_window_discount_title=0x1806038f;
        public static final int lib_im_chat_service_window_empty_in_shop=0x18060390;
        public static final int lib_im_chat_service_window_empty_layout=0x18060391;
        public static final int lib_im_chat_service_window_new_customer_bottom=0x18060392;
        public static final int lib_im_chat_service_window_new_customer_commodity_container=0x18060393;
        public static final int lib_im_chat_service_window_new_customer_commodity_container_two=0x18060394;
        public static final int lib_im_chat_service_window_new_customer_commodity_layout=0x18060395;
        public static final int lib_im_chat_service_window_new_customer_commodity_layout_two=0x18060396;
        public static final int lib_im_chat_service_window_new_customer_commodity_origin_price=0x18060397;
        public static final int lib_im_chat_service_window_new_customer_commodity_origin_price_two=0x18060398;
        public static final int lib_im_chat_service_window_new_customer_commodity_price=0x18060399;
        public static final int lib_im_chat_service_window_new_customer_commodity_price_two=0x1806039a;
        public static final int lib_im_chat_service_window_new_customer_commodity_title=0x1806039b;
        public static final int lib_im_chat_service_window_new_customer_commodity_title_two=0x1806039c;
        public static final int lib_im_chat_service_window_new_customer_content_layout=0x1806039d;
        public static final int lib_im_chat_service_window_new_customer_coupon_biz=0x1806039e;
        public static final int lib_im_chat_service_window_new_customer_coupon_biz_two=0x1806039f;
        public static final int lib_im_chat_service_window_new_customer_coupon_full=0x180603a0;
        public static final int lib_im_chat_service_window_new_customer_coupon_full_two=0x180603a1;
        public static final int lib_im_chat_service_window_new_customer_coupon_layout=0x180603a2;
        public static final int lib_im_chat_service_window_new_customer_coupon_layout_two=0x180603a3;
        public static final int lib_im_chat_service_window_new_customer_coupon_reduce=0x180603a4;
        public static final int lib_im_chat_service_window_new_customer_coupon_reduce_two=0x180603a5;
        public static final int lib_im_chat_service_window_new_customer_jump=0x180603a6;
        public static final int lib_im_chat_service_window_new_customer_jump_text=0x180603a7;
        public static final int lib_im_chat_service_window_new_customer_reduce_layout=0x180603a8;
        public static final int lib_im_chat_service_window_new_customer_reduce_layout_two=0x180603a9;
        public static final int lib_im_chat_service_window_new_customer_title=0x180603aa;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_container=0x180603ab;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_decoration=0x180603ac;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_info=0x180603ad;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_price=0x180603ae;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_time=0x180603af;
        public static final int lib_im_chat_service_window_pin_tuan_commodity_title=0x180603b0;
        public static final int lib_im_chat_service_window_recycler_view=0x180603b1;
        public static final int lib_im_chat_service_window_youlike_container=0x180603b2;
        public static final int lib_im_chat_service_window_youlike_decoration=0x180603b3;
        public static final int lib_im_chat_service_window_youlike_price=0x180603b4;
        public static final int lib_im_chat_service_window_youlike_title=0x180603b5;
        public static final int lib_im_chat_subtitle_name=0x180603b6;
        public static final int lib_im_chat_title_base_container=0x180603b7;
        public static final int lib_im_chat_title_layout=0x180603b8;
        public static final int lib_im_chat_title_left_icon_container=0x180603b9;
        public static final int lib_im_chat_title_name=0x180603ba;
        public static final int lib_im_chat_title_nodisturb_group=0x180603bb;
        public static final int lib_im_chat_title_nodisturb_single=0x180603bc;
        public static final int lib_im_chat_title_official_mark_layout=0x180603bd;
        public static final int lib_im_chat_top_content_container=0x180603be;
        public static final int lib_im_chat_top_notify_close_iv=0x180603bf;
        public static final int lib_im_chat_top_notify_tv=0x180603c0;
        public static final int lib_im_chat_top_title_container=0x180603c1;
        public static final int lib_im_coupon_price_discount_tv=0x180603c2;
        public static final int lib_im_coupon_price_money_tv=0x180603c3;
        public static final int lib_im_coupon_price_tv=0x180603c4;
        public static final int lib_im_coupon_type_good_tv=0x180603c5;
        public static final int lib_im_coupon_type_price_tv=0x180603c6;
        public static final int lib_im_coupon_type_random_tv=0x180603c7;
        public static final int lib_im_coupon_type_tv=0x180603c8;
        public static final int lib_im_custom_tab_indicator=0x180603c9;
        public static final int lib_im_custom_tab_name=0x180603ca;
        public static final int lib_im_customer_group_auto_msg_sub_item_count_tv=0x180603cb;
        public static final int lib_im_customer_group_auto_msg_sub_item_image_container=0x180603cc;
        public static final int lib_im_customer_group_auto_msg_sub_item_price_tv=0x180603cd;
        public static final int lib_im_group_goods_footer=0x180603ce;
        public static final int lib_im_group_goods_refresh_layout=0x180603cf;
        public static final int lib_im_group_top_recycler_view=0x180603d0;
        public static final int lib_im_group_welfare_coupon_timer=0x180603d1;
        public static final int lib_im_id_ads_main_img_container=0x180603d2;
        public static final int lib_im_id_ads_main_rl=0x180603d3;
        public static final int lib_im_id_ads_main_title=0x180603d4;
        public static final int lib_im_id_ads_main_title_below=0x180603d5;
        public static final int lib_im_id_ads_sub_decoration=0x180603d6;
        public static final int lib_im_id_ads_sub_img_container=0x180603d7;
        public static final int lib_im_id_ads_sub_title=0x180603d8;
        public static final int lib_im_id_financial_banner_container=0x180603d9;
        public static final int lib_im_id_financial_card=0x180603da;
        public static final int lib_im_id_financial_content_container=0x180603db;
        public static final int lib_im_id_financial_jump_layout=0x180603dc;
        public static final int lib_im_id_financial_jump_title=0x180603dd;
        public static final int lib_im_id_financial_sub_title=0x180603de;
        public static final int lib_im_id_financial_time=0x180603df;
        public static final int lib_im_id_financial_title=0x180603e0;
        public static final int lib_im_id_return_visit_card=0x180603e1;
        public static final int lib_im_id_return_visit_card_help_container=0x180603e2;
        public static final int lib_im_id_return_visit_card_jump=0x180603e3;
        public static final int lib_im_id_return_visit_card_nine_image_view=0x180603e4;
        public static final int lib_im_id_return_visit_card_right_info=0x180603e5;
        public static final int lib_im_id_return_visit_card_right_layout=0x180603e6;
        public static final int lib_im_id_return_visit_card_right_type=0x180603e7;
        public static final int lib_im_id_return_visit_card_sub_content=0x180603e8;
        public static final int lib_im_id_return_visit_card_sub_count=0x180603e9;
        public static final int lib_im_id_return_visit_card_sub_title=0x180603ea;
        public static final int lib_im_id_return_visit_card_title=0x180603eb;
        public static final int lib_im_img_group_event_container=0x180603ec;
        public static final int lib_im_img_group_welfare_coupon_container=0x180603ed;
        public static final int lib_im_img_shrink_indicator=0x180603ee;
        public static final int lib_im_layout_face_container=0x180603ef;
        public static final int lib_im_layout_group_event_video_play=0x180603f0;
        public static final int lib_im_msg_coupon_bottom_image_layout=0x180603f1;
        public static final int lib_im_msg_coupon_bottom_multiple=0x180603f2;
        public static final int lib_im_msg_coupon_bottom_single=0x180603f3;
        public static final int lib_im_msg_coupon_bottom_text=0x180603f4;
        public static final int lib_im_recent_foot_root_full=0x180603f5;
        public static final int lib_im_row_auto_reply_item_layout=0x180603f6;
        public static final int lib_im_row_auto_reply_item_tv=0x180603f7;
        public static final int lib_im_row_auto_reply_recommend_ll=0x180603f8;
        public static final int lib_im_row_auto_reply_recommend_welcome_tv=0x180603f9;
        public static final int lib_im_row_auto_reply_welcome_tv=0x180603fa;
        public static final int lib_im_row_chat_group_title_layout=0x180603fb;
        public static final int lib_im_row_chat_service_window_coupon_sub_money_label=0x180603fc;
        public static final int lib_im_row_chat_service_window_coupon_sub_reduce=0x180603fd;
        public static final int lib_im_row_chat_service_window_coupon_sub_text=0x180603fe;
        public static final int lib_im_row_chat_service_window_coupon_sub_type=0x180603ff;
        public static final int lib_im_scanimage_bottom_dialog_cancle=0x18060400;
        public static final int lib_im_scanimage_bottom_dialog_onsave=0x18060401;
        public static final int lib_im_scanimage_bottom_dialog_scancode=0x18060402;
        public static final int lib_im_sendorder_message_item_count=0x18060403;
        public static final int lib_im_sendorder_message_item_detail=0x18060404;
        public static final int lib_im_sendorder_message_item_image=0x18060405;
        public static final int lib_im_sendorder_message_item_order_status=0x18060406;
        public static final int lib_im_sendorder_message_item_orderno=0x18060407;
        public static final int lib_im_sendorder_message_item_orderno_text=0x18060408;
        public static final int lib_im_sendorder_message_item_price_fen=0x18060409;
        public static final int lib_im_sendorder_message_item_price_yuan=0x1806040a;
        public static final int lib_im_sendorder_message_item_send=0x1806040b;
        public static final int lib_im_sendorder_message_item_subtitle=0x1806040c;
        public static final int lib_im_sendorder_message_item_time=0x1806040d;
        public static final int lib_im_sendorder_message_item_title=0x1806040e;
        public static final int lib_im_sendorder_message_item_total_count=0x1806040f;
        public static final int lib_im_sendorder_message_item_total_price_fen=0x18060410;
        public static final int lib_im_sendorder_message_item_total_price_yuan=0x18060411;
        public static final int lib_im_shortcut_recent_tab_indicator=0x18060412;
        public static final int lib_im_tab_layout=0x18060413;
        public static final int lib_im_text_chat_service_window_count=0x18060414;
        public static final int lib_im_text_chat_service_window_name=0x18060415;
        public static final int lib_im_text_chat_service_window_name_container=0x18060416;
        public static final int lib_im_text_group_event_title=0x18060417;
        public static final int lib_im_text_group_welfare_coupon_content=0x18060418;
        public static final int lib_im_text_group_welfare_coupon_current_price=0x18060419;
        public static final int lib_im_text_group_welfare_coupon_jump=0x1806041a;
        public static final int lib_im_text_group_welfare_coupon_origin_price=0x1806041b;
        public static final int lib_im_text_group_welfare_coupon_timer_hour=0x1806041c;
        public static final int lib_im_text_group_welfare_coupon_timer_minute=0x1806041d;
        public static final int lib_im_text_group_welfare_coupon_timer_second=0x1806041e;
        public static final int lib_im_text_group_welfare_coupon_title=0x1806041f;
        public static final int lib_im_text_recent_contact_fold=0x18060420;
        public static final int lib_im_view_pager=0x18060421;
        public static final int light_image_view=0x18060422;
        public static final int light_layout=0x18060423;
        public static final int light_space_view=0x18060424;
        public static final int linear=0x18060425;
        public static final int list=0x18060426;
        public static final int live_course_layout=0x18060427;
        public static final int live_event_content=0x18060428;
        public static final int live_event_link=0x18060429;
        public static final int live_event_title=0x1806042a;
        public static final int ll_face_container=0x1806042b;
        public static final int ll_more_loading=0x1806042c;
        public static final int loadProgressTV=0x1806042d;
        public static final int load_more=0x1806042e;
        public static final int load_status=0x1806042f;
        public static final int loading=0x18060430;
        public static final int loading_msg=0x18060431;
        public static final int loading_view=0x18060432;
        public static final int lottie_layer_name=0x18060433;
        public static final int lottie_loading_view=0x18060434;
        public static final int ly_evaluate_send_bottom_ct=0x18060435;
        public static final int ly_header=0x18060436;
        public static final int ly_loading_container=0x18060437;
        public static final int ly_send_info_container=0x18060438;
        public static final int manualOnly=0x18060439;
        public static final int match_header=0x1806043a;
        public static final int menu=0x1806043b;
        public static final int menu_layout=0x1806043c;
        public static final int message=0x1806043d;
        public static final int messageBarShadowLL=0x1806043e;
        public static final int mission_sub_title1=0x1806043f;
        public static final int mission_sub_title2=0x18060440;
        public static final int mission_title=0x18060441;
        public static final int money_ic=0x18060442;
        public static final int more=0x18060443;
        public static final int more_detail=0x18060444;
        public static final int more_detail_layout=0x18060445;
        public static final int networkStatuslayout=0x18060446;
        public static final int news_healthy_detail_layout=0x18060447;
        public static final int notice_content=0x18060448;
        public static final int notice_title=0x18060449;
        public static final int notifyWeekIV1=0x1806044a;
        public static final int notifyWeekIV2=0x1806044b;
        public static final int notifyWeekIV3=0x1806044c;
        public static final int notifyWeekIV4=0x1806044d;
        public static final int notifyWeekIV5=0x1806044e;
        public static final int notifyWeekIV6=0x1806044f;
        public static final int notifyWeekIV7=0x18060450;
        public static final int notifyWeekRL1=0x18060451;
        public static final int notifyWeekRL2=0x18060452;
        public static final int notifyWeekRL3=0x18060453;
        public static final int notifyWeekRL4=0x18060454;
        
        public static final int notifyWeekRL5 = 0x18060455;
        public static final int notifyWeekRL6 = 0x18060456;
        public static final int notifyWeekRL7 = 0x18060457;
        public static final int notifyWeekTV1 = 0x18060458;
        public static final int notifyWeekTV2 = 0x18060459;
        public static final int notifyWeekTV3 = 0x1806045a;
        public static final int notifyWeekTV4 = 0x1806045b;
        public static final int notifyWeekTV5 = 0x1806045c;
        public static final int notifyWeekTV6 = 0x1806045d;
        public static final int notifyWeekTV7 = 0x1806045e;
        public static final int overlay = 0x1806045f;
        public static final int pager = 0x18060460;//pager
        public static final int pb_progress = 0x18060461;//pb_progress
        public static final int play = 0x18060462;
        public static final int playing = 0x18060463;
        public static final int ppt_image = 0x18060464;//ppt_image
        public static final int ppt_index = 0x18060465;//ppt_index
        public static final int ppt_view_pager = 0x18060466;//ppt_view_pager
        public static final int preview = 0x18060467;//preview
        public static final int previewIV = 0x18060468;//previewIV
        public static final int progress = 0x18060469;//progress
        public static final int ptr_classic_header_rotate_view = 0x1806046a;//ptr_classic_header_rotate_view
        public static final int ptr_classic_header_rotate_view_header_last_update = 0x1806046b;//ptr_classic_header_rotate_view_header_last_update
        public static final int ptr_classic_header_rotate_view_header_text = 0x1806046c;//ptr_classic_header_rotate_view_header_text
        public static final int ptr_classic_header_rotate_view_header_title = 0x1806046d;//ptr_classic_header_rotate_view_header_title
        public static final int ptr_classic_header_rotate_view_progressbar = 0x1806046e;//ptr_classic_header_rotate_view_progressbar
        public static final int ptr_content = 0x1806046f;
        public static final int ptr_content_view = 0x18060470;//ptr_content_view
        public static final int pullDownFromTop = 0x18060471;
        public static final int pullFromEnd = 0x18060472;
        public static final int pullFromStart = 0x18060473;
        public static final int pullUpFromBottom = 0x18060474;
        public static final int pull_out = 0x18060475;//pull_out
        public static final int pull_start_and_auto_refresh = 0x18060476;//pull_start_and_auto_refresh
        public static final int pull_to_refresh_alert_area = 0x18060477;//pull_to_refresh_alert_area
        public static final int pull_to_refresh_image = 0x18060478;//pull_to_refresh_image
        public static final int pull_to_refresh_progress = 0x18060479;//pull_to_refresh_progress
        public static final int pull_to_refresh_sub_text = 0x1806047a;//pull_to_refresh_sub_text
        public static final int pull_to_refresh_text = 0x1806047b;//pull_to_refresh_text
        public static final int pull_to_refresh_text_area = 0x1806047c;//pull_to_refresh_text_area
        public static final int qiyu_extenation_layout = 0x1806047d;//qiyu_extenation_layout
        public static final int qiyu_extenation_webview = 0x1806047e;//qiyu_extenation_webview
        public static final int qiyu_service_container = 0x1806047f;
        public static final int qiyu_service_toolbar = 0x18060480;//qiyu_service_toolbar
        public static final int qiyu_service_toolbar_right_view = 0x18060481;//qiyu_service_toolbar_right_view
        public static final int recording = 0x18060482;
        public static final int recordingRoot = 0x18060483;
        public static final int recording_container = 0x18060484;//recording_container
        public static final int recording_hint = 0x18060485;//recording_hint
        public static final int recording_hint_red = 0x18060486;
        public static final int recvMessageCountIV = 0x18060487;//recvMessageCountIV
        public static final int recvMessageCountTV = 0x18060488;//recvMessageCountTV
        public static final int restart = 0x18060489;//restart
        public static final int reverse = 0x1806048a;//reverse
        public static final int right = 0x1806048b;
        public static final int rl_bottom = 0x1806048c;//rl_bottom
        public static final int rl_evaluate_top_ct = 0x1806048d;//rl_evaluate_top_ct
        public static final int rl_header = 0x1806048e;//rl_header
        public static final int rl_picture = 0x1806048f;//rl_picture
        public static final int rly_evaluate_send_ct = 0x18060490;//rly_evaluate_send_ct
        public static final int rly_evaluate_su_ct = 0x18060491;//rly_evaluate_su_ct
        public static final int rly_im_message_container = 0x18060492;//rly_im_message_container
        public static final int rly_im_message_content = 0x18060493;//rly_im_message_content
        public static final int rly_im_message_image = 0x18060494;//rly_im_message_image
        public static final int rly_im_recent_buy_count = 0x18060495;//rly_im_recent_buy_count
        public static final int rly_im_recent_group_ring_label_iv = 0x18060496;//rly_im_recent_group_ring_label_iv
        public static final int rly_im_recent_subname = 0x18060497;//rly_im_recent_subname
        public static final int rly_im_recent_subname_container = 0x18060498;//rly_im_recent_subname_container
        public static final int rly_im_recent_subname_image = 0x18060499;//rly_im_recent_subname_image
        public static final int rly_more_container = 0x1806049a;//rly_more_container
        public static final int rly_temp_im_message_container = 0x1806049b;//rly_temp_im_message_container
        public static final int root_layout = 0x1806049c;//root_layout
        public static final int rootview = 0x1806049d;//rootview
        public static final int rotate = 0x1806049e;//rotate
        public static final int row_recv_pic = 0x1806049f;//row_recv_pic
        public static final int rule_text_tip_iv = 0x180604a0;//rule_text_tip_iv
        public static final int rule_text_tv = 0x180604a1;//rule_text_tv
        public static final int salesCusCountIV = 0x180604a2;//salesCusCountIV
        public static final int salesCusCountTV = 0x180604a3;//salesCusCountTV
        public static final int salesOrderCountIV = 0x180604a4;//salesOrderCountIV
        public static final int salesOrderCountTV = 0x180604a5;//salesOrderCountTV
        public static final int salesPayCountIV = 0x180604a6;//salesPayCountIV
        public static final int salesPayCountTV = 0x180604a7;//salesPayCountTV
        public static final int salesPayProportionIV = 0x180604a8;//salesPayProportionIV
        public static final int salesPayProportionTV = 0x180604a9;//salesPayProportionTV
        public static final int salesRefundIV = 0x180604aa;//salesRefundIV
        public static final int salesRefundTV = 0x180604ab;//salesRefundTV
        public static final int scan_pager = 0x180604ac;//scan_pager
        public static final int scroll = 0x180604ad;//scroll
        public static final int scrollview = 0x180604ae;//scrollview
        public static final int sendMessageCountIV = 0x180604af;//sendMessageCountIV
        public static final int sendMessageCountTV = 0x180604b0;//sendMessageCountTV
        public static final int send_fail_status = 0x180604b1;//send_fail_status
        public static final int setting_rule_tv = 0x180604b2;//setting_rule_tv
        public static final int share_act = 0x180604b3;//share_act
        public static final int share_cancle = 0x180604b4;//share_cancle
        public static final int share_contact_img = 0x180604b5;//share_contact_img
        public static final int share_contact_name = 0x180604b6;//share_contact_name
        public static final int share_content = 0x180604b7;//share_content
        public static final int share_group_iv = 0x180604b8;//share_group_iv
        public static final int share_image = 0x180604b9;//share_image
        public static final int share_input = 0x180604ba;//share_input
        public static final int share_line = 0x180604bb;//share_line
        public static final int share_ontact_jumpimg = 0x180604bc;//share_ontact_jumpimg
        public static final int share_positive = 0x180604bd;//share_positive
        public static final int share_sendto = 0x180604be;//share_sendto
        public static final int share_title = 0x180604bf;//share_title
        public static final int share_title_ll = 0x180604c0;//share_title_ll
        public static final int snackbar_action = 0x180604c1;//snackbar_action
        public static final int snackbar_text = 0x180604c2;//snackbar_text
        public static final int software = 0x180604c3;//software
        public static final int source_layout = 0x180604c4;//source_layout
        public static final int source_order_layout = 0x180604c5;//source_order_layout
        public static final int source_order_orderid = 0x180604c6;//source_order_orderid
        public static final int source_order_orderstatus = 0x180604c7;//source_order_orderstatus
        public static final int source_order_ordertime = 0x180604c8;//source_order_ordertime
        public static final int source_order_recipient = 0x180604c9;//source_order_recipient
        public static final int source_orderid_lable = 0x180604ca;//source_orderid_lable
        public static final int source_product_layout = 0x180604cb;//source_product_layout
        public static final int source_product_price = 0x180604cc;//source_product_price
        public static final int source_product_title = 0x180604cd;//source_product_title
        public static final int source_recipient_lable = 0x180604ce;//source_recipient_lable
        public static final int staggered_grid = 0x180604cf;//staggered_grid
        public static final int start = 0x180604d0;//start
        public static final int status = 0x180604d1;//status
        public static final int sticky = 0x180604d2;//sticky
        public static final int sub_title = 0x180604d3;//sub_title
        public static final int switch_teacher_only = 0x180604d4;//switch_teacher_only
        public static final int tab_layout = 0x180604d5;
        public static final int tableRowBusyDurationIV = 0x180604d6;//tableRowBusyDurationIV
        public static final int tableRowBusyDurationTV = 0x180604d7;//tableRowBusyDurationTV
        public static final int tableRowDateTV = 0x180604d8;//tableRowDateTV
        public static final int tableRowDecoration = 0x180604d9;//tableRowDecoration
        public static final int tableRowFirstOnlineTimeIV = 0x180604da;//tableRowFirstOnlineTimeIV
        public static final int tableRowFirstOnlineTimeTV = 0x180604db;//tableRowFirstOnlineTimeTV
        public static final int tableRowLastOnlineTimeIV = 0x180604dc;//tableRowLastOnlineTimeIV
        public static final int tableRowLastOnlineTimeTV = 0x180604dd;//tableRowLastOnlineTimeTV
        public static final int tableRowNameTV = 0x180604de;//tableRowNameTV
        public static final int tableRowOfflineDurationIV = 0x180604df;//tableRowOfflineDurationIV
        public static final int tableRowOfflineDurationTV = 0x180604e0;//tableRowOfflineDurationTV
        public static final int tableRowOnlineDurationIV = 0x180604e1;//tableRowOnlineDurationIV
        public static final int tableRowOnlineDurationTV = 0x180604e2;//tableRowOnlineDurationTV
        public static final int tableRowRecyclerView = 0x180604e3;//tableRowRecyclerView
        public static final int tag_photowall_item = 0x180604e4;//tag_photowall_item
        public static final int temp_contact = 0x180604e5;//temp_contact
        public static final int textView = 0x180604e6;
        public static final int tip_image = 0x180604e7;//tip_image
        public static final int tip_layout = 0x180604e8;//tip_layout
        public static final int title = 0x180604e9;//title
        public static final int titleBar = 0x180604ea;//titleBar
        public static final int toolBar = 0x180604eb;//toolBar
        public static final int top = 0x180604ec;//top
        public static final int topLine = 0x180604ed;//topLine
        public static final int topTimeTV = 0x180604ee;//topTimeTV
        public static final int top_layout = 0x180604ef;//top_layout
        public static final int topbar = 0x180604f0;//topbar
        public static final int tv_more_failed = 0x180604f1;//tv_more_failed
        public static final int tv_no_more = 0x180604f2;//tv_no_more
        public static final int tv_press_to_speak = 0x180604f3;//tv_press_to_speak
        public static final int tv_refresh_tip = 0x180604f4;//tv_refresh_tip
        public static final int txt_at = 0x180604f5;//txt_at
        public static final int txt_content = 0x180604f6;//txt_content
        public static final int txt_time = 0x180604f7;//txt_time
        public static final int txt_title = 0x180604f8;//txt_title
        public static final int unreadCountTV = 0x180604f9;//unreadCountTV
        public static final int unreadStatusTV = 0x180604fa;//unreadStatusTV
        public static final int vertical = 0x180604fb;//vertical
        public static final int view_bottom = 0x180604fc;//view_bottom
        public static final int viewpager = 0x180604fd;//viewpager
        public static final int wd_swipe_layout = 0x180604fe;
        public static final int wdb_msg_content = 0x180604ff;//wdb_msg_content
        public static final int wdb_msg_icon = 0x18060500;//wdb_msg_icon
        public static final int wdb_msg_sub = 0x18060501;//wdb_msg_sub
        public static final int wdb_msg_subtitle = 0x18060502;//wdb_msg_subtitle
        public static final int wdb_msg_title = 0x18060503;//wdb_msg_title
        public static final int wdb_pull_ptr_recycler_view = 0x18060504;//wdb_pull_ptr_recycler_view
        public static final int webview = 0x18060505;//webview
    }

    public static final class drawable {
        public static final int blue_arrow = 0x18050000;
        public static final int by_progress_rotate = 0x18050001; // by_progress_rotate
        public static final int by_refresh_arrow = 0x18050002; // by_refresh_arrow
        public static final int chat_banner_placeholder = 0x18050003; // chat_banner_placeholder
        public static final int chat_face_card_normal = 0x18050004; // chat_face_card_normal
        public static final int chat_face_card_pressed = 0x18050005; // chat_face_card_pressed
        public static final int chat_shop_envelope_normal = 0x18050006; // chat_shop_envelope_normal
        public static final int chat_shop_envelope_pressed = 0x18050007; // chat_shop_envelope_pressed
        public static final int default_ptr_flip = 0x18050008; // default_ptr_flip
        public static final int default_ptr_rotate = 0x18050009; // default_ptr_rotate
        public static final int emoji2_1 = 0x1805000a; // emoji2_1
        public static final int emoji2_12 = 0x1805000b; // emoji2_12
        public static final int emoji2_16 = 0x1805000c; // emoji2_16
        public static final int emoji2_17 = 0x1805000d; // emoji2_17
        public static final int emoji2_18 = 0x1805000e; // emoji2_18
        public static final int emoji2_2 = 0x1805000f; // emoji2_2
        public static final int emoji2_20 = 0x18050010; // emoji2_20
        public static final int emoji2_21 = 0x18050011; // emoji2_21
        public static final int emoji2_23 = 0x18050012; // emoji2_23
        public static final int emoji2_24 = 0x18050013; // emoji2_24
        public static final int emoji2_26 = 0x18050014; // emoji2_26
        public static final int emoji2_27 = 0x18050015; // emoji2_27
        public static final int emoji2_3 = 0x18050016; // emoji2_3
        public static final int emoji2_30 = 0x18050017; // emoji2_30
        public static final int emoji2_31 = 0x18050018; // emoji2_31
        public static final int emoji2_32 = 0x18050019; // emoji2_32
        public static final int emoji2_33 = 0x1805001a; // emoji2_33
        public static final int emoji2_35 = 0x1805001b; // emoji2_35
        public static final int emoji2_36 = 0x1805001c; // emoji2_36
        public static final int emoji2_37 = 0x1805001d; // emoji2_37
        public static final int emoji2_39 = 0x1805001e; // emoji2_39
        public static final int emoji2_4 = 0x1805001f; // emoji2_4
        public static final int emoji2_41 = 0x18050020; // emoji2_41
        public static final int emoji2_43 = 0x18050021; // emoji2_43
        public static final int emoji2_44 = 0x18050022; // emoji2_44
        public static final int emoji2_45 = 0x18050023; // emoji2_45
        public static final int emoji2_46 = 0x18050024; // emoji2_46
        public static final int emoji2_47 = 0x18050025; // emoji2_47
        public static final int emoji2_48 = 0x18050026; // emoji2_48
        public static final int emoji2_49 = 0x18050027; // emoji2_49
        public static final int emoji2_5 = 0x18050028; // emoji2_5
        public static final int emoji2_50 = 0x18050029; // emoji2_50
        public static final int emoji2_51 = 0x1805002a; // emoji2_51
        public static final int emoji2_52 = 0x1805002b; // emoji2_52
        public static final int emoji2_53 = 0x1805002c; // emoji2_53
        public static final int emoji2_54 = 0x1805002d; // emoji2_54
        public static final int emoji2_55 = 0x1805002e; // emoji2_55
        public static final int emoji2_56 = 0x1805002f; // emoji2_56
        public static final int emoji2_57 = 0x18050030; // emoji2_57
        public static final int emoji2_58 = 0x18050031; // emoji2_58
        public static final int emoji2_59 = 0x18050032; // emoji2_59
        public static final int emoji2_6 = 0x18050033; // emoji2_6
        public static final int emoji2_60 = 0x18050034; // emoji2_60
        public static final int emoji2_61 = 0x18050035; // emoji2_61
        public static final int emoji2_62 = 0x18050036; // emoji2_62
        public static final int emoji2_63 = 0x18050037; // emoji2_63
        public static final int emoji2_64 = 0x18050038; // emoji2_64
        public static final int emoji2_65 = 0x18050039; // emoji2_65
        public static final int emoji2_66 = 0x1805003a; // emoji2_66
        public static final int emoji2_67 = 0x1805003b; // emoji2_67
        public static final int emoji2_68 = 0x1805003c; // emoji2_68
        public static final int emoji2_69 = 0x1805003d; // emoji2_69
        public static final int emoji2_7 = 0x1805003e; // emoji2_7
        public static final int emoji2_70 = 0x1805003f; // emoji2_70
        public static final int emoji2_71 = 0x18050040; // emoji2_71
        public static final int emoji2_72 = 0x18050041; // emoji2_72
        public static final int emoji2_73 = 0x18050042; // emoji2_73
        public static final int emoji2_74 = 0x18050043; // emoji2_74
        public static final int emoji2_75 = 0x18050044; // emoji2_75
        public static final int emoji2_76 = 0x18050045; // emoji2_76
        public static final int emoji2_77 = 0x18050046; // emoji2_77
        public static final int emoji2_78 = 0x18050047; // emoji2_78
        public static final int emoji2_79 = 0x18050048; // emoji2_79
        public static final int emoji2_8 = 0x18050049; // emoji2_8
        public static final int emoji2_80 = 0x1805004a; // emoji2_80
        public static final int emoji2_81 = 0x1805004b; // emoji2_81
        public static final int emoji2_82 = 0x1805004c; // emoji2_82
        public static final int emoji2_83 = 0x1805004d; // emoji2_83
        public static final int emoji2_84 = 0x1805004e; // emoji2_84
        public static final int emoji2_85 = 0x1805004f; // emoji2_85
        public static final int emoji2_86 = 0x18050050; // emoji2_86
        public static final int emoji2_87 = 0x18050051; // emoji2_87
        public static final int emoji2_88 = 0x18050052; // emoji2_88
        public static final int emoji2_89 = 0x18050053; // emoji2_89
        public static final int emoji2_90 = 0x18050054; // emoji2_90
        public static final int emoji2_91 = 0x18050055; // emoji2_91
        public static final int emoji2_92 = 0x18050056; // emoji2_92
        public static final int emoji2_93 = 0x18050057; // emoji2_93
        public static final int emoji2_94 = 0x18050058; // emoji2_94
        public static final int emoji2_95 = 0x18050059; // emoji2_95
        public static final int emoji3_1 = 0x1805005a; // emoji3_1
        public static final int emoji3_10 = 0x1805005b; // emoji3_10
        public static final int emoji3_100 = 0x1805005c; // emoji3_100
        public static final int emoji3_11 = 0x1805005d; // emoji3_11
        public static final int emoji3_12 = 0x1805005e; // emoji3_12
        public static final int emoji3_13 = 0x1805005f; // emoji3_13
        public static final int emoji3_14 = 0x18050060; // emoji3_14
        public static final int emoji3_15 = 0x18050061; // emoji3_15
        public static final int emoji3_16 = 0x18050062; // emoji3_16
        public static final int emoji3_17 = 0x18050063; // emoji3_17
        public static final int emoji3_18 = 0x18050064; // emoji3_18
        public static final int emoji3_19 = 0x18050065; // emoji3_19
        public static final int emoji3_2 = 0x18050066; // emoji3_2
        public static final int emoji3_20 = 0x18050067; // emoji3_20
        public static final int emoji3_21 = 0x18050068; // emoji3_21
        public static final int emoji3_22 = 0x18050069; // emoji3_22
        public static final int emoji3_23 = 0x1805006a; // emoji3_23
        public static final int emoji3_24 = 0x1805006b; // emoji3_24
        public static final int emoji3_25 = 0x1805006c; // emoji3_25
        public static final int emoji3_26 = 0x1805006d; // emoji3_26
        public static final int emoji3_27 = 0x1805006e; // emoji3_27
        public static final int emoji3_28 = 0x1805006f; // emoji3_28
        public static final int emoji3_29 = 0x18050070; // emoji3_29
        public static final int emoji3_3 = 0x18050071; // emoji3_3
        public static final int emoji3_30 = 0x18050072; // emoji3_30
        public static final int emoji3_31 = 0x18050073; // emoji3_31
        public static final int emoji3_32 = 0x18050074; // emoji3_32
        public static final int emoji3_33 = 0x18050075; // emoji3_33
        public static final int emoji3_34 = 0x18050076; // emoji3_34
        public static final int emoji3_35 = 0x18050077; // emoji3_35
        public static final int emoji3_36 = 0x18050078; // emoji3_36
        public static final int emoji3_37 = 0x18050079; // emoji3_37
        public static final int emoji3_38 = 0x1805007a; // emoji3_38
        public static final int emoji3_39 = 0x1805007b; // emoji3_39
        public static final int emoji3_4 = 0x1805007c; // emoji3_4
        public static final int emoji3_40 = 0x1805007d; // emoji3_40
        public static final int emoji3_41 = 0x1805007e; // emoji3_41
        public static final int emoji3_42 = 0x1805007f; // emoji3_42
        public static final int emoji3_43 = 0x18050080; // emoji3_43
        public static final int emoji3_44 = 0x18050081; // emoji3_44
        public static final int emoji3_45 = 0x18050082; // emoji3_45
        public static final int emoji3_46 = 0x18050083; // emoji3_46
        public static final int emoji3_47 = 0x18050084; // emoji3_47
        public static final int emoji3_48 = 0x18050085; // emoji3_48
        public static final int emoji3_49 = 0x18050086; // emoji3_49
        public static final int emoji3_5 = 0x18050087; // emoji3_5
        public static final int emoji3_50 = 0x18050088; // emoji3_50
        public static final int emoji3_51 = 0x18050089; // emoji3_51
        public static final int emoji3_52 = 0x1805008a; // emoji3_52
        public static final int emoji3_53 = 0x1805008b; // emoji3_53
        public static final int emoji3_54 = 0x1805008c; // emoji3_54
        public static final int emoji3_55 = 0x1805008d; // emoji3_55
        public static final int emoji3_56 = 0x1805008e; // emoji3_56
        public static final int emoji3_57 = 0x1805008f; // emoji3_57
        public static final int emoji3_58 = 0x18050090; // emoji3_58
        public static final int emoji3_59 = 0x18050091; // emoji3_59
        public static final int emoji3_6 = 0x18050092; // emoji3_6
        public static final int emoji3_60 = 0x18050093; // emoji3_60
        public static final int emoji3_61 = 0x18050094; // emoji3_61
        public static final int emoji3_62 = 0x18050095; // emoji3_62
        public static final int emoji3_63 = 0x18050096; // emoji3_63
        public static final int emoji3_64 = 0x18050097; // emoji3_64
        public static final int emoji3_65 = 0x18050098; // emoji3_65
        public static final int emoji3_66 = 0x18050099; // emoji3_66
        public static final int emoji3_67 = 0x1805009a; // emoji3_67
        public static final int emoji3_68 = 0x1805009b; // emoji3_68
        public static final int emoji3_69 = 0x1805009c; // emoji3_69
        public static final int emoji3_7 = 0x1805009d; // emoji3_7
        public static final int emoji3_70 = 0x1805009e; // emoji3_70
        public static final int emoji3_71 = 0x1805009f; // emoji3_71
        public static final int emoji3_72 = 0x180500a0; // emoji3_72
        public static final int emoji3_73 = 0x180500a1; // emoji3_73
        public static final int emoji3_74 = 0x180500a2; // emoji3_74
        public static final int emoji3_75 = 0x180500a3; // emoji3_75
        public static final int emoji3_76 = 0x180500a4; // emoji3_76
        public static final int emoji3_77 = 0x180500a5; // emoji3_77
        public static final int emoji3_78 = 0x180500a6; // emoji3_78
        public static final int emoji3_79 = 0x180500a7; // emoji3_79
        public static final int emoji3_8 = 0x180500a8; // emoji3_8
        public static final int emoji3_80 = 0x180500a9; // emoji3_80
        public static final int emoji3_81 = 0x180500aa; // emoji3_81
        public static final int emoji3_82 = 0x180500ab; // emoji3_82
        public static final int emoji3_83 = 0x180500ac; // emoji3_83
        public static final int emoji3_84 = 0x180500ad; // emoji3_84
        public static final int emoji3_85 = 0x180500ae; // emoji3_85
        public static final int emoji3_86 = 0x180500af; // emoji3_86
        public static final int emoji3_87 = 0x180500b0; // emoji3_87
        public static final int emoji3_88 = 0x180500b1; // emoji3_88
        public static final int emoji3_89 = 0x180500b2; // emoji3_89
        public static final int emoji3_9 = 0x180500b3; // emoji3_9
        public static final int emoji3_90 = 0x180500b4; // emoji3_90
        public static final int emoji3_91 = 0x180500b5; // emoji3_91
        public static final int emoji3_92 = 0x180500b6; // emoji3_92
        public static final int emoji3_93 = 0x180500b7; // emoji3_93
        public static final int emoji3_94 = 0x180500b8; // emoji3_94
        public static final int emoji3_95 = 0x180500b9; // emoji3_95
        public static final int emoji3_96 = 0x180500ba; // emoji3_96
        public static final int emoji3_97 = 0x180500bb; // emoji3_97
        public static final int emoji3_98 = 0x180500bc; // emoji3_98
        public static final int emoji3_99 = 0x180500bd; // emoji3_99
        public static final int emoji_1 = 0x180500be; // emoji_1
        public static final int emoji_10 = 0x180500bf; // emoji_10
        public static final int emoji_11 = 0x180500c0; // emoji_11
        public static final int emoji_12 = 0x180500c1; // emoji_12
        public static final int emoji_13 = 0x180500c2; // emoji_13
        public static final int emoji_14 = 0x180500c3; // emoji_14
        public static final int emoji_15 = 0x180500c4; // emoji_15
        public static final int emoji_16 = 0x180500c5; // emoji_16
        public static final int emoji_17 = 0x180500c6; // emoji_17
        public static final int emoji_18 = 0x180500c7; // emoji_18
        public static final int emoji_19 = 0x180500c8; // emoji_19
        public static final int emoji_2 = 0x180500c9; // emoji_2
        public static final int emoji_20 = 0x180500ca; // emoji_20
        public static final int emoji_21 = 0x180500cb; // emoji_21
        public static final int emoji_22 = 0x180500cc; // emoji_22
        public static final int emoji_23 = 0x180500cd; // emoji_23
        public static final int emoji_24 = 0x180500ce; // emoji_24
        public static final int emoji_25 = 0x180500cf; // emoji_25
        public static final int emoji_26 = 0x180500d0; // emoji_26
        public static final int emoji_27 = 0x180500d1; // emoji_27
        public static final int emoji_28 = 0x180500d2; // emoji_28
        public static final int emoji_29 = 0x180500d3; // emoji_29
        public static final int emoji_3 = 0x180500d4; // emoji_3
        public static final int emoji_30 = 0x180500d5; // emoji_30
        public static final int emoji_31 = 0x180500d6; // emoji_31
        public static final int emoji_32 = 0x180500d7; // emoji_32
        public static final int emoji_33 = 0x180500d8; // emoji_33
        public static final int emoji_34 = 0x180500d9; // emoji_34
        public static final int emoji_35 = 0x180500da; // emoji_35
        public static final int emoji_36 = 0x180500db; // emoji_36
        public static final int emoji_37 = 0x180500dc; // emoji_37
        public static final int emoji_38 = 0x180500dd; // emoji_38
        public static final int emoji_39 = 0x180500de; // emoji_39
        public static final int emoji_4 = 0x180500df; // emoji_4
        public static final int emoji_40 = 0x180500e0; // emoji_40
        public static final int emoji_41 = 0x180500e1; // emoji_41
        public static final int emoji_42 = 0x180500e2; // emoji_42
        public static final int emoji_43 = 0x180500e3; // emoji_43
        public static final int emoji_5 = 0x180500e4; // emoji_5
        public static final int emoji_6 = 0x180500e5; // emoji_6
        public static final int emoji_7 = 0x180500e6; // emoji_7
        public static final int emoji_8 = 0x180500e7; // emoji_8
        public static final int emoji_9 = 0x180500e8; // emoji_9
        public static final int emoji_bottom = 0x180500e9; // emoji_bottom
        public static final int emoji_hibo_a = 0x180500ea; // emoji_hibo_a
        public static final int emoji_hibo_ai = 0x180500eb; // emoji_hibo_ai
        public static final int emoji_hibo_aiqing = 0x180500ec; // emoji_hibo_aiqing
        public static final int emoji_hibo_baixin = 0x180500ed; // emoji_hibo_baixin
        public static final int emoji_hibo_baiyan = 0x180500ee; // emoji_hibo_baiyan
        public static final int emoji_hibo_bizui = 0x180500ef; // emoji_hibo_bizui
        public static final int emoji_hibo_bo = 0x180500f0; // emoji_hibo_bo
        public static final int emoji_hibo_bu = 0x180500f1; // emoji_hibo_bu
        public static final int emoji_hibo_bukan = 0x180500f2; // emoji_hibo_bukan
        public static final int emoji_hibo_buyao = 0x180500f3; // emoji_hibo_buyao
        public static final int emoji_hibo_caihong = 0x180500f4; // emoji_hibo_caihong
        public static final int emoji_hibo_caimi = 0x180500f5; // emoji_hibo_caimi
        public static final int emoji_hibo_canren = 0x180500f6; // emoji_hibo_canren
        public static final int emoji_hibo_chan = 0x180500f7; // emoji_hibo_chan
        public static final int emoji_hibo_chigua = 0x180500f8; // emoji_hibo_chigua
        public static final int emoji_hibo_chong = 0x180500f9; // emoji_hibo_chong
        public static final int emoji_hibo_chongbai = 0x180500fa; // emoji_hibo_chongbai
        public static final int emoji_hibo_chu = 0x180500fb; // emoji_hibo_chu
        public static final int emoji_hibo_daku = 0x180500fc; // emoji_hibo_daku
        public static final int emoji_hibo_dalian = 0x180500fd; // emoji_hibo_dalian
        public static final int emoji_hibo_daxiao = 0x180500fe; // emoji_hibo_daxiao
        public static final int emoji_hibo_dun = 0x180500ff; // emoji_hibo_dun
        public static final int emoji_hibo_ele = 0x18050100; // emoji_hibo_ele
        public static final int emoji_hibo_er = 0x18050101; // emoji_hibo_er
        public static final int emoji_hibo_fadai = 0x18050102; // emoji_hibo_fadai
        public static final int emoji_hibo_fan = 0x18050103; // emoji_hibo_fan
        public static final int emoji_hibo_fanu = 0x18050104; // emoji_hibo_fanu
        public static final int emoji_hibo_feiwen = 0x18050105; // emoji_hibo_feiwen
        public static final int emoji_hibo_fendou = 0x18050106; // emoji_hibo_fendou
        public static final int emoji_hibo_gandong = 0x18050107; // emoji_hibo_gandong
        public static final int emoji_hibo_ganga = 0x18050108; // emoji_hibo_ganga
        public static final int emoji_hibo_goutou = 0x18050109; // emoji_hibo_goutou
        public static final int emoji_hibo_guaishou = 0x1805010a; // emoji_hibo_guaishou
        public static final int emoji_hibo_guilian = 0x1805010b; // emoji_hibo_guilian
        public static final int emoji_hibo_haixiu = 0x1805010c; // emoji_hibo_haixiu
        public static final int emoji_hibo_hanyan = 0x1805010d; // emoji_hibo_hanyan
        public static final int emoji_hibo_haonan = 0x1805010e; // emoji_hibo_haonan
        public static final int emoji_hibo_haosuan = 0x1805010f; // emoji_hibo_haosuan
        public static final int emoji_hibo_heixin = 0x18050110; // emoji_hibo_heixin
        public static final int emoji_hibo_hongxin = 0x18050111; // emoji_hibo_hongxin
        public static final int emoji_hibo_huaji = 0x18050112; // emoji_hibo_huaji
        public static final int emoji_hibo_huangxin = 0x18050113; // emoji_hibo_huangxin

        public static final int emoji_hibo_jia=0x18050114;
        public static final int emoji_hibo_jiayou=0x18050115;
        public static final int emoji_hibo_jie=0x18050116;
        public static final int emoji_hibo_jingxia=0x18050117;
        public static final int emoji_hibo_jiuzhe=0x18050118;
        public static final int emoji_hibo_jue=0x18050119;
        public static final int emoji_hibo_juxin=0x1805011a;
        public static final int emoji_hibo_kai=0x1805011b;
        public static final int emoji_hibo_ke=0x1805011c;
        public static final int emoji_hibo_keai=0x1805011d;
        public static final int emoji_hibo_koushui=0x1805011e;
        public static final int emoji_hibo_ku=0x1805011f;
        public static final int emoji_hibo_kun=0x18050120;
        public static final int emoji_hibo_lanxin=0x18050121;
        public static final int emoji_hibo_lei=0x18050122;
        public static final int emoji_hibo_leibeng=0x18050123;
        public static final int emoji_hibo_leng=0x18050124;
        public static final int emoji_hibo_li=0x18050125;
        public static final int emoji_hibo_liekai=0x18050126;
        public static final int emoji_hibo_lou=0x18050127;
        public static final int emoji_hibo_luelue=0x18050128;
        public static final int emoji_hibo_luxin=0x18050129;
        public static final int emoji_hibo_maimeng=0x1805012a;
        public static final int emoji_hibo_manzu=0x1805012b;
        public static final int emoji_hibo_mao=0x1805012c;
        public static final int emoji_hibo_meijia=0x1805012d;
        public static final int emoji_hibo_meme=0x1805012e;
        public static final int emoji_hibo_meng=0x1805012f;
        public static final int emoji_hibo_na=0x18050130;
        public static final int emoji_hibo_qiaoda=0x18050131;
        public static final int emoji_hibo_qingzhu=0x18050132;
        public static final int emoji_hibo_qinqin=0x18050133;
        public static final int emoji_hibo_qiu=0x18050134;
        public static final int emoji_hibo_qizha=0x18050135;
        public static final int emoji_hibo_r=0x18050136;
        public static final int emoji_hibo_sha=0x18050137;
        public static final int emoji_hibo_shan=0x18050138;
        public static final int emoji_hibo_shengbing=0x18050139;
        public static final int emoji_hibo_shihua=0x1805013a;
        public static final int emoji_hibo_shou=0x1805013b;
        public static final int emoji_hibo_suozhu=0x1805013c;
        public static final int emoji_hibo_ti=0x1805013d;
        public static final int emoji_hibo_tianshi=0x1805013e;
        public static final int emoji_hibo_toutou=0x1805013f;
        public static final int emoji_hibo_touxiang=0x18050140;
        public static final int emoji_hibo_tt=0x18050141;
        public static final int emoji_hibo_tu=0x18050142;
        public static final int emoji_hibo_tui=0x18050143;
        public static final int emoji_hibo_tuo=0x18050144;
        public static final int emoji_hibo_tupian=0x18050145;
        public static final int emoji_hibo_u=0x18050146;
        public static final int emoji_hibo_vd=0x18050147;
        public static final int emoji_hibo_wawa=0x18050148;
        public static final int emoji_hibo_weiqu=0x18050149;
        public static final int emoji_hibo_weixiao=0x1805014a;
        public static final int emoji_hibo_wen=0x1805014b;
        public static final int emoji_hibo_wushi=0x1805014c;
        public static final int emoji_hibo_wuwu=0x1805014d;
        public static final int emoji_hibo_xi=0x1805014e;
        public static final int emoji_hibo_xiaoku=0x1805014f;
        public static final int emoji_hibo_xiaoyang=0x18050150;
        public static final int emoji_hibo_xindong=0x18050151;
        public static final int emoji_hibo_xingxing=0x18050152;
        public static final int emoji_hibo_xiu=0x18050153;
        public static final int emoji_hibo_xiudada=0x18050154;
        public static final int emoji_hibo_xixi=0x18050155;
        public static final int emoji_hibo_xuan=0x18050156;
        public static final int emoji_hibo_youhe=0x18050157;
        public static final int emoji_hibo_yun=0x18050158;
        public static final int emoji_hibo_zazheng=0x18050159;
        public static final int emoji_hibo_zhayan=0x1805015a;
        public static final int emoji_hibo_zhengqi=0x1805015b;
        public static final int emoji_hibo_zixin=0x1805015c;
        public static final int emoji_ip_bottom=0x1805015d;
        public static final int face_1=0x1805015e;
        public static final int face_2=0x1805015f;
        public static final int face_3=0x18050160;
        public static final int face_4=0x18050161;
        public static final int face_5=0x18050162;
        public static final int face_6=0x18050163;
        public static final int face_7=0x18050164;
        public static final int folded=0x18050165;
        public static final int gray_arrow_right=0x18050166;
        public static final int ic_down_expand=0x18050167;
        public static final int im_abc_item_background_holo_dark=0x18050168;
        public static final int im_abc_list_divider_mtrl_alpha=0x18050169;
        public static final int im_abc_list_focused_holo=0x1805016a;
        public static final int im_abc_list_longpressed_holo=0x1805016b;
        public static final int im_abc_list_pressed_holo_dark=0x1805016c;
        public static final int im_abc_list_pressed_holo_light=0x1805016d;
        public static final int im_abc_list_selector_background_transition_holo_dark=0x1805016e;
        public static final int im_abc_list_selector_background_transition_holo_light=0x1805016f;
        public static final int im_abc_list_selector_disabled_holo_dark=0x18050170;
        public static final int im_abc_list_selector_disabled_holo_light=0x18050171;
        public static final int im_agent_group_guide_bg=0x18050172;
        public static final int im_agent_group_guide_bt_bg=0x18050173;
        public static final int im_agent_group_mini_pro_guide_bt_bg=0x18050174;
        public static final int im_chat_face_card_selector=0x18050175;
        public static final int im_chat_shop_envelope_selector=0x18050176;
        public static final int im_chat_top_background=0x18050177;
        public static final int im_chat_top_live_event_background=0x18050178;
        public static final int im_chat_top_red_btn_background=0x18050179;
        public static final int im_ic_chat_top_bottom_shrink=0x1805017a;
        public static final int im_ic_chat_top_indicator=0x1805017b;
        public static final int im_red_frame_shape_corner=0x1805017c;
        public static final int im_red_group_event_corner=0x1805017d;
        public static final int im_tab_indicator=0x1805017e;
        public static final int indicator_arrow=0x1805017f;
        public static final int indicator_bg_bottom=0x18050180;
        public static final int indicator_bg_top=0x18050181;
        public static final int indicator_up_down=0x18050182;
        public static final int kd_img_progress=0x18050183;
        public static final int kd_loading=0x18050184;
        public static final int fenvolin_img_progress=0x18050185;
        public static final int fenvolin_loading=0x18050186;
        public static final int fenvolin_xlistview_arrow=0x18050187;
        public static final int lib_im_accept_btn_bg=0x18050188;
        public static final int lib_im_accept_btn_bg_enable=0x18050189;
        public static final int lib_im_action_loading=0x1805018a;
        public static final int lib_im_audio_notify_close=0x1805018b;
        public static final int lib_im_audio_notify_receiver=0x1805018c;
        public static final int lib_im_audio_notify_speaker=0x1805018d;
        public static final int lib_im_audio_play_receive_icon=0x1805018e;
        public static final int lib_im_audio_play_send_icon=0x1805018f;
        public static final int lib_im_audio_receive_playing0=0x18050190;
        public static final int lib_im_audio_receive_playing1=0x18050191;
        public static final int lib_im_audio_receive_playing2=0x18050192;
        public static final int lib_im_audio_receive_playing_list=0x18050193;
        public static final int lib_im_audio_send_playing0=0x18050194;
        public static final int lib_im_audio_send_playing1=0x18050195;
        public static final int lib_im_audio_send_playing2=0x18050196;
        public static final int lib_im_audio_send_playing_list=0x18050197;
        public static final int lib_im_auto_reply_image_delete_icon=0x18050198;
        public static final int lib_im_auto_reply_image_illegal=0x18050199;
        public static final int lib_im_auto_reply_image_select=0x1805019a;
        public static final int lib_im_autoreply_load_fail=0x1805019b;
        public static final int lib_im_autoreply_rectangle_border_shape=0x1805019c;
        public static final int lib_im_autoreply_rectangle_shape=0x1805019d;
        public static final int lib_im_back=0x1805019e;
        public static final int lib_im_bulk_sendorder_button_detail_bg=0x1805019f;
        public static final int lib_im_bulk_sendorder_button_send_bg=0x180501a0;
        public static final int lib_im_button_background=0x180501a1;
        public static final int lib_im_card_img_bg=0x180501a2;
        public static final int lib_im_chain_shop_refresh_progress=0x180501a3;
        public static final int lib_im_chat_ads_msg_bg=0x180501a4;
        public static final int lib_im_chat_bottom_emoji_btn=0x180501a5;
        public static final int lib_im_chat_bottom_keyboard_btn=0x180501a6;
        public static final int lib_im_chat_bottom_more_btn=0x180501a7;
        public static final int lib_im_chat_bottom_voice_btn=0x180501a8;
        public static final int lib_im_chat_eval_bg=0x180501a9;
        public static final int lib_im_chat_eval_check=0x180501aa;
        public static final int lib_im_chat_eval_check_normal=0x180501ab;
        public static final int lib_im_chat_eval_check_selected=0x180501ac;
        public static final int lib_im_chat_fillet_black_translucent=0x180501ad;
        public static final int lib_im_chat_group_unread_bg=0x180501ae;
        public static final int lib_im_chat_group_unread_tip=0x180501af;
        public static final int lib_im_chat_group_vip_offer_over_bottom_bg=0x180501b0;
        public static final int lib_im_chat_group_vip_offer_processing_bottom_bg=0x180501b1;
        public static final int lib_im_chat_groupgoods_selector=0x180501b2;
        public static final int lib_im_chat_item_image_bg=0x180501b3;
        public static final int lib_im_chat_more_item_camera_normal=0x180501b4;
        public static final int lib_im_chat_more_item_camera_pressed=0x180501b5;
        public static final int lib_im_chat_more_item_camera_selector=0x180501b6;
        public static final int lib_im_chat_more_item_commodity_normal=0x180501b7;
        public static final int lib_im_chat_more_item_commodity_pressed=0x180501b8;
        public static final int lib_im_chat_more_item_commodity_selector=0x180501b9;
        public static final int lib_im_chat_more_item_convert_conversation_normal=0x180501ba;
        public static final int lib_im_chat_more_item_convert_conversation_pressed=0x180501bb;
        public static final int lib_im_chat_more_item_convert_conversation_selector=0x180501bc;
        public static final int lib_im_chat_more_item_coupon_normal=0x180501bd;
        public static final int lib_im_chat_more_item_coupon_pressed=0x180501be;
        public static final int lib_im_chat_more_item_coupon_selector=0x180501bf;
        public static final int lib_im_chat_more_item_customer_evaluate_normal=0x180501c0;
        public static final int lib_im_chat_more_item_customer_evaluate_pressed=0x180501c1;
        public static final int lib_im_chat_more_item_evaluate_selector=0x180501c2;
        public static final int lib_im_chat_more_item_group_baotuan_normal=0x180501c3;
        public static final int lib_im_chat_more_item_group_baotuan_pressed=0x180501c4;
        public static final int lib_im_chat_more_item_group_baotuan_selector=0x180501c5;
        public static final int lib_im_chat_more_item_group_coupon_normal=0x180501c6;
        public static final int lib_im_chat_more_item_group_coupon_pressed=0x180501c7;
        public static final int lib_im_chat_more_item_group_kdyhq_selector=0x180501c8;
        public static final int lib_im_chat_more_item_group_oldcustom_normal=0x180501c9;
        public static final int lib_im_chat_more_item_group_oldcustom_pressed=0x180501ca;
        public static final int lib_im_chat_more_item_group_oldcustom_selector=0x180501cb;
        public static final int lib_im_chat_more_item_image_normal=0x180501cc;
        public static final int lib_im_chat_more_item_image_pressed=0x180501cd;
        public static final int lib_im_chat_more_item_image_selector=0x180501ce;
        public static final int lib_im_chat_more_item_payment_normal=0x180501cf;
        public static final int lib_im_chat_more_item_payment_pressed=0x180501d0;
        public static final int lib_im_chat_more_item_payment_selector=0x180501d1;
        public static final int lib_im_chat_more_item_red_envelope_normal=0x180501d2;
        public static final int lib_im_chat_more_item_red_envelope_pressed=0x180501d3;
        public static final int lib_im_chat_more_item_redenvelope_selector=0x180501d4;
        public static final int lib_im_chat_more_item_short_video_normal=0x180501d5;
        public static final int lib_im_chat_more_item_short_video_pressed=0x180501d6;
        public static final int lib_im_chat_more_item_short_video_selector=0x180501d7;
        public static final int lib_im_chat_msg_card_relationship_link_bg=0x180501d8;
        public static final int lib_im_chat_msg_card_relationship_link_coin=0x180501d9;
        public static final int lib_im_chat_msg_item_receive_coupon_shape=0x180501da;
        public static final int lib_im_chat_msg_item_receive_payment_top_shape=0x180501db;
        public static final int lib_im_chat_msg_item_receive_red_envelope_shape=0x180501dc;
        public static final int lib_im_chat_msg_item_receive_selector=0x180501dd;
        public static final int lib_im_chat_msg_item_send_coupon_shape=0x180501de;
        public static final int lib_im_chat_msg_item_send_payment_top_shape=0x180501df;
        public static final int lib_im_chat_msg_item_send_red_envelope_shape=0x180501e0;
        public static final int lib_im_chat_msg_item_send_selector=0x180501e1;
        public static final int lib_im_chat_msg_item_send_white_selector=0x180501e2;
        public static final int lib_im_chat_msg_video_risk_receive_selector=0x180501e3;
        public static final int lib_im_chat_msg_video_risk_send_selector=0x180501e4;
        public static final int lib_im_chat_no_message=0x180501e5;
        public static final int lib_im_chat_press_speak_btn=0x180501e6;
        public static final int lib_im_chat_receive_group_vip_offer_over_title_bg=0x180501e7;
        public static final int lib_im_chat_receive_group_vip_offer_processing_title_bg=0x180501e8;
        public static final int lib_im_chat_return_visit_img_info_bg=0x180501e9;
        public static final int lib_im_chat_send_btn_selector=0x180501ea;
        public static final int lib_im_chat_send_group_vip_offer_over_title_bg=0x180501eb;
        public static final int lib_im_chat_send_group_vip_offer_processing_title_bg=0x180501ec;
        public static final int lib_im_chat_send_img_bg=0x180501ed;
        public static final int lib_im_chat_sendorder_normal=0x180501ee;
        public static final int lib_im_chat_sendorder_pressed=0x180501ef;
        public static final int lib_im_chat_sendorder_selector=0x180501f0;
        public static final int lib_im_chat_service_window_bottom_item_bg=0x180501f1;
        public static final int lib_im_chat_service_window_btn_bg_red=0x180501f2;
        public static final int lib_im_chat_service_window_msg_coupon_circle_dot_border=0x180501f3;
        public static final int lib_im_chat_service_window_msg_coupon_sub_bg=0x180501f4;
        public static final int lib_im_chat_service_window_msg_coupon_type_bg=0x180501f5;
        public static final int lib_im_chat_service_window_msg_menu_coupon_bg=0x180501f6;
        public static final int lib_im_chat_service_window_msg_menu_coupon_circle_dot_border=0x180501f7;
        public static final int lib_im_chat_service_window_msg_new_customer_bg=0x180501f8;
        public static final int lib_im_chat_service_window_msg_new_customer_bg_white=0x180501f9;
        public static final int lib_im_chat_service_window_msg_new_customer_commodity_title_bg=0x180501fa;
        public static final int lib_im_chat_service_window_msg_new_customer_coupon_get_bg=0x180501fb;
        public static final int lib_im_chat_service_window_pin_tuan_sub_bg=0x180501fc;
        public static final int lib_im_chat_service_window_vip_card_1=0x180501fd;
        public static final int lib_im_chat_service_window_vip_card_2=0x180501fe;
        public static final int lib_im_chat_service_window_vip_card_3=0x180501ff;
        public static final int lib_im_chat_service_window_vip_card_4=0x18050200;
        public static final int lib_im_chat_service_window_vip_card_5=0x18050201;
        public static final int lib_im_chat_service_window_vip_card_next=0x18050202;
        public static final int lib_im_chat_service_window_vip_card_s=0x18050203;
        public static final int lib_im_chat_service_window_vip_level_border_1=0x18050204;
        public static final int lib_im_chat_service_window_vip_level_border_2=0x18050205;
        public static final int lib_im_chat_service_window_vip_level_border_3=0x18050206;
        public static final int lib_im_chat_service_window_vip_level_border_4=0x18050207;
        public static final int lib_im_chat_service_window_vip_level_border_5=0x18050208;
        public static final int lib_im_chat_service_window_vip_level_border_s=0x18050209;
        public static final int lib_im_chat_shortcut_normal=0x1805020a;
        public static final int lib_im_chat_shortcut_pressed=0x1805020b;
        public static final int lib_im_chat_shortcut_selector=0x1805020c;
        public static final int lib_im_chat_simple_close=0x1805020d;
        public static final int lib_im_chat_tip_new=0x1805020e;
        public static final int lib_im_chat_title_no_disturb_group=0x1805020f;
        public static final int lib_im_chat_title_no_disturb_single=0x18050210;
        public static final int lib_im_chat_toolbar_group=0x18050211;
        public static final int lib_im_chat_top_background=0x18050212;
        public static final int lib_im_chat_top_background_black=0x18050213;
        public static final int lib_im_chat_top_bottom_background=0x18050214;
        public static final int lib_im_chat_top_red_btn_background=0x18050215;
        public static final int lib_im_chat_top_tab_layout_indicator_bg=0x18050216;
        public static final int lib_im_chat_video_normal=0x18050217;
        public static final int lib_im_chat_video_pressed=0x18050218;
        public static final int lib_im_chat_video_selector=0x18050219;
        public static final int lib_im_chatfrom_bg=0x1805021a;
        public static final int lib_im_chatfrom_bg_focused=0x1805021b;
        public static final int lib_im_chatfrom_bg_normal=0x1805021c;
        public static final int lib_im_chatto_bg_normal=0x1805021d;
        public static final int lib_im_choose_image_ablumn_menu_item_selector=0x1805021e;
        public static final int lib_im_common_bottom_dialog_bg=0x1805021f;
        public static final int lib_im_common_checkbox_selector=0x18050220;
        public static final int lib_im_common_shape=0x18050221;
        public static final int lib_im_common_shape_white_bg=0x18050222;
        public static final int lib_im_common_tab_bg=0x18050223;
        public static final int lib_im_common_unread_count_bg=0x18050224;
        public static final int lib_im_common_unread_red_dot=0x18050225;
        public static final int lib_im_custom_loading_anim=0x18050226;
        public static final int lib_im_custom_tab_indicator_bg=0x18050227;
        public static final int lib_im_custom_work_table_bg=0x18050228;
        public static final int lib_im_custom_work_table_border=0x18050229;
        public static final int lib_im_custom_work_table_left_shadow=0x1805022a;
        public static final int lib_im_custom_work_table_tab_indicator_bg=0x1805022b;
        public static final int lib_im_customer_group_auto_msg_content_label_span_bg=0x1805022c;
        public static final int lib_im_customer_group_auto_msg_price_bg=0x1805022d;
        public static final int lib_im_customer_group_new_label_icon=0x1805022e;
        public static final int lib_im_customer_group_praise_label_icon=0x1805022f;
        public static final int lib_im_default_contact_icon=0x18050230;
        public static final int lib_im_default_qualator_img=0x18050231;
        public static final int lib_im_delete_msg_radio=0x18050232;
        public static final int lib_im_emoji_gridview_selected=0x18050233;
        public static final int lib_im_emoji_select=0x18050234;
        public static final int lib_im_empty_tag=0x18050235;
        public static final int lib_im_evaluate_su=0x18050236;
        public static final int lib_im_face_custom_control_delete_btn=0x18050237;
        public static final int lib_im_face_custom_control_move_btn=0x18050238;
        public static final int lib_im_face_del_ico_normal=0x18050239;
        public static final int lib_im_face_del_ico_press=0x1805023a;
        public static final int lib_im_face_del_icon=0x1805023b;
        public static final int lib_im_face_preview_bg=0x1805023c;
        public static final int lib_im_goods_no_data=0x1805023d;
        public static final int lib_im_goods_nodata=0x1805023e;
        public static final int lib_im_gray_bg=0x1805023f;
        public static final int lib_im_group_all_banned=0x18050240;
        public static final int lib_im_group_default_icon=0x18050241;
        public static final int lib_im_group_goods_no_message=0x18050242;
        public static final int lib_im_group_head_bg=0x18050243;
        public static final int lib_im_group_head_icon=0x18050244;
        public static final int lib_im_group_normal=0x18050245;
        public static final int lib_im_group_pressed=0x18050246;
        public static final int lib_im_group_tip_bg=0x18050247;
        public static final int lib_im_ht_scrollbar_vertical=0x18050248;
        public static final int lib_im_ic_action_add=0x18050249;
        public static final int lib_im_ic_action_more=0x1805024a;
        public static final int lib_im_ic_add_blue=0x1805024b;
        public static final int lib_im_ic_arrow_next=0x1805024c;
        public static final int lib_im_ic_camera=0x1805024d;
        public static final int lib_im_ic_chat_bottom_emoji_normal=0x1805024e;
        public static final int lib_im_ic_chat_bottom_emoji_press=0x1805024f;
        public static final int lib_im_ic_chat_bottom_keyboard_normal=0x18050250;
        public static final int lib_im_ic_chat_bottom_keyboard_pressed=0x18050251;
        public static final int lib_im_ic_chat_bottom_more_normal=0x18050252;
        public static final int lib_im_ic_chat_bottom_more_pressed=0x18050253;
        public static final int lib_im_ic_chat_bottom_voice_normal=0x18050254;
        public static final int lib_im_ic_chat_bottom_voice_pressed=0x18050255;
        public static final int lib_im_ic_chat_delete_radio_normal=0x18050256;
        public static final int lib_im_ic_chat_delete_radio_selected=0x18050257;
        public static final int lib_im_ic_chat_emoji_tips_bubble=0x18050258;
        public static final int lib_im_ic_chat_evaluate_star_light=0x18050259;
        public static final int lib_im_ic_chat_evaluate_star_normal=0x1805025a;
        public static final int lib_im_ic_chat_msg_essence=0x1805025b;
        public static final int lib_im_ic_chat_service_window_new_customer_label_icon=0x1805025c;
        public static final int lib_im_ic_chat_top_arrow_shrink=0x1805025d;
        public static final int lib_im_ic_chat_top_arrow_spread=0x1805025e;
        public static final int lib_im_ic_chat_top_bottom_shrink=0x1805025f;
        public static final int lib_im_ic_chat_top_indicator=0x18050260;
        public static final int lib_im_ic_checkbox_normal=0x18050261;
        public static final int lib_im_ic_checkbox_selected=0x18050262;
        public static final int lib_im_ic_close=0x18050263;
        public static final int lib_im_ic_close_chat_dialog=0x18050264;
        public static final int lib_im_ic_common_checkbox_normal=0x18050265;
        public static final int lib_im_ic_common_checkbox_selected=0x18050266;
        public static final int lib_im_ic_common_radio_normal=0x18050267;
        public static final int lib_im_ic_common_radio_selected=0x18050268;
        public static final int lib_im_ic_contact_disturb=0x18050269;
        public static final int lib_im_ic_custom_face_add=0x1805026a;
        public static final int lib_im_ic_custom_face_tab=0x1805026b;
        public static final int lib_im_ic_customer_distribute_selected=0x1805026c;
        public static final int lib_im_ic_customer_evaluate_checkbox_checked=0x1805026d;
        public static final int lib_im_ic_customer_evaluate_checkbox_normal=0x1805026e;
        public static final int lib_im_ic_default_chat_top_group_event_msg=0x1805026f;
        public static final int lib_im_ic_default_chat_top_group_event_new=0x18050270;
        public static final int lib_im_ic_default_chat_top_group_event_post=0x18050271;
        public static final int lib_im_ic_filter_normal=0x18050272;
        public static final int lib_im_ic_filter_selected=0x18050273;
        public static final int lib_im_ic_go_bottom=0x18050274;
        public static final int lib_im_ic_go_top=0x18050275;
        public static final int lib_im_ic_goods_auto_reply_next=0x18050276;
        public static final int lib_im_ic_group_ring_label=0x18050277;
        public static final int lib_im_ic_loading_circle=0x18050278;
        public static final int lib_im_ic_msg_coupon_icon=0x18050279;
        public static final int lib_im_ic_msg_file_icon_excel=0x1805027a;
        public static final int lib_im_ic_msg_file_icon_unknown=0x1805027b;
        public static final int lib_im_ic_msg_file_icon_word=0x1805027c;
        public static final int lib_im_ic_msg_redenvelope_icon=0x1805027d;
        public static final int lib_im_ic_msg_shop_redenvelope_icon=0x1805027e;
        public static final int lib_im_ic_payment=0x1805027f;
        public static final int lib_im_ic_progress=0x18050280;
        public static final int lib_im_ic_red_packet_default=0x18050281;
        public static final int lib_im_ic_return_visit_text=0x18050282;
        public static final int lib_im_ic_search_clear=0x18050283;
        public static final int lib_im_ic_settings=0x18050284;
        public static final int lib_im_ic_settings_action=0x18050285;
        public static final int lib_im_ic_shortcut_group=0x18050286;
        public static final int lib_im_ic_shortcut_msg_self=0x18050287;
        public static final int lib_im_ic_shortcut_msg_team=0x18050288;
        public static final int lib_im_ic_switch_off=0x18050289;
        public static final int lib_im_ic_switch_on=0x1805028a;
        public static final int lib_im_ic_video_play=0x1805028b;
        public static final int lib_im_ic_video_play_small=0x1805028c;
        public static final int lib_im_ic_video_risk=0x1805028d;
        public static final int lib_im_ic_word_auto_reply_del=0x1805028e;
        public static final int lib_im_ic_work_table_arrow_down=0x1805028f;
        public static final int lib_im_ic_work_table_info=0x18050290;
        public static final int lib_im_icon_embellish_dot_line=0x18050291;
        public static final int lib_im_icon_embellish_gold=0x18050292;
        public static final int lib_im_icon_embellish_msg_service_window_bottom_bg=0x18050293;
        public static final int lib_im_icon_embellish_red_package=0x18050294;
        public static final int lib_im_icon_new_label=0x18050295;
        public static final int lib_im_icon_no_data=0x18050296;
        public static final int lib_im_icon_sending=0x18050297;
        public static final int lib_im_icon_shortcut_add_enable=0x18050298;
        public static final int lib_im_icon_shortcut_add_triangle=0x18050299;
        public static final int lib_im_icon_shortcut_add_unable=0x1805029a;
        public static final int lib_im_icon_shortcut_add_white=0x1805029b;
        public static final int lib_im_icon_shortcut_del=0x1805029c;
        public static final int lib_im_icon_shortcut_drag=0x1805029d;
        public static final int lib_im_icon_shortcut_edit=0x1805029e;
        public static final int lib_im_icon_white_dot_line=0x1805029f;
        public static final int lib_im_img_check_order_preview_buyer=0x180502a0;
        public static final int lib_im_img_check_order_preview_shop=0x180502a1;
        public static final int lib_im_img_preview_msg_overstock=0x180502a2;
        public static final int lib_im_inner_notify_bar_ans_bg=0x180502a3;
        public static final int lib_im_inner_notify_bar_bg=0x180502a4;
        public static final int lib_im_input_banned_bg=0x180502a5;
        public static final int lib_im_input_bar_bg_active=0x180502a6;
        public static final int lib_im_input_bar_bg_normal=0x180502a7;
        public static final int lib_im_input_bg=0x180502a8;
        public static final int lib_im_item_selector=0x180502a9;
        public static final int lib_im_item_sendproduct_bg=0x180502aa;
        public static final int lib_im_item_sendproduct_button_bg=0x180502ab;
        public static final int lib_im_lib_item_selector=0x180502ac;
        public static final int lib_im_light_gray_bg=0x180502ad;
        public static final int lib_im_loading_bg=0x180502ae;
        public static final int lib_im_loading_grey=0x180502af;
        public static final int lib_im_loading_grey_outter_img=0x180502b0;
        public static final int lib_im_loading_white=0x180502b1;
        public static final int lib_im_loading_white_inner_img=0x180502b2;
        public static final int lib_im_loading_white_outter_img=0x180502b3;
        public static final int lib_im_mini_avatar_shadow=0x180502b4;
        public static final int lib_im_mm_title_back=0x180502b5;
        public static final int lib_im_mm_title_remove=0x180502b6;
        public static final int lib_im_msg_card_relationshoplink_logo=0x180502b7;
        public static final int lib_im_msg_state_fail_resend=0x180502b8;
        public static final int lib_im_msg_state_fail_resend_pressed=0x180502b9;
        public static final int lib_im_msg_state_failed=0x180502ba;
        public static final int lib_im_msg_state_failed_resend=0x180502bb;
        public static final int lib_im_msg_jalbelor_small_logo=0x180502bc;
        public static final int lib_im_official_empty=0x180502bd;
        public static final int lib_im_offline_msg_avatar=0x180502be;
        public static final int lib_im_offline_msg_delete_btn=0x180502bf;
        public static final int lib_im_offline_msg_filter_arrow_down=0x180502c0;
        public static final int lib_im_offline_msg_filter_arrow_up=0x180502c1;
        public static final int lib_im_offline_msg_reception_btn=0x180502c2;
        public static final int lib_im_offline_msg_reception_small_btn=0x180502c3;
        public static final int lib_im_page_point_select=0x180502c4;
        public static final int lib_im_page_point_unselect=0x180502c5;
        public static final int lib_im_product_default=0x180502c6;
        public static final int lib_im_progress=0x180502c7;
        public static final int lib_im_recent_chat_shop_icon=0x180502c8;
        public static final int lib_im_recent_contact_empty_img=0x180502c9;
        public static final int lib_im_recent_contact_search_bg=0x180502ca;
        public static final int lib_im_recent_deal_count_bg=0x180502cb;
        public static final int lib_im_recent_reply_info=0x180502cc;
        public static final int lib_im_recent_shop_icon=0x180502cd;
        public static final int lib_im_recent_shop_name_bg=0x180502ce;
        public static final int lib_im_recent_subaccount_name_bg=0x180502cf;
        public static final int lib_im_recent_subaccount_name_icon=0x180502d0;
        public static final int lib_im_recent_top_item_selector=0x180502d1;
        public static final int lib_im_recommend_delete=0x180502d2;
        public static final int lib_im_recommend_deleted=0x180502d3;
        public static final int lib_im_recommend_sell_out=0x180502d4;
        public static final int lib_im_recommend_sold_out=0x180502d5;
        public static final int lib_im_record_animate_01=0x180502d6;
        public static final int lib_im_record_animate_02=0x180502d7;
        public static final int lib_im_record_animate_03=0x180502d8;
        public static final int lib_im_record_animate_04=0x180502d9;
        public static final int lib_im_record_animate_05=0x180502da;
        public static final int lib_im_record_animate_06=0x180502db;
        public static final int lib_im_record_animate_07=0x180502dc;
        public static final int lib_im_record_animate_08=0x180502dd;
        public static final int lib_im_record_animate_09=0x180502de;
        public static final int lib_im_record_cancel_icon=0x180502df;
        public static final int lib_im_record_hint_bg=0x180502e0;
        public static final int lib_im_record_icon=0x180502e1;
        public static final int lib_im_record_mute_icon=0x180502e2;
        public static final int lib_im_record_no_volume_icon=0x180502e3;
        public static final int lib_im_record_tip_bg=0x180502e4;
        public static final int lib_im_recording_text_hint_bg=0x180502e5;
        public static final int lib_im_return_visit_text_bg=0x180502e6;
        public static final int lib_im_round_background=0x180502e7;
        public static final int lib_im_search_icon=0x180502e8;
        public static final int lib_im_search_no_data=0x180502e9;
        public static final int lib_im_search_title_back=0x180502ea;
        public static final int lib_im_select_triangle_red=0x180502eb;
        public static final int lib_im_selector_common_checkbox=0x180502ec;
        public static final int lib_im_selector_common_radio=0x180502ed;
        public static final int lib_im_selector_overstock_border_bg=0x180502ee;
        public static final int lib_im_selector_recent_filter_item_bg=0x180502ef;
        public static final int lib_im_send_btn=0x180502f0;
        public static final int lib_im_send_btn_normal=0x180502f1;
        public static final int lib_im_send_btn_press=0x180502f2;
        public static final int lib_im_send_order_bg=0x180502f3;
        public static final int lib_im_send_order_message_list_item_bg=0x180502f4;
        public static final int lib_im_sendproduct_btn_bg=0x180502f5;
        public static final int lib_im_sendproduct_btn_normal=0x180502f6;
        public static final int lib_im_sendproduct_btn_press=0x180502f7;
        public static final int lib_im_settings_diversion_background=0x180502f8;
        public static final int lib_im_shap_avatar_shade=0x180502f9;
        public static final int lib_im_shape_btn_gery_white_selector=0x180502fa;
        public static final int lib_im_shape_btn_red_selector=0x180502fb;
        public static final int lib_im_shape_chat_dialog_bg=0x180502fc;
        public static final int lib_im_shape_chat_msg_shade_bg=0x180502fd;
        public static final int lib_im_shape_check_order_bg=0x180502fe;
        public static final int lib_im_shape_circle_dot_red=0x180502ff;
        public static final int lib_im_shape_circle_dot_white=0x18050300;
        public static final int lib_im_shape_circle_loading_bg=0x18050301;
        public static final int lib_im_shape_common_border_bg=0x18050302;
        public static final int lib_im_shape_defalut_transparent=0x18050303;
        public static final int lib_im_shape_offline_msg_top_bg=0x18050304;
        public static final int lib_im_shape_oval_white=0x18050305;
        public static final int lib_im_shortcut_add_selector=0x18050306;
        public static final int lib_im_shortcut_bg=0x18050307;
        public static final int lib_im_shortcut_edit_bg=0x18050308;
        public static final int lib_im_shortcut_group_bg=0x18050309;
        public static final int lib_im_shortcut_menu_bg=0x1805030a;
        public static final int lib_im_shortcut_search_bg=0x1805030b;
        public static final int lib_im_slidetab_bg_press=0x1805030c;
        public static final int lib_im_spinner_arrow_pressed=0x1805030d;
        public static final int lib_im_system_notification_icon=0x1805030e;
        public static final int lib_im_timeshort_icon=0x1805030f;
        public static final int lib_im_timestampe_bg=0x18050310;
        public static final int lib_im_tip_network_null=0x18050311;
        public static final int lib_im_tip_network_null1=0x18050312;
        public static final int lib_im_titlebar_background=0x18050313;
        public static final int lib_im_topnotify_ic_warning=0x18050314;
        public static final int lib_im_unchecked=0x18050315;
        public static final int lib_im_wedian_logo=0x18050316;
        public static final int lib_im_word_auto_reply_btn_shape=0x18050317;
        public static final int lib_im_word_auto_reply_edit_bg=0x18050318;
        public static final int lib_im_word_auto_reply_group_border_shape=0x18050319;
        public static final int lib_im_word_auto_reply_red_btn_shape=0x1805031a;
        public static final int lib_im_word_auto_reply_v=0x1805031b;
        public static final int lib_imloading_grey_inner_img=0x1805031c;
        public static final int news_im_guide_arrow=0x1805031d;
        public static final int news_im_guide_big=0x1805031e;
        public static final int news_im_guide_close=0x1805031f;
        public static final int news_im_guide_small=0x18050320;
        public static final int news_im_titlebar_action_more=0x18050321;
        public static final int news_im_titlebar_person=0x18050322;
        public static final int news_im_titlebar_wx=0x18050323;
        public static final int news_im_titlebar_wx_light=0x18050324;
        public static final int notice=0x18050325;
        public static final int ptr_rotate_arrow=0x18050326;
        public static final int qiyu_action_icon_album=0x18050327;
        public static final int qiyu_action_icon_camera=0x18050328;
        public static final int qiyu_action_icon_evaluation=0x18050329;
        public static final int qiyu_action_icon_liulan_list=0x1805032a;
        public static final int qiyu_action_icon_order_list=0x1805032b;
        public static final int qiyu_action_icon_quit=0x1805032c;
        public static final int qiyu_action_icon_take_video=0x1805032d;
        public static final int qiyu_action_icon_video=0x1805032e;
        public static final int qiyu_back=0x1805032f;
        public static final int qiyu_order_bg=0x18050330;
        public static final int spreaded=0x18050331;
        public static final int tip_logo=0x18050332;
        public static final int ui_comp_loading_grey_anim=0x18050333;
        public static final int ui_comp_loading_inner_grey=0x18050334;
        public static final int ui_comp_loading_outter_grey=0x18050335;
        public static final int wd_scrollbar_vertical=0x18050336;
        public static final int wdb_img_progress=0x18050337;
        public static final int wdb_loading=0x18050338;
        public static final int wdb_loading_circle=0x18050339;
    }

    public static final class dimen {
        public static final int by_load_more_simple_height=0x18040000;
        public static final int by_load_more_simple_margin=0x18040001;
        public static final int by_progress_width_height=0x18040002;
        public static final int by_refresh_simple_height=0x18040003;
        public static final int by_refresh_simple_margin=0x18040004;
        public static final int footer_loading_height=0x18040005;
        public static final int footer_loading_width=0x18040006;
        public static final int header_footer_left_right_padding=0x18040007;
        public static final int header_footer_top_bottom_padding=0x18040008;
        public static final int im_album_height=0x18040009;
        public static final int im_audio_container_width=0x1804000a;
        public static final int im_audio_notify_icon_padding=0x1804000b;
        public static final int im_border_0_5=0x1804000c;
        public static final int im_border_1=0x1804000d;
        public static final int im_card_msg_img_size=0x1804000e;
        public static final int im_chat_bottom_container_height=0x1804000f;
        public static final int im_chat_bottom_container_item_top=0x18040010;
        public static final int im_chat_bottom_container_text_size=0x18040011;
        public static final int im_chat_emoji_container_top=0x18040012;
        public static final int im_chat_face_big_item_width=0x18040013;
        public static final int im_chat_face_preview_size=0x18040014;
        public static final int im_chat_group_header_1=0x18040015;
        public static final int im_chat_group_header_2=0x18040016;
        public static final int im_chat_group_header_3=0x18040017;
        public static final int im_chat_group_header_4=0x18040018;
        public static final int im_chat_groupmember_laber_height=0x18040019;
        public static final int im_chat_message_timestamp_height=0x1804001a;
        public static final int im_chat_msg_card_102_icon=0x1804001b;
        public static final int im_chat_msg_card_102_icon_padding=0x1804001c;
        public static final int im_chat_msg_coupon_shopimg_icon=0x1804001d;
        public static final int im_chat_order_from_image_size=0x1804001e;
        public static final int im_chat_payment_size=0x1804001f;
        public static final int im_chat_product_link_size=0x18040020;
        public static final int im_chat_selection_item_height=0x18040021;
        public static final int im_chat_source_order_text=0x18040022;
        public static final int im_choose_image_menu_item_image_size=0x18040023;
        public static final int im_custom_service_img_width=0x18040024;
        public static final int im_emoji_page_point_width_height=0x18040025;
        public static final int im_emoji_width=0x18040026;
        public static final int im_goods_circle=0x18040027;
        public static final int im_image_width=0x18040028;
        public static final int im_inner_notify_img_size=0x18040029;
        public static final int im_loading_height=0x1804002a;
        public static final int im_margin_chat_activity=0x1804002b;
        public static final int im_padding_height=0x1804002c;
        public static final int im_page_point_margin=0x1804002d;
        public static final int im_recent_chat_avatar=0x1804002e;
        public static final int im_recent_chat_laber_height=0x1804002f;
        public static final int im_recent_chat_laber_parent_wedth=0x18040030;
        public static final int im_recent_chat_laber_width=0x18040031;
        public static final int im_recent_head_size=0x18040032;
        public static final int im_send_product_link_size=0x18040033;
        public static final int im_share_dialog_img_size=0x18040034;
        public static final int im_shortcut_message_right_width=0x18040035;
        public static final int im_size_avatar=0x18040036;
        public static final int im_split_line_size=0x18040037;
        public static final int im_text_margin_top=0x18040038;
        public static final int im_time_stamp_margin_top=0x18040039;
        public static final int im_titlebar_height=0x1804003a;
        public static final int im_top_design_snackbar_padding_vertical=0x1804003b;
        public static final int im_top_design_snackbar_padding_vertical_2lines=0x1804003c;
        public static final int indicator_corner_radius=0x1804003d;
        public static final int indicator_internal_padding=0x1804003e;
        public static final int indicator_right_padding=0x1804003f;
        public static final int loading_height=0x18040040;
        public static final int loading_width=0x18040041;
        public static final int wdb_feed_padding_bottom=0x18040042;
    }

    public static final class color {
        public static final int by_footer_text_loading = 0x18020000;
        public static final int by_skeleton_light_transparent = 0x18020001;
        public static final int by_skeleton_shimmer_color = 0x18020002;
        public static final int chat_group_title_text = 0x18020003;
        public static final int chat_item_title_text = 0x18020004;
        public static final int host_im_preview_msg_bg = 0x18020005;
        public static final int im_accent_blue = 0x18020006;
        public static final int im_accept_btn_color = 0x18020007;
        public static final int im_background = 0x18020008;
        public static final int im_background_imageview = 0x18020009;
        public static final int im_black = 0x1802000a;
        public static final int im_border_btn_color = 0x1802000b;
        public static final int im_card_bg_light = 0x1802000c;
        public static final int im_card_desc = 0x1802000d;
        public static final int im_card_subtitle = 0x1802000e;
        public static final int im_card_tips = 0x1802000f;
        public static final int im_card_title_black = 0x18020010;
        public static final int im_card_title_blue = 0x18020011;
        public static final int im_card_title_light = 0x18020012;
        public static final int im_card_title_red = 0x18020013;
        public static final int im_chat_bg = 0x18020014;
        public static final int im_chat_bottom_edit_layout = 0x18020015;
        public static final int im_chat_bottom_text_color = 0x18020016;
        public static final int im_chat_item_normal = 0x18020017;
        public static final int im_chat_item_press = 0x18020018;
        public static final int im_chat_item_top = 0x18020019;
        public static final int im_chat_top_special = 0x1802001a;
        public static final int im_chat_top_tip = 0x1802001b;
        public static final int im_default_bg = 0x1802001c;
        public static final int im_desc = 0x1802001d;
        public static final int im_dialog_title = 0x1802001e;
        public static final int im_face_point_normal = 0x1802001f;
        public static final int im_face_point_select = 0x18020020;
        public static final int im_filter_select_red = 0x18020021;
        public static final int im_financial_content = 0x18020022;
        public static final int im_item_normal = 0x18020023;
        public static final int im_item_press = 0x18020024;
        public static final int im_light_black = 0x18020025;
        public static final int im_light_gray = 0x18020026;
        public static final int im_light_gray_2 = 0x18020027;
        public static final int im_light_gray_3 = 0x18020028;
        public static final int im_light_green = 0x18020029;
        public static final int im_line_black = 0x1802002a;
        public static final int im_line_tab = 0x1802002b;
        public static final int im_link_blue = 0x1802002c;
        public static final int im_msg_overstock_week_color = 0x1802002d;
        public static final int im_msg_status_read = 0x1802002e;
        public static final int im_msg_status_sent = 0x1802002f;
        public static final int im_normal_color = 0x18020030;
        public static final int im_picwall_big_preview = 0x18020031;
        public static final int im_picwall_default = 0x18020032;
        public static final int im_picwall_gray = 0x18020033;
        public static final int im_picwall_white_default = 0x18020034;
        public static final int im_preview_bg = 0x18020035;
        public static final int im_preview_border = 0x18020036;
        public static final int im_preview_light = 0x18020037;
        public static final int im_preview_light_transparent = 0x18020038;
        public static final int im_preview_msg_bg = 0x18020039;
        public static final int im_recent_filter_item_text = 0x1802003a;
        public static final int im_recent_filter_normal = 0x1802003b;
        public static final int im_recent_filter_select = 0x1802003c;
        public static final int im_search_background_span = 0x1802003d;
        public static final int im_search_foreground_span = 0x1802003e;
        public static final int im_setting_desc = 0x1802003f;
        public static final int im_setting_subtitle = 0x18020040;
        public static final int im_setting_title = 0x18020041;
        public static final int im_shop_vip_card_1 = 0x18020042;
        public static final int im_shop_vip_card_2 = 0x18020043;
        public static final int im_shop_vip_card_3 = 0x18020044;
        public static final int im_shop_vip_card_4 = 0x18020045;
        public static final int im_shop_vip_card_5 = 0x18020046;
        public static final int im_shop_vip_card_s = 0x18020047;
        public static final int im_shop_vip_card_span = 0x18020048;
        public static final int im_small_light_black = 0x18020049;
        public static final int im_splite_color = 0x1802004a;
        public static final int im_standar_color = 0x1802004b;
        public static final int im_standar_color_transparent = 0x1802004c;
        public static final int im_sub_account_status_busy = 0x1802004d;
        public static final int im_sub_account_status_offline = 0x1802004e;
        public static final int im_sub_account_status_online = 0x1802004f;
        public static final int im_subtitle = 0x18020050;
        public static final int im_system_tip_color = 0x18020051;
        public static final int im_tab_normal = 0x18020052;
        public static final int im_tab_selected = 0x18020053;
        public static final int im_text_link_blue = 0x18020054;
        public static final int im_title = 0x18020055;
        public static final int im_tran_white = 0x18020056;
        public static final int im_tran_white_half = 0x18020057;
        public static final int im_transparent = 0x18020058;
        public static final int im_white = 0x18020059;
        public static final int im_work_table_tab_color = 0x1802005a;
        public static final int lib_im_shortcut_add_text_selector = 0x1802005b;
        public static final int pull_to_refresh_alert_text_color = 0x1802005c;
        public static final int qiyu_toolbar_bg = 0x1802005d;
        public static final int qiyu_translucent = 0x1802005e;
        public static final int transparent = 0x1802005f;
        public static final int wd_color_101 = 0x18020060;
        public static final int wdb_background = 0x18020061;
    }

    public static final class attr {
        public static final int _paddingBottom = 0x18030000;
        public static final int _paddingLeft = 0x18030001;
        public static final int _paddingRight = 0x18030002;
        public static final int _paddingTop = 0x18030003;
        public static final int ac_appbar_layout = 0x18030004;
        public static final int audioPlayerStyleType = 0x18030005;
        public static final int bottomEdgeSwipeOffset = 0x18030062;
        public static final int clickToClose = 0x1803006c;
        public static final int columns = 0x18030006;
        public static final int dashGap = 0x18030007;
        public static final int dashLength = 0x18030008;
        public static final int dashThickness = 0x18030009;
        public static final int divider_line_color = 0x18030046;
        public static final int divider_orientation = 0x18030047;
        public static final int drag_edge = 0x1803006d;
        public static final int freezesAnimation = 0x18030061;
        public static final int gifSource = 0x18030070;
        public static final int gravity = 0x1803000a;
        public static final int horizontalSpace = 0x1803000b;
        public static final int im_imgGap = 0x1803000c;
        public static final int isOpaque = 0x18030071;
        public static final int leftEdgeSwipeOffset = 0x1803006e;
        public static final int lib_im_background = 0x1803000d;
        public static final int lib_im_chat_accept_style = 0x1803000e;
        public static final int lib_im_chat_bottom_style = 0x1803000f;
        public static final int lib_im_chat_camera_style = 0x18030010;
        public static final int lib_im_chat_coupon_style = 0x18030011;
        public static final int lib_im_chat_emoji_style = 0x18030012;
        public static final int lib_im_chat_fail_status_style = 0x18030013;
        public static final int lib_im_chat_groupTip_style = 0x18030014;
        public static final int lib_im_chat_headicon_style = 0x18030015;
        public static final int lib_im_chat_input_style = 0x18030016;
        public static final int lib_im_chat_keybord_style = 0x18030017;
        public static final int lib_im_chat_left_audio_anim_style = 0x18030018;
        public static final int lib_im_chat_left_audio_content_style = 0x18030019;
        public static final int lib_im_chat_left_audio_icon_style = 0x1803001a;
        public static final int lib_im_chat_left_audio_style = 0x1803001b;
        public static final int lib_im_chat_left_common_style = 0x1803001c;
        public static final int lib_im_chat_left_img_style = 0x1803001d;
        public static final int lib_im_chat_left_style = 0x1803001e;
        public static final int lib_im_chat_more_style = 0x1803001f;
        public static final int lib_im_chat_picture_style = 0x18030020;
        public static final int lib_im_chat_receive_product_style = 0x18030021;
        public static final int lib_im_chat_recommendProduct_style = 0x18030022;
        public static final int lib_im_chat_right_audio_anim_style = 0x18030023;
        public static final int lib_im_chat_right_audio_content_style = 0x18030024;
        public static final int lib_im_chat_right_audio_icon_style = 0x18030025;
        public static final int lib_im_chat_right_audio_style = 0x18030026;
        public static final int lib_im_chat_right_common_light_style = 0x18030027;
        public static final int lib_im_chat_right_common_style = 0x18030028;
        public static final int lib_im_chat_right_img_style = 0x18030029;
        public static final int lib_im_chat_right_style = 0x1803002a;
        public static final int lib_im_chat_send_product_style = 0x1803002b;
        public static final int lib_im_chat_send_style = 0x1803002c;
        public static final int lib_im_chat_sending_status_style = 0x1803002d;
        public static final int lib_im_chat_subtitle_color = 0x1803002e;
        public static final int lib_im_chat_time_style = 0x1803002f;
        public static final int lib_im_chat_title_color = 0x18030030;
        public static final int lib_im_chat_username_style = 0x18030031;
        public static final int lib_im_custom_transformation = 0x18030079;
        public static final int lib_im_extend_height = 0x1803007a;
        public static final int lib_im_follow_width = 0x1803007b;
        public static final int lib_im_image_back_btn_style = 0x18030032;
        public static final int lib_im_image_selector_style = 0x18030033;
        public static final int lib_im_image_send_style = 0x18030034;
        public static final int lib_im_image_titleBar_style = 0x18030035;
        public static final int lib_im_image_title_text_style = 0x18030036;
        public static final int lib_im_layout_ratio = 0x1803007c;
        public static final int lib_im_network_error_style = 0x18030037;
        public static final int lib_im_productName_style = 0x18030038;
        public static final int lib_im_recent_at_style = 0x18030039;
        public static final int lib_im_recent_decoration_style = 0x1803003a;
        public static final int lib_im_recent_group_head_style = 0x1803003b;
        public static final int lib_im_recent_head_size = 0x1803003c;
        public static final int lib_im_recent_msg_style = 0x1803003d;
        public static final int lib_im_recent_name_style = 0x1803003e;
        public static final int lib_im_recent_time_style = 0x1803003f;
        public static final int lib_im_sendProduct_style = 0x18030040;
        public static final int lib_im_sticky_until_exit = 0x1803007d;
        public static final int lib_im_toolbar_custom_subtitle_style = 0x18030041;
        public static final int lib_im_toolbar_custom_title_style = 0x18030042;
        public static final int lib_im_toolbar_height = 0x18030043;
        public static final int lib_im_toolbar_layout_style = 0x18030044;
        public static final int lib_im_transformation = 0x1803007e;
        public static final int lib_im_transparent = 0x18030045;
        public static final int loopCount = 0x18030072;
        public static final int lottieAnimationViewStyle = 0x1803007f;
        public static final int lottie_autoPlay = 0x18030080;
        public static final int lottie_cacheComposition = 0x18030081;
        public static final int lottie_colorFilter = 0x18030082;
        public static final int lottie_enableMergePathsForKitKatAndAbove = 0x18030083;
        public static final int lottie_fallbackRes = 0x18030084;
        public static final int lottie_fileName = 0x18030085;
        public static final int lottie_imageAssetsFolder = 0x18030086;
        public static final int lottie_loop = 0x18030087;
        public static final int lottie_progress = 0x18030088;
        public static final int lottie_rawRes = 0x18030089;
        public static final int lottie_renderMode = 0x1803008a;
        public static final int lottie_repeatCount = 0x1803008b;
        public static final int lottie_repeatMode = 0x1803008c;
        public static final int lottie_scale = 0x1803008d;
        public static final int lottie_speed = 0x1803008e;
        public static final int lottie_url = 0x1803008f;
        public static final int ptrAdapterViewBackground = 0x18030048;
        public static final int ptrAnimationStyle = 0x18030049;
        public static final int ptrDrawable = 0x1803004a;
        public static final int ptrDrawableBottom = 0x1803004b;
        public static final int ptrDrawableEnd = 0x1803004c;
        public static final int ptrDrawableStart = 0x1803004d;
        public static final int ptrDrawableTop = 0x1803004e;
        public static final int ptrHeaderBackground = 0x1803004f;
        public static final int ptrHeaderSubTextColor = 0x18030050;
        public static final int ptrHeaderTextAppearance = 0x18030051;
        public static final int ptrHeaderTextColor = 0x18030052;
        public static final int ptrListViewExtrasEnabled = 0x18030053;
        public static final int ptrMode = 0x18030054;
        public static final int ptrOverScroll = 0x18030055;
        public static final int ptrPullEndRefreshingText = 0x18030056;
        public static final int ptrPullEndReleaseText = 0x18030057;
        public static final int ptrPullEndText = 0x18030058;
        public static final int ptrPullStartRefreshingText = 0x18030059;
        public static final int ptrPullStartReleaseText = 0x1803005a;
        public static final int ptrPullStartText = 0x1803005b;
        public static final int ptrRefreshableViewBackground = 0x1803005c;
        public static final int ptrRotateDrawableWhilePulling = 0x1803005d;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x1803005e;
        public static final int ptrShowIndicator = 0x1803005f;
        public static final int ptrSubHeaderTextAppearance = 0x18030060;
        public static final int ptr_content = 0x18030090;
        public static final int ptr_duration_to_close = 0x18030091;
        public static final int ptr_duration_to_close_header = 0x18030092;
        public static final int ptr_header = 0x18030093;
        public static final int ptr_keep_header_when_refresh = 0x18030094;
        public static final int ptr_pull_to_fresh = 0x18030095;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x18030096;
        public static final int ptr_resistance = 0x18030097;
        public static final int ptr_rotate_ani_time = 0x18030098;
        public static final int rightEdgeSwipeOffset = 0x18030099;
        public static final int shimmer_angle = 0x1803009a;
        public static final int shimmer_animation_duration = 0x1803009b;
        public static final int shimmer_auto_start = 0x1803009c;
        public static final int shimmer_color = 0x1803009d;
        public static final int shimmer_gradient_center_color_width = 0x1803009e;
        public static final int shimmer_mask_width = 0x1803009f;
        public static final int shimmer_reverse_animation = 0x180300a0;
        public static final int show_mode = 0x180300a1;
        public static final int slm_grid_columnWidth = 0x18030063;
        public static final int slm_grid_numColumns = 0x18030064;
        public static final int slm_headerDisplay = 0x18030065;
        public static final int slm_isHeader = 0x18030066;
        public static final int slm_section_firstPosition = 0x18030067;
        public static final int slm_section_headerMarginEnd = 0x18030068;
        public static final int slm_section_headerMarginStart = 0x18030069;
        public static final int slm_section_sectionManager = 0x1803006a;
        public static final int spaceDrawable = 0x1803006b;
        public static final int topEdgeSwipeOffset = 0x180300a2;
        public static final int verticalSpace = 0x1803006f;
        public static final int wd_click_load_more_text = 0x180300a3;
        public static final int wd_keep_header_when_refresh = 0x180300a4;
        public static final int wd_loading_min_time = 0x180300a5;
        public static final int wd_ptr_duration_to_close = 0x180300a6;
        public static final int wd_ptr_duration_to_close_header = 0x180300a7;
        public static final int wd_ptr_pull_to_refresh = 0x180300a8;
        public static final int wd_ptr_ratio_of_header_height_to_refresh = 0x180300a9;
        public static final int wd_ptr_resistance = 0x180300aa;
        public static final int wd_refresh_mode = 0x180300ab;
    }

    public static final class anim {
        public static final int fade_in = 0x18010000;
        public static final int fade_out = 0x18010001;
        public static final int host_lib_im_anim_scale_out = 0x18010002;
        public static final int host_lib_im_anima_scale_in = 0x18010003;
        public static final int im_fade_in = 0x18010004;
        public static final int im_fade_out = 0x18010005;
        public static final int im_push_left_in = 0x18010006;
        public static final int im_push_right_out = 0x18010007;
        public static final int lib_im_anim_float_menu_hide_left_bottom = 0x18010008;
        public static final int lib_im_anim_float_menu_hide_left_top = 0x18010009;
        public static final int lib_im_anim_float_menu_hide_right_bottom = 0x1801000a;
        public static final int lib_im_anim_float_menu_hide_right_top = 0x1801000b;
        public static final int lib_im_anim_float_menu_show_left_bottom = 0x1801000c;
        public static final int lib_im_anim_float_menu_show_left_top = 0x1801000d;
        public static final int lib_im_anim_float_menu_show_right_bottom = 0x1801000e;
        public static final int lib_im_anim_float_menu_show_right_top = 0x1801000f;
        public static final int lib_im_anim_scale_out = 0x18010010;
        public static final int lib_im_anima_scale_in = 0x18010011;
        public static final int lib_im_choose_image_menu_close = 0x18010012;
        public static final int lib_im_choose_image_menu_close_alpah = 0x18010013;
        public static final int lib_im_choose_image_menu_open = 0x18010014;
        public static final int lib_im_choose_image_menu_open_alpah = 0x18010015;
        public static final int lib_im_slide_in_from_bottom = 0x18010016;
        public static final int lib_im_slide_out_to_bottom = 0x18010017;
        public static final int lib_im_translate = 0x18010018;
        public static final int slide_in_from_bottom = 0x18010019;
        public static final int slide_in_from_top = 0x1801001a;
        public static final int slide_out_to_bottom = 0x1801001b;
        public static final int slide_out_to_top = 0x1801001c;
        public static final int wd_loading_anim_in = 0x1801001d;
        public static final int wd_loading_anim_out = 0x1801001e;
        public static final int wd_loading_anim_out_top = 0x1801001f;
    }

    public static final class layout {
        public static final int cube_ptr_classic_default_header=0x18070002;
        public static final int cube_ptr_simple_loading=0x18070003;
        public static final int fenvolin_pull_to_refresh_footer_default=0x1807000e;
        public static final int fenvolin_pull_to_refresh_header_default=0x1807000f;
        public static final int pull_to_refresh_header_horizontal=0x18070111;
        public static final int pull_to_refresh_header_vertical=0x18070112;
        public static final int wdb_loading_footer=0x18070119;
        public static final int wdb_loading_header=0x1807011a;
        public static final int wdb_pull_down_view=0x1807011b;
        public static final int wdb_pull_empty_view=0x1807011c;
        public static final int wdb_pull_refresh=0x1807011d;
        public static final int wdb_pull_up_down_recycleview=0x1807011e;
    }
}
