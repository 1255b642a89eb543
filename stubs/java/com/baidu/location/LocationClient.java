// Stand-in for the Baidu location SDK's LocationClient: there is no positioning hardware, so start()
// reports one fix, posted on the main looper, and getLastKnownLocation() answers at once, both taken
// from System properties baidu.location.lat, baidu.location.lng, baidu.location.city and
// baidu.location.address (default a Beijing point).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final float RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = getLastKnownLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public BDLocation getLastKnownLocation() {
        return new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "116.404")),
                RADIUS,
                System.getProperty("baidu.location.city", "北京市"),
                System.getProperty("baidu.location.address", "北京市东城区"));
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
