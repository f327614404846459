// Stand-in for Baidu's LocationClient: reports Android's last known location once per start().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Context context;
    private BDAbstractLocationListener listener;
    private boolean stopped;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener l) {
        // Replaces any listener set before; Baidu's LocationClient keeps every registered listener
        // and notifies them all.
        listener = l;
    }

    public void start() {
        stopped = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location loc = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (int i = 0; loc == null && i < providers.length; i++) {
            try {
                loc = lm.getLastKnownLocation(providers[i]);
            } catch (SecurityException ignored) {
            }
        }
        final BDLocation result = loc == null ? new BDLocation(BDLocation.TypeCriteriaException, 0, 0)
                : new BDLocation(BDLocation.TypeGpsLocation, loc.getLatitude(), loc.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!stopped) {
                listener.onReceiveLocation(result);
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
