/*
 * Holds the shared keys and codes used across the customer-service screens. These are activity
 * result and request codes, status strings that must match the service's state names, intent extra
 * keys, JSON field names and a cache name. Most fields are public static but not final, so any
 * code can reassign them at run time. uri, picUrls and previewPics are global mutable holders that
 * start as null, so readers have to check for null.
 */
package com.zaldavan.sdk.cservice.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	/**
	 * The result codes 17, 18 and 19 are all different, so a result handler can tell which screen
	 * returned. 6001 is a request code.
	 */
	public static final int PREVIEW_RESULT_CODE = 18;

	public static final int SYSTEMMSG_RESULT_CODE = 19;

	public static final int REQUESTCODE_SUBMITSUCCESS_FQADETAIL = 6001;
	
	public static final int HISTORY_RESULT_CODE = 17;
	
	/**
	 * Status values are compared as plain strings, so they must match the service's values
	 * exactly, including case.
	 */
	public static String	SYSTEM_MSG_UNREAD = "UNREAD";	//问题状态为：未读
	
	public static String	SYSTEM_MSG_READED = "READ";		//问题状态为：已读

	/**
	 * Each question status has a string that must match what the service sends, for example
	 * "CLOSE_TIMEOUT" for a question closed on timeout.
	 */
	public static String QA_STATUS_WAITING = "WAITING";// 已提交
	public static String QA_STATUS_PROCESSING = "PROCESSING";// 接单
	public static String QA_STATUS_PROCESSED = "PROCESSED";// 已处理
	public static String QA_STATUS_CLOSED = "CLOSED";// 已解决(关闭)
	public static String QA_STATUS_CLOSED_TIMEOUT = "CLOSE_TIMEOUT"; // 超时关闭
	public static String QA_STATUS_PROCESSED_READ = "PROCESSED_READ";// 已读
	public static String QA_STATUS_DELETED = "DELETED";// 删除
	public static String QA_STATUS_WAITING_APPEND = "WAITING_APPEND";// 关闭后追问

	/**
	 * Screen types are 0, 1 and 3, and no constant here uses 2.
	 */
	public static int SCREEN_TYPE_PORT = 0; 
	public static int SCREEN_TYPE_LAND = 1; 
	public static int SCREEN_TYPE_REVERSE_LAND = 3;
	
	public static int ORDER_CHANGE_TO_READED = 0;
	public static int ORDER_CHANGE_TO_CLOSED = 1;
	
	public static String LAST_QA_TYPE = "last_qa_type";
	public static String LAST_REQUEST_RECOMMEND_QA_LIST_TYPE ="last_request_recommend_type";

	/**
	 * These are bundle and intent extra keys. The sending and the receiving screen must use the
	 * same constant for a value to arrive.
	 */
	public static String KEY_QU_ID             = "key_qu_id";
	public static String KEY_IS_UNREAD         = "key_is_unread";
	public static String KEY_ORDER_ID          = "key_order_id";  
	public static String KEY_FAQ_TAG           = "key_faq_tag";
	public static String KEY_DETAIL_NAME       = "key_detail_name";
	public static String KEY_DETAIL_ID         = "key_detail_id";
	
	public static String KEY_RECOMMEND_NAME    = "key_recommend_name";  
	public static String KEY_RECOMMEND_ID      = "key_recommend_id";
	public static String KEY_ORDER_CHANGE_TYPE = "key_order_change_type";
	public static String KEY_DETIAL_EVALUATE_RESULT = "key_detail_evaluate_result";   //是否评价过该工单
	public static String FeedBack_CustomParams = "customParams";
	public static String FeedBack_GameAccountId = "gameAccountId";
	public static String FeedBack_Scene = "scene";
	
	/**
	 * These are field names inside picture and video JSON entries.
	 */
	public static String JSON_PICNAME = "picName";
	public static String JSON_PICURL = "picUrl";
	public static String JSON_VIDEONAME = "videoName";

	/**
	 * These are shared static holders, not constants. Each starts as null, and any code can
	 * replace them.
	 */
	public static Uri uri = null;
	public static List<String> picUrls = null;
	public static ArrayList<String> previewPics = null;

	public static String KEY_PREVIEW_TYPE = "preview_type";
	public static String KEY_SELECTED_PIC_NUM = "selectedPictureNum";
	public static String KEY_SELECTED_PICS = "selectedPictures";
	public static String KEY_ALL_PICS = "allPictures";
	public static String KEY_MAX_NUM = "max_num";
	public static String	PLATFORM_ANDROID   = "android";
	public static String HasOpenSelectPic       = "hasSelectPic";
	public static String KEY_POSITION = "position";
    /**
     * Preview mode 1 only views pictures and mode 0 lets the user select them, sent under
     * KEY_PREVIEW_TYPE.
     */
    public static int PREVIEW_TYPE_VIEW = 1;
	public static int PREVIEW_TYPE_SELECT = 0;

	public static String WEBVIEW_URL = "webview_url";
	public static String SP_NAME = "a.ly.cservice.cache-v1.0";
	public static String RECOMMENDED_QA_SHOW   = "recommend_qa_show";    // 推荐问答是否显示

	/**
	 * Unlike most of the keys above it is final, so it cannot be reassigned at run time.
	 */
	public static final String KEY_IS_CONFIRM = "is_confirm";

}
