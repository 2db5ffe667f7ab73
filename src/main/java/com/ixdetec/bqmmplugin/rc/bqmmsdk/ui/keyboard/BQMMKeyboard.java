/*
 * Builds an emoji keyboard view whose tab bar and pager show the packages held by
 * PackageDataCenter, and keeps them in step with that data. The constructors create the layout
 * through KeyboardViewFactory, and bindViews runs once inflation finishes. initKeyboard registers
 * the keyboard as a data-center observer and as a download listener; update, refreshByNotify and
 * the download callbacks then rebuild the tab list through refreshTabs and setupAdapter. A refresh
 * asked for while the window lacks focus is deferred until focus returns. When the default package
 * must be fetched again, the keyboard chains a category request, a package-detail request and a
 * download, and guards the chain with the initializing flag.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadTaskManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.PackageDownloader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEventListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.layout.KeyboardViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.PackageDataCenter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.analytics.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ModelConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.SettingsStore;
import com.ixdetec.bqmmplugin.rc.sop.api.client.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.category.CategoryRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.emoticon.PackageDetailRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.tip.NewEmojiTipRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the adapter's listener for package selection, downloads, preload data and init data, as
 * the tab strip's page-change listener, and as an Observer of PackageDataCenter.
 */
public class BQMMKeyboard extends RelativeLayout implements OnInitDataListener,OnPackageDownloadListener,OnPreloadDataListener,
		OnPackageSelectListener,OnTopPageChangeListener, Observer {


	// 表情键盘view
	private View keyboardView;
	// 表情viewpager
	private ViewPager viewPager;
	// 表情商店按钮
	private RelativeLayout storeButton;
	// 搜索gif按钮
	private RelativeLayout searchGifButton;
	// 新表情提示
	private ImageView newEmojiImage;
	// 表情viewpager的标签
	private KeyboardTabStrip tabStrip;
	// 表情缓存
	private EmojiRepository emojiManager;
	// 表情分类信息
	private PackageCategoryBean packageCategory;
	// 标签页表情包
	private List<EmojiPackage> tabPackages;
	// 默认表情包
	private List<EmojiPackage> defaultPackages;
	// adapter
	private EmojiPagerAdapter emojiAdapter;
	// 表情提示
	private NewEmojiTip newEmojiTip;
	// 上下文
	private Context context;
	// 是否启用gif
	private boolean gifEnabled = true;
	// 监听外部类链接，此类监听内部类放发
	private KeyboardListener keyBoardListener;
	/**
	 * Forwarding listener handed to the adapter; setupListener replaces it on every refresh.
	 */
	private KeyboardListener innerListener;
	/**
	 * Refreshes run at once only while this is true; otherwise they are recorded in needsRefresh.
	 */
	private boolean windowFocused = false;
	/**
	 * Set when a refresh is asked for without window focus; onWindowFocusChanged runs it later,
	 * and refreshTabs clears it.
	 */
	private boolean needsRefresh;
	/**
	 * Reset to 0 on attach and set to 1 on each focus gain, so the first focus gain after
	 * attaching never runs a deferred refresh.
	 */
	private int focusCount;
	private int currentIndex;
	/**
	 * Key from getTabKey for the tab shown before a rebuild; setupAdapter uses it to select the
	 * same package again even if its position moved.
	 */
	private String currentTabKey;
	// 监听gif按钮点击事件
	private OnGifButtonClickListener gifButtonListener;
	// 是否是gif界面
	private boolean inSearchMode = false;
	// 监听表情包下载
	private DownloadStateListener downloadListener;
	/**
	 * True after detach and false after initKeyboard; while true, refreshByNotify does nothing.
	 */
	private boolean destroyed;
	// 表情列表
	private List<Emoji> emojis = new ArrayList<>();
	// 表情包是否正在初始化
	private boolean initializing=false;
	/**
	 * Data reported by pages under a key; a later report for the same key replaces the list, and
	 * the whole map goes to the adapter each time.
	 */
	private Map<String,List<Emoji>> faceDataMap=new HashMap<>();
	private Map<String,List<Emoji>> preloadDataMap=new HashMap<>();

	/**
	 * Each constructor builds keyboardView in initView, so it exists before onFinishInflate needs
	 * it.
	 */
	public BQMMKeyboard(Context context) {
		super(context);
		initView(context);
	}

	public BQMMKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BQMMKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Called by PackageDataCenter. The current tab key is captured before tabPackages is rebuilt,
	 * so setupAdapter can find the same tab afterwards.
	 */
	@Override
	public void update(Observable observable, Object o) {
		currentIndex = viewPager.getCurrentItem();
		currentTabKey = getTabKey(tabPackages, currentIndex);
		if (windowFocused) {
			refreshTabs();
		} else {
			needsRefresh = true;
		}
	}

	/**
	 * Field initializers run before the constructor body, so gifEnabled is already true here and
	 * the factory builds the layout with the GIF button.
	 */
	private void initView(Context context) {
		this.context = context;
		keyboardView = KeyboardViewFactory.createKeyboardView(context, isGifEnabled());
		emojiManager = EmojiRepository.getInstance();
		addView(keyboardView);
	}

	private boolean isGifEnabled() {
		return this.gifEnabled;
	}

	// 开始初始化
	private void startInit() {
		// While this flag is set, reloadDefaultPackage will not start a second chain; the failure
		// paths below and the DONE or FAIL download events clear it.
		loadCategory();
		initializing=true;
	}


	// 得到表情分类
	private void loadCategory(){
		// Fetches the "default" category. Any non-zero code or error ends initialization as a
		// failure, and refreshByNotify marks the default package as downloaded again.
		new CategoryRequest().getCategoryDetailsByCode("default", new ApiCallback<PackageCategory>() {
			@Override
			public void onResponse(ApiResponse<PackageCategory> response) {
				if (response.getCode()==0) {
					PackageCategory packageCategorys=response.getData();
					packageCategory = ModelConverter.toPackageCategoryBean(context, packageCategorys);
						if (packageCategory!=null){
							// The first package of the category is the default package; the
							// category must hold at least one package at this point.
							loadPackageDetail(((EmojiPackage) packageCategory.getEmojiPackages().get(0)).getGuid());
						}
				} else {
					KJLoger.debug("errorcode="+response.getCode()+"when getCategoryDetailsByCode");
					initializing=false;
					refreshByNotify("keyboard_init_fail");
				}
			}
			@Override
			public void onError(Throwable throwable) {
				initializing=false;
				KJLoger.debug("onError when getCategoryDetailsByCode");
				refreshByNotify("keyboard_init_fail");
			}
		});
	}
	// 得到表情包详情表情列表
	private void loadPackageDetail(String packageId){
		// On success the converted emojis are attached to the first category package, which is
		// then handed to the downloader. initializing stays set until DownloadStateListener sees
		// DONE or FAIL for that package's guid.
		new PackageDetailRequest().getPackageDetail(packageId, new ApiCallback<EmoticonPackage>() {
			@Override
			public void onResponse(ApiResponse<EmoticonPackage> response) {
				if(response.getCode()==0){
					List<Emoticon> emoticons=response.getData().getEmoticons();
					emojis = ModelConverter.toEmojiList(emoticons);
					((EmojiPackage) packageCategory.getEmojiPackages().get(0)).setEmojis(emojis);
					EmojiPackage defaultPackage = (EmojiPackage) packageCategory.getEmojiPackages().get(0);
					defaultPackage.setEmojis(emojis);
					PackageDownloader.getInstance().downloadPackage(defaultPackage);
				}else {
					KJLoger.debug("errorcode="+response.getCode()+" when getPackageDetail");
					initializing=false;
					refreshByNotify("keyboard_init_fail");
				}
			}

			@Override
			public void onError(Throwable throwable) {
				initializing=false;
				refreshByNotify("keyboard_init_fail");
			}
		});
	}

	/**
	 * Must be called for download and data-center notifications to reach this view.
	 * onDetachedFromWindow undoes all three steps, so after reattaching this has to be called
	 * again.
	 */
	public void initKeyboard() {
		downloadListener = new DownloadStateListener(this);
		PackageDownloader.getInstance().registerListener(downloadListener);
		PackageDataCenter.getInstance().addObserver(this);
		destroyed = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void setGifButtonClickListener(OnGifButtonClickListener listener) {
		gifButtonListener = listener;
	}

	private void bindViews() {
		// Data is loaded before the first refreshTabs below reads packages from the data center.
		PackageDataCenter.getInstance().load();
		DownloadTaskManager.getInstance().prepare();
		// The factory stores a map from role name to view id as the layout's tag; every key read
		// below must be present in it.
		Map<String, Integer> map = (Map<String, Integer>) keyboardView.getTag();
		storeButton = (RelativeLayout) keyboardView.findViewById(map
				.get("keyboardButtonStore"));
		viewPager = (ViewPager) keyboardView.findViewById(map
				.get("keyboardParentViewPager"));
		newEmojiImage = (ImageView) keyboardView.findViewById(map
				.get("keyboardImageViewEmojiNew"));
		tabStrip = (KeyboardTabStrip) keyboardView.findViewById(map
				.get("pagerSlidingTabStrip"));
		tabStrip.setTopTopViewPageLinstener(this);
		if (isGifEnabled()) {
			searchGifButton = (RelativeLayout) keyboardView.findViewById(map
					.get("SearchGifButton"));
			// gifButtonListener must be set before this button is clicked.
			searchGifButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.logEvent(EventTracker.EventType.clickGIFButton.toString());
					gifButtonListener.onGifButtonClick();
				}
			});
		}
		// The tip request and the first tab build both run once the views are bound.
		loadNewEmojiTip();
		refreshTabs();
		storeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the package list. If a tip reported new emojis, its timestamp is saved, so
				// loadNewEmojiTip hides the badge while that timestamp stays unchanged.
				getContext().startActivity(new Intent(getContext(), EmojiPackageList.class));
				if (newEmojiTip!=null&&newEmojiTip.getNewEmojiCount()!=0){
					SettingsStore.getInstance().saveNewEmojiTimestamp(newEmojiTip.getNewEmojiCountTimestamp());
					newEmojiImage.setVisibility(GONE);
				}
				BQMMEventParam bqmmEventParam=new BQMMEventParam();
				BQMMEventParam eventParam=new BQMMEventParam();
				// Read after the block above may have hidden the badge, so the logged flag shows
				// the badge state after that step.
				if (newEmojiImage.getVisibility()==View.VISIBLE){
					bqmmEventParam.setIsNew("1");
				}else {
					bqmmEventParam.setIsNew("0");
				}
				eventParam.setIndex(0);
				EventTracker.logEventWithParam(EventTracker.EventType.clickShopTab.toString(),bqmmEventParam);
				EventTracker.logEventWithParam(EventTracker.EventType.clickTabAt.toString(), eventParam);
			}
		});
	}

	/**
	 *
	 * @return 表情是否在搜索模式
	 */
	public boolean getIsInSearchMode() {
		return inSearchMode;
	}

	/**
	 * 设置表情键盘是否处于搜索模式
	 *
	 * @param bInSearchMode
	 */
	public void setIsInSearchMode(boolean bInSearchMode) {
		this.inSearchMode = bInSearchMode;
	}

	// 设置表情tab
	private void refreshTabs() {
		needsRefresh = false;
		tabPackages = addUnicodePackage(PackageDataCenter.getInstance().getPackages());
		defaultPackages=PackageDataCenter.getInstance().getDefaultPackages();
		if (isNotEmpty(defaultPackages)){
			if (tabPackages.size() == 0
					|| !"0".equals(tabPackages.get(0)
					.getTab_type())) {
				EmojiPackage defaultPackage=new EmojiPackage();
				defaultPackage.setTab_type("0");
				tabPackages.add(0,defaultPackage);
			}
		}else if (isNotEmpty(tabPackages)){
			if (tabPackages==null){
				KJLoger.debug("");
			}
			if ("0".equals(tabPackages.get(0).getTab_type())){
				tabPackages.remove(0);
			}
		}
		setupAdapter();
	}

	/**
	 * Changes the given list in place only when unicode emoji display is on. The default package
	 * is removed, every other package gets tab type "2", and emoji packages with a guid feed the
	 * quick-emoji map. A unicode package goes first. Example: [D, X, Y] with D default becomes
	 * [unicode, X, Y].
	 */
	private List<EmojiPackage> addUnicodePackage(List<EmojiPackage> emojiPackages){
		if (BQMM.getInstance().getShowUnicodeEmoji()){
			EmojiPackage emojiPackage = findDefaultPackage(emojiPackages);
			if (emojiPackage != null) {
				emojiPackages.remove(emojiPackage);
			}
			EmojiPackage emojiPackageUnicode=new EmojiPackage();
			emojiPackageUnicode.setGuid("defatul_unicode_emoji");
			emojiPackageUnicode.setIsDefaultPackage("0");
			emojiPackageUnicode.setIshaddown(true);
			emojiPackageUnicode.setTab_type("2");
			for (int i=0;i<emojiPackages.size();i++){
				emojiPackages.get(i).setTab_type("2");
				if (emojiPackages.get(i).getGuid()!=null&&emojiPackages.get(i).is_emoji()){
					addQuickEmojis(emojiManager.getPackageEmojis(emojiPackages.get(i).getGuid()));
				}
			}
			emojiPackages.add(0,emojiPackageUnicode);
		}

		return emojiPackages;
	}

	/**
	 * An emo code already in the quick-emoji map keeps its first entry; later duplicates are
	 * skipped.
	 */
	private void addQuickEmojis(List<Emoji> emojis) {
		for (Emoji emoji : emojis) {
			if (BQMM.getInstance().getmQuickEmojis().get(emoji.getEmoCode()) == null) {
				BQMM.getInstance().getmQuickEmojis().put(emoji.getEmoCode(), emoji);
			}
		}
	}

	// 设置标签的监听器和适配器
	@SuppressLint("NewApi")
	private void setupAdapter() {
		// Created once, with the activity's support fragment manager, so the context must be a
		// FragmentActivity.
		if (emojiAdapter == null) {
			emojiAdapter = new EmojiPagerAdapter(
					((FragmentActivity) getContext())
							.getSupportFragmentManager(),
					1,context);
		}
		// Each refresh re-sends packages, listeners and default packages to the same adapter.
		setupListener();
		emojiAdapter.setPackages(tabPackages);
		emojiAdapter.setPackageSelectListener((OnPackageSelectListener) this);
		emojiAdapter.setPackageDownloadListener((OnPackageDownloadListener) this);
		emojiAdapter.setPreloadDataListener((OnPreloadDataListener) this);
		emojiAdapter.setInitDataListener((OnInitDataListener) this);
		emojiAdapter.setDefaultPackages(defaultPackages);
		// When the pager already has the adapter, the previous tab is looked up by key. The index
		// is also stored in BQMMConstant.keyBoardParentViewpageIndex, even when it is -1, and the
		// page changes only when a match exists.
		if (viewPager.getAdapter() != null) {
			int index = findTabIndex(tabPackages, currentTabKey);
			BQMMConstant.keyBoardParentViewpageIndex = index;
			emojiAdapter.notifyDataSetChanged();
			if (index != -1) {
				viewPager.setCurrentItem(index);
			}
		} else {
			// On the first call the adapter is attached, and one page on each side is kept alive.
			viewPager.setAdapter(emojiAdapter);
			viewPager.setOffscreenPageLimit(1);
		}
		tabStrip.setViewPager(viewPager);
		tabStrip.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses getTabKey: "0" is always position 0, "1" is the first tab of type "1", "3" is the
	 * first package flagged default with "0", and any other key is matched against guids. A null
	 * key or no match gives -1.
	 */
	private int findTabIndex(List<EmojiPackage> emojiPackages, String key) {
		if (key == null)

			return -1;
		switch (key) {
			case "0":
				return 0;
			case "1":
				for (int i = 0; i < emojiPackages.size(); i++) {
					if ("1".equals(emojiPackages.get(i)
							.getTab_type()))
						return i;
				}
				break;
			case "3":
				for (int i = 0; i < emojiPackages.size(); i++) {
					if (emojiPackages.get(i).getIsDefaultPackage() != null
							&& emojiPackages.get(i).getIsDefaultPackage()
							.equals("0")) {
						return i;
					}
				}
				break;
			default:
				for (int i = 0; i < emojiPackages.size(); i++) {
					if (emojiPackages.get(i).getGuid() != null
							&& emojiPackages.get(i).getGuid().equals(key))
						return i;
				}
				break;
		}
		return -1;
	}

	private <T> boolean isNotEmpty(List<T> list) {
		return list != null && list.size() > 0;
	}
	/**
	 * 重新下载默认表情包
	 */
	private void reloadDefaultPackage() {
		if (initializing){
			return;
		}
		storeButton.setEnabled(false);
		refreshByNotify("keyboard_init");
		startInit();
	}
	// 获取新表情提示
	private void loadNewEmojiTip(){
		// The badge shows when the tip has new emojis and its timestamp differs from the saved
		// one, and hides when the two are equal. With a zero count or a null timestamp it stays as
		// it was. Request errors are ignored.
		new NewEmojiTipRequest().getNewEmojiTip(new ApiCallback<NewEmojiTip>() {
			@Override
			public void onResponse(ApiResponse<NewEmojiTip> response) {
				if (response.getCode()==0){
					newEmojiTip=response.getData();
					if (newEmojiTip.getNewEmojiCount()!=0){
						String timestamp=SettingsStore.getInstance().getNewEmojiTimestamp();
						if (newEmojiTip.getNewEmojiCountTimestamp()!=null&&!newEmojiTip.getNewEmojiCountTimestamp().equals(timestamp)){
							newEmojiImage.setVisibility(VISIBLE);
						}else if (newEmojiTip.getNewEmojiCountTimestamp()!=null&&newEmojiTip.getNewEmojiCountTimestamp().equals(timestamp)){
							newEmojiImage.setVisibility(GONE);
						}
					}
				}else {
					KJLoger.debug("errorcode ="+ response.getCode()+" when getErrorCode");
				}
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});
	}

	// 找到默认表情包
	private EmojiPackage findDefaultPackage(List<EmojiPackage> emojiPackages) {
		for (int i = 0; i < emojiPackages.size(); i++) {
			if (emojiPackages.get(i).getIsDefaultPackage() != null
					&& emojiPackages.get(i).getIsDefaultPackage()
					.equals("0")) {
				return emojiPackages.get(i);
			}
		}
		return null;
	}

	private void setupListener() {
		// Each callback reads keyBoardListener when the event happens, so the outer listener can
		// be set before or after the adapter exists. While it is null, events are dropped.
		innerListener=new KeyboardListener() {
			@Override
			public void onEmojiSelected(Emoji emoji) {
				if (keyBoardListener != null) {
					keyBoardListener.onEmojiSelected(emoji);
				}
			}

			@Override
			public void onEmojiLongClick(Emoji emoji) {
				if (keyBoardListener != null) {
					keyBoardListener.onEmojiLongClick(emoji);
				}
			}

			@Override
			public void onDeleteClick() {
				if (keyBoardListener != null) {
					keyBoardListener.onDeleteClick();
				}
			}

			@Override
			public void onTextSend(String content) {
				if (keyBoardListener != null) {
					keyBoardListener.onTextSend(content);
				}
			}

		};
		emojiAdapter.setKeyboardListener(innerListener);
	}

	// 更新标签
	public void refreshByNotify(String initStatus) {
		if (destroyed) {
			return;
		}
		handleInitStatus(initStatus);
		if (windowFocused) {
			refreshTabs();
		} else {
			needsRefresh = true;
		}
	}

	/**
	 * Index past the end is clamped to the last tab: size 3, index 5 reads tab 2. Checks run in
	 * order: tab type "0", tab type "1", a default package with no guid ("3"), then the guid
	 * itself. An empty or null list gives "".
	 */
	private String getTabKey(List<EmojiPackage> tabPackages, int index) {
		if (isNotEmpty(tabPackages)) {
			index = index >= tabPackages.size() ? tabPackages.size() - 1 : index;
			if ("0".equals(tabPackages.get(index)
					.getTab_type()))
				return "0";
			if ("1".equals(tabPackages.get(index)
					.getTab_type()))
				return "1";
			if ("0".equals(tabPackages.get(index).getIsDefaultPackage())
					&& tabPackages.get(index).getGuid() == null)
				return "3";
			return tabPackages.get(index).getGuid();
		}
		return "";
	}

	/**
	 * "keyboard_init" marks the default package as not downloaded, and "keyboard_init_fail" marks
	 * it downloaded. If tabPackages is still null it is only filled from the data center. A
	 * non-null list must contain a default package.
	 */
	private void handleInitStatus(String initStatus) {
		if (initStatus.equals("keyboard_init")) {
			if (tabPackages == null) {
				tabPackages = PackageDataCenter.getInstance().getPackages();
			} else {
				findDefaultPackage(tabPackages).setIshaddown(false);
			}
		} else if (initStatus.equals("keyboard_init_fail")) {
			if (tabPackages == null) {
				tabPackages = PackageDataCenter.getInstance().getPackages();
			} else {
				findDefaultPackage(tabPackages).setIshaddown(true);
			}
		}
	}
	// 设置表情键盘监听器
	public void setKeyBoardListener(KeyboardListener listener) {
		this.keyBoardListener = listener;
	}
	public KeyboardListener getKeyBoardListener() {
		return keyBoardListener;
	}

	public void showKeyboard() {
		if (getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		if (getVisibility() != View.GONE)
			this.setVisibility(View.GONE);
	}

	public boolean isKeyboardVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	/**
	 * Only unregisters the download listener; the observer and the destroyed flag are handled in
	 * onDetachedFromWindow.
	 */
	public void destory() {
		if (downloadListener != null)
			PackageDownloader.getInstance().unregisterListener(downloadListener);
	}

	@Override
	public void onInitDataFinish(List<EmojiPackage> emojiPackages) {
		defaultPackages = emojiPackages;
	}

	@Override
	public void onPackageAllDownload() {
	}
// 初始化表情包表情
	public void onInitFaceData(String key,List<Emoji> faceDataMap) {
		// Data arriving before the adapter exists is only kept in the map.
		this.faceDataMap.put(key, faceDataMap);
		if (emojiAdapter!=null){
			emojiAdapter.setFaceDataMap(this.faceDataMap);
		}
	}

	// 隐藏或显示当前页两侧的页面
	@Override
	public void onTopPageChanged(int oldTopPage, int newTopPage) {
		// Tells pages beside the top page that they were hidden or shown. Example: 2 to 4 hides
		// page 1 and shows page 3; 0 to 2 shows page 1; 3 to 4 hides page 2; 0 to 1 changes
		// nothing.
		if (emojiAdapter==null)
			return;
		if (oldTopPage>0&&oldTopPage<newTopPage-1){
			hideFragment((Fragment)emojiAdapter.instantiateItem(viewPager,oldTopPage-1));
			showFragment((Fragment)emojiAdapter.instantiateItem(viewPager,oldTopPage+1));
		}else if ((oldTopPage==0&&newTopPage>oldTopPage+1)){
			showFragment((Fragment)emojiAdapter.instantiateItem(viewPager,oldTopPage+1));
		}else if (oldTopPage==newTopPage-1&&newTopPage>1){
			hideFragment((Fragment)emojiAdapter.instantiateItem(viewPager,oldTopPage-1));
		}
	}

	/**
	 * Only the four known page fragment types get the callback; any other fragment is ignored.
	 */
	private void hideFragment(Fragment fragment){
		if (fragment instanceof EmojiPageFragment){
			EmojiPageFragment emojiPageFragment=(EmojiPageFragment)fragment;
			emojiPageFragment.onHidden();
		}else if (fragment instanceof GifPageFragment){
			GifPageFragment gifPageFragment=(GifPageFragment)fragment;
			gifPageFragment.onHidden();
		}else if (fragment instanceof FacePageFragment){
			FacePageFragment facePageFragment=(FacePageFragment) fragment;
			facePageFragment.onHidden();
		}else if (fragment instanceof PreloadPageFragment){
			PreloadPageFragment preloadPageFragment=(PreloadPageFragment)fragment;
			preloadPageFragment.onHidden();
		}
	}
	private void showFragment(Fragment fragment){
		if (fragment instanceof EmojiPageFragment){
			EmojiPageFragment emojiPageFragment=(EmojiPageFragment)fragment;
			emojiPageFragment.onShown();
		}else if (fragment instanceof GifPageFragment){
			GifPageFragment gifPageFragment=(GifPageFragment)fragment;
			gifPageFragment.onShown();
		}else if (fragment instanceof FacePageFragment){
			FacePageFragment facePageFragment=(FacePageFragment) fragment;
			facePageFragment.onShown();
		}else if (fragment instanceof PreloadPageFragment){
			PreloadPageFragment preloadPageFragment=(PreloadPageFragment)fragment;
			preloadPageFragment.onShown();
		}
	}

	// 初始化预加载表情
	@Override
	public void onInitPreloadData(String key,List<Emoji> dataMap) {
		// Same storage rule as face data: the latest list per key wins, and the whole map is
		// pushed to an existing adapter.
		preloadDataMap.put(key, dataMap);
		if (emojiAdapter!=null){
			emojiAdapter.setPreloadDataMap(preloadDataMap);
		}
	}

	// 重新下载默认表情包
	public void onReloadDefaultPackage() {
		reloadDefaultPackage();
	}


	/**
	 * Holds the keyboard weakly, so the downloader's registration does not keep the view alive.
	 * Events are ignored once the keyboard is gone or before a category has loaded.
	 */
	private static class DownloadStateListener extends DownloadEventListener {
		WeakReference<BQMMKeyboard> keyboardRef = null;

		DownloadStateListener(BQMMKeyboard bqmmKeyboard) {
			this.keyboardRef = new WeakReference<>(bqmmKeyboard);

		}

		@Override
		public void onDownloadEvent(DownloadEvent event) {
			BQMMKeyboard keyboard = keyboardRef.get();
			if (keyboard == null)
				return;
			if (keyboard.packageCategory == null)
				return;
			// Only events for the category's first package, the one loadPackageDetail sent to the
			// downloader, drive initialization state.
			if (event.getEmojiPackage().getGuid().equals(((EmojiPackage) keyboard.packageCategory.getEmojiPackages().get(0)).getGuid())) {
				KJLoger.debug(event.state.name());
				if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
					keyboard.storeButton.setEnabled(false);
				} else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
					((EmojiPackage) keyboard.packageCategory.getEmojiPackages().get(0)).setDownstate("1");
					keyboard.storeButton.setEnabled(true);
					keyboard.initializing = false;
					EventTracker.logEvent(EventTracker.EventType.initializeKeyboardSuccess.toString());
				} else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
					keyboard.initializing = false;
					keyboard.refreshByNotify("keyboard_init_fail");
					EventTracker.logEvent(EventTracker.EventType.initializeKeyboardFail.toString());
				}
			}
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		windowFocused = hasWindowFocus();
		focusCount = 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if (downloadListener != null)
			PackageDownloader.getInstance().unregisterListener(downloadListener);
		PackageDataCenter.getInstance().deleteObserver(this);
		destroyed = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		this.windowFocused = hasWindowFocus;
		if (hasWindowFocus) {
			if ((focusCount > 0) && (needsRefresh))
				refreshTabs();
			focusCount = 1;
		}
	}

	/**
	 * Set in attach and detach; onVisibilityChanged refreshes data only while it is true.
	 */
	private boolean attached = false;

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.GONE) {
			EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnKeyboard
					.toString());
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		if (visibility == View.VISIBLE) {
			if (attached) {
				PackageDataCenter.getInstance().refresh();
				EventTracker.startTimedEvent(EventTracker.EventType.visitTimeOnKeyboard
						.toString());
				EventTracker.logEvent(EventTracker.EventType.openKeyboard.toString());
			}
		} else if (visibility == View.GONE) {
			EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnKeyboard
					.toString());
			EventTracker.logEvent(EventTracker.EventType.closeKeyboard.toString());
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Null until the first setupAdapter; a new instance replaces it on every refresh.
	 */
	public KeyboardListener getListener() {
		return innerListener;
	}

}
