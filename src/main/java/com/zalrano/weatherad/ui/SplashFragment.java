/*
 * One splash ad page. The ad arrives as a Serializable argument, its image fills a full-size
 * ImageView, and its impression URLs are requested when the view is built. A tap acts on the ad by
 * its type and then requests the click-tracking URLs.
 */
package com.zalrano.weatherad.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.utils.DownloadUtils;
import com.zalrano.weatherad.utils.WebUtils;

import java.io.File;
import java.util.List;

/** One open-screen ad: its image, full page; a tap acts on the ad. */
public class SplashFragment extends Fragment {
    private static final String AD = "ad";

    /**
     * Use this instead of the constructor, so the ad survives fragment recreation through the
     * arguments.
     */
    public static SplashFragment getInstance(AdRes.AdsBean ad) {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putSerializable(AD, ad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdRes.AdsBean ad = (AdRes.AdsBean) getArguments().getSerializable(AD);
        ImageView imageView = new ImageView(getActivity());
        // FIT_XY stretches the image to the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(ad.getImgurl()).into(imageView);
        // Runs on every view creation, so a recreated view counts as another impression.
        track(ad.getImgtracking());
        imageView.setOnClickListener(v -> {
            // Types other than 1, 2 and 4 do nothing on tap but still send the click tracking.
            switch (ad.getAdct()) {
                case 1:
                    WebUtils.openInternal(getActivity(), ad.getUrl());
                    break;
                case 2:
                    // Keeps only the last path segment of pack and adds .apk if it is missing; for
                    // example com/x/game becomes game.apk.
                    String pack = new File(ad.getPack()).getName();
                    new DownloadUtils(getActivity(), ad.getUrl(), pack.endsWith(".apk") ? pack : pack + ".apk");
                    break;
                case 4:
                    WebUtils.openInternal(getActivity(), ad.getDeeplink());
                    break;
            }
            track(ad.getThclkurl());
        });
        return imageView;
    }

    private void track(List<String> urls) {
        for (String url : urls) {
            // Fire-and-forget GET tagged with this fragment; the response is ignored.
            OkGo.<String>get(url).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        }
    }
}
