/*
 * Retrofit endpoint fetching the weather for a latitude and longitude passed as query parameters.
 */
package com.zalrano.weatherad.http.api;

import com.zalrano.weatherad.model.Weather;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface WeatherController {
    @GET("weather")
    Observable<Weather> weather(@Query("lat") double lat, @Query("lon") double lon);
}
