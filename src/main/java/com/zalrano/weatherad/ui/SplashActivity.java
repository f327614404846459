/*
 * Shows a splash screen that asks an ad service for opening ads and then hands over to
 * MainActivity. initViews starts a background lookup of the outward IP and wires the skip button.
 * loadData gets a location, builds a device parameter map from it, requests ads on an IO thread
 * and, back on the main thread, either fills the pager with one fragment per ad or goes straight
 * to MainActivity. Reaching the last ad page starts a one-second Timer whose ticks are posted to
 * mHandler, which counts down the skip label and leaves after five seconds. The timer thread and
 * the UI thread share curTime, mTimer and mHandler, which are cancelled on stop and destroy.
 */
package com.zalrano.weatherad.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.App;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.http.RetrofitUtil;
import com.zalrano.weatherad.http.api.AdController;
import com.zalrano.weatherad.location.RxLocation;
import com.zalrano.weatherad.ui.base.BaseActivity;
import com.zalrano.weatherad.utils.AddressUtils;
import com.zalrano.weatherad.utils.NetUtils;
import com.zalrano.weatherad.utils.PhoneUtils2;
import com.zalrano.weatherad.utils.SPUtil;
import com.zalrano.weatherad.utils.ToastUtil;
import com.netease.oaid.OAIDManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Message tag that mHandler acts on; messages with any other what are ignored.
     */
    private static final int WHAT = 101;
    /**
     * Countdown length in milliseconds: the first tick sets curTime to this, and each later tick
     * subtracts 1000, so the label shows 5, 4, 3, 2, 1, 0.
     */
    private static final long MAX_TIME = 5 * 1000;
    private ViewPager vp;
    private View ivSplash;
    private TextView skip;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Remaining countdown in milliseconds, where 0 means not started. The timer thread writes it,
     * and the UI thread resets it to 0 on skip, on stop and when the countdown ends.
     */
    private long curTime = 0;

    /**
     * Kept so onDestroy can unsubscribe the location and ad chain if the activity goes away before
     * it delivers.
     */
    private Subscription subscribe;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Runs on its own thread so initViews is not held up, and stores whatever getOutNetIP
        // returns under the OUT_NET_IP key.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outNetIP = AddressUtils.getOutNetIP(App.getContext(), 0);
                SPUtil.put(App.getContext(), "OUT_NET_IP", outNetIP);
            }
        }).start();



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置为全屏

        vp = findViewById(R.id.vp);
        ivSplash = findViewById(R.id.iv_splash);
        skip = findViewById(R.id.skip);
        // Resetting curTime and cancelling the timer stops further countdown ticks before
        // MainActivity is opened and this screen is finished.
        skip.setOnClickListener((view) -> {
            curTime = 0;
            if (mTimer != null)
                mTimer.cancel();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    /**
     * Only builds a fresh task and Timer, without scheduling them, because a TimerTask can be
     * scheduled only once; goToMain recreates both each time. Ticks run on the Timer's own thread
     * and only post messages, and the UI work happens in mHandler.
     */
    public void initTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (curTime == 0) {
                    curTime = MAX_TIME;
                } else {
                    curTime -= 1000;
                }
                // curTime is boxed into msg.obj as a Long, which handleMessage unboxes.
                Message msg = new Message();
                msg.what = WHAT;
                msg.obj = curTime;
                mHandler.sendMessage(msg);
            }
        };
        mTimer = new Timer();
    }

    /**
     * Called from onNext on the main thread, with one pager page per ad in the order received.
     */
    private void initVp(List<AdRes.AdsBean> ads) {
        skip.setVisibility(View.VISIBLE);
        List<Fragment> list = new ArrayList<>();
        for (AdRes.AdsBean ad : ads) {
            list.add(SplashFragment.getInstance(ad));
        }
        SplashAdapter splashAdapter = new SplashAdapter(getSupportFragmentManager(), list);
        vp.setAdapter(splashAdapter);
        // With a single ad, item 0 is already the last page, so the countdown starts at once;
        // otherwise it waits until the user swipes to the last page. With an empty list, size - 1
        // is -1, so no page ever matches.
        if (vp.getCurrentItem() == ads.size() - 1) {
            goToMain();
        } else {
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    // goToMain does not reset curTime, so swiping away from the last page and back
                    // continues the countdown from the time remaining instead of restarting it.
                    if (arg0 == ads.size() - 1) {
                        goToMain();
                    }
                    // The splash image shows only behind the first page.
                    ivSplash.setVisibility(arg0 == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void loadData() {

        // Location, map, IO request, main thread: an error anywhere along the chain, including in
        // getParams, reaches onError, which still opens MainActivity.
        subscribe = RxLocation.get().locate(this)
                .map(location -> getParams(location))
                .observeOn(Schedulers.io())
                .flatMap(params -> {
                    return RetrofitUtil.getInstance().create(AdController.class).getAd(params);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdRes>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The toast only picks its message, network when unreachable and otherwise
                        // permissions; both paths continue to MainActivity.
                        if (!NetUtils.isNetworkReachable(SplashActivity.this)) {
                            ToastUtil.showShort("请检查网络状况！");
                        }else{
                            ToastUtil.showShort("请授权相关权限。");
                        }
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                    @Override
                    public void onNext(AdRes res) {
                        // Only return code 200 shows the ads; any other code skips straight to
                        // MainActivity.
                        if (res.getReturncode() == 200) {
                            initVp(res.getAds());
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds the flat request map sent by getAd: fixed slot and app fields plus device, network,
     * screen and location values in the numeric codes chosen below.
     */
    @SuppressLint("MissingPermission")
    private Map<String, Object> getParams(BDLocation location) {

        Map<String, Object> device = new HashMap<>();// 设备信息对象
        device.put("adid", "cmkt_open");// 广告位编号
        device.put("pkgname", "com.lxtwsw.weatherad");// 应用包名
        device.put("appname", "出门看天");// 应用名称
        device.put("adtype", "2");// 广告类型
        device.put("width", 640);// 开屏视图宽度
        device.put("height", 960);// 开屏视图高度
        device.put("os", "0");// 手机操作系统
        device.put("osv", DeviceUtils.getSDKVersionName());// 手机操作系统版本
        device.put("ua", getUa());// 用户代理
        String networkOperatorName = NetworkUtils.getNetworkOperatorName();
        // 100 marks no match and is replaced by 4 when stored; for example "联通" gives 2, and any
        // other operator name gives 4.
        int carrier = 100;// 电信运营商信息
        switch (networkOperatorName) {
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
        device.put("carrier", carrier != 100 ? carrier : 4);
        // Any type not listed keeps 5. Note that WiFi maps to 3 and 4G to 4, so the codes do not
        // follow the order of the cases.
        int netType = 5;// 网络连接类型
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_2G:
                netType = 1;
                break;
            case NETWORK_3G:
                netType = 2;
                break;
            case NETWORK_4G:
                netType = 4;
                break;
            case NETWORK_WIFI:
                netType = 3;
                break;
        }
        device.put("conn", netType);
        device.put("ip", NetworkUtils.getIPAddress(true));
        device.put("brand", DeviceUtils.getManufacturer().toLowerCase());// 手机品牌
        device.put("model", DeviceUtils.getModel().toLowerCase());// 手机型号
        String imei = PhoneUtils.getIMEI();
        // Falls back to a fixed value when the IMEI is empty, so uuid is never empty.
        device.put("uuid", TextUtils.isEmpty(imei) ? "869435036216867" : imei);// imei
        device.put("oaid", OAIDManager.ins().getOAID(this));// oaid
        device.put("anid", DeviceUtils.getAndroidID());// android ID
        device.put("mac", DeviceUtils.getMacAddress());// mac地址
        device.put("pw", ScreenUtils.getScreenWidth());
        device.put("ph", ScreenUtils.getScreenHeight());
        device.put("devicetype", PhoneUtils.isPhone() ? 1 : 2);
        // location is dereferenced here, so the locate stream must emit a non-null value.
        device.put("lon", location.getLongitude());
        device.put("lat", location.getLatitude());
        device.put("density","435");
        device.put("imsi", PhoneUtils2.getSimOperatorByMnc());

        return device;
    }

    /**
     * Creates a throwaway WebView on this activity on every call, only to read the default
     * user-agent string from its settings.
     */
    public String getUa(){
        WebView webview = new WebView(this);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        return settings.getUserAgentString();
    }

    /**
     * Cancels any running countdown, then schedules a new task with no delay and a 1000 ms period,
     * so the first tick comes at once.
     */
    public void goToMain() {
        destroyTimer();
        initTimer();
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so the label can be updated here. Ticks of 5000 down to 0 show 5 down to 0, and
     * the tick with 0 ends the splash.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                long time = (long) msg.obj;
                skip.setText(String.format("跳过%s秒", (int) (time / 1000)));
                // Cancelling and resetting curTime before leaving keeps any later tick from
                // continuing the count.
                if (time <= 0) {
                    mTimer.cancel();
                    curTime = 0;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }
    };

    /**
     * Pages the fixed fragment list, with position n showing the nth ad.
     */
    class SplashAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        SplashAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            fragmentList = data;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    /**
     * Leaving the screen, for example by going home, cancels the countdown and finishes, so the
     * splash is never returned to.
     */
    @Override
    protected void onStop() {
        super.onStop();
        curTime = 0;
        if (mTimer != null)
            mTimer.cancel();
        finish();
    }

    /**
     * Cancels and nulls both the timer and its task so goToMain can rebuild them; the null checks
     * make repeated calls harmless.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyTimer();
        // Unsubscribing keeps a late onNext or onError from opening MainActivity after
        // destruction.
        if (subscribe != null)
            subscribe.unsubscribe();
        if (mHandler != null) {
            mHandler.removeMessages(WHAT);
            mHandler = null;
        }
    }

}
