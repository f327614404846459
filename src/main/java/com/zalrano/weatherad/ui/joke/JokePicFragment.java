/*
 * Picture-joke page reusing JokeTextFragment's views, paging and refresh, but with its own adapter
 * and request. Results collect in allPics, which the adapter holds directly, so clearing or
 * appending it and then notifying redraws the list. A tap opens the tapped picture's image in the
 * in-app browser.
 */
package com.zalrano.weatherad.ui.joke;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.zalrano.weatherad.App;
import com.zalrano.weatherad.http.AdRes;
import com.zalrano.weatherad.http.okgo.HttpUtils;
import com.zalrano.weatherad.http.okgo.HttpUtilsInterface;
import com.zalrano.weatherad.model.JokePic;
import com.zalrano.weatherad.ui.joke.adapter.JokePicAdapter;
import com.zalrano.weatherad.utils.SPUtil;
import com.zalrano.weatherad.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Picture jokes: the text jokes' paging, refresh and native ad, with the picture list. */
public class JokePicFragment extends JokeTextFragment {
    /**
     * The base comes from the JOKE_SERVER preference with a built-in fallback, and is read once
     * per fragment instance.
     */
    String jokepicUrl = SPUtil.get(App.getContext(), "JOKE_SERVER", "https://ali-joke.showapi.com/") + "picJoke";
    private final List<JokePic.ShowapiResBodyBean.ContentlistBean> allPics = new ArrayList<>();
    private JokePicAdapter picAdapter;

    @Override
    protected void initViews() {
        // super.initViews runs first so that recyclerView exists before the picture adapter is set
        // on it.
        super.initViews();
        picAdapter = new JokePicAdapter(getActivity());
        picAdapter.setList(allPics);
        picAdapter.setOnItemClickListener((view, viewName, position) ->
                WebUtils.openInternal(getActivity(), allPics.get(position).getImg()));
        recyclerView.setAdapter(picAdapter);
    }

    @Override
    void getJoke(int type) {
        HashMap<String, String> params = new HashMap<>();
        // Asks for 20 entries of the current page.
        params.put("maxResult", "20");
        params.put("page", currentPage + "");
        HttpUtils.getInstance().doGet(getActivity(), jokepicUrl, params, new HttpUtilsInterface() {
            @Override
            public void onSuccess(Response<String> response) {
                JokePic.ShowapiResBodyBean body = new Gson().fromJson(response.body(), JokePic.class).getShowapi_res_body();
                // A reply without the body is handled like a failed request.
                if (body == null) {
                    onError(response);
                    return;
                }
                currentPage = body.getCurrentPage();
                // type 1 is a refresh: old items are cleared and the refresh indicator is closed;
                // type 2 closes the load-more indicator and appends; any other type only appends.
                if (type == 1) {
                    allPics.clear();
                    refreshLayout.finishRefresh();
                } else if (type == 2) {
                    refreshLayout.finishLoadMore();
                }
                allPics.addAll(body.getContentlist());
                picAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Shows the base network toast first, then calls onLoadFailed.
                onLoadFailed();
            }
        });
    }

    @Override
    void setAdList(List<AdRes.AdsBean> ads) {
        // Routes the ads to the picture adapter shown on this page.
        picAdapter.setAdList(ads);
    }
}
