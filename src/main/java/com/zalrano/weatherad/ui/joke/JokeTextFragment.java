/*
 * Shows a paged list of text jokes fetched over HTTP, with one native ad slot fed by a separate ad
 * request. lazyFetchData loads the first page and asks for ads. Pull-to-refresh resets the page to
 * 1 and reloads both, and load-more raises the page before fetching. getJoke passes a type code (0
 * first load, 1 refresh, 2 load more) through to doRefreshOrLoadMore, which decides whether
 * allJokelist is appended to or replaced and which indicator to stop. Ads arrive asynchronously
 * and go to JokeAdapter, and the scroll listener requests each ad's imgtracking URLs once row 3 is
 * the last visible item.
 */
package com.zalrano.weatherad.ui.joke;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.App;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.http.RetrofitUtil;
import com.zalrano.weatherad.http.api.AdController;
import com.zalrano.weatherad.http.okgo.HttpUtils;
import com.zalrano.weatherad.http.okgo.HttpUtilsInterface;
import com.zalrano.weatherad.model.Joke;
import com.zalrano.weatherad.ui.base.BaseFragment;
import com.zalrano.weatherad.ui.joke.adapter.JokeAdapter;
import com.zalrano.weatherad.utils.PhoneUtils2;
import com.zalrano.weatherad.utils.SPUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.oaid.OAIDManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JokeTextFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    protected RecyclerView recyclerView;
    private JokeAdapter jokeAdapter;
    protected SmartRefreshLayout refreshLayout;
    private RecyclerView.LayoutManager reclayoutManager;
    /**
     * Null until initBanner's onNext receives a non-empty ad list; the scroll listener reads it to
     * find the tracking URLs.
     */
    private List<AdRes.AdsBean> ads;
    //开启了加载广告吗？
    private boolean doAd;

    /**
     * Built once when the field is initialised, from the JOKE_SERVER preference or its default
     * plus the "textJoke" path. A preference changed after the fragment exists is not picked up.
     */
    String joketextUrl = SPUtil.get(App.getContext(), "JOKE_SERVER", "https://ali-joke.showapi.com/") + "textJoke";
    /**
     * Holds only the most recent page from the server. Its rows are copied into allJokelist, so
     * clearing it does not empty the adapter.
     */
    private List<Joke.ShowapiResBodyBean.ContentlistBean> jokelist;
    /**
     * The same list instance is handed to the adapter on every load; it accumulates pages for
     * load-more and is replaced in place on refresh.
     */
    List<Joke.ShowapiResBodyBean.ContentlistBean> allJokelist = new ArrayList<>();
    /**
     * 1-based page number. It is overwritten by the server's page on success, raised before
     * load-more and lowered by onLoadFailed.
     */
    int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_joke;
    }

    @Override
    protected void initViews() {

        refreshLayout = findView(R.id.refreshLayout);
        // The fragment handles both pull-to-refresh and load-more through the callbacks below.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        recyclerView = findView(R.id.rv_gank);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        // Created here but attached to the RecyclerView only when the first page arrives in
        // doRefreshOrLoadMore. setAdList can therefore run before any joke data exists.
        jokeAdapter = new JokeAdapter(getActivity());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the tracking requests have gone out, further scrolling does nothing until
                // the next refresh.
                if (doAd) {
                    return;
                }
                reclayoutManager = recyclerView.getLayoutManager();
                if (reclayoutManager instanceof LinearLayoutManager) {
                    //最后一个可见的ITEM
                    int lastVisibleItemPosition = ((LinearLayoutManager) reclayoutManager).findLastVisibleItemPosition();
                    // Row 3 is the adapter's ad slot. The test is for equality, so a fling that
                    // jumps the last visible row from below 3 straight past it sends nothing.
                    if (lastVisibleItemPosition == 3) {
                        // If ads have not arrived yet, doAd stays false, so scrolling back to row
                        // 3 later can still trigger the requests.
                        if (ads != null) {
                            Log.i("wsw99999", "广告来了: ");
                            doAd = true;
                            Iterator<AdRes.AdsBean> iterator = ads.iterator();
                            while (iterator.hasNext()) {
                                AdRes.AdsBean adsBean = iterator.next();
                                List<String> imgtracking = adsBean.getImgtracking();
                                for (String urlstr : imgtracking) {
                                    // Fire-and-forget GETs; the response bodies are ignored.
                                    OkGo.get(urlstr)
                                            .tag(this)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void lazyFetchData() {
        // The joke page and the ad request run independently, so either may finish first.
        // setAdList only needs the adapter, which initViews already created.
        getJoke(0);
        initBanner();
    }

    /**
     * type picks how doRefreshOrLoadMore merges the page: 0 first load, 1 refresh, 2 load more.
     * Each request asks for 20 items of page currentPage, stamped with today's date.
     */
    void getJoke(int type) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");//格式化当前系统日期
        String dateTime = simpleDateFormat.format(new Date());//当期日期
        HashMap<String, String> params = new HashMap<>();

        params.put("maxResult", "20");
        params.put("page", currentPage + "");
        params.put("time", dateTime);

        HttpUtils.getInstance().doGet(getActivity(), joketextUrl, params, new HttpUtilsInterface() {
            @Override
            public void onSuccess(Response<String> response) {

                Log.i("wswjoke", "onSuccess: " + response.body());

                Gson gson = new Gson();

                Joke joke = gson.fromJson(response.body(), Joke.class);

                Joke.ShowapiResBodyBean showapi_res_body = joke.getShowapi_res_body();
                // A response without a body object is routed into onError, so the page counter and
                // indicators are handled as for a network failure.
                if (showapi_res_body == null) {
                    onError(response);
                    return;
                }

                // The server's page replaces the local counter, so the next load-more raises it
                // from the value the server confirmed.
                currentPage = showapi_res_body.getCurrentPage();
                Log.i("wswHttpUtilsdoGet", "currentPage: " + currentPage);

                jokelist = showapi_res_body.getContentlist();

                doRefreshOrLoadMore(jokelist, type);

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onLoadFailed();
            }
        });
    }

    /**
     * Undoes onLoadMore's increment so the same page is asked for again. For example, if page 3
     * fails the counter goes back to 2, and the next load-more requests 3 again. A failed refresh
     * or first load takes it from 1 to 0. Both indicators are stopped because the caller's type is
     * not known here.
     */
    void onLoadFailed() {
        currentPage--;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Type 0 appends and attaches the adapter without touching an indicator. Type 1 replaces the
     * rows, re-attaches the adapter and ends the refresh. Type 2 appends and ends load-more. Any
     * other type leaves everything unchanged.
     */
    private void doRefreshOrLoadMore(List<Joke.ShowapiResBodyBean.ContentlistBean> jokelist, int type) {


        switch (type) {
            case 0:
                allJokelist.addAll(jokelist);
                jokeAdapter.setList(allJokelist);
                recyclerView.setAdapter(jokeAdapter);
                break;
            case 1:
                allJokelist.clear();
                allJokelist.addAll(jokelist);
                jokeAdapter.setList(allJokelist);
                jokeAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(jokeAdapter);
                refreshLayout.finishRefresh();
                break;
            case 2:
                allJokelist.addAll(jokelist);
                jokeAdapter.setList(allJokelist);
                jokeAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                break;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage++;
        getJoke(2);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (jokelist != null) {
            jokelist.clear();
        }
        // Clearing doAd lets the tracking requests fire again for the newly requested ads.
        doAd = false;
        currentPage = 1;
        getJoke(1);
        initBanner();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }
    //初始化广告
    public void initBanner() {
        // getParams runs on the calling thread before subscribeOn moves the request onto the io
        // scheduler; the result comes back on the main thread. Errors are swallowed, so a failed
        // request leaves ads and the adapter as they were.
        RetrofitUtil.getInstance().create(AdController.class)
                .getAd(getParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AdRes adRes) {
                        if (adRes == null) {
                            return;
                        }
                        if (adRes.getReturncode() == 200) {
                            // An empty ad list is ignored, so any earlier ads stay in place.
                            if (adRes.getAds().size() > 0) {
                                ads = adRes.getAds();
                                setAdList(ads);
                            }
                        }
                    }
                });
    }

    void setAdList(List<AdRes.AdsBean> ads) {
        // The adapter stores the list and redraws row 3, which is where it switches to the ad
        // layout.
        jokeAdapter.setAdList(ads);
    }

    @SuppressLint("MissingPermission")
    private Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("adid", "cmkt_native");
        params.put("pkgname", "com.lxtwsw.weatherad");
        params.put("appname", "出门看天");
        params.put("adtype", "7");

        // The requested creative size is always 640×320, whatever the screen size.
        int widthPx = 640;
        int heightPx = 320;

        params.put("width", widthPx);
        params.put("height", heightPx);
        params.put("os", "0");
        String versionName = DeviceUtils.getSDKVersionName();
        params.put("osv", versionName);
        String userAgent = getUa();
        params.put("ua", userAgent);

        String carrier = NetworkUtils.getNetworkOperatorName();
        //	运营商 1移动，2联通 3电信 4其他
        int carrierType = 4;
        // Only the three operator names in the comment above map to 1–3; every other name,
        // including an empty one, maps to 4.
        switch (carrier) {
            case "移动":
                carrierType = 1;
                break;
            case "联通":
                carrierType = 2;
                break;
            case "电信":
                carrierType = 3;
                break;
            default:
                carrierType = 4;
        }
        params.put("carrier", carrierType);
        //1代表2g,2代表3g,3代表wifi,4代表4g，5代表其他
        int conn = 5;
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        // Any network type other than 2G, 3G, Wi-Fi or 4G, such as no connection or an unknown
        // type, is sent as 5.
        switch (networkType) {
            case NETWORK_2G:
                conn = 1;
                break;
            case NETWORK_3G:
                conn = 2;
                break;
            case NETWORK_WIFI:
                conn = 3;
                break;
            case NETWORK_4G:
                conn = 4;
                break;
            default:
                conn = 5;
        }
        params.put("conn", conn);
        //ip 地址
        Object ip = SPUtil.get(getActivity(), "OUT_NET_IP", NetworkUtils.getIPAddress(true));
        params.put("ip", ip);
        String brand = DeviceUtils.getManufacturer();
        params.put("brand", brand.toLowerCase());
        String model = DeviceUtils.getModel();
        params.put("model", model.toLowerCase());
        //uuid
        String imei = PhoneUtils.getIMEI();
        // An empty or null IMEI is replaced by the fixed string, so uuid is never empty.
        params.put("uuid", TextUtils.isEmpty(imei) ? "869435036216867" : imei);
        //OAID:
        params.put("oaid", OAIDManager.ins().getOAID(getActivity()));
        params.put("anid", DeviceUtils.getAndroidID());
        //mac
        String mac = DeviceUtils.getMacAddress();
        params.put("mac", mac);
        //px
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        params.put("pw", screenWidth);
        params.put("ph", screenHeight);

        //1:手机, 2:平板电脑, 3:智能电视机顶盒,	4:游戏机, 5:智能手表,	6:智能可穿戴设备
        int deviceType = PhoneUtils.isPhone() ? 1 : 2;
        params.put("devicetype", deviceType);
//        经度和纬度
        params.put("lon","120");
        params.put("lat","150");
//        px dpi
        params.put("density","435");

        String simOperatorByMnc = PhoneUtils2.getSimOperatorByMnc();
        params.put("imsi",simOperatorByMnc);
        return params;
    }
    /**
     * Builds a throwaway WebView only to read its default user agent. WebView must be created on
     * the UI thread, which holds here because getParams runs before the request leaves the calling
     * thread.
     */
    public String getUa(){
        WebView webView = new WebView(getActivity());
        webView.layout(0,0,0,0);
        WebSettings settings = webView.getSettings();
        return settings.getUserAgentString();
    }
}
