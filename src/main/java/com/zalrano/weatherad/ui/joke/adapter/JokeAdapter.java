/*
 * Binds joke rows and one ad row into the RecyclerView; position 3 switches to the ad layout
 * whenever a non-empty ad list is set. getItemViewType and onBindViewHolder apply the same
 * position-3 test, so the holder cast matches the inflated layout, and setAdList redraws only that
 * row. Clicks on the ad's title or text use the first ad, while banner clicks use the ad at the
 * banner index. Either path opens a URL or starts a download depending on adct, then requests each
 * of the ad's thclkurl URLs.
 */
package com.zalrano.weatherad.ui.joke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.baseadapter.BaseRecyclerViewAdapter;
import com.zalrano.weatherad.baseadapter.BaseViewHolder;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.model.Joke;
import com.zalrano.weatherad.utils.DownloadUtils;
import com.zalrano.weatherad.utils.GlideImageLoader;
import com.zalrano.weatherad.utils.WebUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.List;

public class JokeAdapter extends BaseRecyclerViewAdapter<Joke.ShowapiResBodyBean.ContentlistBean> implements OnBannerListener, View.OnClickListener{

    private final Context context;
    /**
     * Null until setAdList is called. The view-type choice, the binding and both click handlers
     * read it.
     */
    private List<AdRes.AdsBean> adList;

    public JokeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 comes only from getItemViewType's ad case at position 3.
        if (viewType==0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_joketext2, parent, false);
            return new AdViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_joketext, parent, false);
        return new JokeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // This must test exactly what getItemViewType tests; if they differ, one of the holder
        // casts below throws ClassCastException.
        if (position==3){
            if (adList!=null && adList.size()!=0){

                AdViewHolder adHolder= (AdViewHolder) holder;
                adHolder.ad.setVisibility(View.VISIBLE);
                adHolder.tv_title.setText(adList.get(0).getDisplaytitle());
                adHolder.textTv.setText(adList.get(0).getDisplaytext());
                adHolder.tv_title.setOnClickListener(this);
                adHolder.textTv.setOnClickListener(this);
                adHolder.banner.setOnBannerListener(this);
                // Stores the adapter position on the banner under the R.id.suibianxie key.
                adHolder.banner.setTag(R.id.suibianxie,position);
                // Every ad becomes one banner page in list order, so a banner index is also an
                // adList index, as OnBannerClick relies on.
                adHolder.banner.setImages(adList);
                adHolder.banner.start();
                // Returning here skips joke binding, so the joke at index 3 of mList is not shown
                // while the ad occupies that row.
                return;
            }
        }
        JokeViewHolder jokeHolder= (JokeViewHolder) holder;
        jokeHolder.tv_title.setText(mList.get(position).getTitle());
        // Joke text is rendered as HTML rather than shown as raw text.
        jokeHolder.textTv.setText(Html.fromHtml(mList.get(position).getText()));
    }
    //有广告时位置3显示广告
    @Override
    public int getItemViewType(int position) {
        if (position==3){
            if (adList!=null && adList.size()!=0){
                return 0;
            }
        }
        return 1;
    }

    private class JokeViewHolder extends BaseViewHolder {

        TextView textTv, tv_title;

        JokeViewHolder(View view) {
            super(view);
            textTv =  view.findViewById(R.id.tv_text);
            tv_title =  view.findViewById(R.id.tv_tittle);

        }
    }
    private class AdViewHolder extends BaseViewHolder {
        TextView textTv, tv_title;
        CardView ad;
        Banner banner;
       AdViewHolder(View view) {
            super(view);
            ad =  view.findViewById(R.id.ad);
            textTv =  view.findViewById(R.id.tv_text);
            tv_title =  view.findViewById(R.id.tv_tittle);
            banner = view.findViewById(R.id.banner);
           banner.setImageLoader(new GlideImageLoader());
        }
    }

    public void setAdList(List<AdRes.AdsBean> adList) {
        this.adList = adList;
        // Rebinding row 3 makes the RecyclerView ask getItemViewType again, so that row swaps
        // between the joke and ad layouts.
        notifyItemChanged(3);
    }

    /**
     * Keeps only the last path segment and makes sure it ends in .apk. For example, "dl/game"
     * becomes "game.apk", while "x.apk" stays as it is.
     */
    static String apkFileName(String pack) {
        String name = new File(pack).getName();
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    @Override
    public void onClick(View v) {
        if (adList == null) {
            return;
        }
        // Title and text clicks always use the first ad, matching the texts bound from
        // adList.get(0).
        AdRes.AdsBean adsBean = adList.get(0);
        Log.i("wsw999", "adsBean: " + adsBean.toString());
        Log.i("wsw999", "adsBean.getAdct(): " + adsBean.getAdct());

        int adct = adsBean.getAdct();
        // adct 1 opens the ad URL through WebUtils, and an empty URL returns early, so no click
        // URLs are requested either. adct 2 downloads from the URL into a file named from pack.
        // Any other value takes no action, but the click URLs are still requested.
        switch (adct) {
            case 1:
                String url = adsBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebUtils.openInternal(context, url);
                break;
            case 2:
                String pack = adsBean.getPack();
                new DownloadUtils(context, adsBean.getUrl(), apkFileName(pack));
                break;
        }

        // Each click URL gets a fire-and-forget GET, and the responses are ignored.
        for (String urlstr : adsBean.getThclkurl()) {
            OkGo.get(urlstr)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
        }
    }

    @Override
    public void OnBannerClick(int position) {

        Log.i("wsw999", "position: "+position);
        if (adList == null) {
            return;
        }
        AdRes.AdsBean adsBean = adList.get(position);
        Log.i("wsw999", "adsBean: " + adsBean.toString());
        Log.i("wsw999", "adsBean.getAdct(): " + adsBean.getAdct());

        int adct = adsBean.getAdct();
        switch (adct) {
            case 1:
                String url = adsBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebUtils.openInternal(context, url);
                break;
            case 2:
                String pack = adsBean.getPack();
                new DownloadUtils(context, adsBean.getUrl(), apkFileName(pack));
                break;
        }

        for (String urlstr : adsBean.getThclkurl()) {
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
