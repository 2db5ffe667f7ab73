/*
 * Gathers the SDK's shared constants in one class: storage and preference keys, download and
 * notification codes, layout and status codes, timeouts and limits. Most members are static final
 * primitives or strings. Java copies those into the classes that use them, so changing a value
 * means recompiling those callers. A few static fields stay mutable and act as process-wide state:
 * the current edit type, the two keyboard page indexes and the page point size. The only code that
 * runs when the class is initialized is the call that builds the image downloader log tag.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.ImageDownloader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DialogUtils;

public class BQMMConstant {
    public static final String APP_URL = "https://api.stickerhub.example:1443/api";
    public static final String APPID = "appId";

    /**
     * The action codes 1 to 4 overlap numerically with other int constants here, such as
     * DOWNLOADING, INSTALLING and NETWORK_ERROR. A value therefore only has meaning alongside the
     * kind of code it belongs to.
     */
    public static final int KEY_DOWN_ACTION_ADD = 1;
    public static final int KEY_DOWN_ACTION_REMOVE = 2;
    public static final int KEY_DOWN_ACTION_CANCEL = 3;
    public static final int KEY_DOWN_ACTION_ADD_ZIP = 4;
    
    /**
     * This is not a compile-time constant. It is computed by DialogUtils.getTag when BQMMConstant
     * is first initialized. Reading it, or any other non-inlined member, triggers that call.
     */
    public static final String IMAGEDOWNLOADER_LOG = DialogUtils.getTag(ImageDownloader.class);
    
    /**
     * 20 * 1024 * 1024 evaluates to 20,971,520 bytes (20 MiB). The product is computed in int,
     * where it fits, and is then widened to long.
     */
    public static final long DIR_CACHE_LIMIT = 20 * 1024 * 1024;
    
    public static final String PRELOAD_PACKAGES = "preload_packages";
    public static final String RECOMMEND_PACKAGES = "recommend_packages";
    public static final String DELETED_EMOJI_PACKAGE = "deleted_emoji_package";//已经删除的表情包
    public static final String DELETED_EMOJI_PACKAGE_IDS = "deleted_emoji_package_ids";
    public static final String SHOWING_EMOJI_PACKAGE = "showing_emoji_package";//所有需要展示的包
    public static final String SHOWING_EMOJI_PACKAGE_IDS = "showing_emoji_package_ids";//所有需要展示的包的ids
    public static final String DOWNLOAD_TASK_PACKAGE = "task_package"; //下载目标类型为pkg
    public static final String DOWNLOAD_TASK_EMOJIS = "task_emojis";
    public static final String DOWNLOAD_TASK_ZIP = "task_zip";
    public static final String WEBSTICKER_MAIN_PACKAGE = "websticker_main_package";//网络贴纸主表
    public static final String WEBSTICKER_THUMB_PACKAGE = "websticker_thumb_package";//网络贴纸图片库
    public static final String PACKAGECHANGE_ACTION = "packagechange_action";
    public static final String PACKAGECHANGE_PACKAGE = "packagechange_package";
    public static final String PACKAGECHANGE_NOTIFICATION = "notification_package";
    public static final String PACKAGECHANGE_CONTENT = "packagechange_content";
    public static final String PACKAGECHANGE_ACTION_ADD = "packagechange_action_add";
    public static final String PACKAGECHANGE_ACTION_ADD_PRESETEMOJIPACKAGE = "packagechange_action_add_presetemojipackage";
    public static final String PACKAGECHANGE_ACTION_QUERYRECOMMENDANDPRELOAD = "packagechange_action_queryrecommendandpreload";
    public static final String PACKAGECHANGE_ACTION_REMOVE = "packagechange_action_remove";

    public static final String GIF_SAVE_PATH = "bqmm_gif";
    public static final String CACHE_PATH = "mmemoji_cache";



    /**
     * The normal state's stored value is spelled "nomal", so matching code should compare against
     * DOWN_STATE_NOMAL rather than a retyped word.
     */
    public static final String PACKAGEDOWNSTATE = "package_downstate";
    public static final String DOWN_STATE_NOMAL = "nomal";
    public static final String DOWN_STATE_LOADING = "downloading";


    public static final String KEY_SORT_FILE = "key_order_file";
    public static final String KEY_SORT = "key_order";
    public static final String IS_DEFAULT_PACKAGE = "0";//是默认的包
    public static final String NOT_DEFAULT_PACKAGE = "1";//不是默认的

    public static final int IMAGE_DOWNLOAD_FAIL_TIMES = 2;

    public static final String INDICATOR_ICON_PACKAGE = "_indicator_icon_package_";//indicator_icon的特殊标签

    /**
     * Notification codes run from 5 to 16 without gaps, then jump to 74504 and 1000021. 74504 sits
     * next to FACEPAGE_NOTIFY_MSG (74502) and RECOMMEND_NOTIFY_MSG (74503), so a new message code
     * must avoid all of these.
     */
    public static final int NOTIFY_DOWNLOADING = 5;
    public static final int NOTIFY_UPDATING = 6;
    public static final int NOTIFY_PAUSED_OR_CANCELLED = 7;
    public static final int NOTIFY_COMPLETED = 8;
    public static final int NOTIFY_FAILED = 9;
    public static final int NOTIFY_ALLPACKAGE_COMPLETED = 10;
    public static final int NOTIFY_EMOJI_DOWNLOAD_SUCCESS = 11;
    public static final int NOTIFY_EMOJI_DOWNLOAD_EMPTY = 12;
    public static final int NOTIFY_EMOJI_DOWNLOAD_FAIL = 13;
    public static final int NOTIFY_ALLPACKAGE_FAILED = 14;
    public static final int NOTIFY_UNZIP_FAILED = 15;
    public static final int NOTIFY_WEBEMOJI_DOWNLOAD_SUCCESS = 16;
    public static final int NOTIFY_NETERROR = 74504;
    public static final int NOTIFY_DOWNLOAD_SUCCESS = 1000021;

    public static final int CONN_READ_TIMEOUT = 10000;
    public static final int CONN_TIMEOUT = 20000;

    public static final int DOWNLOADING = 1;
    public static final int INSTALLING = 2;
    public static final int MAX_DOWNLOAD_TASKS = 2;

    public static final String BQMM_IM = "bqmm_im";
    public static final String BQMM_CM = "bqmm_cm";
    /**
     * Process-wide mutable setting, initially BQMM_IM. Because it is volatile, a new value becomes
     * visible to every thread, though a read followed by a write is still not atomic.
     */
    public static volatile String BQMM_EDITTYPE = BQMM_IM;

    public static final int LAYOUT_TYPE_HIDE = 0;
    public static final int LAYOUT_TYPE_FACE = 1;
    public static final int LAYOUT_TYPE_MORE = 2;

    public static final int NORMAL = 0;
    public static final int NETWORK_ERROR = 1;  /* 网络错误 */
    public static final int NETWORK_LOADING = 2;/* 加载数据中 */
    public static final int NODATA = 3;         /* 数据为空 */
    public static final int HIDE_LAYOUT = 4;    /* 隐藏布局 */
    public static final int FACEPAGE_NOTIFY_MSG = 74502;
    public static final int ITEM_PAGE_COUNT = 8;
    public static final int RECOMMEND_NOTIFY_MSG = 74503;


    public static final String SDK_VERSION = "2.1.0";
    public static final String TOKEN = "token";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String SDK_PROVIDER = "sdk";

    /**
     * Package states are the strings "0", "1" and "2", not ints, so they must be compared with
     * equals. They are separate from the int DOWNLOADING and INSTALLING codes above.
     */
    public static final String STATE_NOT_DOWN = "0";//未下载
    public static final String STATE_HAD_DOWN = "1";//已下载
    public static final String STATE_DOWNLOADING = "2";//下载中


    public static final String RECOMMEND_PACKAGE = "recommend_package";
    public static final String RECOMMEND_PACKAGE_ISALLDOWN = "recommend_package_isalldown";

    public static final int STATUS_OK = 0;

    public static final int STATUS_FORMAT_ERROR = 1;  /* 图片格式错误 */


    public static final int STATUS_OPEN_ERROR = 2;  /* File open error */

    public static final String BQMMSDKVERSION = "BQMMSDKVersion";
    public static final int SDKVERSION = 2;

    public static final String NEW_EMOJI_COUNT_TIMESTAMP = "newEmojiCountTimestamp";
    public static final String NEW_EMOJI_PROMPT = "newEmojiPrompt";

    public static final String BQMM_KEYWORD_EMOJIS = "bqmm_keyword_emojis";
    public static final String BQMM_KEYWORD_LAST_LOAD_TIME = "bqmm_last_load_time"; //上次更新时间
    public static final String EMOJI_KEYWORD_FILE = "emoji_keyword_file";
    public static final String EMOJI_KEYWORD_EXPIRETIME = "emoji_keyword_expiretime";
    public static final String RECOMMEND_AND_PRELOAD_CATEGORY_FILE = "recommend_and_preload_category_file";
    public static final String RECOMMEND_AND_PRELOAD_CATEGORY_EXPIRETIME= "recommend_and_preload_category_expiretime";
    public static final String EXPIRE_TIME = "expiretime";

    public static final String KEYWORD_LIST_NOTUPDATE = "0";
    public static final String KEYWORD_LIST_UPDATED = "1";

    public static final String FACE_FOLDER_PATH = "face_folder_path";

    public static final int FACE_MSG_DELETE = 74599;
    public static final int FACE_MSG = 74599;

    public static final int DB_VERSION = 4;//数据库的版本

    /**
     * Tab types are string codes "0" to "3". The same characters are reused by other code sets in
     * this class (package states, keyword list flags, default flags), so a value is only
     * meaningful together with the key it is stored under.
     */
    public static final String TAB_TYPE_RECOMMEND = "0";
    public static final String TAB_TYPE_PRELOAD = "1";
    public static final String TAB_TYPE_GENERAL = "2";
    public static final String TAB_TYPE_DEFAULT = "3";


    public static final String EVENT_COUNT_TYPE = "count";  //点击事件的标记
    public static final String EVENT_PAGEVIEW_TYPE = "pageView";  //页面停留的事件标记

    /**
     * Shared keyboard position; both indexes start at page 0. Volatile gives visibility across
     * threads but not atomic updates.
     */
    public static volatile int keyBoardParentViewpageIndex = 0;
    public static volatile int keyBoardChildViewpageIndex = 0;

    public static final String KEYBOARD_INIT_FAIL = "keyboard_init_fail";
    public static final String KEYBOARD_INIT = "keyboard_init";
    
    public static final String EMOJI_CODE_WRAPPER_LEFT = "[";
    public static final String EMOJI_CODE_WRAPPER_RIGHT = "]";
    
    public static final float DEFAULT_UNICODE_EMOJI_SPAN_SIZE_RATIO = 1f;
    /**
     * Unlike the other mutable statics here, this one is neither final nor volatile. A change made
     * on one thread may not be seen on another without separate synchronization.
     */
    public static int FacePagePointSize = 10;


}
