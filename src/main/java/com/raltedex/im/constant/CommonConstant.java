/*
 * Shared string constants: language tags, an upload scene value, cache keys, income and outgoing
 * type values, and the function names exchanged with web page scripts. Among those names, JS_BACK
 * alone includes call parentheses.
 */
package com.raltedex.im.constant;

public class CommonConstant
{

	public static final String EN_US = "en-us";
	public static final String ZH_CN = "zh-cn";
	public static final String ZH_HK = "zh-hk";

	/**上传场景值 信用评分头像上传*/
	public static final String UPLOAD_SCENE_AVATAR = "avatar";
	/**缓存key 分享内容*/
	public static final String CACHE_KEY_SHARE_INFO = "cache_key_share_info";
	public static final String IS_HIDE_AMOUNT = "is_hide_amount";

	/**
	 * The income counterpart of TYPE_OUT.
	 */
	public static final String TYPE_IN = "in";
	/** 支出 */
	public static final String TYPE_OUT = "out";

	//js方法
	public static final class JsFunctionName
	{
		public static final String SHARE_COMPLEATE = "share_compleate";

		// JS 接口名字
		public static final String JS_BACK = "js_back()";

		public static final String JS_PAY_SDK = "js_pay_sdk";

		public static final String JS_POSITION = "js_position";

		public static final String CUTCALLBACK = "CutCallBack";

		/**
		 * The constant's name and its value differ; a match must use the value UploadImgCallback.
		 */
		public static final String JS_MERCHANT_CALL_BACK = "UploadImgCallback";

		public static final String JS_APNS = "js_apns";

		public static final String JS_LOGIN_SDK = "js_login_sdk";

		// 是否已经安装过某应用
		public static final String JS_IS_EXIST_INSTALLED = "js_is_exist_installed";

		public static final String JS_POSITION2 = "js_position2";

		// 重外部打开二维码
		public static final String JS_QR_CODE_SCAN = "js_qr_code_scan";

		//复制内容到剪切板
		public static final String GET_CLIP_BOARD = "get_clip_board";

		public static final String COPY_TO_CLIPBOARD_CALLBACK = "copy_to_clipBoard_callback";

		/**
		 * The value lacks the js_ prefix that the constant name carries.
		 */
		public static final String JS_SAVE_IMAGE_CALLBACK = "save_image_callback";

		public static final String JS_ON_CLOSE_POPWINDOW = "onClosePopWindow";

	}


}
