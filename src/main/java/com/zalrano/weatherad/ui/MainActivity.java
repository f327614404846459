/*
 * Hosts four pages in a pager driven by a bottom navigation bar, and shows a timed popup ad banner
 * on the first two tabs. A tab selection moves the pager, and the pager's page-change listener
 * copies the position back onto the menu's checked item, so menu order and page order must match.
 * Entering the first or second tab starts a five-second timer, at most once per tab flag, that
 * requests ads; a non-empty successful reply builds the popup, and getChildView fills it from the
 * shared ads list. Theme or module events recreate the activity. Back presses go to the registered
 * fragment first, then the back stack, then a double-press exit.
 */
package com.zalrano.weatherad.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.event.ModuleChangedEvent;
import com.zalrano.weatherad.event.ThemeChangedEvent;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.http.RetrofitUtil;
import com.zalrano.weatherad.http.api.AdController;
import com.zalrano.weatherad.ui.base.BackHandledFragment;
import com.zalrano.weatherad.ui.base.BaseActivity;
import com.zalrano.weatherad.ui.weather.WeatherFragment;
import com.zalrano.weatherad.utils.BottomNavigationViewHelper;
import com.zalrano.weatherad.utils.DoubleClickExit;
import com.zalrano.weatherad.utils.DownloadUtils;
import com.zalrano.weatherad.utils.GlideImageLoader;
import com.zalrano.weatherad.utils.PhoneUtils2;
import com.zalrano.weatherad.utils.SPUtil;
import com.zalrano.weatherad.utils.UpdateUtil;
import com.zalrano.weatherad.utils.WebUtils;
import com.zalrano.weatherad.widgets.PopupWindow.CommonPopupWindow;
import com.zalrano.weatherad.widgets.ViewPagerFixedParent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.oaid.OAIDManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements BackHandledFragment.BackHandledInterface, CommonPopupWindow.ViewInterface {
	/**
	 * Static, so one listener serves every instance of this activity until replaced; it is called
	 * on each selection of the first tab, before the pager moves.
	 */
	private static OnWeatherClickListener
			mOnWeatherClickListener;
	private BackHandledFragment mBackHandledFragment;
	/**
	 * Written by onPageSelected with the pager position.
	 */
	private int currentFragment = 0;
	/**
	 * These tags are pager positions and menu indexes, and they follow the order of the
	 * addFragment calls in initFragment.
	 */
	private static final int FRAGMENT_TAG_WEATHER = 0;
	private static final int FRAGMENT_TAG_JOKE = 1;
	private static final int FRAGMENT_TAG_WEB = 2;
	private static final int FRAGMENT_TAG_MINE = 3;
	private ViewPagerFixedParent viewPager;
	private BottomNavigationView bottom_navigation;
	private MenuItem menuItem;
	/**
	 * Round-tripped through the saved state bundle under the key currentIndex.
	 */
	private String currentFragmentTag;
	/**
	 * The weather tab's timer; countDownTimer2 belongs to the joke tab, and cancelTimers stops
	 * both on every tab switch.
	 */
	private CountDownTimer countDownTimer;
	private CountDownTimer countDownTimer2;
	/**
	 * Each flag becomes true when its timer fires, so each tab tries its popup at most once per
	 * activity instance; the flags are not saved, so a recreate resets them.
	 */
	boolean isShowPopAd_joke;
	boolean isShowPopAd_weather;
	private CommonPopupWindow popupWindow;
	/**
	 * Shared by onNext, getChildView and the banner click handler; a banner position indexes this
	 * list directly.
	 */
	private List<AdRes.AdsBean> ads;
	/**
	 * Kept so onDestroy can unsubscribe a pending ad request.
	 */
	private Subscription popAd;
	/**
	 * Assigned in getChildView and updated by the six-second countdown in getPopAd.
	 */
	private TextView skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			currentFragmentTag = savedInstanceState.getString("currentIndex");
		}
		// initFragment runs first so viewPager exists before any navigation selection calls
		// setCurrentItem.
		initFragment();
		initBottomNavigation();
	}

	private void initBottomNavigation() {
		bottom_navigation = findViewById(R.id.bottom_navigation);
		BottomNavigationViewHelper.disableShiftMode(bottom_navigation);

		// 5 秒后弹出广告
		if (!isShowPopAd_weather) {
			// The first tab is showing at launch, so its timer starts here without a tap; after
			// 5000 ms onFinish sets the flag and requests the ad, and the 1000 ms ticks do
			// nothing.
			countDownTimer = new CountDownTimer(5000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					isShowPopAd_weather = true;
					showPopupWindow();
				}
			}.start();
		}
		bottom_navigation.setOnNavigationItemSelectedListener(item -> {
			switch (item.getItemId()) {
				case R.id.action_one:
					if (mOnWeatherClickListener != null)
						mOnWeatherClickListener.onWeatherItemClick();
					viewPager.setCurrentItem(FRAGMENT_TAG_WEATHER, false);
					// Both timers are cancelled, so leaving a tab within five seconds drops its
					// pending popup; the flag stays false, and coming back starts a new full wait.
					cancelTimers();
					if (!isShowPopAd_weather) {
						countDownTimer = new CountDownTimer(5000, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								isShowPopAd_weather = true;
								showPopupWindow();
							}
						}.start();
					}
					break;
				case R.id.action_joke:
					viewPager.setCurrentItem(FRAGMENT_TAG_JOKE, false);
					cancelTimers();

					// The joke tab keeps its own flag and timer, so its popup is independent of
					// the weather tab's.
					if (!isShowPopAd_joke) {
						countDownTimer2 = new CountDownTimer(5000, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								isShowPopAd_joke = true;
								showPopupWindow();
							}
						}.start();
					}
					break;

				// The web and mine tabs start no timer; they only cancel pending ones.
				case R.id.action_web:
					cancelTimers();
					viewPager.setCurrentItem(FRAGMENT_TAG_WEB, false);
					break;

				case R.id.action_three:
					cancelTimers();
					viewPager.setCurrentItem(FRAGMENT_TAG_MINE, false);
					break;
			}

			// Returning true lets the navigation view mark the tapped item as selected.
			return true;
		});
	}

	private void cancelTimers() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (countDownTimer2 != null) {
			countDownTimer2.cancel();
		}
	}

	public void showPopupWindow() {

		// Skips the request while a popup is on screen, so a second timer firing cannot stack
		// windows.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		getPopAd();
	}

	/**
	 * Initialize fragment navigation
	 */
	private void initFragment() {
		//fragment container
		viewPager = findViewById(R.id.vp_content);
		//weatherfragment
		WeatherFragment weatherFragment = new WeatherFragment();
		//jokefragment
		JokeFragment jokeFragment = new JokeFragment();
		MineFragment mineFragment = new MineFragment();

		//Adapter
		CustomViewPagerAdapter customViewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager());

		customViewPagerAdapter.addFragment(weatherFragment);
		customViewPagerAdapter.addFragment(jokeFragment);
		customViewPagerAdapter.addFragment(new WebFragment());
		customViewPagerAdapter.addFragment(mineFragment);

		// A limit of 3 keeps all four pages alive (the current one plus three others), so
		// switching tabs never tears down a page's view.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(customViewPagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentFragment = position;
				// On the first change menuItem is still null, so item 0 is unchecked instead; the
				// navigation view checks its first item by default.
				if (menuItem != null) {
					menuItem.setChecked(false);
				} else {
					bottom_navigation.getMenu().getItem(0).setChecked(false);
				}
				// getItem(position) relies on menu indexes matching page positions.
				menuItem = bottom_navigation.getMenu().getItem(position);
				menuItem.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentIndex", currentFragmentTag);
	}

	@Override
	protected int getMenuId() {
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void loadData() {
		// The AutoUpdate preference defaults to true when never stored; MineFragment's switch
		// writes the same key.
		boolean isAutoUpdate = (boolean) SPUtil.get(this, "AutoUpdate", true);
		if (isAutoUpdate) {
			UpdateUtil.check(this, true);
		}
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public static void setOnWeatherClickListener(OnWeatherClickListener onWeatherClickListener) {
		mOnWeatherClickListener = onWeatherClickListener;
	}

	@Override
	public void getChildView(View view, int layoutResId) {
		// Only the popup_ad layout is filled; other layouts are left as they are.
		if (layoutResId == R.layout.popup_ad) {
			Banner banner = view.findViewById(R.id.banner_ad);
			skip = view.findViewById(R.id.skip);
			//设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			// ads is assigned in onNext before the popup is built, so the banner receives the
			// reply's list.
			banner.setImages(ads);
			//banner设置方法全部调用完毕时最后调用
			banner.start();
			//监测URL
			for (AdRes.AdsBean adsBean : ads) {
				List<String> imgtracking = adsBean.getImgtracking();
				for (String s : imgtracking) {
					OkGo.<String>get(s).tag(this)
							.execute(new StringCallback() {
								@Override
								public void onSuccess(Response<String> response) {

								}
							});
				}
			}
			banner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(int position) {
					// Dismisses the popup before acting on the click, so the action's screen is
					// not covered by it.
					if (ads == null) return;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// The banner position indexes ads directly, relying on the banner keeping list
					// order.
					AdRes.AdsBean adsBean = ads.get(position);
					Log.i("wsw999", "adsBean: " + adsBean.toString());
					Log.i("wsw999", "adsBean.getAdct(): " + adsBean.getAdct());
					// adct picks the action: 1 opens url in-app, 2 downloads a package, 3 does
					// nothing, 4 opens the deeplink through the same in-app opener.
					switch (adsBean.getAdct()) {
						case 1:
							String targeturl = adsBean.getUrl();
							// An empty url returns from the whole handler, so the click-tracking
							// URLs below are not fetched for that click.
							if (TextUtils.isEmpty(targeturl)) return;
							WebUtils.openInternal(MainActivity.this, targeturl);
							break;
						case 2://应下载类
							// The file name is the last path segment of pack, with .apk added when
							// it is missing; for example "dir/game" becomes "game.apk", while
							// "x.apk" stays as it is.
							String pack = new File(adsBean.getPack()).getName();
							if (pack.endsWith(".apk")) {
								new DownloadUtils(MainActivity.this, adsBean.getUrl(), pack);
							} else {
								new DownloadUtils(MainActivity.this, adsBean.getUrl(), pack + ".apk");
							}
							break;
						case 3:

							break;
						case 4://深链
							WebUtils.openInternal(MainActivity.this, adsBean.getDeeplink());

							break;
						default:
							break;
					}

					//点击监测
					List<String> thclk = adsBean.getThclkurl();
					// Click-tracking URLs are fetched after the action for every adct value, and
					// their replies are ignored.
					for (String tc : thclk) {
						OkGo.<String>get(tc).tag(this)
								.execute(new StringCallback() {
									@Override
									public void onSuccess(Response<String> response) {

									}
								});
					}
				}
			});
			// cancelTimers stops only the tab timers; the six-second countdown from getPopAd is
			// not held in a field, so its onFinish still calls dismiss later.
			skip.setOnClickListener(v -> {
				cancelTimers();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeChanged(ThemeChangedEvent changedEvent) {
		// recreate builds a new instance, so the ad flags, timers and pager state start over.
		recreate();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onModuleChanged(ModuleChangedEvent changedEvent) {
		recreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers in onStart behind a guard so repeated starts don't register twice;
		// unregistration waits until onDestroy, so events still arrive while the activity is
		// stopped.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears subscriptions, timers and the popup before super.onDestroy.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		cancelTimers();
		if (popAd != null) {
			popAd.unsubscribe();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// The registered fragment gets the press first; only when it returns false does the
		// activity handle it.
		if (mBackHandledFragment == null || !mBackHandledFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// When the check returns false, only a hint snackbar is shown; when it returns
				// true, the activity finishes and the process exits.
				if (!DoubleClickExit.check()) {
					Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "再按一次退出 App!", Snackbar.LENGTH_SHORT).show();
				} else {
					super.onBackPressed();
					System.exit(0);
				}
			} else {
				// With entries on the back stack, a press pops one of them instead of exiting.
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment backHandledFragment) {
		// Fragments call this to register themselves as the first handler of back presses.
		this.mBackHandledFragment = backHandledFragment;
	}

	public void getPopAd() {
		// The parameter map is built on the calling thread, the main thread when called from the
		// timers, before subscribeOn applies; this matters because getUa creates a WebView. The
		// request runs on the io scheduler and the result arrives on the main thread.
		popAd = RetrofitUtil.getInstance().create(AdController.class)
				.getAd(getPopAdParams())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AdRes>() {
					@Override
					public void onCompleted() {

					}

					// Failures are dropped silently, so no popup appears and the tab's flag stays
					// set.
					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(AdRes adRes) {
						// A null reply or any return code other than 200 shows nothing.
						if (adRes == null || adRes.getReturncode() != 200) return;

						if (adRes.getAds().size() > 0) {
							// ads is set before the builder gets this activity as its view
							// interface, because getChildView reads it to fill the banner.
							ads = adRes.getAds();
							popupWindow = new CommonPopupWindow.Builder(MainActivity.this)
									.setView(R.layout.popup_ad)
									.setWidthAndHeight(800, 1080)
									.setAnimationStyle(R.style.AnimDown)
									.setViewOnclickListener(MainActivity.this)
									.setOutsideTouchable(false)
									.create();
							popupWindow.showAtLocation(MainActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							// Each tick lowers i from 6 and shows it, clamped at 0, so the first
							// label reads 5; when the timer finishes, the popup is dismissed.
							new CountDownTimer(6000, 1000) {
								int i = 6;

								public void onTick(long millisUntilFinished) {
									i--;
									if (i < 0) i = 0;
									skip.setText("跳过" + i + "S");
								}

								public void onFinish() {
									popupWindow.dismiss();
								}
							}.start();
						}
					}
				});
	}

	@SuppressLint("MissingPermission")
	private Map<String, Object> getPopAdParams() {
		Map<String, Object> map = new HashMap<>();
		// Fixed request fields that identify the ad slot, the app and the requested size.
		map.put("adid", "cmkt_pop");
		map.put("pkgname", "com.lxtwsw.weatherad");
		map.put("appname", "出门看天");
		map.put("adtype", "4");
		map.put("width", 600);
		map.put("height", 500);
		map.put("os", "0");
		map.put("osv", DeviceUtils.getSDKVersionName());
		//UA
		map.put("ua", getUa());
		//carrier ：1-移动，2-联通，3-电信，4-其他
		int carrier = 4;
		String operatorName = NetworkUtils.getNetworkOperatorName();
		switch (operatorName) {
			case "移动":
				carrier = 1;
				break;
			case "联通":
				carrier = 2;
				break;
			case "电信":
				carrier = 3;
				break;
		}
		map.put("carrier", carrier);
		//conn ：1: 2G，2: 3G，3: WiFi，4: 4G，5: 其他

		NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
		// Defaults to 5 for unknown or other network types; the codes don't follow enum order,
		// since WiFi is 3 and 4G is 4.
		int conn = 5;
		switch (networkType) {
			case NETWORK_2G:
				conn = 1;
				break;
			case NETWORK_3G:
				conn = 2;
				break;
			case NETWORK_4G:
				conn = 4;
				break;
			case NETWORK_WIFI:
				conn = 3;
				break;
			default:
				break;
		}
		map.put("conn", conn);
		//外网IP
		Object ip = SPUtil.get(this, "OUT_NET_IP", NetworkUtils.getIPAddress(true));
		map.put("ip", ip);
		//品牌
		map.put("brand", DeviceUtils.getManufacturer().toLowerCase());
		//设备型号
		map.put("model", DeviceUtils.getModel().toLowerCase());
		//设备序列号
		String devid = TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "869435036216867" : PhoneUtils.getIMEI();
		map.put("uuid", devid);
		//oaid

		map.put("oaid", OAIDManager.ins().getOAID(this));
		//androidid
		map.put("anid", DeviceUtils.getAndroidID());
		//mac
		map.put("mac", DeviceUtils.getMacAddress());
		map.put("pw", ScreenUtils.getScreenWidth());
		map.put("ph", ScreenUtils.getScreenHeight());
		// 1 for a phone, 2 for anything else.
		map.put("devicetype", PhoneUtils.isPhone() ? 1 : 2);
		map.put("lon", "120");
		map.put("lat", "150");
		map.put("density", "435");
		map.put("imsi", PhoneUtils2.getSimOperatorByMnc());
		return map;
	}

	public String getUa() {
		// A throwaway WebView is created only to read the default user-agent string; WebView
		// creation must happen on the main thread.
		WebView wv = new WebView(this);
		wv.layout(0, 0, 0, 0);
		WebSettings ws = wv.getSettings();
		return ws.getUserAgentString();
	}

	public interface OnWeatherClickListener {
		void onWeatherItemClick();
	}

	/**
	 * Returns pages in insertion order; FragmentPagerAdapter calls getItem only when its manager
	 * has no fragment for that position yet.
	 */
	public class CustomViewPagerAdapter extends FragmentPagerAdapter {//默认适配器
		private final List<Fragment> mFragments = new ArrayList<>();

		CustomViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Call order sets each page's position, which must line up with the FRAGMENT_TAG values
		 * and the menu items.
		 */
		void addFragment(Fragment fragment) {
			mFragments.add(fragment);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
