package com.fenvolin.jalbelor.im;

public final class R {

    public static final class id {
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

    }

}
