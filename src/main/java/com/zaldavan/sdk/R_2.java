package com.zaldavan.sdk;

/** Short resource names used by the SDK's code, mapped onto aapt's R (res/). */
public final class R_2 {
    private R_2() {}

    public static final class anim {
        public static final int e = R.anim.css_slide_in_bottom;
        public static final int f = R.anim.css_slide_out_bottom;
    }

    public static final class attr {
        public static final int l = com.qmuiteam.qmui.R.attr.qmui_topbar_height;
    }

    public static final class color {
        public static final int A = R.color.css_btn_text;
        public static final int c = R.color.css_chat_text;
        public static final int t = R.color.css_text_grey;
    }

    public static final class drawable {
        public static final int H = R.drawable.css_ic_resolved;
        public static final int L = R.drawable.css_ic_pic_selected;
        public static final int P = R.drawable.css_ic_pic_unselected;
        public static final int b0 = R.drawable.css_bg_question_type;
        public static final int k = R.drawable.css_ic_add_picture;
        public static final int m0 = R.drawable.css_ic_video_placeholder;
        public static final int p = R.drawable.css_ic_unsatisfied;
        public static final int t = R.drawable.css_ic_back;
        public static final int w = R.drawable.css_ic_ask_again;
        public static final int x = R.drawable.css_ic_satisfied;
    }

    public static final class id {
        // shared title bar (layout/css_title_bar.xml)
        public static final int N0 = R.id.css_title_bar;
        public static final int L0 = R.id.css_title_back;
        public static final int M0 = R.id.css_title_close;
        public static final int A1 = R.id.css_title_name_layout;
        public static final int Z0 = R.id.css_title_name;
        public static final int R0 = R.id.css_title_service;
        public static final int S0 = R.id.css_title_service_btn;
        public static final int T0 = R.id.css_title_service_dot;
        public static final int V0 = R.id.css_title_msg;
        public static final int W0 = R.id.css_title_msg_btn;
        public static final int X0 = R.id.css_title_msg_dot;
        public static final int B1 = R.id.css_title_large_search;
        public static final int O0 = R.id.css_title_search_input;
        public static final int P0 = R.id.css_title_search_clear;
        public static final int Q0 = R.id.css_title_search_confirm;
        public static final int C1 = R.id.css_title_short_search;
        public static final int z1 = R.id.css_title_tab_layout;
        public static final int Y0 = R.id.css_title_tabs;
        // loading overlay (layout/css_loading.xml)
        public static final int Y = R.id.css_loading;
        public static final int Z = R.id.css_loading_text;
        // FAQ list, search, submit result
        public static final int G = R.id.css_faq_list;
        public static final int J0 = R.id.css_faq_type_tabs;
        public static final int S = R.id.css_faq_type_list;
        public static final int s0 = R.id.css_faq_no_data;
        public static final int n = R.id.css_submit_btn;
        public static final int F = R.id.css_history_btn;
        public static final int r0 = R.id.css_search_list;
        public static final int c0 = R.id.css_search_no_data;
        public static final int E = R.id.css_faq_item_root;
        public static final int U = R.id.css_item_text;
        public static final int G0 = R.id.css_submit_result;
        public static final int q0 = R.id.css_submit_faq_root;
        public static final int w0 = R.id.css_submit_refresh;
        public static final int v0 = R.id.css_submit_refresh_icon;
        public static final int x0 = R.id.css_submit_refresh_text;
        // FAQ answer, system message detail
        public static final int g = R.id.css_detail_answer;
        public static final int m = R.id.css_faq_detail_bottom;
        public static final int O = R.id.css_faq_detail_hint;
        public static final int z0 = R.id.css_faq_detail_solved;
        public static final int B0 = R.id.css_faq_detail_unsolved;
        public static final int x1 = R.id.css_faq_detail_progress;
        public static final int n1 = R.id.css_faq_detail_web;
        public static final int D1 = R.id.css_msg_detail_topbar;
        public static final int K0 = R.id.css_msg_detail_time;
        // question form
        public static final int J = R.id.css_feedback_root;
        public static final int I = R.id.css_feedback_content_root;
        public static final int H = R.id.css_feedback_types;
        public static final int B = R.id.css_feedback_content;
        public static final int C = R.id.css_feedback_content_hint;
        public static final int i0 = R.id.css_feedback_pictures;
        public static final int u1 = R.id.css_feedback_sub_loading;
        public static final int c = R.id.css_picture_image;
        public static final int w = R.id.css_picture_delete;
        public static final int y1 = R.id.css_recommend_root;
        public static final int u0 = R.id.css_recommend_question;
        public static final int t0 = R.id.css_recommend_question_en;
        // my questions / system messages list
        public static final int P = R.id.css_record_list;
        // conversation
        public static final int z = R.id.css_chat_container;
        public static final int l0 = R.id.css_chat_list;
        public static final int m0 = R.id.css_chat_bottom;
        public static final int n0 = R.id.css_chat_hint;
        public static final int o0 = R.id.css_chat_left_btn;
        public static final int p0 = R.id.css_chat_right_btn;
        public static final int a = R.id.css_chat_append_panel;
        public static final int x = R.id.css_chat_add_picture;
        public static final int A = R.id.css_chat_append_input;
        public static final int y = R.id.css_chat_send;
        public static final int p = R.id.css_chat_original;
        public static final int u = R.id.css_chat_translation_layout;
        public static final int o = R.id.css_chat_translation_line;
        public static final int v = R.id.css_chat_translation;
        public static final int t = R.id.css_chat_pics;
        public static final int q = R.id.css_chat_pic1;
        public static final int r = R.id.css_chat_pic2;
        public static final int s = R.id.css_chat_pic3;
        // title-bar popup menu entry
        public static final int C0 = R.id.css_popup_item_icon;
        public static final int D0 = R.id.css_popup_item_dot;
        public static final int E0 = R.id.css_popup_item_text;
        // picture preview and album
        public static final int m1 = R.id.css_preview_pager;
        public static final int f1 = R.id.css_preview_indicator;
        public static final int b1 = R.id.css_preview_confirm;
        public static final int i1 = R.id.css_preview_select;
        public static final int y0 = R.id.css_preview_bottom_bar;
        public static final int a1 = R.id.css_album_cancel;
        public static final int l1 = R.id.css_album_title;
        public static final int g1 = R.id.css_album_preview;
        public static final int k1 = R.id.css_album_submit;
        public static final int N = R.id.css_album_grid;
    }

    public static final class layout {
        public static final int a = R.layout.css_activity_chat_detail;
        public static final int c = R.layout.css_activity_faq;
        public static final int d = R.layout.css_activity_faq_detail;
        public static final int e = R.layout.css_activity_faq_search;
        public static final int f = R.layout.css_activity_feedback;
        public static final int g = R.layout.css_activity_list;
        public static final int h = R.layout.css_activity_loading;
        public static final int i = R.layout.css_activity_preview;
        public static final int j = R.layout.css_activity_select_picture;
        public static final int k = R.layout.css_activity_submit_success;
        public static final int l = R.layout.css_activity_system_msg_detail;
        public static final int q = R.layout.css_item_picture;
        public static final int r = R.layout.css_item_question_type;
        public static final int t = R.layout.css_item_faq;
        public static final int C = R.layout.css_item_chat_answer;
        public static final int D = R.layout.css_item_chat_ask;
        public static final int E = R.layout.css_item_chat_hint;
        public static final int F = R.layout.css_item_recommend_faq;
        public static final int I = R.layout.css_item_popup_menu;
    }

    public static final class string {
        // qualified: the field R below hides the class R in here
        // CSSErrors
        public static final int D = com.zaldavan.sdk.R.string.css_error_guest_params_missing;
        public static final int S = com.zaldavan.sdk.R.string.css_error_device_params_missing;
        public static final int B = com.zaldavan.sdk.R.string.css_error_order_not_yours;
        public static final int Y = com.zaldavan.sdk.R.string.css_error_question_type_missing;
        public static final int X = com.zaldavan.sdk.R.string.css_error_question_type_invalid;
        public static final int s0 = com.zaldavan.sdk.R.string.css_error_order_id_missing;
        public static final int r0 = com.zaldavan.sdk.R.string.css_error_order_not_found;
        public static final int p0 = com.zaldavan.sdk.R.string.css_error_evaluation_missing;
        public static final int L = com.zaldavan.sdk.R.string.css_error_picture_empty;
        public static final int M = com.zaldavan.sdk.R.string.css_error_picture_invalid;
        public static final int O = com.zaldavan.sdk.R.string.css_error_picture_list_format;
        public static final int t = com.zaldavan.sdk.R.string.css_error_faq_id_missing;
        public static final int u = com.zaldavan.sdk.R.string.css_error_faq_not_found;
        public static final int s = com.zaldavan.sdk.R.string.css_error_faq_evaluation_missing;
        public static final int m0 = com.zaldavan.sdk.R.string.css_error_system;
        public static final int c0 = com.zaldavan.sdk.R.string.css_error_reply_read;
        public static final int J = com.zaldavan.sdk.R.string.css_error_order_processed;
        public static final int K = com.zaldavan.sdk.R.string.css_error_order_closed;
        public static final int d0 = com.zaldavan.sdk.R.string.css_error_too_frequent;
        public static final int e0 = com.zaldavan.sdk.R.string.css_error_http;
        public static final int f0 = com.zaldavan.sdk.R.string.css_error_data;
        public static final int I = com.zaldavan.sdk.R.string.css_error_no_network;
        public static final int o0 = com.zaldavan.sdk.R.string.css_error_unknown;
        // screens
        public static final int E = com.zaldavan.sdk.R.string.css_no_records;
        public static final int H = com.zaldavan.sdk.R.string.css_loading_tip;
        public static final int P = com.zaldavan.sdk.R.string.css_please_wait;
        public static final int z = com.zaldavan.sdk.R.string.css_notice_ok;
        public static final int n0 = com.zaldavan.sdk.R.string.css_thanks_feedback;
        public static final int X0 = com.zaldavan.sdk.R.string.css_system_msg_title;
        public static final int p = com.zaldavan.sdk.R.string.css_faq_submit_question;
        public static final int H0 = com.zaldavan.sdk.R.string.css_faq_unsolved_hint;
        public static final int U0 = com.zaldavan.sdk.R.string.css_feedback_title;
        public static final int m = com.zaldavan.sdk.R.string.css_feedback_content_empty;
        public static final int d = com.zaldavan.sdk.R.string.css_storage_permission_tip;
        public static final int Z0 = com.zaldavan.sdk.R.string.css_history_tab_open;
        public static final int Y0 = com.zaldavan.sdk.R.string.css_history_tab_closed;
        public static final int y = com.zaldavan.sdk.R.string.css_chat_status_waiting;
        public static final int x = com.zaldavan.sdk.R.string.css_chat_status_processing;
        public static final int v = com.zaldavan.sdk.R.string.css_chat_status_timeout;
        public static final int w = com.zaldavan.sdk.R.string.css_chat_status_closed;
        public static final int h = com.zaldavan.sdk.R.string.css_chat_ask_again;
        public static final int W = com.zaldavan.sdk.R.string.css_chat_close_question;
        public static final int q0 = com.zaldavan.sdk.R.string.css_chat_rate_hint;
        public static final int h0 = com.zaldavan.sdk.R.string.css_chat_satisfied;
        public static final int g0 = com.zaldavan.sdk.R.string.css_chat_unsatisfied;
        public static final int f = com.zaldavan.sdk.R.string.css_album_all;
        public static final int e = com.zaldavan.sdk.R.string.css_album_empty;
        public static final int k0 = com.zaldavan.sdk.R.string.css_album_done;
        public static final int R = com.zaldavan.sdk.R.string.css_preview;
        public static final int r = com.zaldavan.sdk.R.string.css_preview_confirm;
        public static final int k = com.zaldavan.sdk.R.string.css_select_max_prefix;
        public static final int i0 = com.zaldavan.sdk.R.string.css_select_max_suffix;
    }

    public static final class styleable {
        public static final int[] c = R.styleable.CssRoundBtn;
        public static final int d = R.styleable.CssRoundBtn_cssAlertSrc;
        public static final int e = R.styleable.CssRoundBtn_cssContent;
        public static final int f = R.styleable.CssRoundBtn_cssContentColor;
        public static final int g = R.styleable.CssRoundBtn_cssContentSize;
        public static final int h = R.styleable.CssRoundBtn_cssImgHeight;
        public static final int i = R.styleable.CssRoundBtn_cssImgSrc;
        public static final int j = R.styleable.CssRoundBtn_cssImgWidth;
        public static final int k = R.styleable.CssRoundBtn_cssInnerBackground;
    }
}
