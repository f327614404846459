/*
 * Shows a list of joke pictures and swaps the row at position 3 for an ad card once a non-empty ad
 * list has been supplied. getItemViewType and onBindViewHolder use the same test, so the view type
 * picked at creation always matches the holder cast at bind time. Tapping an ad opens its URL in
 * an internal web view or starts an APK download, then sends a GET to each of its tracking URLs.
 * Tapping a joke image reports the row position to the registered item-click listener.
 */
package com.zalrano.weatherad.ui.joke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.baseadapter.BaseRecyclerViewAdapter;
import com.zalrano.weatherad.baseadapter.BaseViewHolder;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.model.JokePic;
import com.zalrano.weatherad.utils.DownloadUtils;
import com.zalrano.weatherad.utils.GlideImageLoader;
import com.zalrano.weatherad.utils.WebUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * Acts as its own click listener for joke images and as the banner's listener, so every row shares
 * one handler instead of getting its own listener object.
 */
public class JokePicAdapter extends BaseRecyclerViewAdapter<JokePic.ShowapiResBodyBean.ContentlistBean> implements View.OnClickListener, OnBannerListener {


    /**
     * onClick reports PRACTISE for clicks on the view with id iv and ITEM for any other view.
     */
    public enum ViewName{
        ITEM, PRACTISE
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener =null;

    private OnLongRecyclerViewItemClickListener mOnLongItemClickListener = null;
    /**
     * Null or empty means no ad row is shown; the ad card's title and text come from the first
     * element, while the banner cycles through all elements.
     */
    private List<AdRes.AdsBean> adList;
    /**
     * Built once in the constructor and reused for every joke image, with the gray placeholder
     * showing while a picture loads.
     */
    private final RequestOptions options;
    private final Context context;


    public JokePicAdapter(Context context) {
        super(context);
        this.context = context;
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontTransform()
                .placeholder(R.color.gray);

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is returned by getItemViewType only for the ad slot.
        if (viewType==0){
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_joketext2,parent,false);
            return new AdViewHolder(view);
        }else {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_jokepic,parent,false);
            return new JokeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        // Must stay identical to the test in getItemViewType, or the holder cast below would throw
        // a ClassCastException.
        if (position==3&&adList!=null&&adList.size()!=0){
            AdViewHolder adHolder= (AdViewHolder) holder;
            adHolder.ad.setVisibility(View.VISIBLE);
            adHolder.tv_title.setText(adList.get(0).getDisplaytitle());
            adHolder.textTv.setText(adList.get(0).getDisplaytext());
            adHolder.tv_title.setOnClickListener(view -> onAdClick());
            adHolder.textTv.setOnClickListener(view -> onAdClick());
            adHolder.banner.setOnBannerListener(this);
            adHolder.banner.setTag(R.id.suibianxie,position);
            // The banner receives the ad beans themselves, and GlideImageLoader (set in
            // AdViewHolder) turns each one into an image.
            adHolder.banner.setImages(adList);
            adHolder.banner.start();

        }else {
            JokeViewHolder jokeHolder= (JokeViewHolder) holder;
            jokeHolder.tv_title.setText(mList.get(position).getTitle());
            Glide.with(mContext)
                    .load(mList.get(position).getImg())
                    .apply(options)
                    .into(jokeHolder.iv);
                // The tag holds the adapter position, which onClick reads back because one
                // listener instance serves every row.
                jokeHolder.iv.setOnClickListener(this);
                jokeHolder.iv.setTag(R.id.suibianxie, position);
            }
    }

    /**
     * Acts only on the first ad. An adct of 1 opens the URL, and an empty URL returns early, so no
     * tracking requests are sent. An adct of 2 starts a download named from the ad's package. Any
     * other value performs no action but still reaches the tracking loop.
     */
    private void onAdClick() {
        if (adList==null){
            return;
        }
        AdRes.AdsBean adsBean = adList.get(0);
        Log.i("wsw999", "adsBean: " + adsBean.toString());
        Log.i("wsw999", "adsBean.getAdct(): " + adsBean.getAdct());
        switch (adsBean.getAdct()) {
            case 1: { // 打开网页
                String url = adsBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebUtils.openInternal(context, url);
                break;
            }
            case 2: { // 下载应用
                new DownloadUtils(context, adsBean.getUrl(), JokeAdapter.apkFileName(adsBean.getPack()));
                break;
            }
        }
        // One GET per tracking URL. The requests are tagged with this adapter so they can be
        // cancelled by tag, and their responses are ignored.
        for (String s : adsBean.getThclkurl()) {
            OkGo.<String>get(s)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }
                    });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 becomes an ad row only when ads exist; otherwise it stays an ordinary joke
        // row.
        if (position==3&&adList!=null&&adList.size()!=0){
            return 0;
        }else {
            return 1;
        }

    }

    public void setAdList(List<AdRes.AdsBean> adList){
        this.adList=adList;
        // Rebinding row 3 makes the RecyclerView ask getItemViewType again, so the row switches
        // between joke and ad without a full refresh.
        notifyItemChanged(3);
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    public void setOnLongItemClickListener(OnLongRecyclerViewItemClickListener mOnLongItemClickListener) {
        this.mOnLongItemClickListener = mOnLongItemClickListener;
    }

    @Override
    public void OnBannerClick(int position) {
        // The banner supplies the index of the tapped page, and this method uses it directly as an
        // index into adList. The action and tracking then follow the same rules as onAdClick,
        // applied to that ad instead of the first one.
        Log.i("wsw999", "position: " + position);
        if (adList==null){
            return;
        }
        AdRes.AdsBean adsBean = adList.get(position);
        Log.i("wsw999", "adsBean: " + adsBean.toString());
        Log.i("wsw999", "adsBean.getAdct(): " + adsBean.getAdct());
        switch (adsBean.getAdct()) {
            case 1: { // 打开网页
                String url = adsBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebUtils.openInternal(context, url);
                break;
            }
            case 2: { // 下载应用
                new DownloadUtils(context, adsBean.getUrl(), JokeAdapter.apkFileName(adsBean.getPack()));
                break;
            }
        }
        for (String s : adsBean.getThclkurl()) {
            OkGo.<String>get(s)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The tag was set in onBindViewHolder, so only views given that tag may use this listener;
        // an untagged view would make the unboxing throw.
        int position = (int) view.getTag(R.id.suibianxie);
        if (mOnItemClickListener != null) {
            switch (view.getId()) {
                case R.id.iv:
                    mOnItemClickListener.onClick(view, ViewName.PRACTISE, position);
                    break;
                default:
                    mOnItemClickListener.onClick(view, ViewName.ITEM, position);
                    break;
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, JokePicAdapter.ViewName viewName, int position);
    }
    public interface OnLongRecyclerViewItemClickListener {
        void onLongClick(View view, JokePicAdapter.ViewName name, int position);
    }

    /**
     * Holds the ad card layout and sets up the banner's image loader once per holder rather than
     * on every bind.
     */
    private class AdViewHolder extends BaseViewHolder{

        Banner banner;
        TextView tv_title,textTv;
        CardView ad;

        AdViewHolder(View view) {
            super(view);
            ad=view.findViewById(R.id.ad);
            textTv=view.findViewById(R.id.tv_text);
            tv_title=view.findViewById(R.id.tv_tittle);
            //设置图片加载器
            banner = view.findViewById(R.id.banner);
            banner.setImageLoader(new GlideImageLoader());

        }
    }

    /**
     * Holds the joke picture and its title; both ids are looked up once when the holder is
     * created.
     */
    private class JokeViewHolder extends BaseViewHolder{

        ImageView iv;
        TextView tv_title;

        JokeViewHolder(View view) {
            super(view);
            iv=view.findViewById(R.id.iv);
            tv_title=view.findViewById(R.id.tv_tittle);

        }
    }





}
