/*
 * Wraps the location client in an Observable that, on subscription, starts a fresh client and
 * emits a single fix or an error.
 */
package com.zalrano.weatherad.location;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import rx.Observable;

public class RxLocation {
    private static final RxLocation INSTANCE = new RxLocation();

    public static RxLocation get() {
        return INSTANCE;
    }

    /** One fix from the location client; a failed fix is an error. */
    public Observable<BDLocation> locate(Activity activity) {
        // Nothing runs until subscription; each subscriber gets its own client, started only after
        // its listener is registered.
        return Observable.create(subscriber -> {
            LocationClient client = new LocationClient(activity.getApplicationContext());
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopped on the first callback, so each subscription delivers at most one
                    // result.
                    client.stop();
                    // Only a GPS-type fix counts; any other location type becomes an error that
                    // carries the type code.
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        subscriber.onNext(location);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IllegalStateException("location failed: " + location.getLocType()));
                    }
                }
            });
            client.start();
        });
    }
}
