/*
 * Retrofit endpoint fetching ads from the ad path, sending every map entry as a query parameter.
 */
package com.zalrano.weatherad.http.api;

import com.zalrano.weatherad.http.AdRes;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface AdController {
    @GET("ad")
    Observable<AdRes> getAd(@QueryMap Map<String, Object> params);
}
